// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdRequest (play-services-ads).
package com.google.android.gms.ads;

public final class AdRequest {

    /** The error code AdListener.onAdFailedToLoad gets when no ad is available. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
