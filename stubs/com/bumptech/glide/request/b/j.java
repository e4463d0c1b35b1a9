// Stands in for Glide 3's com.bumptech.glide.request.target.SimpleTarget under its obfuscated name.
package com.bumptech.glide.request.b;

import com.bumptech.glide.request.a.c;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class j<Z> extends SimpleTarget<Z> {

    /** onResourceReady */
    public abstract void a(Z resource, c<? super Z> animation);

    @Override
    public void onResourceReady(Z resource, final GlideAnimation<? super Z> animation) {
        a(resource, animation == null ? null : new c<Z>() {
            @Override
            public boolean animate(Z current, ViewAdapter adapter) {
                return animation.animate(current, adapter);
            }
        });
    }
}
