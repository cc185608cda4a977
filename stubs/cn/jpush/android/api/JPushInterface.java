/* Stand-in for JPush (cn.jpush.android.api, a push message service): no push service is reached;
 * init and resumePush do nothing, setAliasAndTags answers the callback at once with code 0. */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    public static void init(Context context) {
    }

    public static void resumePush(Context context) {
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags,
            TagAliasCallback callback) {
        callback.gotResult(0, alias, tags);
    }
}
