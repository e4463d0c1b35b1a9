/*
 * Two independent view helpers. startAnim restarts an icon's frame animation or starts a blink.
 * applyThemeIcon decodes PNG files from a downloaded theme folder through load() and installs them
 * on a view according to its widget type.
 */
package com.elvivio.boluobelle.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elvivio.boluobelle.storage.AppInitializer;

import java.io.File;

/**
 * The "live now" icon animation of the list rows, and the downloaded theme icons of the main
 * screen's bottom bar.
 */
public class LiveIconAnimUtils {

    /**
     * Restarts the icon's frame animation; an icon without frames blinks instead.
     */
    public static void startAnim(ImageView icon) {
        if (icon == null) {
            return;
        }
        Drawable drawable = icon.getDrawable();
        // stop() before start() makes a running animation begin again from its first frame, since
        // start() alone does nothing while it is running.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
            ((AnimationDrawable) drawable).start();
        } else if (icon.getAnimation() == null) {
            // Alpha goes from 1 to 0.3 in 600 ms and back again, so one full blink lasts 1.2 s and
            // repeats forever.
            AlphaAnimation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(600);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            icon.startAnimation(blink);
        }
    }

    public static void startAnimation(ImageView icon) {
        startAnim(icon);
    }

    /**
     * Applies the theme pictures <tag>.png (and <tag>_checked.png for tabs) from the theme folder
     * getAssetDir("THEME") + themeVer: a tab gets them as its top icon, an image button as its
     * image, any other view as its background. Missing pictures leave the view as it is.
     */
    public static void applyThemeIcon(View view, int themeVer, String tag) {
        // Example: themeVer 3 and tag "tab_home" look for tab_home.png in the folder named by the
        // THEME asset path followed by 3.
        File dir = new File(AppInitializer.getAssetDir("THEME") + themeVer);
        Drawable normal = load(view, new File(dir, tag + ".png"));
        if (normal == null) {
            return;
        }
        if (view instanceof RadioButton) {
            Drawable checked = load(view, new File(dir, tag + "_checked.png"));
            StateListDrawable states = new StateListDrawable();
            if (checked != null) {
                // The checked state is added before the empty catch-all state because a
                // StateListDrawable uses the first state that matches.
                states.addState(new int[]{android.R.attr.state_checked}, checked);
            }
            // Without a checked picture only this state exists, so the tab looks the same whether
            // it is checked or not.
            states.addState(new int[]{}, normal);
            ((RadioButton) view).setCompoundDrawablesWithIntrinsicBounds(null, states, null, null);
        } else if (view instanceof ImageButton) {
            ((ImageButton) view).setImageDrawable(normal);
        } else {
            view.setBackgroundDrawable(normal);
        }
    }

    private static Drawable load(View view, File file) {
        if (!file.isFile()) {
            return null;
        }
        // Null when the file cannot be decoded; callers treat that like a missing file.
        Drawable drawable = BitmapDrawable.createFromPath(file.getPath());
        if (drawable instanceof BitmapDrawable) {
            // Rewrapped with the view's Resources so the bitmap takes the screen's density instead
            // of the default one.
            drawable = new BitmapDrawable(view.getResources(), ((BitmapDrawable) drawable).getBitmap());
        }
        return drawable;
    }
}
