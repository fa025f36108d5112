// Stand-in for the ad SDK's NativeAd: always fills with placeholder text; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

/** Native ad whose assets are placeholder text. */
public class NativeAd extends BaseAd<NativeAdListener> {
    private final List<View> clickable = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    @Override
    void reportLoaded(NativeAdListener l) {
        l.onAdLoaded(this);
    }

    public String getAdvertiserName() {
        return ADVERTISER;
    }

    public String getAdBodyText() {
        return "Stand-in ad text";
    }

    public String getAdSocialContext() {
        return "Stand-in ad";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /** Makes the clickable views report onAdClicked. */
    public void registerViewForInteraction(View adView, MediaView media, AdIconView icon,
            List<View> clickableViews) {
        unregisterView();
        for (View v : clickableViews) {
            v.setOnClickListener(x -> {
                if (listener != null) {
                    listener.onAdClicked(this);
                }
            });
            clickable.add(v);
        }
    }

    /** Removes the click handling set by registerViewForInteraction. */
    public void unregisterView() {
        for (View v : clickable) {
            v.setOnClickListener(null);
        }
        clickable.clear();
    }
}
