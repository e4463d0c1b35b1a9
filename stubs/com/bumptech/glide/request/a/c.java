// Stands in for Glide 3's com.bumptech.glide.request.animation.GlideAnimation under its obfuscated name.
package com.bumptech.glide.request.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c<R> extends GlideAnimation<R> {
}
