package com.dratera.oauth.tencent.weibo.sdk.proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The QQ sign-in redirect's fragment: without token, expiry and openid nothing is taken (the
 *  sign-in that succeeds is ShareActivityTest's). */
@RunWith(RobolectricTestRunner.class)
public class QQWeiboProxyTest {

    @Test
    public void parseNeedsTokenExpiryAndOpenId() {
        QQWeiboProxy proxy = new QQWeiboProxy();
        assertFalse(proxy.parseAccessTokenAndOpenId("access_token=T2&expires_in=600&openkey=K"));
        assertFalse(proxy.parseAccessTokenAndOpenId("access_token=T2&expires_in=&openid=O2"));
        assertNull(proxy.getAccessToken());
    }
}
