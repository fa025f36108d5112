// Stand-in for the ad SDK's AdChoicesView: a small label view; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** Small "AdChoices" label for a native ad. */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
