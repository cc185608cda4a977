/*
 * Tests the daily almanac notification under Robolectric. EverydayPushUtil.addPush schedules a
 * repeating alarm, firing that alarm starts EverydayPushService, and the service's PushThread
 * checks the clock and, at the right moment, posts the date, the lunar date and the day's yi and
 * ji from the app's database. The tests fake the time by changing the default TimeZone, not the
 * clock, so startByAlarm must run before checkAt, and restoreZone puts the zone back.
 */
package com.welvador.chinacalendar.utils.push;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.welvador.chinacalendar.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EverydayPushServiceTest {
    /**
     * JUnit builds a new instance for each test, so this zone is read before any checkAt changes
     * it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The service reads Calendar.getInstance(): sets a default zone in which now reads h:m:s.000
     *  and runs the service's time check at once, inside that second. */
    static void checkAt(EverydayPushService service, int h, int m, int s) {
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        // This makes now + offset land on h:m:s.000 modulo one day. For example, if now reads
        // 10:00:00.000 UTC and the target is 7:00:01, then -3 h + 1 s mod 24 h is 21:00:01. That
        // is over half a day, so the zone becomes -2:59:59 and the raw offset stays within ±12 h.
        long offset = Math.floorMod((h * 3600 + m * 60 + s) * 1000L - now, day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "t6"));
        // run() is called directly, so the check happens on this thread before the faked second
        // passes. The assertion below fails the test if it did pass.
        service.new PushThread().run();
        assertTrue("the check ran after its second", System.currentTimeMillis() - now < 1000);
    }

    /** The daily alarm: at the next 7:00:00, then every day. */
    EverydayPushService startByAlarm() {
        EverydayPushUtil.addPush(app);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        // This reads the zone that was current before any checkAt, so 7:0:0 is local time there.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals("7:0:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + ":" + at.get(Calendar.SECOND));
        alarms.fireAlarm(alarm); // as the alarm starts the service
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(EverydayPushService.ACTION, start.getAction());
        // Only create() runs, and the tests run PushThread themselves through checkAt.
        return Robolectric.buildService(EverydayPushService.class, start).create().get();
    }

    @Test
    public void postsTodaysDateAndYiJiWhenTheAlarmComesAfterSeven() throws Exception {
        checkAt(startByAlarm(), 7, 0, 1);
        // Polls for up to about five seconds, idling the main looper in each round, until a
        // notification is posted.
        for (int i = 0; i < 500 && notifications.size() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Notification n = notifications.getAllNotifications().get(0);
        String title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
        // getInstance uses the zone that checkAt left, so this is the date the service saw.
        Calendar c = Calendar.getInstance();
        int month = c.get(Calendar.MONTH) + 1;
        String date = c.get(Calendar.YEAR) + "年" + month + "月" + c.get(Calendar.DATE) + "日,";
        // The title must be the solar date, then two characters, one character in brackets, 年农历,
        // the lunar month followed by 大 or 小, then two characters, 月, two characters, 日 and a
        // comma.
        assertTrue(title, Pattern.matches(Pattern.quote(date) + "..\\(.\\)年农历.+月[大小],..月..日,", title));

        // years outside 2011-2017 read the month's row for the day ganzhi
        String dayGanzhi = title.substring(title.length() - 4, title.length() - 2);
        // The two characters before the final 日, are taken as the day's ganzhi. The expected body
        // is built from the first almanac_base row that matches month and that ganzhi.
        Cursor row = CommonUtil.openDatabase(app).rawQuery(
                "select yi, ji from almanac_base where lunar_month = ? and lunar_day_ganzhi = ?",
                new String[] {String.valueOf(month), dayGanzhi});
        assertTrue(row.moveToFirst());
        assertEquals("宜：" + row.getString(0) + "\n忌：" + row.getString(1),
                n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        row.close();
    }

    @Test
    public void postsNothingAtOtherTimes() {
        EverydayPushService service = startByAlarm();
        checkAt(service, 8, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.size());
    }
}
