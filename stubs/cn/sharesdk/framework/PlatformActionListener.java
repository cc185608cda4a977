/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the answer to Platform.share.
 * The stand-in only ever calls onComplete. */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
