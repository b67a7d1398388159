package com.mivorio.dev518376.app530765;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Target that keeps its request in a {@link RequestHolder} and ignores all load events.
 * @param <Z>
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

    public ClearingTarget(RequestHolder request) {
        this.request = request;
    }

    @Override public void a(Drawable placeholder) {}

    @Override public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> glideAnimation) {}

    @Override public void a(Exception e, Drawable errorDrawable) {}

    @Override public void b(Drawable placeholder) {}

    @Override
    public void b() {}

    @Override
    public void c() {}

    @Override
    public void e_() {}

    /**
     * The size callback gets Integer.MIN_VALUE for both sides, and then this method throws. This
     * target must only be used where no size is requested.
     */
    @Override public void a(com.bumptech.glide.f.b.g cb) {
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public void a(b_2 request) {
        // The request is kept in the shared RequestHolder rather than in this target, so any
        // holder of it sees the same request.
        this.request.setRequest(request);
    }

    @Override
    public b_2 a() {
        return this.request.getRequest();
    }

    private RequestHolder request;

}
