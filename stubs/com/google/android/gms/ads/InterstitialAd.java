/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, the AdMob SDK): the full-screen ad.
 * No ad is ever served: loads fail as the banner's do (AdView), isLoaded() is false and show()
 * does nothing. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdView ad;

    public InterstitialAd(Context context) {
        ad = new AdView(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        ad.setAdListener(adListener);
    }

    public void loadAd(AdRequest request) {
        ad.loadAd(request);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
