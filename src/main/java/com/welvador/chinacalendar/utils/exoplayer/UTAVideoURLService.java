/*
 * Resolves a page or video link to a playable source address by loading it in a hidden WebView
 * with script enabled and listening to the page's console output. startService first tears down
 * any earlier WebView and builds a new one through initWebView. It then rewrites links containing
 * 'youtube.com' or 'youku.com' into autoplay embed addresses and loads the result. When the page
 * logs a line starting with 'src=', the console handler reports the text after that prefix through
 * the listener and calls stopService, which destroys the WebView. The listener must be set before
 * startService, or neither the result nor the empty-link failure reaches anyone.
 */
package com.welvador.chinacalendar.utils.exoplayer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratera.hl.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SetJavaScriptEnabled")
public class UTAVideoURLService {

    private static final String TAG = "UTAVideoURLService";

    private Context mContext;

    /**
     * Sent as the WebView's user agent, so sites see a phone browser.
     */
    private static final String USER_AGENT_PHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 8_0 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Mobile/13E238";
    private WebView mWebView;

    private String mVideoLink = null;
    /**
     * Set from the first console message starting with 'src='; while it is non-null, later such
     * messages are ignored.
     */
    private String mOriginLink = null;

    // 接口
    private OnVideoURLServiceListener mOnVideoURLServiceListener;

    /**
     * Callbacks through which a caller receives the outcome; success carries the address taken
     * from the console.
     */
    public interface OnVideoURLServiceListener {
        void getVideoUrlSuccess(String videoUrl);

        void getVideoUrlFailed();

        void getVideoUrlCancel();
    }

    public void setOnVideoURLServiceListener(OnVideoURLServiceListener l) {
        mOnVideoURLServiceListener = l;
    }

    public UTAVideoURLService(Context mContext) {
        super();
        this.mContext = mContext;
    }

    @SuppressWarnings("deprecation")
    public void initWebView() {
        mWebView = new WebView(mContext);
        // resumeTimers acts on every WebView in the process, so script timers run here even if
        // another part of the app paused them.
        mWebView.resumeTimers();

        mWebView.getSettings().setUserAgentString(USER_AGENT_PHONE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true cancels the navigation, so only URLs containing 'youku' are loaded,
            // explicitly here; all other navigations are dropped.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean needOverrrideUrl = true;
                if (url.contains("youku") || url.contains("youkuhd")) {
                    needOverrrideUrl = false;
                    view.loadUrl(url);
                }
                return needOverrrideUrl;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null lets the WebView fetch every resource itself.
                return null;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // The load waits until the user picks continue, which calls proceed, or cancel,
                // which calls cancel on the handler.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton(mContext.getString(R.string.notification_error_ssl_continue), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(mContext.getString(R.string.notification_error_ssl_cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                // mWebView is null once stopService has run, and mOriginLink is non-null after the
                // first match, so either condition stops a second report.
                if (mWebView != null && mOriginLink == null && message != null && message.startsWith("src=")) {
                    mOriginLink = message.substring(4);
                    // Removes that literal text wherever it appears in the logged address.
                    mOriginLink = mOriginLink.replaceAll("auto = undefined", "");
                    Log.e(TAG, String.format("[播放原地址] videourl=%s", mOriginLink));
                    if (mOnVideoURLServiceListener != null) {
                        mOnVideoURLServiceListener.getVideoUrlSuccess(mOriginLink);
                    }
                    // Destroys the WebView right after the report, so the page stops loading and
                    // running script once the address is known.
                    stopService();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    public void startService(String link) {
        mVideoLink = link;
        // Destroys any WebView left from an earlier call before initWebView replaces the field.
        stopService();
        // 初始化webView
        initWebView();
        // 是否为空
        if (mVideoLink == null || mVideoLink.length() == 0) {
            // The failure is reported after the new WebView has been created, and that WebView
            // stays alive until the next stopService.
            if (mOnVideoURLServiceListener != null) {
                mOnVideoURLServiceListener.getVideoUrlFailed();
            }
            return;
        }
        // 对视频进行播放实例化
        if (mVideoLink.contains("youtube.com")) {
            // A link with no recognised id gives an empty vid, and the embed address is still
            // loaded with nothing between the path and the query.
            String vid = getYouTuBeVidWithLink(mVideoLink);
            Log.e(TAG, String.format("[YouTuBe-vid]=%s", vid));
            mVideoLink = String.format("https://www.youtube.com/embed/%s?autoplay=1", vid);
            mWebView.loadUrl(mVideoLink);

        } else if (mVideoLink.contains("youku.com")) {
            String vid = getYouKuVidWithLink(mVideoLink);
            Log.e(TAG, String.format("[YouKu-vid]=%s", vid));
            mVideoLink = String.format("http://player.youku.com/embed/%s?autoplay=1", vid);
            mWebView.loadUrl(mVideoLink);
            Log.e(TAG, String.format("[YouKu-playLink]=%s", mVideoLink));

        } else {
            // Other links are loaded unchanged.
            mWebView.loadUrl(mVideoLink);
        }
    }

    /**
     * Does nothing when no WebView exists, so repeated calls, or a call before startService, have
     * no effect.
     */
    public void stopService() {
        if (mWebView != null) {
            // The page is blanked, script is switched off and both clients are detached before
            // destroy, so no callback, including the console handler, runs against the torn-down
            // view.
            mWebView.loadUrl("");
            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            // 清除缓存
            mWebView.clearCache(true);
            mWebView.clearHistory();
            // 销毁
            try {
                // Any error from destroy is ignored so that the field is still cleared.
                mWebView.destroy();
            } catch (Throwable ex) {
            }
            mWebView = null;
        }
    }

    /**
     * 从link抽取优酷vid
     */
    private String getYouKuVidWithLink(String link) {
        // The lookbehind returns only the alphanumeric run after 'id_' or one of the player paths;
        // for '.../v_show/id_XMTIz.html' the match is 'XMTIz', ending at the dot.
        Pattern p = Pattern.compile("(?<=(id_|player.youku.com/embed/|player.youku.com/player.php/sid/))([a-zA-Z0-9]+)");
        Matcher m = p.matcher(link);
        if (m.find()) {
            return m.group();
        } else {
            // No match yields an empty string rather than null, so the caller's format call still
            // builds an address.
            return "";
        }
    }

    /**
     * 从link抽取YouTuBe的vid
     */
    private String getYouTuBeVidWithLink(String link) {
        // Also accepts underscores and reads after 'v=', so '...watch?v=ab_C1&t=3' gives 'ab_C1',
        // stopping at '&'; each unescaped dot matches any character.
        Pattern p = Pattern.compile("(?<=(youtube.com/embed/|youtu.be/|v=))([a-zA-Z0-9_]+)");
        Matcher m = p.matcher(link);
        if (m.find()) {
            return m.group();
        } else {
            return "";
        }
    }

}
