// Stand-in for the ad SDK's NativeBannerAdView: renders a grey placeholder; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Renders a native banner ad as a placeholder view. */
public class NativeBannerAdView {
    public enum Type {
        HEIGHT_120
    }

    public static View render(Context context, NativeBannerAd ad, Type type) {
        return BaseAd.placeholder(new TextView(context), "Ad \u00b7 " + BaseAd.ADVERTISER, 120);
    }
}
