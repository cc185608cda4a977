/*
 * Robolectric tests of the yi/ji (宜/忌) day search. ClockedApp fixes the clock before AppContext
 * builds its day list. awaitSearch polls until the background search dismisses its progress
 * dialog. assertRows recomputes the expected matches from the app's YiJiModel list and checks each
 * row against them. One test opens the search from the menu, checks the listed span of days and
 * taps a day so the pager lands on it. The other test covers keywords, the 宜/忌 toggle, clearing
 * the field and blank input.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dratera.hl.R;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.model.YiJiModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.List;

import static com.welvador.chinacalendar.display.activity.MonthlyCalendarActivityTest.assertPagerLandsOn;
import static com.welvador.chinacalendar.display.activity.MonthlyCalendarActivityTest.fromMenu;
import static com.welvador.chinacalendar.display.activity.MonthlyCalendarActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The custom application class lets the clock be set before AppContext's own onCreate runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = YiJiActivityTest.ClockedApp.class)
public class YiJiActivityTest {

    /** AppContext lists the days from android.text.format.Time's now: Robolectric's clock, set first. */
    public static class ClockedApp extends AppContext {
        @Override
        public void onCreate() {
            // 2026-06-15 20:00 UTC, already June 16 in China
            SystemClock.setCurrentTimeMillis(ZonedDateTime.of(2026, 6, 15, 20, 0, 0, 0, ZoneOffset.UTC).toInstant().toEpochMilli());
            super.onCreate();
        }
    }

    /** Waits for the search thread: its result dismisses the progress dialog on the main looper. */
    private static ListView awaitSearch(YiJiActivity yiji) throws InterruptedException {
        // The latest dialog is taken to be the search's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Up to 500 rounds of 10 ms, about 5 seconds; each round idles the main looper so the
        // posted result can run and dismiss the dialog.
        for (int i = 0; i < 500 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the search did not finish in time.
        assertFalse(progress.isShowing());
        return (ListView) yiji.findViewById(R.id.search_result_listview);
    }

    private static View row(ListView list, int i) {
        // Skips the header views, so i = 0 is the first result row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** The rows are the days whose yi (or ji) holds the key, each marked and showing that text. */
    private static void assertRows(ListView list, List<YiJiModel> all, String mark, String key) {
        // Counts the matches from the model, reading yi when the mark is 宜 and ji otherwise.
        int expected = 0;
        for (YiJiModel m : all) {
            if (("宜".equals(mark) ? m.getYi() : m.getJi()).contains(key)) {
                expected++;
            }
        }
        assertEquals(expected, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Keeps the check meaningful: there must be at least one match, and a non-empty key must
        // exclude some days; an empty key matches every day, since contains("") is always true.
        assertTrue(expected > 0 && (key.isEmpty() || expected < all.size()));
        for (int i = 0; i < expected; i++) {
            assertEquals(mark, text(row(list, i).findViewById(R.id.searchday_mark)));
            assertTrue(text(row(list, i).findViewById(R.id.searchday_suitable)).contains(key));
        }
    }

    @Test
    public void tappedDayIsHandedBackToThePager() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = fromMenu(main, R.id.menubtn_yiji);
        // Started for a result with this request code, so the tapped day can be handed back to
        // MainActivity.
        assertEquals(MainActivity.FORRESULT_YIJI, started.requestCode);
        YiJiActivity yiji = Robolectric.buildActivity(YiJiActivity.class, started.intent).setup().get();
        ListView list = awaitSearch(yiji);

        // the days left in this year from the day in China: June 16 to December 31
        assertEquals(199, list.getAdapter().getCount() - list.getHeaderViewsCount());
        View first = row(list, 0);
        assertEquals("Jun", text(first.findViewById(R.id.searchday_month)));
        assertEquals("16", text(first.findViewById(R.id.searchday_day)));
        assertEquals("2026年6月16日", text(first.findViewById(R.id.searchday_year)));
        assertEquals("宜", text(first.findViewById(R.id.searchday_mark)));
        assertFalse(text(first.findViewById(R.id.searchday_suitable)).isEmpty());
        // Row 198 is the last of the 199 rows.
        assertEquals("2026年12月31日", text(row(list, 198).findViewById(R.id.searchday_year)));

        // The click position counts the headers, matching what row() skipped.
        list.performItemClick(first, list.getHeaderViewsCount(), 0);
        assertPagerLandsOn(main, started.intent, yiji, LocalDate.of(2026, 6, 16));
    }

    @Test
    public void keywordKeepsTheMatchingDaysOfYiOrJi() throws Exception {
        // Built without an intent; the screen starts in 宜 mode, as the first assertRows shows.
        YiJiActivity yiji = Robolectric.buildActivity(YiJiActivity.class).setup().get();
        ListView list = awaitSearch(yiji);
        // The model list held by the application is the source of truth for the expected row
        // counts.
        List<YiJiModel> all = ((AppContext) yiji.getApplication()).mModelYijis;
        EditText field = (EditText) yiji.findViewById(R.id.search_keyword);
        View exchange = yiji.findViewById(R.id.topbar_common_yiji_exchange);

        View search = yiji.findViewById(R.id.search_start);
        field.setText("嫁娶");
        search.performClick();
        awaitSearch(yiji);
        assertRows(list, all, "宜", "嫁娶");

        exchange.performClick(); // to 忌: the field is cleared and every day shows again
        assertEquals("忌 查询", text(yiji.findViewById(R.id.topbar_common_title)));
        assertEquals("", field.getText().toString());
        awaitSearch(yiji);
        assertRows(list, all, "忌", "");
        field.setText("嫁娶");
        search.performClick();
        awaitSearch(yiji);
        assertRows(list, all, "忌", "嫁娶");

        field.setText(""); // clearing the field searches again
        // No click is made here; setting the text alone starts a new search.
        awaitSearch(yiji);
        assertRows(list, all, "忌", "");

        exchange.performClick(); // back to 宜 with an empty field
        assertEquals("宜 查询", text(yiji.findViewById(R.id.topbar_common_title)));
        awaitSearch(yiji);
        assertRows(list, all, "宜", "");

        // Whitespace only is refused with a toast before any search starts, so there is nothing to
        // await.
        field.setText("  ");
        search.performClick();
        assertEquals(yiji.getString(R.string.search_pleaseinput_keyword), ShadowToast.getTextOfLatestToast());
    }
}
