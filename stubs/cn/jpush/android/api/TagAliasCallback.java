/* Stand-in for JPush (cn.jpush.android.api, a push message service): the answer to
 * JPushInterface.setAliasAndTags; code 0 means the alias and tags were set. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
