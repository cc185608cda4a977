/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the WeChat Moments platform.
 * ShareSDK.getPlatform(WechatMoments.NAME) gives the Platform that stands for it. */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
