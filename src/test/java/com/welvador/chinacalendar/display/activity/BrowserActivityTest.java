/*
 * Tests the in-app browser, both as opened from the main activity's menu and as opened from a
 * "url" start extra. HostWebView adds to Robolectric's WebView shadow a settable progress and a
 * stop counter, and runs View's real setFrame. The first test drives the page through client
 * callbacks and the toolbar buttons, then through each share target. The second checks that the
 * start URL opens once and becomes home.
 */
package com.welvador.chinacalendar.display.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.dratera.hl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Menu "浏览器" and the "url" start extra: the in-app browser, its buttons and its share dialog. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserActivityTest.HostWebView.class)
public class BrowserActivityTest {
    private static final String HOME = "http://m.portal.example/";

    /** The host's WebView where Robolectric's lacks it: progress, stop, a size. */
    @Implements(WebView.class)
    public static class HostWebView extends ShadowWebView {
        /**
         * These fields are static, so tests set progress and read stops without a shadow instance;
         * startApp resets them because they outlive each test.
         */
        static int progress, stops;
        @RealObject WebView real;

        @ForType(View.class)
        interface ViewFrame { @Direct boolean setFrame(int left, int top, int right, int bottom); }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            // Calls View's own setFrame through a direct reflector, bypassing any shadow of it, so
            // layout gives the WebView real bounds.
            return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected int getProgress() { return progress; }

        @Implementation
        protected void stopLoading() { stops++; }
    }

    private MainActivity main;

    @Before
    public void startApp() {
        // Resets the counters, then starts the main activity from its launch intent with a url
        // extra added. Idling lets the activity act on that extra.
        HostWebView.progress = HostWebView.stops = 0;
        Context context = RuntimeEnvironment.getApplication();
        main = Robolectric.buildActivity(MainActivity.class, context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).putExtra("url", "http://news.example/a.html")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browsesFromTheMenuAndSharesThePage() {
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                MonthlyCalendarActivityTest.fromMenu(main, R.id.menubtn_browser).intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) browser.findViewById(R.id.browser_webview);
        HostWebView host = Shadow.extract(web);
        WebChromeClient chrome = host.getWebChromeClient();
        View back = browser.findViewById(R.id.browser_btngoback), forward = browser.findViewById(R.id.browser_btngoforward);
        View refresh = browser.findViewById(R.id.browser_btnrefresh), stop = browser.findViewById(R.id.browser_btnstop);
        TextView title = (TextView) browser.findViewById(R.id.browser_title);
        assertEquals(HOME, host.getLastLoadedUrl());
        // History entries are pushed by hand, so the back and forward buttons have a history to
        // reflect.
        host.pushEntryToHistory(HOME);

        // a link opens here; while it loads, stop shows in place of refresh
        assertTrue(host.getWebViewClient().shouldOverrideUrlLoading(web, HOME + "b.html"));
        assertEquals(HOME + "b.html", host.getLastLoadedUrl());
        host.pushEntryToHistory(HOME + "b.html");
        // At 40 the load is unfinished, so refresh is hidden; stop calls stopLoading, which the
        // shadow counts.
        chrome.onProgressChanged(web, 40);
        assertEquals(View.GONE, refresh.getVisibility());
        stop.performClick();
        assertEquals(1, HostWebView.stops);

        // Both the callback and getProgress report 100. After the title and the finish callback,
        // the finished state shows: refresh instead of stop, and back enabled.
        HostWebView.progress = 100;
        chrome.onProgressChanged(web, 100);
        chrome.onReceivedTitle(web, "Page B");
        host.getWebViewClient().onPageFinished(web, HOME + "b.html");
        assertEquals("Page B", title.getText().toString());
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertTrue(back.isEnabled());
        assertFalse(forward.isEnabled());

        // Going back disables back and enables forward, and the title falls back to the
        // news_recommend string.
        back.performClick();
        assertEquals(1, host.getGoBackInvocations());
        assertFalse(back.isEnabled());
        assertTrue(forward.isEnabled());
        assertEquals(browser.getString(R.string.news_recommend), title.getText().toString());
        forward.performClick();
        assertEquals(1, host.getGoForwardInvocations());
        refresh.performClick();
        assertEquals(1, host.getReloadInvocations());
        browser.findViewById(R.id.browser_btnhome).performClick();
        assertEquals(HOME, host.getLastLoadedUrl());

        // the share buttons' tags are shareByType's cases
        String[] platforms = {"WechatMoments", "Wechat", "QQ", "QZone", "SinaWeibo", "TencentWeibo"};
        File shot = new File(Environment.getExternalStorageDirectory(), "chinacalendar_share.jpg");
        // The share dialog's views are tagged 0 to 5 in platforms order. Each click must log a
        // line naming the platform, the home URL and the screenshot path in external storage.
        for (int i = 0; i < 6; i++) {
            ShadowLog.clear();
            browser.findViewById(R.id.browser_iv_share).performClick();
            ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(String.valueOf(i)).performClick();
            String msg = ShadowLog.getLogsForTag("ShareSDK").get(0).msg;
            assertTrue(msg, msg.startsWith("share to " + platforms[i] + ":") && msg.contains(HOME)
                    && msg.contains("image=" + shot.getAbsolutePath()));
        }
        // After the six shares the screenshot file is non-empty, and idling delivers the success
        // toast.
        assertTrue(shot.length() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(browser.getString(R.string.str_sharefrom_result_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUrlAtStartOpensOnceAndBecomesHome() {
        // The main activity started the browser during setup and removed the url extra, so the URL
        // opens only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(main.getIntent().hasExtra("url"));

        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.browser_webview);
        HostWebView host = Shadow.extract(web);
        assertEquals("http://news.example/a.html", host.getLastLoadedUrl());
        // Following a link to the portal does not change home: the home button reloads the start
        // URL.
        host.getWebViewClient().shouldOverrideUrlLoading(web, HOME);
        browser.findViewById(R.id.browser_btnhome).performClick(); // the given URL is the home page now
        assertEquals("http://news.example/a.html", host.getLastLoadedUrl());
    }
}
