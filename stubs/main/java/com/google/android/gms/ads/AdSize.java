// Stand-in for the Google Mobile Ads SDK's com.google.android.gms.ads.AdSize (play-services-ads).
package com.google.android.gms.ads;

public final class AdSize {

    /** 320x100 dp, as in the SDK. */
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
