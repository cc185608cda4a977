/*
 * Starts the launch activity from three prepared states. Each test checks what the activity
 * schedules and whether it copies the data file over a one-byte placeholder. It also checks what
 * version it stores and which activity it opens. splash is the shared run: it plants the
 * placeholder, builds the activity, advances the main looper three seconds and returns the class
 * it started.
 */
package com.dratera.hl;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dratera.hl.activity.MainActivity;
import com.dratera.receiver.EverydayPushReceiver;
import com.welvador.chinacalendar.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow alarm service records the alarms the app schedules so tests can read them back.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));

    /** Starts the splash over a 1-byte huangli.db3, lets the fade end; gives what it opened. */
    private String splash() throws Exception {
        // A single byte lets later asserts tell a copied file, longer than 1, from the untouched
        // placeholder.
        FileOutputStream out = app.openFileOutput("huangli.db3", 0);
        out.write(1);
        out.close();
        Activity start = Robolectric.buildActivity(StartPage.class,
                new Intent().setClassName(app, StartPage.class.getName())).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The start page must close itself once it has handed over.
        assertTrue(start.isFinishing());
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunSchedulesTheReminderCopiesTheDataAndOpensTheGuide() throws Exception {
        assertEquals(GuidePage.class.getName(), splash());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // First run: a daily repeating alarm aimed at the push receiver.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(EverydayPushReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(app.getFileStreamPath("huangli.db3").length() > 1);
    }

    @Test
    public void aFailedCopyIsMadeAgainAtTheNextStart() throws Exception {
        File db = app.getFileStreamPath("huangli.db3");
        assertTrue(db.delete() && db.mkdir()); // a folder where the file goes: the copy fails
        // Run without advancing the looper: with the path blocked the copy fails, and the version
        // stays unset at the -1 default.
        Robolectric.buildActivity(StartPage.class, new Intent().setClassName(app, StartPage.class.getName())).setup();
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("version", -1));
        db.delete();
        // Once unblocked, the next start copies the data and stores the current version code.
        splash();
        assertTrue(app.getFileStreamPath("huangli.db3").length() > 1);
        assertEquals(CommonUtil.getApplicationVersionCode(app), PreferenceManager.getDefaultSharedPreferences(app).getInt("version", -1));
    }

    @Test
    public void sameVersionWithPushOffCancelsKeepsTheDataAndOpensTheDayPage() throws Exception {
        // Guide seen, push off, and the stored version equals the app's, so nothing needs copying.
        app.getSharedPreferences("chinaCalendar", 0).edit().putBoolean("appinit", true).putBoolean("push", false).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt("version", CommonUtil.getApplicationVersionCode(app)).commit();
        // Schedules the reminder first so that the start page's cancelling can be seen.
        CommonUtil.everydayRemind(app);
        assertEquals(MainActivity.class.getName(), splash());
        assertNull(alarms.getNextScheduledAlarm());
        assertEquals(1, app.getFileStreamPath("huangli.db3").length());
    }
}
