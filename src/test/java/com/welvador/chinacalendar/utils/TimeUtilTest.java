package com.welvador.chinacalendar.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /** The pager jumps by this difference; a span with a 23-hour day must still count whole days. */
    @Test
    public void dayDifferenceHoldsAcrossDaylightSaving() {
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            assertEquals(31, TimeUtil.getDaysFromA2B("2026-04-01", "2026-03-01", false));
            assertEquals(-31, TimeUtil.getDaysFromA2B("2026-03-01", "2026-04-01", false));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
