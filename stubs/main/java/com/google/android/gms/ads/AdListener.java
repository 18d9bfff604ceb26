// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdListener (play-services-ads).
// As in the SDK, an abstract class whose callbacks do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
