/* Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android, Weibo sign-in and API): the
 * answer to a sign-in; onComplete gets the redirect's values (access_token, expires_in ...). */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
    void onComplete(Bundle values);

    void onError(WeiboDialogError e);

    void onCancel();

    void onWeiboException(WeiboException e);
}
