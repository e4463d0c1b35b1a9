/*
 * Watches its own size changes and turns large height changes into keyboard-shown or
 * keyboard-hidden events. report sends each event to both listener kinds, either of which may be
 * unset. keyboardShown remembers the last state, so each transition is reported once even if the
 * height changes in several steps.
 */
package com.elvivio.boluobelle.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the live screens that reports the soft keyboard: with adjustResize the layout
 * shrinks when the keyboard opens and grows back when it closes. The listener gets
 * KEYBOARD_STATE_SHOW (-3) or KEYBOARD_STATE_HIDE (-2).
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_SHOW = -3;
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }

    public interface OnKbdStateListener {
        void onKbdStateChanged(int stateCode);
    }

    private KeyboardStateListener keyboardStateListener;
    private OnKbdStateListener kbdStateListener;
    /**
     * Starts false, so the first event this view can report is a show.
     */
    private boolean keyboardShown;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnkbdStateListener(KeyboardStateListener listener) {
        keyboardStateListener = listener;
    }

    public void setOnkbdStateListener(OnKbdStateListener listener) {
        kbdStateListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and any change of width, such as a rotation, are not
        // treated as the keyboard.
        if (oldh == 0 || w != oldw) {
            return;
        }
        // A change of more than a quarter of the screen height is the keyboard, not a bar.
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        // For example, on a 1920-pixel screen the threshold is 480: a shrink from 1800 to 1100
        // reports SHOW, and a later grow by 700 reports HIDE.
        if (oldh - h > threshold && !keyboardShown) {
            keyboardShown = true;
            report(KEYBOARD_STATE_SHOW);
        } else if (h - oldh > threshold && keyboardShown) {
            keyboardShown = false;
            report(KEYBOARD_STATE_HIDE);
        }
    }

    private void report(int state) {
        if (keyboardStateListener != null) {
            keyboardStateListener.onKeyboardStateChanged(state);
        }
        if (kbdStateListener != null) {
            kbdStateListener.onKbdStateChanged(state);
        }
    }
}
