package com.mivorio.dev518376.app530765;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

/**
 * Classifies and formats the links a page follows.
 */
public final class UriHelper {

    private static final int MAX_DISPLAY_LENGTH = 60;

    /** A link to a screen of this app. */
    public static boolean isLaunchableUri(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static String getDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** Shortens long text for a toast. */
    public static String formatForDisplay(String text) {
        return text.length() > MAX_DISPLAY_LENGTH ? text.substring(0, MAX_DISPLAY_LENGTH - 3) + "..." : text;
    }

    /** The tel: URI of the link's number, separators dropped. */
    public static Uri getPhoneUri(Uri uri) {
        return Uri.fromParts("tel", PhoneNumberUtils.stripSeparators(uri.getSchemeSpecificPart()), null);
    }

    /** Asset pages and about:blank stay in the WebView. */
    public static boolean isInternalUri(Uri uri) {
        String url = uri.toString();
        return url.startsWith("file:///android_asset/") || "about:blank".equalsIgnoreCase(url);
    }
}
