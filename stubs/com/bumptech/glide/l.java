// Stands in for Glide 3's com.bumptech.glide.Glide under its obfuscated name, with the request builders its chains return.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;

public final class l {

    private l() {
    }

    /** with(Context) */
    public static Manager c(Context context) {
        return new Manager(Glide.with(context));
    }

    /** with(FragmentActivity) */
    public static Manager a(FragmentActivity activity) {
        return new Manager(Glide.with(activity));
    }

    /** RequestManager */
    public static final class Manager {
        private final RequestManager manager;

        Manager(RequestManager manager) {
            this.manager = manager;
        }

        /** load(String) */
        public DrawableTypeRequest a(String url) {
            return new DrawableTypeRequest(manager.load(url));
        }

        /** load(Uri) */
        public DrawableTypeRequest a(Uri uri) {
            return new DrawableTypeRequest(manager.load(uri));
        }
    }

    /** DrawableRequestBuilder */
    public static class DrawableRequest {
        DrawableRequestBuilder<?> builder;

        DrawableRequest(DrawableRequestBuilder<?> builder) {
            this.builder = builder;
        }

        /** diskCacheStrategy */
        public DrawableRequest a(DiskCacheStrategy strategy) {
            return new DrawableRequest(builder.diskCacheStrategy(strategy));
        }

        /** skipMemoryCache */
        public DrawableRequest a(boolean skip) {
            return new DrawableRequest(builder.skipMemoryCache(skip));
        }

        /** placeholder */
        public DrawableRequest d(int resourceId) {
            return new DrawableRequest(builder.placeholder(resourceId));
        }

        /** centerCrop */
        public DrawableRequest d() {
            return new DrawableRequest(builder.centerCrop());
        }

        /** error */
        public DrawableRequest j(int resourceId) {
            return new DrawableRequest(builder.error(resourceId));
        }

        /** override */
        public DrawableRequest e(int width, int height) {
            return new DrawableRequest(builder.override(width, height));
        }

        /** dontAnimate */
        public DrawableRequest g() {
            return new DrawableRequest(builder.dontAnimate());
        }

        /** bitmapTransform */
        @SafeVarargs
        public final DrawableRequest a(Transformation<Bitmap>... transformations) {
            return new DrawableRequest(builder.bitmapTransform(transformations));
        }

        /** into(ImageView) */
        public void a(ImageView view) {
            builder.into(view);
        }
    }

    /** DrawableTypeRequest: the builder load returns, which can still switch to a bitmap. */
    public static final class DrawableTypeRequest extends DrawableRequest {
        private final com.bumptech.glide.DrawableTypeRequest<?> request;

        DrawableTypeRequest(com.bumptech.glide.DrawableTypeRequest<?> request) {
            super(request);
            this.request = request;
        }

        /** asBitmap */
        public BitmapRequest j() {
            return new BitmapRequest(request.asBitmap());
        }
    }

    /** BitmapRequestBuilder */
    public static final class BitmapRequest {
        private final BitmapRequestBuilder<?, Bitmap> builder;

        BitmapRequest(BitmapRequestBuilder<?, Bitmap> builder) {
            this.builder = builder;
        }

        /** skipMemoryCache */
        public BitmapRequest a(boolean skip) {
            return new BitmapRequest(builder.skipMemoryCache(skip));
        }

        /** override */
        public BitmapRequest a(int width, int height) {
            return new BitmapRequest(builder.override(width, height));
        }

        /** into(Target) */
        public <Y extends Target<Bitmap>> Y b(Y target) {
            return builder.into(target);
        }
    }
}
