// Stand-in helper for the ad SDK: shared "load later on the main looper" logic; not the real SDK.
package com.facebook.ads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/** Base of the stand-in ads: every load "fills" on the next main-looper turn. */
abstract class BaseAd<L> implements Ad {
    static final String ADVERTISER = "Stand-in advertiser";

    private final Handler handler = new Handler(Looper.getMainLooper());
    L listener;
    boolean loaded;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    /** Marks the ad loaded and reports it, later on the main looper. */
    public void loadAd() {
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                reportLoaded(listener);
            }
        });
    }

    /** Calls the listener's onAdLoaded. */
    abstract void reportLoaded(L l);

    /** Runs the task later on the main looper. */
    void post(Runnable task) {
        handler.post(task);
    }

    /** Drops the listener and any pending callbacks. */
    public void destroy() {
        listener = null;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** Dresses a TextView as a grey ad placeholder of the given height. */
    static <T extends TextView> T placeholder(T v, String text, int heightDp) {
        v.setText(text);
        v.setGravity(Gravity.CENTER);
        v.setBackgroundColor(Color.LTGRAY);
        v.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                v.getResources().getDisplayMetrics())));
        return v;
    }
}
