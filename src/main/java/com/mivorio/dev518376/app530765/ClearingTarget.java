/*
 * A Glide target that performs no drawing. Every load and lifecycle callback is an empty body, so
 * the request runs without changing any view. The only state is the request, which setRequest and
 * getRequest pass through to the shared RequestHolder.
 */
package com.mivorio.dev518376.app530765;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Target that keeps its request in a {@link RequestHolder} and ignores all load events.
 * @param <Z>
 */
public final class ClearingTarget<Z> implements Target<Z> {

    /**
     * The holder is stored as given and is not checked for null, so a null holder fails only when
     * setRequest or getRequest is first called.
     */
    public ClearingTarget(RequestHolder requestHolder) {
        this.requestHolder = requestHolder;
    }

    @Override public void onLoadStarted(Drawable placeholder) {}

    @Override public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {}

    @Override public void onLoadFailed(Exception e, Drawable errorDrawable) {}

    @Override public void onLoadCleared(Drawable placeholder) {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onDestroy() {}

    @Override public void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    /**
     * Glide stores the request here and reads it back through getRequest, so both methods go
     * through the same holder.
     */
    @Override
    public void setRequest(Request request) {
        this.requestHolder.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return this.requestHolder.getRequest();
    }

    private RequestHolder requestHolder;

}
