/* Stand-in for ShareSDK (cn.sharesdk, a social sharing service): the hook that dresses its sign-in
 * page. The stand-in shows no sign-in page, so the hide calls do nothing. */
package cn.sharesdk.framework.authorize;

public class AuthorizeAdapter {
    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }

    public void disablePopUpAnimation() {
    }
}
