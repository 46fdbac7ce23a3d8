/*
 * Stand-in for the ad service's banner, which is not rebuilt here: it serves no ad, so the banner
 * stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private boolean loading;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The request is taken, and no ad ever answers it.
    public void loadAd(AdRequest request) {
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
