/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the QQ Zone platform.
 * ShareSDK.getPlatform(QZone.NAME) gives the Platform that stands for it. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone {
    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }
}
