/*
 * Exercises the share screen reached from the day page's top-bar menu. It covers the prefilled
 * text, screenshot and character counter, the system chooser, and sign-in and posting for Sina and
 * QQ Weibo. Sign-in is simulated by passing redirect URLs to the WebView client's onPageStarted,
 * and stored tokens are read back through AccessTokenKeeper. Posts are answered by a LocalServer
 * whose Answer callback builds each reply; the tests inspect its recorded requests, whose URLs are
 * the public API addresses. Helpers idle the main looper after each click so dialogs and posted
 * work appear before the assertions.
 */
package com.dratera.hl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratera.hl.LocalServer;
import com.dratera.hl.R;
import com.dratera.oauth.tencent.TencentOAuthActivity;
import com.dratera.oauth.tencent.weibo.sdk.proxy.QQWeiboProxy;
import com.dratera.utils.AccessTokenKeeper;
import com.welvador.chinacalendar.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the older day page's share screen: text and counter, other apps, Sina and QQ Weibo. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareActivityTest {
    /**
     * The address sign-in returns to: the Sina authorize URL must carry it encoded, and every
     * simulated redirect starts with it.
     */
    private static final String REDIRECT = "http://www.redirect.example";

    /** The day page's bottom menu -> share: the ShareActivity it starts. */
    private ShareActivity openShare() {
        // Builds the main activity, opens its menu dialog from the top bar and taps share. The
        // intent this starts is used to build the share screen, so the share extras come from the
        // day page itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.topbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottommenu_share).performClick();
        return Robolectric.buildActivity(ShareActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Clicks, then idles the main looper so any work the click posts runs before the caller
     * asserts.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same as click, but on the latest dialog, such as the account picker.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView findWebView(Dialog dialog) {
        // The sign-in dialog's content view holds the WebView as its first child; the cast fails
        // if any other view is first.
        return (WebView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Idles the main looper until the toast shows text (bounded: 5 s). */
    private static String awaitToast(String text) throws InterruptedException {
        // Polls at most 100 times, sleeping 50 ms and advancing the looper 100 ms each round, so
        // replies on other threads get about 5 s. It returns the latest toast even on timeout, so
        // the caller's equality check shows what was actually displayed.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsDayTextScreenshotAndCounter() {
        ShareActivity share = openShare();
        // The day page passes its text as the sharecontent extra. The editor shows that text
        // followed by two spaces and the hashtag.
        String text = share.getIntent().getStringExtra("sharecontent");
        assertTrue(text.contains("日,"));
        EditText content = (EditText) share.findViewById(R.id.share_content);
        assertEquals(text + "  #老黄历#", content.getText().toString());
        assertNotNull(((ImageView) share.findViewById(R.id.share_icon)).getDrawable());
        TextView num = (TextView) share.findViewById(R.id.share_num);
        // The counter shows 120 minus CommonUtil.wordCount of the editor text.
        assertEquals(String.valueOf(120 - CommonUtil.wordCount(content.getText().toString())),
                num.getText().toString());

        // 121 Chinese characters count as 121 and leave -1. The counter turns red and both post
        // buttons are disabled.
        content.setText(new String(new char[121]).replace('\0', '字'));
        assertEquals("-1", num.getText().toString());
        assertEquals(Color.RED, num.getCurrentTextColor());
        assertFalse(share.findViewById(R.id.share_sina).isEnabled());
        assertFalse(share.findViewById(R.id.share_tqq).isEnabled());
        // 240 Latin letters must leave 0, so wordCount counts them at half weight (120 - 240 / 2 =
        // 0). A remainder of zero keeps the buttons enabled.
        content.setText(new String(new char[240]).replace('\0', 'a'));
        assertEquals("0", num.getText().toString());
        assertTrue(share.findViewById(R.id.share_sina).isEnabled());
    }

    @Test
    public void otherAppsGetSubjectTextAndJpeg() {
        ShareActivity share = openShare();
        click(share, R.id.share_other);
        // The other-apps button starts a chooser for result. The SEND intent it wraps carries the
        // subject, the editor text and a JPEG whose file is non-empty.
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("老黄历分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(((EditText) share.findViewById(R.id.share_content)).getText().toString(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void sinaSignsInThenPostsTextAndPicture() throws Exception {
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request r) {
                // Echoes the multipart status field back in a JSON reply. The field is the text
                // between the status part's header and the next CRLF.
                String status = r.body.split("name=\"status\"\r\n\r\n")[1].split("\r\n")[0];
                return new Object[] {200, "{\"id\":1,\"text\":\"" + status + "\"}"};
            }
        })) {
            ShareActivity share = openShare();
            // No token is stored yet, so the Sina button opens a dialog whose WebView loads the
            // token-grant authorize URL.
            click(share, R.id.share_sina);
            WebView web = findWebView(ShadowDialog.getLatestDialog());
            assertEquals("http://api.weibo.com/oauth2/authorize?client_id=YOUR_SINA_APP_KEY&redirect_uri="
                    + Uri.encode(REDIRECT) + "&response_type=token&display=mobile", shadowOf(web).getLastLoadedUrl());
            // Reporting a page start at the redirect with a token fragment is enough for the
            // client to store the token.
            shadowOf(web).getWebViewClient().onPageStarted(web, REDIRECT + "#access_token=TOK&expires_in=3600", null);
            assertEquals("TOK", AccessTokenKeeper.readAccessTokenSina(share)[0]);

            // With a token kept, the button shows an account dialog that names the stored account.
            // Choosing another account replaces it with a new sign-in WebView dialog, which is
            // dismissed here so the test can go on.
            click(share, R.id.share_sina);
            Dialog account = ShadowDialog.getLatestDialog();
            assertTrue(account.isShowing());
            assertEquals("sina", ((TextView) account.findViewById(R.id.select_share_oauth_account)).getText());
            clickInDialog(R.id.select_share_other_account);
            assertNotSame(account, ShadowDialog.getLatestDialog());
            assertNotNull(findWebView(ShadowDialog.getLatestDialog()));
            ShadowDialog.getLatestDialog().dismiss();

            // Choosing the stored account posts to the upload endpoint with the token, the editor
            // text and a pic.jpg picture part. Success shows a toast and closes the screen.
            click(share, R.id.share_sina);
            clickInDialog(R.id.select_share_oauth_account);
            assertEquals("分享成功", awaitToast("分享成功"));
            assertTrue(share.isFinishing());
            LocalServer.Request post = server.requests.get(0);
            assertEquals("http://api.weibo.com/2/statuses/upload.json", post.url);
            String text = ((EditText) share.findViewById(R.id.share_content)).getText().toString();
            assertTrue(post.body.contains("name=\"access_token\"\r\n\r\nTOK\r\n"));
            assertTrue(post.body.contains("name=\"status\"\r\n\r\n" + text + "\r\n"));
            assertTrue(post.body.contains("filename=\"pic.jpg\"\r\nContent-Type: image/jpeg"));
        }
    }

    @Test
    public void qqSignsInThenPostsTextAndPicture() throws Exception {
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request r) {
                // Every request gets a JSON reply with errcode 0.
                return new Object[] {200, "{\"errcode\":0,\"msg\":\"ok\"}"};
            }
        })) {
            ShareActivity share = openShare();
            click(share, R.id.share_tqq);
            // QQ sign-in runs in its own activity started for result. The test builds that
            // activity from the same intent twice.
            Intent signIn = shadowOf(share).getNextStartedActivityForResult().intent;
            // a redirect without openid: the sign-in screen says so and closes, to be started again
            TencentOAuthActivity oauth = Robolectric.buildActivity(TencentOAuthActivity.class, signIn).setup().get();
            WebView web = (WebView) oauth.findViewById(R.id.oauth_qq_webview);
            shadowOf(web).getWebViewClient().onPageStarted(web, REDIRECT + "#access_token=QT&expires_in=600", null);
            assertEquals("腾讯微博授权失败", ShadowToast.getTextOfLatestToast());
            assertTrue(oauth.isFinishing());

            // The second sign-in screen loads the proxy's authorize URL. A redirect carrying
            // openid, openkey and a URL-encoded nick finishes it with RESULT_OK.
            oauth = Robolectric.buildActivity(TencentOAuthActivity.class, signIn).setup().get();
            web = (WebView) oauth.findViewById(R.id.oauth_qq_webview);
            assertEquals(QQWeiboProxy.getInstance().getAuthoUrl(), shadowOf(web).getLastLoadedUrl());
            shadowOf(web).getWebViewClient().onPageStarted(web,
                    REDIRECT + "#access_token=QT&expires_in=600&openid=OID&openkey=OK&nick=%E8%80%81%E9%BB%84", null);
            assertTrue(oauth.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
            String[] kept = AccessTokenKeeper.readAccessTokenQQ(share);
            // The keeper returns token, expiry, openid, decoded nick and openkey in that order.
            assertEquals("QT 600 OID 老黄 OK", kept[0] + " " + kept[1] + " " + kept[2] + " " + kept[3] + " " + kept[4]);

            // Delivering the sign-in result to the share screen, as the system would, starts the
            // post to the add_pic endpoint.
            shadowOf(share).receiveResult(signIn, Activity.RESULT_OK, null);
            assertEquals("分享成功", awaitToast("分享成功"));
            assertTrue(share.isFinishing());
            LocalServer.Request post = server.requests.get(0);
            assertEquals("http://open.t.qq.com/api/t/add_pic", post.url);
            assertTrue(post.body.contains("name=\"access_token\"\r\n\r\nQT\r\n"));
            assertTrue(post.body.contains("name=\"openid\"\r\n\r\nOID\r\n"));
            assertTrue(post.body.contains("filename=\"pic.jpg\"\r\nContent-Type: image/jpeg"));
        }
    }

    @Test
    public void sinaKeepsOnlyAValidToken() {
        ShareActivity share = openShare();
        click(share, R.id.share_sina);
        WebView web = findWebView(ShadowDialog.getLatestDialog());
        // A negative expiry is not kept: the stored token reads back as empty.
        shadowOf(web).getWebViewClient().onPageStarted(web, REDIRECT + "#access_token=TOK&expires_in=-60", null);
        assertEquals("", AccessTokenKeeper.readAccessTokenSina(share)[0]);

        click(share, R.id.share_sina);
        web = findWebView(ShadowDialog.getLatestDialog());
        // An error redirect shows the error description in a toast and stores nothing.
        shadowOf(web).getWebViewClient().onPageStarted(web, REDIRECT + "?error=access_denied&error_code=21330", null);
        assertEquals("认证异常 : access_denied", ShadowToast.getTextOfLatestToast());
        assertEquals("", AccessTokenKeeper.readAccessTokenSina(share)[0]);

        // With no valid token, the button opens the sign-in WebView again rather than the account
        // dialog.
        click(share, R.id.share_sina);
        assertNotNull(findWebView(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void failedPostsSaySo() throws Exception {
        // Replies are served in order, one per request: an errcode failure, an HTML page, then a
        // 400 with an error body. The one-element array lets the anonymous class advance its
        // index.
        final Object[][] answers = {{200, "{\"errcode\":3,\"msg\":\"check sign error\"}"},
                {200, "<html>portal</html>"}, {400, "{\"error\":\"expired_token\"}"}};
        final int[] n = {0};
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request r) {
                return answers[n[0]++];
            }
        })) {
            ShareActivity share = openShare();
            // Storing tokens directly makes both buttons go straight to the account dialog.
            AccessTokenKeeper.keepAccessTokenQQ(share, new String[] {"QT", "600", "OID", "qqnick", "OK"});
            AccessTokenKeeper.keepAccessTokenSina(share, new String[] {"TOK", "3600", null, "sina"});
            click(share, R.id.share_tqq);
            assertEquals("qqnick", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.select_share_oauth_account)).getText());
            clickInDialog(R.id.select_share_oauth_account);
            // A nonzero errcode shows the server's msg and keeps the screen open.
            assertEquals("check sign error", awaitToast("check sign error"));
            assertFalse(share.isFinishing());

            click(share, R.id.share_tqq);
            clickInDialog(R.id.select_share_oauth_account);
            // A reply that is not JSON shows the request-interrupted toast and keeps the screen
            // open.
            assertEquals("请求意外中断，请稍候重试", awaitToast("请求意外中断，请稍候重试"));
            assertFalse(share.isFinishing());

            click(share, R.id.share_sina);
            clickInDialog(R.id.select_share_oauth_account);
            // A 400 from Sina shows the share-failed toast and, unlike the QQ failures, closes the
            // screen.
            assertEquals("分享失败，请稍后重试", awaitToast("分享失败，请稍后重试"));
            assertTrue(share.isFinishing());
        }
    }
}
