/*
 * Glide module that asks Glide to prefer ARGB_8888 decoding, four bytes per pixel with full colour
 * and alpha; registerComponents adds no components.
 */
package com.mivorio.dev518376.app530765;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

	public GlideConfiguration() {
	}

	@Override
	public final void applyOptions(Context context, GlideBuilder builder) {
		builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
	}

	@Override
	public final void registerComponents(Context context, Glide glide) {
	}

}
