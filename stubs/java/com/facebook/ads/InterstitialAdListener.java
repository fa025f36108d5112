// Stand-in for the ad SDK's InterstitialAdListener; not the real SDK.
package com.facebook.ads;

/** Callbacks of an InterstitialAd. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
