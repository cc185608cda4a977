/* Stand-in for Google Mobile Ads (com.google.android.gms.ads, the AdMob SDK): an ad request, built
 * by AdRequest.Builder. No ad is ever served; loads fail with ERROR_CODE_NO_FILL. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
