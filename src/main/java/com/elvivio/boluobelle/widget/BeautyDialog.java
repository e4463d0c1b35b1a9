/*
 * Loads four stored values into the sliders, keeps config in step as the user drags, and converts
 * each change to the listener's coarser scale. KEYS, DEFAULTS and SLIDERS are parallel arrays
 * indexed alike, so position i means the same effect in all three and in config.
 */
package com.elvivio.boluobelle.widget;

import android.app.Activity;
import android.app.Dialog;
import android.widget.SeekBar;

import com.elvivio.boluobelle.R;
import com.elvivio.boluobelle.storage.Prefs;

/**
 * Bottom panel with four beauty sliders (0-100): smoothing, whitening, face shrinking and eye
 * enlarging, kept in that order in getConfig() and stored by persist(). The listener hears each
 * change in steps: smoothing and whitening 0-7, face and eyes 0-10.
 */
public class BeautyDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public interface BeautyListener {
        void onSmoothChanged(int value);

        void onWhitenChanged(int value);

        void onEnlargeEyeChanged(int value);

        void onShrinkFaceChanged(int value);

        void onBeautyDismissed();
    }

    private static final String[] KEYS = {"beauty_smooth", "beauty_whiten", "beauty_shrink_face", "beauty_enlarge_eye"};
    private static final int[] DEFAULTS = {100, 100, 0, 0};
    private static final int[] SLIDERS = {R.id.sb_smooth, R.id.sb_whiten, R.id.sb_shrink_face, R.id.sb_enlarge_eye};

    /**
     * The same array getConfig hands out, so callers see later slider moves without asking again.
     */
    private final int[] config = new int[4];
    private BeautyListener listener;

    public BeautyDialog(Activity activity) {
        super(activity, R.style.MyDialog);
        setContentView(R.layout.dialog_beauty);
        for (int i = 0; i < 4; i++) {
            config[i] = Prefs.getInt(KEYS[i], DEFAULTS[i]);
            SeekBar seekBar = (SeekBar) findViewById(SLIDERS[i]);
            seekBar.setProgress(config[i]);
            // The change listener is attached after setProgress, so loading the stored values does
            // not run onProgressChanged.
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    public int[] getConfig() {
        return config;
    }

    /**
     * Writes all four values under their keys and then tells the listener the panel is done.
     */
    public void persist() {
        for (int i = 0; i < 4; i++) {
            Prefs.putInt(KEYS[i], config[i]);
        }
        if (listener != null) {
            listener.onBeautyDismissed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Finds the slider's position by its id; every slider given this listener is in SLIDERS,
        // so the loop stops within the array.
        int index = 0;
        while (SLIDERS[index] != seekBar.getId()) {
            index++;
        }
        // Stored before the null check, so values are kept even without a listener.
        config[index] = progress;
        if (listener == null) {
            return;
        }
        switch (index) {
            case 0:
                // Example: progress 50 gives 7 * 50 / 100 = 3.5, rounded to 4; progress 100 gives
                // 7.
                listener.onSmoothChanged(Math.round(7 * progress / 100f));
                break;
            case 1:
                listener.onWhitenChanged(Math.round(7 * progress / 100f));
                break;
            case 2:
                // Example: progress 50 gives 10 * 50 / 100 = 5; the range 0 to 100 maps to 0 to
                // 10.
                listener.onShrinkFaceChanged(Math.round(10 * progress / 100f));
                break;
            case 3:
                listener.onEnlargeEyeChanged(Math.round(10 * progress / 100f));
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
