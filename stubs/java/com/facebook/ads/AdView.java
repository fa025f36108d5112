// Stand-in for the ad SDK's AdView: a banner placeholder view; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Banner view that shows a grey "Ad" placeholder once loaded. */
public class AdView extends TextView implements Ad {
    private final AdSize size;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    /** Shows the placeholder at the banner's height. */
    public void loadAd() {
        BaseAd.placeholder(this, "Ad", size.heightDp);
    }
}
