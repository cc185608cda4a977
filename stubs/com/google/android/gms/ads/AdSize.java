/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, the AdMob SDK): the banner size
 * constant the app passes to AdView. No ad is ever served. */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
