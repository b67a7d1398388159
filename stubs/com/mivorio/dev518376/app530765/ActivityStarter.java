package com.mivorio.dev518376.app530765;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt: no ad is shown, the screen just starts.
 */
public final class ActivityStarter {

    public static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
