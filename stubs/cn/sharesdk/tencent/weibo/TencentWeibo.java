/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the Tencent Weibo platform.
 * ShareSDK.getPlatform(TencentWeibo.NAME) gives the Platform that stands for it. */
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
