/*
 * Stand-in for the device's EGL context class (the GPU can't be had here; android-all's builds a native
 * GL object). Test and start classpath only, ahead of android-all. See README.md, stubs.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    /**
     * Null here, unlike a device.
     */
    @Override
    public GL getGL() {
        return null;
    }
}
