/*
 * Shows or hides a caption view, either at once or by fading it over the platform's short
 * animation time. One instance is shared: it is built on the first getInstance call and keeps the
 * duration read from that context. Each call first cancels any fade still running on the view, so
 * the latest call decides the outcome.
 */
package com.mivorio.dev518376.app530765;

import android.content.Context;
import android.view.View;

/**
 * Shows or hides a photo's caption, fading it when animated.
 */
public final class CaptionViewerHelper {

    private static CaptionViewerHelper instance;

    private final long animationDuration;

    private CaptionViewerHelper(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public static synchronized CaptionViewerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CaptionViewerHelper(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
        }
        return instance;
    }

    public void setCaptionVisible(final View caption, boolean show, boolean animate) {
        caption.animate().cancel();
        if (!animate) {
            // Alpha goes back to 1 because a cancelled fade can leave the view partly transparent.
            caption.setAlpha(1f);
            caption.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            caption.setAlpha(0f);
            caption.setVisibility(View.VISIBLE);
            caption.animate().alpha(1f).setDuration(animationDuration);
        } else {
            // GONE is set only when the fade-out ends. If a later call cancels this fade, that
            // later call sets the visibility instead.
            caption.animate().alpha(0f).setDuration(animationDuration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    caption.setVisibility(View.GONE);
                }
            });
        }
    }
}
