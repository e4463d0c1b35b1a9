/*
 * Checks in Robolectric, after Prefs.init, that STLicenseUtils finds no licence. It then checks
 * that Effect still accepts beautify and a sticker path, reports trigger action 0, takes a frame
 * without throwing and, once released, answers -1 to effect.
 */
package com.sensetime.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.elvivio.boluobelle.storage.Prefs;
import com.sensetime.utils.STLicenseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** X5: no licence is found, and the effect chain with the SDK unavailable passes frames through until released. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EffectTest {

    @Test
    public void effectsStayOffWithoutALicence() {
        Context context = RuntimeEnvironment.getApplication();
        Prefs.init(context);
        assertFalse(STLicenseUtils.checkLicense(context));

        Effect effect = new Effect(context);
        effect.enableBeautify(true);
        effect.setSticker(context.getFilesDir() + "/sticker.zip");
        assertEquals(0, effect.getStickerTriggerAction());
        float[] matrix = new float[16];
        byte[] frame = new byte[64 * 48 * 3 / 2];
        // Only the result of the call after release() is checked; this first call must merely not
        // throw.
        effect.effect(frame, 1, 64, 48, 90, matrix);
        effect.release();
        assertEquals(-1, effect.effect(frame, 1, 64, 48, 90, matrix));
    }
}
