// Stand-in for the ad SDK's InterstitialAd: always fills, "shows" by reporting display and dismissal; not the real SDK.
package com.facebook.ads;

import android.content.Context;

/** Full-screen ad that is displayed and dismissed at once. */
public class InterstitialAd extends BaseAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    @Override
    void reportLoaded(InterstitialAdListener l) {
        l.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Uses up a loaded ad, reporting displayed then dismissed later on the main looper. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
            }
        });
        post(() -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }
}
