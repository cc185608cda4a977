/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): no service is reached.
 * initSDK and the timeouts do nothing; getPlatform(name) gives a Platform of that name whose share
 * logs what it was given and answers onComplete. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void setConnTimeout(int millis) {
    }

    public static void setReadTimeout(int millis) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
