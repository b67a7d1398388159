package com.mivorio.dev518376.app530765;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Builds and starts the intents for links and checks whether wallpapers can be set.
 */
public final class IntentLauncher {

    static final String NAVIGATION_PAGE = "com.mivorio.dev518376.app530765.NAVIGATION_PAGE";

    /** sms and smsto links are sent to, any other link is viewed. */
    public static Intent createIntent(Uri uri, String scheme) {
        boolean sms = "sms".equals(scheme) || "smsto".equals(scheme);
        return new Intent(sms ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens a mivorio://&lt;screen class&gt;&lt;page&gt; link: starts that screen of this app with the
     * page in the NAVIGATION_PAGE extra. False when nothing opens.
     */
    public static boolean openUri(Activity activity, Uri uri) {
        try {
            Class<?> screen = Class.forName(activity.getPackageName() + "." + uri.getHost());
            Intent intent = new Intent(activity, screen);
            intent.putExtra(NAVIGATION_PAGE, uri.getPath());
            activity.startActivity(intent);
            return true;
        } catch (ClassNotFoundException | ActivityNotFoundException e) {
            return false;
        }
    }

    /** Views the URL; ActivityNotFoundException is left to the caller. */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** True where this device can't set a wallpaper. */
    public static boolean isWallpaperUnsupported() {
        if (Build.VERSION.SDK_INT < 24) {
            return false;
        }
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
