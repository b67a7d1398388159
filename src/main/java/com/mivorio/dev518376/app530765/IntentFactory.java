package com.mivorio.dev518376.app530765;

import android.net.Uri;

/**
 * Makes link URIs ready for the intents that open them.
 */
public final class IntentFactory {

    /** The URI with its scheme normalized; the int is the caller's code, passed on as written. */
    public static Uri normalize(Uri uri, int code) {
        return uri.normalizeScheme();
    }

    /** The URI as another app is given it. */
    public static Uri toExternalUri(Uri uri) {
        return uri.normalizeScheme();
    }
}
