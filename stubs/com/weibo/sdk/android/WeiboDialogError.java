/* Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android, Weibo sign-in and API): a page
 * of the sign-in dialog failed to load. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
    }
}
