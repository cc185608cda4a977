/*
 * Tests MonthlyCalendarActivity's month grid and its way back to MainActivity's day pager.
 * fromMenu and assertPagerLandsOn are static and package-visible, so other screens' tests can open
 * a menu screen from MainActivity and feed its result back. They then check that the pager's item
 * equals the day's epoch day and that its page shows that date. The grid tests walk months with
 * prev and next through assertGrid and read cells straight from the adapter.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dratera.hl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MonthlyCalendarActivityTest {

    /** Starts the launcher and taps a button of its bottom menu; gives what it started for a result. */
    static ShadowActivity.IntentForResult fromMenu(MainActivity main, int button) {
        // Idling first lets startup work finish before the menu button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_selectrq).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The screen's result handed to MainActivity: the pager's page must show that day. */
    static void assertPagerLandsOn(MainActivity main, Intent request, Activity screen, LocalDate day) {
        assertTrue(screen.isFinishing());
        // The screen's result code and intent are handed back under the request intent that
        // started it, which runs MainActivity's result handling.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The item is the epoch day: 1970-01-01 is item 0, 1970-01-02 is item 1.
        assertEquals(day.toEpochDay(), pager.getCurrentItem());
        View page = main.mFragments.get(pager.getCurrentItem()).getView();
        assertEquals(day.getYear() + "年" + day.getMonthValue() + "月", text(page.findViewById(R.id.calendar_year)));
        assertEquals(String.valueOf(day.getDayOfMonth()), text(page.findViewById(R.id.calendar_day_big)));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static View cell(GridView grid, int position) {
        // Building a cell with a null convertView gives a fresh view for any position, even one
        // the grid has not laid out.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void tappedDayOpensDetailAndPagerLandsOnIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.IntentForResult started = fromMenu(main, R.id.menubtn_month);
        assertEquals(MainActivity.FORRESULT_MONTH, started.requestCode);
        MonthlyCalendarActivity month = Robolectric.buildActivity(MonthlyCalendarActivity.class, started.intent).setup().get();
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", text(month.findViewById(R.id.month_tv_title)));
        assertEquals(7, ((ViewGroup) month.findViewById(R.id.month_week_header)).getChildCount());
        GridView grid = (GridView) month.findViewById(R.id.month_grid);
        assertEquals(7, grid.getNumColumns());
        // getDayOfWeek().getValue() runs from Monday = 1 to Sunday = 7, so % 7 gives the blank
        // cells before the 1st in a Sunday-first grid. A month starting on a Thursday has 4
        // blanks, and its 10th sits at 4 + 10 − 1 = 13.
        View todayCell = cell(grid, today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1);
        assertEquals(String.valueOf(today.getDayOfMonth()), text(todayCell.findViewById(R.id.month_cell_day)));
        // Today's cell is marked by a ColorDrawable background in button_pressed.
        assertEquals(month.getResources().getColor(R.color.button_pressed), ((ColorDrawable) todayCell.getBackground()).getColor());

        month.findViewById(R.id.month_btn_next).performClick(); // the 1st of next month
        LocalDate first = today.withDayOfMonth(1).plusMonths(1);
        int blanks = first.getDayOfWeek().getValue() % 7;
        // Position blanks holds the 1st of the month shown.
        grid.performItemClick(cell(grid, blanks), blanks, blanks);
        Intent detailIntent = shadowOf(month).getNextStartedActivityForResult().intent;
        ScanDetailActivity detail = Robolectric.buildActivity(ScanDetailActivity.class, detailIntent).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_detail_open).getVisibility());
        assertTrue(text(detail.findViewById(R.id.detail_title)).startsWith(first.getYear() + "年" + first.getMonthValue() + "月1日"));
        assertTrue(text(detail.findViewById(R.id.detail_content)).contains("年农历"));
        detail.findViewById(R.id.btn_detail_open).performClick();
        assertTrue(detail.isFinishing());
        // The detail's open result goes back to the month screen first. assertPagerLandsOn then
        // expects that screen to finish and pass the 1st on to MainActivity.
        shadowOf(month).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertPagerLandsOn(main, started.intent, month, first);
    }

    /** Walks with prev/next to year-month (turning years on the way) and checks the blanks before
     *  the 1st and the last day. */
    private static GridView assertGrid(MonthlyCalendarActivity month, int year, int mon, int blanks, int length) {
        String[] shown = text(month.findViewById(R.id.month_tv_title)).split("[年月]");
        // The steps count months between the title and the target. From 2024-9 to 2024-2 they are
        // 0·12 + 2 − 9 = −7, so prev is tapped seven times.
        int steps = (year - Integer.parseInt(shown[0])) * 12 + mon - Integer.parseInt(shown[1]);
        for (int i = 0; i < Math.abs(steps); i++) {
            month.findViewById(steps > 0 ? R.id.month_btn_next : R.id.month_btn_prev).performClick();
        }
        assertEquals(year + "年" + mon + "月", text(month.findViewById(R.id.month_tv_title)));
        GridView grid = (GridView) month.findViewById(R.id.month_grid);
        // The adapter holds the blank cells plus one cell per day, with nothing after the last
        // day.
        assertEquals(blanks + length, grid.getAdapter().getCount());
        if (blanks > 0) {
            assertEquals("", text(cell(grid, blanks - 1).findViewById(R.id.month_cell_day)));
        }
        assertEquals("1", text(cell(grid, blanks).findViewById(R.id.month_cell_day)));
        assertEquals(String.valueOf(length), text(cell(grid, blanks + length - 1).findViewById(R.id.month_cell_day)));
        return grid;
    }

    @Test
    public void gridStartsOnTheFirstsWeekdayAndPagesWithinThePagersMonths() {
        MonthlyCalendarActivity month = Robolectric.buildActivity(MonthlyCalendarActivity.class).setup().get();
        // the day pager and the date wheel hold 1970-01 to 2049-12: prev and next stop there
        assertGrid(month, 1970, 1, 4, 31);
        month.findViewById(R.id.month_btn_prev).performClick();
        assertEquals("1970年1月", text(month.findViewById(R.id.month_tv_title)));
        assertGrid(month, 2049, 12, 3, 31);
        month.findViewById(R.id.month_btn_next).performClick();
        assertEquals("2049年12月", text(month.findViewById(R.id.month_tv_title)));

        assertGrid(month, 2024, 9, 0, 30);  // begins on a Sunday: no blank
        GridView grid = assertGrid(month, 2024, 2, 4, 29); // leap February

        // Saturday the 3rd in the weekend colour, Friday the 2nd not; 立春 on the 4th
        int weekend = month.getResources().getColor(R.color.color_weekend);
        // With four blanks in 2024-02, day n sits at position 4 + n − 1. 4 + 2 is the 3rd (a
        // Saturday), 4 + 1 is the 2nd, 4 + 3 is the 4th and 4 + 10 is the 11th, whose lunar text
        // is 初二.
        assertEquals(weekend, ((TextView) cell(grid, 4 + 2).findViewById(R.id.month_cell_day)).getCurrentTextColor());
        assertTrue(weekend != ((TextView) cell(grid, 4 + 1).findViewById(R.id.month_cell_day)).getCurrentTextColor());
        assertEquals("立春", text(cell(grid, 4 + 3).findViewById(R.id.month_cell_lunar)));
        assertEquals("初二", text(cell(grid, 4 + 10).findViewById(R.id.month_cell_lunar)));

        month.findViewById(R.id.month_btn_back).performClick();
        assertTrue(month.isFinishing());
    }
}
