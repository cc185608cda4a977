/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the WeChat chat platform.
 * ShareSDK.getPlatform(Wechat.NAME) gives the Platform that stands for it. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
    public static final String NAME = "Wechat";

    public static class ShareParams extends Platform.ShareParams {
    }
}
