/*
 * Robolectric test that the settings screen controls what the main day page shows and the daily
 * push alarm. It clicks three checkboxes, which store false under three preference keys. It then
 * pauses and resumes MainActivity, after which three label views on the same page are GONE.
 * Finally it toggles the push switch and checks that the repeating daily alarm is removed and then
 * registered again.
 */
package com.welvador.chinacalendar.display.activity;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dratera.hl.R;
import com.welvador.chinacalendar.utils.push.EverydayPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingActivityTest {

    @Test
    public void checkboxesHideDayPageLabelsAndSwitchTogglesDailyAlarm() {
        // The controller is kept so that MainActivity can be paused and resumed after the settings
        // change.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_viewpager);
        // The current page's view is kept, and the same instance is checked again after resume.
        View page = main.mFragments.get(pager.getCurrentItem()).getView();
        int[] labels = {R.id.calendar_gjjr, R.id.calendar_ctjr, R.id.calendar_jq};
        for (int id : labels) {
            assertEquals(View.VISIBLE, page.findViewById(id).getVisibility());
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                MonthlyCalendarActivityTest.fromMenu(main, R.id.menubtn_setting).intent).setup().get();
        SharedPreferences spf = setting.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE);
        // One click per checkbox; the reads below default to true, so only a stored false passes.
        for (int id : new int[] {R.id.setting_cbx0, R.id.setting_cbx1, R.id.setting_cbx2}) {
            setting.findViewById(id).performClick();
        }
        assertFalse(spf.getBoolean("gjjieri", true));
        assertFalse(spf.getBoolean("ctjieri", true));
        assertFalse(spf.getBoolean("solar", true));

        // The labels are checked only after this pause and resume, once MainActivity has read the
        // new preferences.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : labels) {
            assertEquals(View.GONE, page.findViewById(id).getVisibility());
        }

        // MainActivity set the repeating alarm; the switch removes and adds it again
        ShadowAlarmManager alarms = shadowOf((AlarmManager) setting.getSystemService(Context.ALARM_SERVICE));
        // There is exactly one alarm, registered during MainActivity's setup.
        assertEquals(1, alarms.getScheduledAlarms().size());
        setting.findViewById(R.id.setting_switch).performClick();
        assertFalse(spf.getBoolean("push", true));
        // Turning push off cancels the alarm as well as storing false.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        setting.findViewById(R.id.setting_switch).performClick();
        assertTrue(spf.getBoolean("push", false));
        // Turning push back on registers a new alarm: its interval is one day, and its operation
        // carries EverydayPushService's action.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(EverydayPushService.ACTION, shadowOf(alarm.operation).getSavedIntent().getAction());
    }
}
