package com.mivorio.dev518376.app530765;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the theme resource a screen runs with.
 */
public final class ThemeResolver {

    /** The activity's own theme, else the application's. */
    public static int resolveThemeResId(Context context) {
        if (context instanceof Activity) {
            try {
                return context.getPackageManager()
                        .getActivityInfo(((Activity) context).getComponentName(), 0).getThemeResource();
            } catch (PackageManager.NameNotFoundException e) {
                // fall back to the application's theme
            }
        }
        return context.getApplicationInfo().theme;
    }
}
