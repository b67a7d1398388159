package com.mivorio.dev518376.app530765;

import android.app.Activity;
import android.content.Intent;

/**
 * Whether an app on this device offers the system's set-wallpaper screen, and opening it.
 */
public final class DeviceWallpaperSupport {

    public static boolean prefersSetPictureAs() {
        return hasOwnWallpaperPicker();
    }

    public static boolean hasOwnWallpaperPicker() {
        return new Intent(Intent.ACTION_SET_WALLPAPER)
                .resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    public static void openWallpaperPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
