/*
 * An ImageView target for Glide that applies an optional ColorMatrix as a color filter to each
 * drawable it shows. Loaded GlideDrawables enter through onResourceReady and showResource. There
 * they may be wrapped in a SquaringDrawable, filtered and handed to ImageViewTarget, and the last
 * one is kept in drawable. setColorMatrix refilters that kept drawable, and onStart and onStop
 * start and stop its animation.
 */
package com.mivorio.dev518376.app530765;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SquaringDrawable;

public class ColorMatrixDrawableTarget extends ImageViewTarget {

    public ColorMatrixDrawableTarget(ImageView target, ColorMatrix colorMatrix) {
        super(target);
        this.colorMatrix = colorMatrix;
    }

    /**
     * Shows the resource with no filtering, so setResource displays exactly what it is given.
     */
    private void showDrawable(GlideDrawable resource) {
        ((ImageView)view).setImageDrawable(resource);
    }

    /**
     * Filters whatever drawable ImageViewTarget passes in, but only when both the drawable and the
     * matrix are non-null, and then always sets it on the view. mutate() gives this drawable its
     * own state, so the filter does not reach other drawables that share the same constant state.
     */
    @Override
    public final void setDrawable(Drawable resource) {
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }
        ((ImageView)view).setImageDrawable(resource);
    }

    /**
     * The new matrix is stored even when it is null. Only a non-null matrix with an already loaded
     * drawable leads to refiltering, resetting the loop count and showing the drawable again.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {

        this.colorMatrix = colorMatrix;
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
            drawable.setLoopCount(loopCount);
            showDrawable(drawable);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    /**
     * A still image is wrapped when both the view's and the image's width-to-height ratios are
     * within 0.05 of 1. For example, a 100x98 view has a ratio of about 1.02, a 64x64 image has a
     * ratio of 1, and so the image is wrapped at width 100. An animated resource is never wrapped.
     */
    public void showResource(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

        if (!resource.isAnimated()) {
            float scaleX = ((float) ((ImageView) view).getWidth()) / ((ImageView) view).getHeight();
            float scaleY = ((float) resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();
            if (Math.abs(scaleX - 1) <= 0.05f && Math.abs(scaleY - 1) <= 0.05f) {
                // If both aspect ratios are roughly square, wrap the drawable to the view's width
                resource = new SquaringDrawable(resource, ((ImageView) view).getWidth());
            }
        }
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }
        // The filter is set before ImageViewTarget receives the resource, so the first frame it
        // shows is already filtered.
        super.onResourceReady(resource, glideAnimation);
        // Kept so that onStart() and onStop() can start and stop it and setColorMatrix can filter it again.
        drawable = resource;
        // The loop count is applied before start() so that the first run already uses it.
        drawable.setLoopCount(loopCount);
        drawable.start();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void setResource(Object object) {
        showDrawable((GlideDrawable) object);
    }

    @Override
    public void onResourceReady(Object object, GlideAnimation glideAnimation) {
        showResource((GlideDrawable) object, glideAnimation);
    }

    /**
     * Only the drawable from the last successful showResource is restarted, and nothing happens
     * before the first load.
     */
    @Override
    public final void onStart() {
        if (drawable != null) {
            drawable.start();
        }
    }
    @Override public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onStop() {
        if (drawable != null) {
            drawable.stop();
        }

    }

    private ColorMatrix colorMatrix;
    private GlideDrawable drawable;
    private int loopCount = -1;
}
