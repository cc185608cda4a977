/*
 * Drives the app's update flow under Robolectric against a LocalServer whose Answer gives each
 * request a {status, body} pair and which records the requests it gets. The settings screen's
 * update button fetches a JSON offer, UpgradeContentActivity shows it and can store an ignore
 * flag, and UpgradeDownloadActivity fetches the file, shows progress and starts the installer. The
 * HTTP work ends in the background, so checkForUpdate and download poll for about five seconds and
 * then run what was posted to the main looper. The screens pass state through the
 * SharedPreferences file "chinaCalendar".
 */
package com.welvador.chinacalendar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratera.hl.LocalServer;
import com.dratera.hl.R;
import com.welvador.chinacalendar.display.activity.SettingActivity;
import com.welvador.chinacalendar.display.activity.UpgradeContentActivity;
import com.welvador.chinacalendar.display.activity.UpgradeDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTaskTest {
    /**
     * The offer's url field points here, and in the first test the Answer serves the file bytes
     * for exactly this URL and the offer for every other one.
     */
    static final String APK = "http://calendar-update.example/hl.apk";

    /**
     * The data field is a string that holds a second JSON object, so json(2) reads
     * {"error":0,"data":"{\"versionCode\":2,...}"} with versionName 2.0, the des text and url APK.
     */
    static String json(int versionCode) {
        return "{\"error\":0,\"data\":\"{\\\"versionCode\\\":" + versionCode + ",\\\"versionName\\\":\\\"2.0\\\","
                + "\\\"des\\\":\\\"修正农历\\\",\\\"url\\\":\\\"" + APK + "\\\"}\"}";
    }

    /** Clicks update and waits (bounded) for the HTTP answer to reach the main thread. */
    static Intent checkForUpdate(SettingActivity setting) throws InterruptedException {
        setting.findViewById(R.id.setting_btn_update).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Spins while nothing is queued on the main looper, for up to 500 rounds of 10 ms, and
        // then idle() runs what the answer posted. The helper returns null when no screen was
        // started, which the bad-answer test relies on.
        for (int i = 0; i < 500 && main.isIdle(); i++) {
            Thread.sleep(10);
        }
        main.idle();
        return shadowOf(setting).getNextStartedActivity();
    }

    static UpgradeDownloadActivity download(Intent intent) throws Exception {
        UpgradeDownloadActivity activity = Robolectric.buildActivity(UpgradeDownloadActivity.class, intent).setup().get();
        // mDownloadTask is private, so it is read by reflection, and this helper breaks if that
        // field is renamed.
        Field field = UpgradeDownloadActivity.class.getDeclaredField("mDownloadTask");
        field.setAccessible(true);
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field.get(activity);
        // AsyncTask becomes FINISHED only after its result is delivered on the main thread, so the
        // looper is idled in each round. After about five seconds the assertion below fails.
        for (int i = 0; i < 500 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        return activity;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // These are 5000 zero bytes, more than the 1000-byte body that the failure test expects to
        // be dropped.
        final byte[] apk = new byte[5000];
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request request) {
                return new Object[] {200, request.url.equals(APK) ? apk : json(2)};
            }
        })) {
            ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
            SettingActivity setting = controller.get();
            Intent offer = checkForUpdate(setting);
            assertEquals("https://calendar-update.example/a/update.html", server.requests.get(0).url);
            UpgradeContentActivity content = Robolectric.buildActivity(UpgradeContentActivity.class, offer).setup().get();
            assertEquals("2.0", ((TextView) content.findViewById(R.id.upgrade_content_versionname_tv)).getText().toString());
            assertEquals("修正农历", ((TextView) content.findViewById(R.id.upgrade_content_versiondes_tv)).getText().toString());
            // Ignoring closes the offer screen and stores upgrade_ignore = true.
            content.findViewById(R.id.upgrade_content_ignore_btn).performClick();
            assertTrue(content.isFinishing());
            assertTrue(setting.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE).getBoolean("upgrade_ignore", false));

            // back in the settings, the button offers the stored version and opens the download
            controller.pause().resume();
            Button button = (Button) setting.findViewById(R.id.setting_btn_update);
            assertEquals(setting.getString(R.string.updateto_latest) + "2.0", button.getText().toString());
            button.performClick();
            UpgradeDownloadActivity download = download(shadowOf(setting).getNextStartedActivity());
            // The bar ends at 100, and the file at getUpgradePath must hold exactly the served
            // bytes.
            assertEquals(100, ((ProgressBar) download.findViewById(R.id.upgrade_download_progressbar)).getProgress());
            File file = new File(CommonUtil.getUpgradePath(download));
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            Intent install = shadowOf(download).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals(Uri.fromFile(file), install.getData());
            assertEquals("application/vnd.android.package-archive", install.getType());

            // the offer's own download button opens the same screen
            content = Robolectric.buildActivity(UpgradeContentActivity.class, offer).setup().get();
            content.findViewById(R.id.upgrade_content_download_btn).performClick();
            assertEquals(UpgradeDownloadActivity.class.getName(),
                    shadowOf(content).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void badAnswersChangeNothingAndTheSameVersionIsLatest() throws Exception {
        // The answers come in this order: a body that is not JSON, a valid offer with status 500,
        // then an offer of versionCode 1. n[0] is an array so the anonymous Answer can advance it,
        // and a fourth request would overrun the array.
        final Object[][] answers = {{200, "<html>not json</html>"}, {500, json(2)}, {200, json(1)}};
        final int[] n = {0};
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request request) {
                return answers[n[0]++];
            }
        })) {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            SharedPreferences spf = setting.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE);
            for (int i = 0; i < 2; i++) {
                assertNull(checkForUpdate(setting));
                assertNull(ShadowToast.getLatestToast());
                assertFalse(spf.contains("upgrade_versionCode"));
            }
            // The versionCode 1 offer starts no screen and toasts version_latest instead.
            assertNull(checkForUpdate(setting));
            assertEquals(setting.getString(R.string.version_latest), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void failedOrTooSmallDownloadIsNotKeptAndSaysSo() throws Exception {
        // A 404 with an empty body comes first, then a status 200 body of only 1000 bytes, and
        // both must end the same way.
        final Object[][] answers = {{404, ""}, {200, new byte[1000]}};
        final int[] n = {0};
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request request) {
                return answers[n[0]++];
            }
        })) {
            Context context = org.robolectric.RuntimeEnvironment.getApplication();
            // The intent below carries no extras, yet the request must go to APK, so the address
            // comes from upgrade_url. commit() writes it before the screen starts.
            context.getSharedPreferences("chinaCalendar", Context.MODE_PRIVATE).edit().putString("upgrade_url", APK).commit();
            for (int i = 0; i < answers.length; i++) {
                UpgradeDownloadActivity download = download(new Intent(context, UpgradeDownloadActivity.class));
                // The i-th request gets the i-th answer. Each failure leaves no file, starts no
                // installer, toasts upgrade_failure and closes the screen.
                assertEquals(APK, server.requests.get(i).url);
                assertFalse(new File(CommonUtil.getUpgradePath(download)).exists());
                assertNull(shadowOf(download).getNextStartedActivity());
                assertEquals(context.getString(R.string.upgrade_failure), ShadowToast.getTextOfLatestToast());
                assertTrue(download.isFinishing());
            }
        }
    }
}
