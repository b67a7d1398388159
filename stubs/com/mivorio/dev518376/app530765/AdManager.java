package com.mivorio.dev518376.app530765;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt: it shows no ad and hides the ad layout.
 */
public final class AdManager {

    public static void loadBannerAd(Activity activity, LinearLayout layout, int adCount) {
        if (layout != null) {
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
        }
    }
}
