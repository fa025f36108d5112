// Stand-in for the ad SDK's NativeAdView: renders a grey placeholder; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/** Renders a native ad as a placeholder view. */
public class NativeAdView {
    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd ad, Type type) {
        return BaseAd.placeholder(new TextView(context), "Ad \u00b7 " + ad.getAdvertiserName(), 300);
    }
}
