/*
 * A RecyclerView that drops its adapter when it is detached from its window, so the adapter and
 * its child views are not held after detaching.
 */
package com.mivorio.dev518376.app530765;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView{
	public DetachingRecyclerView(final Context context) {
		super(context);
	}
	
	public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DetachingRecyclerView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Runs after the superclass detach. Passing true removes and recycles the existing child
		// views instead of keeping them for a replacement adapter.
		swapAdapter(null, true);
	}
}
