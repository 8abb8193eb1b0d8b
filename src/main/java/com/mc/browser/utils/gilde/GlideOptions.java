package com.mc.browser.utils.gilde;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests keeps its requests on, so options read back keep this type.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {

    @Override
    @NonNull
    @CheckResult
    public final GlideOptions apply(@NonNull RequestOptions options) {
        // The base class returns itself, or a clone of itself, and clone keeps the runtime class,
        // so the cast holds.
        return (GlideOptions) super.apply(options);
    }
}
