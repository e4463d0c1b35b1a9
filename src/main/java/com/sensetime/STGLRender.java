/*
 * Runs two fixed GL passes per frame over frame buffers created in init. preProcess samples the
 * camera's OES texture through mCameraTextureBuffer into frame texture 0. A rotate call then
 * samples the processed result through a rotate-back buffer into frame texture 1, placed by
 * mDisplayVertexBuffer. adjustVideoTextureBuffer and calculateVertexBuffer only swap coordinate
 * buffers, so they may change between frames. Every call needs the GL context current on the
 * calling thread.
 */
package com.sensetime;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.sensetime.glutils.StGlUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The GL steps around the effects: preProcess turns the camera's external texture into an
 * upright RGBA texture (and its pixels, for face detection); videoFrontRotate/videoBackRotate
 * turn the processed texture back to the camera's orientation for display and recording.
 */
public class STGLRender {
    /**
     * Shared by both programs: positions pass straight to clip space, and texture coordinates pass
     * on to the fragment shader.
     */
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\nvoid main() {\n  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n}\n";
    /**
     * The camera delivers an external texture, which needs this extension and sampler type; a
     * plain sampler2D cannot read it.
     */
    private static final String FRAGMENT_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";
    private static final String FRAGMENT_2D = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nvoid main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}\n";
    /**
     * Four corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right,
     * covering the whole viewport.
     */
    private static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Each table gives a u,v pair per corner of CUBE in the same order; here bottom-left samples
     * (0,1), so the picture is also flipped vertically against GL's texture origin.
     */
    private static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    private static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    private static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    private static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private int mOesProgram;
    private int m2dProgram;
    private int mWidth;
    private int mHeight;
    /**
     * Index 0 holds the preProcess output and index 1 the rotation output; each texture is
     * overwritten by the next call of its pass.
     */
    private int[] mFrameBuffers;
    private int[] mFrameTextures;
    private FloatBuffer mVertexBuffer = floats(CUBE);
    private FloatBuffer mDisplayVertexBuffer = floats(CUBE);
    private FloatBuffer mCameraTextureBuffer = floats(TEXTURE_NO_ROTATION);
    private FloatBuffer mFrontRotateBuffer = floats(TEXTURE_NO_ROTATION);
    private FloatBuffer mBackRotateBuffer = floats(TEXTURE_NO_ROTATION);

    /** Frame buffers for an image of width x height: one for preProcess, one for the rotation. */
    public void init(int width, int height) {
        mWidth = width;
        mHeight = height;
        mOesProgram = createProgram(FRAGMENT_OES);
        m2dProgram = createProgram(FRAGMENT_2D);
        mFrameBuffers = new int[2];
        mFrameTextures = new int[2];
        GLES20.glGenFramebuffers(2, mFrameBuffers, 0);
        StGlUtil.initEffectTexture(width, height, mFrameTextures, GLES20.GL_TEXTURE_2D);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                    mFrameTextures[i], 0);
        }
        // Back to the default frame buffer so later drawing does not land in a texture.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /**
     * The camera's sensor is turned by orientation degrees; the front camera is mirrored. The
     * rotate-back coordinates undo the same turn.
     */
    public void adjustVideoTextureBuffer(int orientation, boolean front) {
        float[] coords = rotation(orientation);
        if (front) {
            coords = flipHorizontal(coords);
        }
        mCameraTextureBuffer = floats(coords);
        // (360 - orientation) % 360 gives the opposite turn and keeps 0 at 0 rather than 360.
        // Example: orientation 90 on the front camera samples with the mirrored 90 table and
        // rotates back with the mirrored 270 table.
        mFrontRotateBuffer = floats(flipHorizontal(rotation((360 - orientation) % 360)));
        mBackRotateBuffer = floats(rotation((360 - orientation) % 360));
    }

    /** Scales the picture to cover the surface, keeping its proportions (the overflow is cut off). */
    public void calculateVertexBuffer(int surfaceWidth, int surfaceHeight, int imageWidth, int imageHeight) {
        // Example: surface 1080x1080 and image 720x1280 give scale max(1.5, 0.84375) = 1.5, so x =
        // 720*1.5/1080 = 1 and y = 1280*1.5/1080 ≈ 1.78; the quad runs past the top and bottom,
        // and that part is cut off.
        float scale = Math.max(1f * surfaceWidth / imageWidth, 1f * surfaceHeight / imageHeight);
        float x = imageWidth * scale / surfaceWidth;
        float y = imageHeight * scale / surfaceHeight;
        mDisplayVertexBuffer = floats(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    /** Draws the camera texture upright into an RGBA texture; its pixels go to rgbaBuffer when given. */
    public int preProcess(int textureId, ByteBuffer rgbaBuffer) {
        // Before init or after destroy there are no frame buffers, and -1 is returned instead of a
        // texture.
        if (mFrameBuffers == null) {
            return -1;
        }
        draw(mOesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, mFrameBuffers[0], mVertexBuffer, mCameraTextureBuffer);
        if (rgbaBuffer != null) {
            // rgbaBuffer must hold width * height * 4 bytes; for 720x1280 that is 3,686,400.
            readPixels(mFrameBuffers[0], rgbaBuffer);
        }
        return mFrameTextures[0];
    }

    public int videoFrontRotate(int textureId, int orientation) {
        // The front camera's rotate-back table is mirrored too, undoing the mirroring applied in
        // preProcess.
        return rotate(textureId, mFrontRotateBuffer);
    }

    public int videoBackRotate(int textureId, int orientation) {
        return rotate(textureId, mBackRotateBuffer);
    }

    /** The pixels of a texture of the image size, read through a frame buffer. */
    public void saveTextureToFrameBuffer(int textureId, ByteBuffer buffer) {
        // A temporary frame buffer wraps the texture so glReadPixels can read it, and it is
        // deleted right after.
        int[] frameBuffer = new int[1];
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        // Reads mWidth x mHeight pixels, so the texture must be at least that large.
        readPixels(frameBuffer[0], buffer);
        GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
    }

    public void destroy() {
        // The null check lets destroy run twice without deleting the frame buffers again.
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(2, mFrameBuffers, 0);
            GLES20.glDeleteTextures(2, mFrameTextures, 0);
            mFrameBuffers = null;
            mFrameTextures = null;
        }
        GLES20.glDeleteProgram(mOesProgram);
        GLES20.glDeleteProgram(m2dProgram);
    }

    private int rotate(int textureId, FloatBuffer textureBuffer) {
        if (mFrameBuffers == null) {
            return -1;
        }
        // Draws through mDisplayVertexBuffer, so the scale and crop from calculateVertexBuffer
        // apply to this pass only.
        draw(m2dProgram, GLES20.GL_TEXTURE_2D, textureId, mFrameBuffers[1], mDisplayVertexBuffer, textureBuffer);
        return mFrameTextures[1];
    }

    private void draw(int program, int target, int textureId, int frameBuffer, FloatBuffer vertex, FloatBuffer texture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // The viewport always matches the image size given to init.
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        // Rewinds the shared buffers, since GL reads from the buffer's current position.
        vertex.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, vertex);
        GLES20.glEnableVertexAttribArray(position);
        texture.position(0);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 0, texture);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(coordinate);
        GLES20.glBindTexture(target, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private void readPixels(int frameBuffer, ByteBuffer buffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // glReadPixels writes from the buffer's position, so it is rewound to fill the buffer from
        // its start.
        buffer.position(0);
        GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    private static float[] rotation(int degrees) {
        switch (degrees) {
            case 90:
                return TEXTURE_ROTATED_90;
            case 180:
                return TEXTURE_ROTATED_180;
            case 270:
                return TEXTURE_ROTATED_270;
            default:
                return TEXTURE_NO_ROTATION;
        }
    }

    private static float[] flipHorizontal(float[] coords) {
        // Works on a copy because rotation returns the shared static tables, which must stay
        // unchanged for later calls.
        float[] flipped = coords.clone();
        for (int i = 0; i < flipped.length; i += 2) {
            flipped[i] = 1f - flipped[i];
        }
        return flipped;
    }

    private static FloatBuffer floats(float[] values) {
        // GL reads vertex data from direct buffers in native byte order; each float takes four
        // bytes.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int createProgram(String fragmentShader) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(program);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
