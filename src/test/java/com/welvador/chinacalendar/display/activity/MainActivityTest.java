/*
 * Robolectric tests of MainActivity's day pager and what surrounds it on a 360×640 dp screen. They
 * cover the day pages, swiping, recreation, the date wheels, shaking back to today, the detail
 * buttons, the first-run guide, the menu buttons and the double back that exits. start() launches
 * through the manifest's launch intent and keeps the controller, activity and pager in fields that
 * the helpers read. page() asks the adapter for the fragment at the current item, which after a
 * recreation is a restored one. idle() advances the main looper by a second; swipe() and the steps
 * after taps call it so delayed work finishes before the checks.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratera.hl.R;
import com.dratera.utils.Constant;
import com.dratera.utils.LunarUtil;
import com.welvador.chinacalendar.display.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ViewPager pager;

    /** As the phone starts the app: the manifest's launcher, through AppContext. */
    private void start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Asserting the launcher component first makes the test stop at once if the manifest's
        // launch entry does not point at MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        idle();
        pager = (ViewPager) main.findViewById(R.id.main_viewpager);
    }

    private static void idle() {
        // Advancing the clock by a whole second, rather than only running tasks already due, lets
        // delayed posts run as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page the pager shows (after a recreation, a restored fragment). */
    private View page() {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** A finger drag of dx pixels. */
    private static void swipe(ViewPager vp, int dx) {
        // The drag starts near the edge it moves away from, at mid height. For a leftward dx it
        // starts at 90% of the width, for a rightward one at 10%, so a half-width drag stays
        // inside the pager.
        float x = dx < 0 ? vp.getWidth() * 0.9f : vp.getWidth() * 0.1f, y = vp.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart each cover a tenth of dx. For dx = -360, each step moves 36 px
        // left, and the up event lands at x + dx 110 ms after the down.
        for (int i = 1; i <= 10; i++) {
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        idle();
    }

    private void assertPageShows(Calendar c) {
        View v = page();
        assertEquals(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月", text(v, R.id.calendar_year));
        assertEquals(String.valueOf(c.get(Calendar.DATE)), text(v, R.id.calendar_day_big));
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so the minus one indexes the 0-based dayNames
        // array.
        assertEquals(Constant.dayNames[c.get(Calendar.DAY_OF_WEEK) - 1], text(v, R.id.calendar_week_cn));
    }

    @Test
    public void todayPageShowsTodayAndSwipesToNextAndPreviousDay() {
        start();
        Calendar c = Calendar.getInstance();
        // The pager's item counts days since 1970-01-01, so today's item is mSince1970ToToday.
        assertEquals(main.mSince1970ToToday, pager.getCurrentItem());
        assertPageShows(c);
        View v = page();
        assertEquals(Constant.MonthNames_EN[c.get(Calendar.MONTH)], text(v, R.id.calendar_month_en));
        assertEquals(Constant.dayNames_EN[c.get(Calendar.DAY_OF_WEEK) - 1], text(v, R.id.calendar_week));
        LunarUtil l = new LunarUtil(c.getTime());
        assertTrue(text(v, R.id.calendar_nl).startsWith(l.getLunarYearString() + "(" + l.getAnimalString() + ")年农历"));
        assertEquals(l.getLunarDayString() + "日" + l.getCyclicaMonth() + "月" + l.getCyclicaDay() + "日",
                text(v, R.id.calendar_month_cn) + text(v, R.id.calendar_month) + text(v, R.id.calendar_day));
        // The luck line holds twelve space-separated entries, matching the twelve lines the detail
        // screen lists further down.
        assertEquals(12, text(v, R.id.calendar_scxj1).trim().split(" ").length);

        // A leftward half-width drag moves to the next day. The two rightward drags then pass
        // today back to yesterday, hence the -2.
        swipe(pager, -pager.getWidth() / 2);
        c.add(Calendar.DATE, 1);
        assertPageShows(c);
        swipe(pager, pager.getWidth() / 2);
        swipe(pager, pager.getWidth() / 2);
        c.add(Calendar.DATE, -2);
        assertPageShows(c);
    }

    @Test
    public void recreatedPagerKeepsItsDaysBannerAndShareCard() {
        start();
        swipe(pager, -pager.getWidth() / 2);
        // recreate() rebuilds the activity, so main and pager must be read again. The pager must
        // come back on tomorrow's page.
        main = controller.recreate().get();
        pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        idle();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        assertPageShows(c);
        // The static MainActivity.mParentOfAdView must be the ad container of the page shown, both
        // after recreation and after swiping onto a restored page.
        assertSame(page().findViewById(R.id.layout_ad_contain), MainActivity.mParentOfAdView);
        swipe(pager, pager.getWidth() / 2); // back onto today, a page the pager restored
        assertPageShows(Calendar.getInstance());
        assertSame(page().findViewById(R.id.layout_ad_contain), MainActivity.mParentOfAdView);
        main.findViewById(R.id.btn_selectrq).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.menubtn_share).performClick();
        // The share card is filled from the shown page, so its 宜 text must match that page even
        // after recreation.
        assertEquals(text(page(), R.id.calendar_yi), text(main.getWindow().getDecorView(), R.id.share_tv_yi));
    }

    @Test
    public void recreatedGuideFadesInThePageItTurnsTo() {
        // Recreating right after setup means the guide's pager fragments are restored ones rather
        // than newly made.
        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class).setup().recreate().get();
        idle();
        ViewPager vp = (ViewPager) guide.findViewById(R.id.guider_layout_viewpager);
        vp.setCurrentItem(1, false); // a restored page; its fade is checked before a frame ends it
        View shown = ((Fragment) vp.getAdapter().instantiateItem(vp, 1)).getView();
        assertNotNull(shown.findViewById(R.id.guider_layout_item_img).getAnimation());
    }

    @Test
    public void yearTapOpensWheelsThatMoveThePagerAndClampTheDay() {
        start();
        // The first opening is only cancelled, to show that cancel hides the dialog. d is used
        // again after the second tap, so that tap must show the same dialog object.
        page().findViewById(R.id.calendar_year).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.btn_cancel).performClick();
        assertFalse(d.isShowing());

        page().findViewById(R.id.calendar_year).performClick();
        WheelView year = (WheelView) d.findViewById(R.id.wheelview_year);
        WheelView month = (WheelView) d.findViewById(R.id.wheelview_month);
        WheelView day = (WheelView) d.findViewById(R.id.wheelview_day);
        // Wheel indexes are offsets: year index = year − 1970, month index = month − 1. Choosing
        // day 31 in January and then switching to February shrinks the day wheel to 28 items, so
        // finishing lands on 28 February 2015.
        year.setSelection(2015 - 1970, true);
        month.setSelection(0, true);
        day.setSelection(30, true);
        month.setSelection(1, true);
        assertEquals(28, day.getChildCount());
        d.findViewById(R.id.btn_finish).performClick();
        idle();
        assertFalse(d.isShowing());
        Calendar c = Calendar.getInstance();
        c.set(2015, Calendar.FEBRUARY, 28);
        assertPageShows(c);
        // the wheel's last day has its page too
        page().findViewById(R.id.calendar_year).performClick();
        // Index 79 is 2049, 11 is December and 30 is the 31st: the last date the wheels offer, and
        // the pager must have a page for it.
        year.setSelection(2049 - 1970, true);
        month.setSelection(11, true);
        day.setSelection(30, true);
        d.findViewById(R.id.btn_finish).performClick();
        idle();
        c.set(2049, Calendar.DECEMBER, 31);
        assertPageShows(c);
    }

    @Test
    public void shakeAwayFromTodayGoesBackToToday() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor");
        shadowOf(sm).addSensor(accelerometer);
        start();
        swipe(pager, -pager.getWidth() / 2);
        // A reading of 3, 9.8, 1 must leave the pager on tomorrow. A reading whose x is 25 counts
        // as a shake and sends the pager back to today.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 3f, 9.8f, 1f }).build());
        assertEquals(main.mSince1970ToToday + 1, pager.getCurrentItem());
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 25f, 9.8f, 1f }).build());
        idle();
        assertEquals(main.mSince1970ToToday, pager.getCurrentItem());
        assertPageShows(Calendar.getInstance());
    }

    @Test
    public void detailButtonsOpenScanDetailWithTitleAndText() {
        start();
        // Clearing first drops the guide a first run starts, so each click's
        // getNextStartedActivity is that button's intent.
        shadowOf(main).clearNextStartedActivities();
        View v = page();
        int[] buttons = { R.id.btn_detail_yi, R.id.btn_detail_ji, R.id.btn_detail_jsyq, R.id.btn_detail_xsyj,
                R.id.btn_detail_jrts, R.id.btn_detail_zc, R.id.btn_detail_scjx };
        int[] texts = { R.id.calendar_yi, R.id.calendar_ji, R.id.calendar_jsyq, R.id.calendar_xsyj,
                R.id.calendar_jrts, R.id.calendar_zc };
        Intent intent = null;
        for (int i = 0; i < buttons.length; i++) {
            v.findViewById(buttons[i]).performClick();
            intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ScanDetailActivity.class.getName(), intent.getComponent().getClassName());
            // the title is the button's word
            assertEquals(text(v, buttons[i]), intent.getStringExtra(ScanDetailActivity.NAME_TITLE));
            // The last button, the luck one, has no entry in texts. Its content is checked only on
            // the detail screen built from the final intent.
            if (i < texts.length) {
                assertEquals(text(v, texts[i]), intent.getStringExtra(ScanDetailActivity.NAME_CONTENT));
            }
        }
        ScanDetailActivity detail = Robolectric.buildActivity(ScanDetailActivity.class, intent).setup().get();
        View root = detail.getWindow().getDecorView();
        assertEquals(main.getString(R.string.detail_scjx), text(root, R.id.detail_title));
        String[] lines = text(root, R.id.detail_content).split("\n");
        String[] luck = text(v, R.id.calendar_scxj1).split(" ");
        assertEquals(12, lines.length);
        assertEquals("亥时  " + luck[11] + "   21:00-22:59", lines[11]);
        detail.findViewById(R.id.btn_detail_cancel).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void firstRunOpensTheGuideOnce() {
        start();
        // Within a test, start() is the app's first launch, so the first activity it starts is the
        // guide.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuiderActivity.class.getName(), intent.getComponent().getClassName());
        GuiderActivity guide = Robolectric.buildActivity(GuiderActivity.class, intent).setup().get();
        idle();
        ViewPager vp = (ViewPager) guide.findViewById(R.id.guider_layout_viewpager);
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.guider_layout_points);
        // There are four guide pages with one dot each. The current page's dot is the disabled
        // one, and the checks after the swipe and the taps follow that rule.
        assertEquals(4, vp.getAdapter().getCount());
        assertFalse(dots.getChildAt(0).isEnabled());
        swipe(vp, -vp.getWidth() / 2);
        assertTrue(dots.getChildAt(0).isEnabled() && !dots.getChildAt(1).isEnabled());
        dots.getChildAt(2).performClick();
        idle();
        assertEquals(2, vp.getCurrentItem());
        assertTrue(dots.getChildAt(1).isEnabled() && !dots.getChildAt(2).isEnabled());
        assertEquals(View.VISIBLE, dots.getVisibility());
        dots.getChildAt(3).performClick();
        idle();
        // Reaching the last page hides the dots. The loop then taps whichever page's enter button
        // is visible, and that must finish the guide.
        assertEquals(View.INVISIBLE, dots.getVisibility());
        for (int i = 0; i < vp.getChildCount(); i++) {
            View enter = vp.getChildAt(i).findViewById(R.id.guider_layout_item_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        assertTrue(guide.isFinishing());
        // the same version later: no guide
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void menuButtonsStartTheirScreensAndBackTwiceExits() throws InterruptedException {
        start();
        shadowOf(main).clearNextStartedActivities();
        int[] buttons = { R.id.menubtn_month, R.id.menubtn_richeng, R.id.menubtn_yiji, R.id.menubtn_browser,
                R.id.menubtn_setting };
        Class<?>[] screens = { MonthlyCalendarActivity.class, RiChengActivity.class, YiJiActivity.class,
                BrowserActivity.class, SettingActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(R.id.btn_selectrq).performClick();
            Dialog menu = ShadowDialog.getLatestDialog();
            assertTrue(menu.isShowing());
            menu.findViewById(buttons[i]).performClick();
            // The menu screens are started for a result, so they are read with
            // getNextStartedActivityForResult. Each tap must also close the menu dialog.
            Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertFalse(menu.isShowing());
        }

        // The first back only shows the exit toast. After the 2.1 s pause a back counts as a first
        // press again, so only the third one, coming right after it, finishes the activity.
        back();
        assertEquals(main.getString(R.string.exit_confirm), ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // the exit check reads the wall clock
        back();
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    private void back() {
        // Both a down and an up event are sent, the pair a key press delivers.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
