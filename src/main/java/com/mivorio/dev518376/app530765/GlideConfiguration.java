package com.mivorio.dev518376.app530765;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a_2 {

	public GlideConfiguration() {
	}

	@Override
	public final void a(f_2 builder) {
		// Decoded images prefer the ARGB_8888 format.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}

}
