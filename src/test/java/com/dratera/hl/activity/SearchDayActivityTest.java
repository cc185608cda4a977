/*
 * Drives the day-search screen under Robolectric. It fixes the clock, opens the screen from the
 * day page's bottom menu and waits for the result list, which is filled in the background. It then
 * checks the toast for an empty keyword, filtering by a keyword, and the date string handed back
 * when a row is clicked. Both helpers read the list field, so the test sets it before calling
 * either.
 */
package com.dratera.hl.activity;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratera.hl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchDayActivityTest {
    private ListView list;

    /** Waits (boundedly) for the list to change from the given length. */
    private void waitList(int from) throws InterruptedException {
        // Loops at most 500 times with a 10 ms sleep, about 5 s in all, idling the main looper
        // each round so posted results reach the adapter. It also returns on timeout, and the
        // assertions that follow then fail.
        for (int i = 0; i < 500 && list.getCount() == from; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String text(int row, int id) {
        // Asks the adapter for a fresh row view with no view to recycle, then reads one TextView's
        // text by id.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDaysFromTodayOnWhoseYiHoldsTheKeyword() throws Exception {
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        now.set(2026, Calendar.JUNE, 15, 12, 0, 0); // the same day in GMT+8
        // Moves Robolectric's clock to that instant, so the screen's today is the fixed date.
        SystemClock.setCurrentTimeMillis(now.getTimeInMillis());
        SearchDayActivity search = Robolectric.buildActivity(SearchDayActivity.class,
                MainActivityTest.menu(MainActivityTest.startDayPage(), R.id.bottommenu_query)).setup().get();
        list = (ListView) search.findViewById(R.id.search_result_listview);
        // The list starts empty, so wait for it to leave length 0.
        waitList(0);
        // June 15 to 30 gives 16 days, and July to December adds 184, so the list has 200 rows.
        assertEquals(200, list.getCount()); // 2012-6-15 .. 12-31
        assertEquals("Jun 15 2012年6月15日", text(0, R.id.searchday_month) + " " + text(0, R.id.searchday_day)
                + " " + text(0, R.id.searchday_year));

        EditText keyword = (EditText) search.findViewById(R.id.search_keyword);
        // A keyword of only a space counts as empty, and the click shows the prompt toast.
        keyword.setText(" ");
        search.findViewById(R.id.search_start).performClick();
        assertEquals("请输入查询关键词", ShadowToast.getTextOfLatestToast());
        keyword.setText("嫁娶");
        search.findViewById(R.id.search_start).performClick();
        // Waits for the count to move off 200; the filtered list must be non-empty and shorter
        // than the full one.
        waitList(200);
        assertTrue(list.getCount() > 0 && list.getCount() < 200);
        for (int i = 0; i < list.getCount(); i++) {
            assertTrue(text(i, R.id.searchday_suitable).contains("嫁娶"));
        }
        shadowOf(list).performItemClick(0);
        // The extra is a dash-separated year-month-day string; joined again with the year, month
        // and day marks, it must equal the first row's date text.
        String[] d = shadowOf(search).getResultIntent().getStringExtra("datestr").split("-");
        assertEquals(text(0, R.id.searchday_year), d[0] + "年" + d[1] + "月" + d[2] + "日");
    }
}
