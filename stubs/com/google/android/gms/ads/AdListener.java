/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, the AdMob SDK): the ad callbacks;
 * override the ones wanted. Only onAdFailedToLoad is ever called, as no ad is served. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
