/* Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android, Weibo sign-in and API): an
 * OAuth2 access token. expiresIn is in seconds from now; null, "" or "0" means it never expires.
 * The session is valid while the token is not empty and not expired. */
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private final String token;
    private long expiresTime; // System.currentTimeMillis() terms; 0 = never

    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }

    public String getToken() {
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token)
                && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
