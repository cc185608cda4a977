/*
 * Checks CommonUtil.wordCount: each non-ASCII character counts one, each ASCII character counts
 * half, and the total rounds up.
 */
package com.welvador.chinacalendar.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The Weibo count behind the share screen's 120 limit. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilWordCountTest {

    @Test
    public void chineseCountsOneTwoAsciiCountOneRoundedUp() {
        assertEquals(0, CommonUtil.wordCount(""));
        assertEquals(2, CommonUtil.wordCount("老黄"));
        assertEquals(2, CommonUtil.wordCount("abcd"));
        assertEquals(3, CommonUtil.wordCount("abcde"));
        // One half plus one is 1.5, which rounds up to 2.
        assertEquals(2, CommonUtil.wordCount("a历"));
        // The full-width comma is not ASCII, so it counts a whole one.
        assertEquals(1, CommonUtil.wordCount("，"));
    }
}
