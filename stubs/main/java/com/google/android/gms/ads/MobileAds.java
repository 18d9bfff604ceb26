// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.MobileAds (play-services-ads).
// There is no ad network on the host: initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
