/*
 * Opens the settings screen from the day page's bottom menu and checks its effects through the
 * "chinaCalendar" preferences and Robolectric's shadows. Each checkbox writes false to its key.
 * The push switch toggles its key and the daily alarm. The app-store row falls back from a market
 * link to a web page. All steps share one activity, so order matters: the switch is clicked off
 * and then on, and the http handler is registered before the market one.
 */
package com.dratera.hl.activity;

import android.app.AlarmManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.dratera.hl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void boxesAndSwitchStoreTheirKeysTheSwitchSetsTheReminderAndTheStoreRowOpens() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                MainActivityTest.menu(MainActivityTest.startDayPage(), R.id.bottommenu_setting)).setup().get();
        SharedPreferences sp = setting.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE);
        int[] boxes = { R.id.setting_gjfestival, R.id.setting_ctfestival, R.id.setting_solar };
        String[] keys = { "gjjieri", "ctjieri", "solar" };
        for (int i = 0; i < 3; i++) {
            setting.findViewById(boxes[i]).performClick();
            // The read uses a default of true, so the assertion passes only if the click stored
            // false.
            assertFalse(keys[i], sp.getBoolean(keys[i], true));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) setting.getSystemService(Context.ALARM_SERVICE));
        // The first click turns push off: the key reads false despite a true default, and no alarm
        // is left scheduled.
        setting.findViewById(R.id.setting_push_switch).performClick();
        assertFalse(sp.getBoolean("push", true));
        assertNull(alarms.getNextScheduledAlarm());
        // The second click turns push back on and schedules a repeating alarm with a one-day
        // interval.
        setting.findViewById(R.id.setting_push_switch).performClick();
        assertTrue(sp.getBoolean("push", false));
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.getNextScheduledAlarm().interval);

        // Only a browser: the market intent finds no taker, the web page opens.
        shadowOf(setting.getApplication()).checkActivities(true);
        // With checkActivities(true), starting an intent that no registered activity handles
        // fails, so the registered filters decide which link gets started.
        ShadowPackageManager pm = shadowOf(setting.getPackageManager());
        // On the first pass only an http handler exists, so the web address is expected. The
        // second pass adds a market handler, and the market link is expected.
        for (String scheme : new String[] { "http", "market" }) {
            ComponentName c = new ComponentName("com.example." + scheme, "View");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(scheme);
            pm.addActivityIfNotPresent(c);
            pm.addIntentFilterForActivity(c, filter);
            setting.findViewById(R.id.setting_open_appstore).performClick();
            assertEquals(scheme.equals("http") ? "http://www.calendar-site.example/" : "market://details?id=com.cnisg.wukong",
                    shadowOf(setting).getNextStartedActivity().getDataString());
        }
    }
}
