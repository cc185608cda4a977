/*
 * Drives the day page through real starts: each test instance builds the start page with the guide
 * marked as seen and opens the activity it launches. Helpers read views on the flipper's displayed
 * page and poll the main looper until the expected date shows. Others feed four-event vertical
 * drags, tap the more menu, and query the app database for the values the page should show. Tests
 * cover flings, shaking, the back key, the date wheel dialog, menu targets and query results.
 */
package com.dratera.hl.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dratera.hl.R;
import com.dratera.hl.StartPage;
import com.dratera.utils.Constant;
import com.welvador.chinacalendar.display.activity.RiChengActivity;
import com.welvador.chinacalendar.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w360dp-h640dp-xhdpi")
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance per test, so every test starts on a freshly opened day page.
     */
    private MainActivity main = startDayPage();
    private ViewFlipper flipper = (ViewFlipper) main.findViewById(R.id.main_viewflipper);

    /** The splash opens the day page once the guide has been seen. */
    static MainActivity startDayPage() {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("chinaCalendar", 0).edit().putBoolean("appinit", true).commit();
        // Gives the sensor service an accelerometer so the shake test can find one and send it
        // events.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity start = Robolectric.buildActivity(StartPage.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    /** Taps a button of the "more" menu; gives what that started. */
    static Intent menu(MainActivity main, int button) {
        // Opens the menu dialog; the button is looked up in the latest dialog shown.
        main.findViewById(R.id.topbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private View page(int id) {
        // Looked up within the displayed page, so views of pages not shown are never read.
        return flipper.getCurrentView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) page(id)).getText().toString();
    }

    /** Waits (boundedly) for the page on show to be y-m-d. */
    private void waitDay(int y, int m, int d) throws InterruptedException {
        // The year view shows year and month with their marks and the day view the day number, so
        // the two texts joined must equal this.
        String want = y + "年" + m + "月" + d;
        // Each round sleeps 10 ms, then runs the main looper's pending tasks; after 500 rounds,
        // about 5 s, the assert below reports the mismatch.
        for (int i = 0; i < 500 && !want.equals(text(R.id.year) + text(R.id.day)); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(want, text(R.id.year) + text(R.id.day));
    }

    private void waitDay(Calendar c) throws InterruptedException {
        // Calendar months count from 0.
        waitDay(c.get(YEAR), c.get(MONTH) + 1, c.get(DATE));
    }

    private void drag(View v, float dy) {
        // Down at y 300, moves to half and then all of dy, up at the end, 40 ms apart; a negative
        // dy drags up.
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        float[] ys = { 300, 300 + dy / 2, 300 + dy, 300 + dy };
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, i * 40, actions[i], 50, ys[i], 0));
        }
    }

    private String one(String sql, String... args) {
        // First column of the first row; the query must match at least one row.
        Cursor c = CommonUtil.openDatabase(main).rawQuery(sql, args);
        c.moveToFirst();
        return c.getString(0);
    }

    /** a column of the advices row for the month and the page's day ganzhi */
    private String advice(String column, int month) {
        // The first two characters of the lunar day text are the day's ganzhi, matched together
        // with the month number as Code.
        return one("select " + column + " from advices where Code = ? and dayGZ = ?",
                "" + month, text(R.id.lunar_day).substring(0, 2));
    }

    @Test
    public void todaysPageFlingsShakeAndBackTwice() throws Exception {
        Calendar day = getInstance();
        waitDay(day);
        // Weekend days use the weekend colour and an animal icon whose resource name starts with
        // r; weekdays use g.
        boolean weekend = day.get(DAY_OF_WEEK) == SATURDAY || day.get(DAY_OF_WEEK) == SUNDAY;
        assertEquals(main.getResources().getColor(weekend ? R.color.color_weekend : R.color.color_weekday),
                ((TextView) page(R.id.year)).getCurrentTextColor());
        // The clash animal sits six branches on: branch index 0 gives animal 6, and 8 gives (8 +
        // 6) % 12 = 2.
        int branch = Arrays.asList(Constant.Dizhi).indexOf(text(R.id.lunar_day).substring(1, 2));
        assertEquals("冲" + Constant.Animals[(branch + 6) % 12], text(R.id.zhengchong));
        int icon = shadowOf(((ImageView) page(R.id.animals_icon)).getDrawable()).getCreatedFromResId();
        assertTrue(main.getResources().getResourceEntryName(icon).startsWith(weekend ? "r" : "g"));

        // Turns the solar term display off for pages shown afterwards, checked on the next day.
        main.getSharedPreferences("chinaCalendar", 0).edit().putBoolean("solar", false).commit();
        drag(flipper, -300); // up: the next day
        day.add(DATE, 1);
        waitDay(day);
        assertEquals(View.GONE, page(R.id.solarTerm).getVisibility());
        SensorManager sm = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // An acceleration of 20 on the y axis counts as a shake and brings back today.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, 20, 0 }).build());
        waitDay(getInstance());
        drag(flipper, 300); // down: the day before
        // After the shake the page shows today, so the downward drag gives yesterday, two days
        // back from day.
        day.add(DATE, -2);
        waitDay(day);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only warns with a toast; the second finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(main.getString(R.string.toast_exit_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void dateDialogShowsThePickedDayWhenScrollingEnds() throws Exception {
        Calendar day = getInstance();
        waitDay(day);
        drag(flipper, -300);
        Calendar next = (Calendar) day.clone();
        next.add(DATE, 1);
        waitDay(next);
        main.findViewById(R.id.topbar_left).performClick();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.day);
        // Wheel row height in pixels, matching WheelView's 40 dp, which is 80 at this xhdpi
        // density.
        float row = 40 * main.getResources().getDisplayMetrics().density;
        // With a 16 px slop and 80 px rows, dy is -28: the first move of -14 stays under the slop
        // and the second starts scrolling at -28. That is under the 40 px half row, so the release
        // takes no step but still ends a scroll.
        drag(wheel, -(ViewConfiguration.get(main).getScaledTouchSlop() + row / 2) / 2); // under half a row: today
        waitDay(day);
        // -96 px: the first move of -48 passes the slop; the second reaches -96 and steps one item
        // on, leaving -16, too little for another step at release. The month's last day wraps to
        // 1.
        drag(wheel, -row * 1.2f); // a row on, cyclic within the month
        waitDay(day.get(YEAR), day.get(MONTH) + 1, day.get(DATE) % day.getActualMaximum(DATE) + 1);
    }

    @Test
    public void menuOpensShareRiChengQueryAndSetting() throws Exception {
        waitDay(getInstance());
        Intent share = menu(main, R.id.bottommenu_share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(text(R.id.year) + text(R.id.day) + "日," + text(R.id.lunar_year) + "," + text(R.id.lunar_month)
                + text(R.id.lunar_day) + ",宜：" + text(R.id.yi), share.getStringExtra("sharecontent"));
        assertEquals(RiChengActivity.class.getName(), menu(main, R.id.bottommenu_plan).getComponent().getClassName());
        assertEquals(SearchDayActivity.class.getName(), menu(main, R.id.bottommenu_query).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), menu(main, R.id.bottommenu_setting).getComponent().getClassName());
    }

    @Test
    public void flingNeedsOver100PxAndOver200PxPerSecond() {
        // Only y matters: the fling distance is 300 minus the up event's y.
        MotionEvent from = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0);
        // Exactly 100 px fails even when fast, and 101 px at exactly 200 px/s fails too, so both
        // limits are strict.
        main.onFling(from, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 200, 0), 0, -1000);
        main.onFling(from, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 199, 0), 0, -200);
        assertEquals(0, flipper.getDisplayedChild());
        // 101 px at 201 px/s flips to the next page.
        main.onFling(from, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 199, 0), 0, -201);
        assertEquals(1, flipper.getDisplayedChild());
    }

    @Test
    public void aQueryResultShowsThatDayAnd2012TakesYiFromCurrentyear() throws Exception {
        waitDay(getInstance());
        int month = getInstance().get(MONTH) + 1;
        // Today's advice comes from the advices row for the month and day ganzhi.
        assertEquals(advice("yi", month), text(R.id.yi));
        assertEquals(advice("taishen", month), text(R.id.taishen));

        Intent query = menu(main, R.id.bottommenu_query);
        // Returns this date as if the query activity had sent it back.
        shadowOf(main).receiveResult(query, Activity.RESULT_OK, new Intent().putExtra("datestr", "2012-5-3"));
        waitDay(2012, 5, 3);
        // For 2012 the yi text comes from the currentyear table and differs from the advices row,
        // while taishen still comes from advices.
        String yi = one("select yi from currentyear where date = '2012-5-3'");
        assertNotEquals(advice("yi", 5), yi);
        assertEquals(yi, text(R.id.yi));
        assertEquals(advice("taishen", 5), text(R.id.taishen));
    }
}
