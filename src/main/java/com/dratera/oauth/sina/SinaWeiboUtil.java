/*
 * Chains two asynchronous Weibo API calls to store an account. getAccessTokenByCode swaps an
 * authorization code for a token, uid and expiry. It then calls saveOauthAccountInfo, which
 * fetches the user's profile by uid and stores the token, the expiry, a null refresh token and the
 * screen name. The IO error and API error callbacks in both steps are empty, so a failed request
 * ends the chain silently and stores nothing. Each step runs inside the previous step's
 * onComplete, which is the only order the chain uses.
 */
package com.dratera.oauth.sina;

import android.content.Context;

import com.dratera.utils.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于新浪微博的授权、获取个人信息等
 */
public class SinaWeiboUtil {
    private static final boolean DEBUG = false;
    
    /**
     * The passed access token authorizes the exchange request; the new token comes from the JSON
     * reply.
     */
    public static void getAccessTokenByCode(final Context context, final Oauth2AccessToken mAccessToken, String code) {
        SinaWeiboAPI api = new SinaWeiboAPI(mAccessToken);
        api.getAccessTokenByCode(code, new RequestListener() {
            public void onIOException(IOException e) {
            }

            public void onError(WeiboException e) {
            }

            public void onComplete(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    String token = obj.optString("access_token");
                    String uid = obj.optString("uid");
                    String expiresIn = obj.optString("expires_in");
                    // If the reply has no uid, optString yields an empty string and Long.parseLong
                    // throws NumberFormatException, which the JSONException catch below does not
                    // handle.
                    saveOauthAccountInfo(context, mAccessToken, Long.parseLong(uid), token, expiresIn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    
    /**
     * mAccessToken is used only to authorize the profile request; the stored values are the token
     * and expiresIn passed in.
     */
    public static void saveOauthAccountInfo(final Context context,
            final Oauth2AccessToken mAccessToken,
            long uid, 
            final String token,
            final String expiresIn){
        SinaWeiboAPI api = new SinaWeiboAPI(mAccessToken);  
        api.show(uid, new RequestListener() {  
            public void onIOException(IOException e) {  
            }  
    
            public void onError(WeiboException e) {  
            }  
    
            public void onComplete(String json) {  
                try {  
                    JSONObject obj = new JSONObject(json);  
                    // A reply without "name" gives an empty string, which is then stored as the
                    // nick.
                    String username = obj.optString("name");  
                    keepAccessToken(context, 
                            token, 
                            expiresIn,
                            null,
                            username);  
                } catch (JSONException e) {  
                    e.printStackTrace();  
                }  
            }  
        });  
    } 
    
    //保存新浪微博的token
    private static void keepAccessToken(Context context,String access_token,String expires_in,String refresh_token,String nick){
    
        // Slot order is token, expiry, refresh token and nick, so the fourth slot holds a user
        // name here, whereas SinaOAuth puts the marker "sina" there.
        String[] accounts = {
                access_token,
                expires_in,
                refresh_token,
                nick
        };
        
        AccessTokenKeeper.keepAccessTokenSina(context, accounts);
    }  
}
