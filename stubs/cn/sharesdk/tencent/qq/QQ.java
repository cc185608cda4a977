/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the QQ platform.
 * ShareSDK.getPlatform(QQ.NAME) gives the Platform that stands for it. */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }
}
