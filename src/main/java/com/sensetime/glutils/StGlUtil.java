/*
 * Allocates blank textures to serve as frame-buffer color targets.
 */
package com.sensetime.glutils;

import android.opengl.GLES20;

public class StGlUtil {

    /** Makes one empty RGBA texture of width x height for each slot of textureIds. */
    public static void initEffectTexture(int width, int height, int[] textureIds, int textureType) {
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int textureId : textureIds) {
            GLES20.glBindTexture(textureType, textureId);
            // Linear filtering without mipmaps and clamp-to-edge wrapping are what GLES 2 allows
            // for textures whose sides are not powers of two.
            GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(textureType, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // Passing null allocates width x height storage without pixels; its contents stay
            // undefined until drawn into.
            GLES20.glTexImage2D(textureType, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }
        // Leaves no texture bound on the target.
        GLES20.glBindTexture(textureType, 0);
    }
}
