/* Stand-in for the older Umeng analytics SDK (com.mobclick.android, usage statistics): every call
 * does nothing; nothing is recorded or sent. */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
