package com.dratera.oauth.tencent.weibo.sdk.proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The QQ sign-in redirect's fragment: token, expiry and openid are needed, the rest is optional. */
@RunWith(RobolectricTestRunner.class)
public class QQWeiboProxyTest {

    @Test
    public void parseAccessTokenAndOpenId() {
        QQWeiboProxy proxy = new QQWeiboProxy();
        assertTrue(proxy.parseAccessTokenAndOpenId("access_token=T1&expires_in=600&openid=O1&name&nick=%E8%80%81+a"));
        assertEquals("T1 600 O1 老 a", proxy.getAccessToken() + " " + proxy.getExpireIn() + " " + proxy.getOpenID()
                + " " + proxy.getNick());
        assertNull(proxy.getOpenKey());

        assertFalse(proxy.parseAccessTokenAndOpenId("access_token=T2&expires_in=600&openkey=K"));
        assertFalse(proxy.parseAccessTokenAndOpenId("access_token=T2&expires_in=&openid=O2"));
        assertEquals("T1", proxy.getAccessToken());
    }
}
