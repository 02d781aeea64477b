/*
 * Configures Glide to decode images at 32 bits per pixel and registers no custom components.
 */
package com.mivorio.dev856639.app987009;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
    implements GlideModule
{

    @Override
    public final void applyOptions(Context context, GlideBuilder builder)
    {
        // Each pixel takes 4 bytes, so a 1000×1000 photo needs about 4 MB once decoded.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public final void registerComponents(Context context, Glide glide)
    {
    }
}
