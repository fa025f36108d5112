// Stand-in for the ad SDK's NativeBannerAd: always fills; not the real SDK.
package com.facebook.ads;

import android.content.Context;

/** Native banner ad, shown through NativeBannerAdView.render. */
public class NativeBannerAd extends BaseAd<NativeAdListener> {
    public NativeBannerAd(Context context, String placementId) {
    }

    @Override
    void reportLoaded(NativeAdListener l) {
        l.onAdLoaded(this);
    }
}
