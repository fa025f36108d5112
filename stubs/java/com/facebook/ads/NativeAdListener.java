// Stand-in for the ad SDK's NativeAdListener; not the real SDK.
package com.facebook.ads;

/** Callbacks of a NativeAd or NativeBannerAd. */
public interface NativeAdListener {
    void onMediaDownloaded(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
