// Stand-in for the ad SDK's AdSize: a banner height in dp; not the real SDK.
package com.facebook.ads;

/** Banner size, by height in dp. */
public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
