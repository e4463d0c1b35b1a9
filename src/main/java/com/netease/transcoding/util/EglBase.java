/*
 * Sets up EGL on Android for one GL thread. The constructor initializes the default display, picks
 * an 8-bit RGBA config for GLES 2 and creates a context, optionally sharing textures with another
 * one. A caller then creates one surface (pbuffer or window) and calls makeCurrent on its drawing
 * thread. After that it calls swapBuffers once per frame, and finally release, which tears
 * everything down in reverse order.
 */
package com.netease.transcoding.util;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL14 display, context (GLES 2) and one surface: an off-screen pbuffer for the GL thread, or
 * a window surface such as an encoder's input. The context is current only on the thread that
 * called makeCurrent.
 */
public class EglBase {
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private EGLDisplay mDisplay;
    private EGLContext mContext;
    private EGLConfig mConfig;
    /**
     * Starts as EGL_NO_SURFACE so release can tell whether a surface was ever created.
     */
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;

    public static EglBase create() {
        return create(EGL14.EGL_NO_CONTEXT, false);
    }

    /** A context sharing textures with sharedContext; recordable for an encoder's input surface. */
    public static EglBase create(EGLContext sharedContext, boolean recordable) {
        return new EglBase(sharedContext, recordable);
    }

    private EglBase(EGLContext sharedContext, boolean recordable) {
        mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The two slots of version receive the major and minor EGL version.
        if (!EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        // When recordable is false, EGL_NONE sits in the key slot and ends the list there, so the
        // trailing 1 and EGL_NONE are never read.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, numConfigs, 0);
        mConfig = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // A null sharedContext is treated like EGL_NO_CONTEXT, giving an unshared context.
        mContext = EGL14.eglCreateContext(mDisplay, mConfig,
                sharedContext == null ? EGL14.EGL_NO_CONTEXT : sharedContext, contextAttribs, 0);
    }

    public void createPbufferSurface(int width, int height) {
        int[] attribs = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        mSurface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig, attribs, 0);
    }

    public void createSurface(Surface surface) {
        int[] attribs = {EGL14.EGL_NONE};
        mSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, surface, attribs, 0);
    }

    public void makeCurrent() {
        // Call this after a surface exists, because the same surface is bound for both drawing and
        // reading; a failure is only logged, not thrown.
        if (!EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext)) {
            LogUtil.instance().e("EglBase", "eglMakeCurrent failed");
        }
    }

    /** Hands the drawn frame to the surface, stamped with its time in nanoseconds. */
    public void swapBuffers(long presentationTimeNs) {
        // The timestamp has to be set before the swap, since the swap is what queues the frame to
        // the surface's consumer.
        EGLExt.eglPresentationTimeANDROID(mDisplay, mSurface, presentationTimeNs);
        EGL14.eglSwapBuffers(mDisplay, mSurface);
    }

    public void release() {
        if (mDisplay != null && mDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinding first lets the surface and context be destroyed at once instead of
            // lingering while current.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mDisplay, mSurface);
            }
            EGL14.eglDestroyContext(mDisplay, mContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mDisplay);
        }
        // Resetting the handles makes a second release skip the teardown block.
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mSurface = EGL14.EGL_NO_SURFACE;
    }
}
