/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the Sina Weibo platform.
 * ShareSDK.getPlatform(SinaWeibo.NAME) gives the Platform that stands for it. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
