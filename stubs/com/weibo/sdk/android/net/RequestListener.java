/* Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android, Weibo sign-in and API): the
 * answer to a Weibo API request: the response text, an I/O failure or a service error. */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {
    void onComplete(String response);

    void onIOException(IOException e);

    void onError(WeiboException e);
}
