/*
 * Plays a one-shot frame animation on an ImageView by re-posting a FramePlayer to the main-thread
 * handler once per frame. The two public entry points differ only in how their FramePlayer
 * subclass supplies each frame's drawable and duration: from an AnimationDrawable resource, or by
 * decoding files from a folder. start() claims the view through a view tag, runs onStart, then
 * shows the first frame at once. Each later frame is a delayed repost of the same player. The tag
 * is the shared state that lets a newer player retire an older one without any call to it.
 */
package com.elvivio.boluobelle.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.entity.AnimFrameConfig;

/**
 * Plays a frame animation once on an ImageView, either from an animation-list drawable or from
 * the image files of an unpacked animation folder (config.txt lists them with their durations).
 * onStart runs before the first frame is set and onEnd after the last frame's time is up. Starting
 * another animation on the same view stops the one it was playing; its onEnd is not called.
 */
public class FrameAnimUtils {

    /**
     * Main-looper handler, so every frame after the first is set on the UI thread; the first frame
     * is set on the caller's thread, so start from the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void playDrawableAnim(int animRes, ImageView view, Runnable onStart, Runnable onEnd) {
        // Only the frame drawables and durations of the AnimationDrawable are used; it is never
        // started itself, so its oneshot setting plays no part.
        final AnimationDrawable anim = (AnimationDrawable) view.getResources().getDrawable(animRes);
        start(new FramePlayer(view, anim.getNumberOfFrames(), onEnd) {
            @Override
            Drawable frame(int index) {
                return anim.getFrame(index);
            }

            @Override
            int duration(int index) {
                return anim.getDuration(index);
            }
        }, onStart);
    }

    /**
     * Frames are decoded one at a time as they are shown, so a long animation never holds all its
     * bitmaps at once. dir ends with a separator.
     */
    public static void playFrameAnim(final AnimFrameConfig.AnimFrame[] frames, final String dir, final ImageView view,
                                     Runnable onStart, Runnable onEnd) {
        start(new FramePlayer(view, frames.length, onEnd) {
            @Override
            Drawable frame(int index) {
                // Decoding runs on the UI thread inside run(), at the moment this frame comes up.
                return new BitmapDrawable(view.getResources(), BitmapFactory.decodeFile(dir + frames[index].getName()));
            }

            @Override
            int duration(int index) {
                return frames[index].getDuration();
            }
        }, onStart);
    }

    /**
     * Same as playFrameAnim.
     */
    public static void playFrames(AnimFrameConfig.AnimFrame[] frames, String dir, ImageView view,
                                  Runnable onStart, Runnable onEnd) {
        playFrameAnim(frames, dir, view, onStart, onEnd);
    }

    private static void start(FramePlayer player, Runnable onStart) {
        // The tag marks the view's current player; an older player sees it changed and stops.
        player.view.setTag(R.id.frame_anim_player, player);
        if (onStart != null) {
            onStart.run();
        }
        // With zero frames this first run ends at once: onStart and then onEnd both run before
        // start returns.
        player.run();
    }

    private static abstract class FramePlayer implements Runnable {
        final ImageView view;
        final int count;
        final Runnable onEnd;
        int index;

        FramePlayer(ImageView view, int count, Runnable onEnd) {
            this.view = view;
            this.count = count;
            this.onEnd = onEnd;
        }

        abstract Drawable frame(int index);

        abstract int duration(int index);

        @Override
        public void run() {
            // Posted runs of a replaced player land here and stop; nothing removes them from the
            // handler.
            if (view.getTag(R.id.frame_anim_player) != this) {
                return;
            }
            // Example: durations of 100 and 200 ms show frame 0 at 0 ms and frame 1 at 100 ms, and
            // reach this branch at 300 ms, when onEnd runs.
            if (index >= count) {
                // The tag is cleared before onEnd, so an animation that onEnd starts on the same
                // view keeps its own tag.
                view.setTag(R.id.frame_anim_player, null);
                if (onEnd != null) {
                    onEnd.run();
                }
                return;
            }
            view.setImageDrawable(frame(index));
            handler.postDelayed(this, duration(index));
            // Incrementing after posting works because the posted run comes no earlier than a
            // later turn of the main thread.
            index++;
        }
    }
}
