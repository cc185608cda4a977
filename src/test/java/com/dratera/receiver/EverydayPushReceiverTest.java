/*
 * Starts the launch page so it schedules the daily alarm, fires that alarm by hand and waits up to
 * about 5 s for a notification. The first comma field of the title must be today's date. The text
 * must be the yi entry from the bundled database's advices table for the current month and the
 * day's ganzhi.
 */
package com.dratera.receiver;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.dratera.hl.StartPage;
import com.welvador.chinacalendar.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EverydayPushReceiverTest {

    @Test
    public void theAlarmPostsTodaysDateLineAndYi() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartPage.class).setup();
        // Sends the scheduled alarm's PendingIntent directly instead of advancing time.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int i = 0; i < 500 && nm.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification n = nm.getAllNotifications().get(0);
        Calendar today = Calendar.getInstance();
        String[] title = n.extras.getString(Notification.EXTRA_TITLE).split(",");
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DATE) + "日", title[0]);
        Cursor c = CommonUtil.openDatabase(app).rawQuery("select yi from advices where Code = ? and dayGZ = ?",
                new String[] { "" + (today.get(Calendar.MONTH) + 1), title[2].substring(3, 5) });
        c.moveToFirst();
        assertEquals("宜：" + c.getString(0), n.extras.getString(Notification.EXTRA_TEXT));
    }
}
