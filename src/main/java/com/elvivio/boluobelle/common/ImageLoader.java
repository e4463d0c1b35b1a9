/*
 * Sends every overload to one display method. It builds a Glide request from the view's own
 * context, caches on disk, skips the fade animation, and adds a placeholder and circle crop when
 * asked. preloadImage differs in filling the disk cache without a view.
 */
package com.elvivio.boluobelle.common;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * Loads network images into views with Glide. The boolean marks an avatar, which is cropped to a
 * circle; the int is the drawable shown while loading and on failure. display, displayImage, load
 * and loadImage are the same call under the names the screens use.
 */
public class ImageLoader {

    public static void display(ImageView view, String url) {
        display(view, url, false, 0);
    }

    public static void display(ImageView view, String url, boolean avatar) {
        display(view, url, avatar, 0);
    }

    public static void display(ImageView view, String url, boolean avatar, int placeholder) {
        Context context = view.getContext();
        DrawableRequestBuilder<String> request = Glide.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate();
        // 0 means no placeholder, as 0 is never a valid resource id. When a placeholder is given,
        // the same drawable stands for both loading and failure.
        if (placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        if (avatar) {
            // The crop takes its output bitmaps from Glide's shared bitmap pool.
            request = request.bitmapTransform(new CropCircleTransformation(Glide.get(context).getBitmapPool()));
        }
        // Glide ties the request to the view, so a recycled row's new load replaces its earlier
        // one.
        request.into(view);
    }

    public static void displayImage(ImageView view, String url, boolean avatar) {
        display(view, url, avatar, 0);
    }

    public static void load(ImageView view, String url) {
        display(view, url, false, 0);
    }

    public static void load(ImageView view, String url, boolean avatar, int placeholder) {
        display(view, url, avatar, placeholder);
    }

    public static void loadImage(ImageView view, String url) {
        display(view, url, false, 0);
    }

    public static void loadImage(ImageView view, String url, boolean avatar, int placeholder) {
        display(view, url, avatar, placeholder);
    }

    /**
     * Fetches the image into Glide's disk cache so a later screen (the start page) shows it at
     * once. skipMemory leaves it out of the memory cache as well.
     */
    public static void preloadImage(Context context, String url, boolean skipMemory) {
        // The application context keeps the preload from stopping with the screen that starts it.
        // SOURCE caches only the downloaded data, which a later display with ALL can decode.
        Glide.with(context.getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(skipMemory).preload();
    }
}
