/*
 * Robolectric test of the almanac fields on the main pager's day pages. assertPage turns a date
 * into a pager index and moves the pager there. It then compares five text fields with the columns
 * of a row queried from the app database, and checks the clash text, the animal drawable and the
 * colour of the year text. The test runs with the solar-festival preference off, so the festival
 * label of the second page is set but hidden.
 */
package com.welvador.chinacalendar.display.widget.vp;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratera.hl.R;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.display.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MFragmentTest {
    private MainActivity main;

    /** Opens the page of date and checks its almanac fields against the row the query finds. */
    private View assertPage(LocalDate date, String query, String[] args, String chong, int icon, int color) {
        // The index is counted back from today's page; for example, a date 10 days before today
        // gives mSince1970ToToday - 10.
        int index = main.mSince1970ToToday - (int) ChronoUnit.DAYS.between(date, LocalDate.now());
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(index, false);
        // Lets the pager create the fragment, so that its view exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = main.mFragments.get(index).getView();
        // The query must find a row, because moveToFirst's result is not checked.
        Cursor row = ((AppContext) main.getApplication()).mDatabase.rawQuery(
                "select yi, ji, taishen, jishen, xiongshen from " + query, args);
        row.moveToFirst();
        int[] ids = { R.id.calendar_yi, R.id.calendar_ji, R.id.calendar_jrts, R.id.calendar_jsyq, R.id.calendar_xsyj };
        // The ids follow the selected column order: yi, ji, taishen, jishen, xiongshen.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(row.getString(i), ((TextView) page.findViewById(ids[i])).getText().toString());
        }
        row.close();
        assertEquals(chong, ((TextView) page.findViewById(R.id.calendar_zc)).getText().toString());
        ImageView animal = (ImageView) page.findViewById(R.id.calendar_animals);
        assertEquals(icon, shadowOf(animal.getDrawable()).getCreatedFromResId());
        assertEquals(main.getColor(color), ((TextView) page.findViewById(R.id.calendar_year)).getCurrentTextColor());
        return page;
    }

    @Test
    public void almanacByDateUpTo2017AndByMonthAndGanzhiLaterWithClashAnimal() {
        // Written with commit, so the value is stored before MainActivity is built and reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE).edit()
                .putBoolean("gjjieri", false).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sunday 2015-03-08, 癸未日: its own row of almanac_info, 冲牛, the red (weekend) set
        assertPage(LocalDate.of(2015, 3, 8), "almanac_info where date = ?", new String[] { "2015-3-8" },
                "冲牛", R.drawable.r4, R.color.color_weekend);
        // Monday 2024-01-01, 甲子日: almanac_base by month 1 and 甲子, 冲马, the green set
        View page = assertPage(LocalDate.of(2024, 1, 1), "almanac_base where lunar_month = ? and lunar_day_ganzhi = ?",
                new String[] { "1", "甲子" }, "冲马", R.drawable.g10, R.color.color_weekday);
        // 元旦 is there but the setting hides solar festivals
        assertEquals("元旦", ((TextView) page.findViewById(R.id.calendar_gjjr)).getText().toString());
        // The festival name is still filled in; only its visibility follows the setting.
        assertEquals(View.GONE, page.findViewById(R.id.calendar_gjjr).getVisibility());
    }
}
