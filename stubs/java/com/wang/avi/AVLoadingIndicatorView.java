// Stand-in for the loading-spinner library's AVLoadingIndicatorView: an indeterminate ProgressBar; not the real library.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** Indeterminate spinner that can be shown and hidden. */
public class AVLoadingIndicatorView extends ProgressBar {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    /** Stops and hides the spinner. */
    public void a() {
        setVisibility(GONE);
    }

    /** Shows and starts the spinner. */
    public void b() {
        setIndeterminate(true);
        setVisibility(VISIBLE);
    }
}
