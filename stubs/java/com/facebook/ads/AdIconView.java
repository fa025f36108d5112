// Stand-in for the ad SDK's AdIconView: a plain image view for layouts; not the real SDK.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Native ad icon slot. */
public class AdIconView extends ImageView {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
