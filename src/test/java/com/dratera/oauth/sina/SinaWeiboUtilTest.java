package com.dratera.oauth.sina;

import android.content.Context;

import com.dratera.hl.LocalServer;
import com.dratera.utils.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** SinaWeiboUtil has no caller in the app: code -> token, then uid -> name, then all three are kept. */
@RunWith(RobolectricTestRunner.class)
public class SinaWeiboUtilTest {

    @Test
    public void codeGivesTokenExpiryAndNick() throws Exception {
        try (LocalServer server = new LocalServer(new LocalServer.Answer() {
            public Object[] answer(LocalServer.Request r) {
                return r.url.startsWith(SinaWeiboAPI.URL_ACCESS_TOKEN)
                        ? new Object[] {200, "{\"access_token\":\"NEW\",\"expires_in\":\"7200\",\"uid\":\"42\"}"}
                        : new Object[] {200, "{\"id\":42,\"name\":\"老黄\"}"};
            }
        })) {
            Context context = RuntimeEnvironment.getApplication();
            WeiboSina.getInstance("KEY", "http://www.redirect.example");
            SinaWeiboUtil.getAccessTokenByCode(context, new Oauth2AccessToken("OLD", "3600"), "C0DE");
            String[] kept = AccessTokenKeeper.readAccessTokenSina(context);
            for (int i = 0; i < 100 && kept[3].isEmpty(); i++) {
                Thread.sleep(50);
                kept = AccessTokenKeeper.readAccessTokenSina(context);
            }
            assertEquals("NEW 7200 老黄", kept[0] + " " + kept[1] + " " + kept[3]);
            assertEquals("POST client_id=KEY&grant_type=authorization_code&code=C0DE&redirect_uri=http%3A%2F%2Fwww.redirect.example",
                    server.requests.get(0).method + " " + server.requests.get(0).body);
            assertEquals(SinaWeiboAPI.URL_USERS_SHOW + "?uid=42&access_token=OLD", server.requests.get(1).url);
        }
    }
}
