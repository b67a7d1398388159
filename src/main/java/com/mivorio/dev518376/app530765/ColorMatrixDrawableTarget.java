package com.mivorio.dev518376.app530765;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ColorMatrixDrawableTarget extends com.bumptech.glide.f.b.c {

    public ColorMatrixDrawableTarget(ImageView target, ColorMatrix colorMatrix) {
        this(target, colorMatrix, (byte) 0);
    }

    private ColorMatrixDrawableTarget(ImageView target, ColorMatrix colorMatrix, byte unused) {
        super(target);
        this.colorMatrix = colorMatrix;
    }

    private void showDrawable(com.bumptech.glide.load.resource.a.b resource) {
        ((ImageView)h).setImageDrawable(resource);
    }

    @Override
    public final void c(Drawable resource) {
        // mutate() comes first so the filter does not spread to other drawables that share the
        // same state.
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }
        ((ImageView)h).setImageDrawable(resource);
    }

    /**
     * Reapplies the new matrix to the drawable already shown. A null matrix leaves the earlier
     * filter on it.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {

        this.colorMatrix = colorMatrix;
        if (drawable != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            drawable.mutate();
            drawable.setColorFilter(colorFilter);
            drawable.a(loopCount);
            showDrawable(drawable);
        }
    }

    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
    }

    public void showResource(com.bumptech.glide.load.resource.a.b resource, com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> glideAnimation) {

        if (!resource.a()) {
            // Near-square means within 0.05 of 1; for example, a 200x198 view gives 1.01 and
            // passes. A view not yet laid out, with height 0, gives Infinity or NaN, which fails
            // the test.
            float scaleX = ((float) ((ImageView) h).getWidth()) / ((ImageView) h).getHeight();
            float scaleY = ((float) resource.getIntrinsicWidth()) / resource.getIntrinsicHeight();
            if (Math.abs(scaleX - 1) <= 0.05f && Math.abs(scaleY - 1) <= 0.05f) {
                // If both aspect ratios are roughly square, wrap the drawable to the view's width
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) h).getWidth());
            }
        }
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(colorFilter);
        }
        super.a(resource, glideAnimation);
        // Kept so that b() and c() can start and stop it and setColorMatrix can filter it again.
        drawable = resource;
        drawable.a(loopCount);
        drawable.start();
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void a(Object object) {
        showDrawable((com.bumptech.glide.load.resource.a.b) object);
    }

    @Override
    public void a(Object object, com.bumptech.glide.f.a.c glideAnimation) {
        showResource((com.bumptech.glide.load.resource.a.b) object, glideAnimation);
    }

    @Override
    public final void b() {
        if (drawable != null) {
            drawable.start();
        }
    }
    @Override public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    @Override
    public final void c() {
        if (drawable != null) {
            drawable.stop();
        }

    }

    private ColorMatrix colorMatrix;
    private com.bumptech.glide.load.resource.a.b drawable;
    private int loopCount = -1;
}
