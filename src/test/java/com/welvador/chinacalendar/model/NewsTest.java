/*
 * Robolectric tests of how News.parseModelWithResponseJsonStr turns a news list response into News
 * items. They cover the dropping of items without an artid, empty strings for some fields, and an
 * empty result for bad or unexpected input.
 */
package com.welvador.chinacalendar.model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How a list answer of the news server becomes News items. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Test
    public void itemsWithoutArtidAreDroppedAndBadFieldsStayEmpty() {
        // Three items: one with no artid, one with a null artid and one valid; only the valid item
        // is kept.
        List<News> list = News.parseModelWithResponseJsonStr("{\"item_list\":[{\"title\":\"无编号\"},"
                + "{\"artid\":null,\"title\":\"空编号\"},"
                + "{\"artid\":\"7\",\"title\":\"标题\",\"post_time\":\"昨天\",\"view\":12}]}");
        assertEquals(1, list.size());
        News news = list.get(0);
        assertEquals("7", news.getArtid());
        assertEquals("标题", news.getTitle());
        // The numeric view value 12 is read back as the string "12", while post_time and the
        // absent source both come out as "".
        assertEquals("12", news.getView());
        assertEquals("", news.getPost_time());
        assertEquals("", news.getSource());
    }

    @Test
    public void badJsonGivesAnEmptyList() {
        // Input that is not JSON, and JSON without item_list, both give an empty list rather than
        // an exception.
        assertTrue(News.parseModelWithResponseJsonStr("<html>502</html>").isEmpty());
        assertTrue(News.parseModelWithResponseJsonStr("{\"items\":[]}").isEmpty());
    }
}
