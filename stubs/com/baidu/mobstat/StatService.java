/* Stand-in for Baidu Mobile Statistics (com.baidu.mobstat, usage statistics): every call does
 * nothing; nothing is recorded or sent. */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
