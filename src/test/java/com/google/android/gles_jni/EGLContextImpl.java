// Stands, on the JVM class path of the tests and the launcher, for the Android runtime's EGL
// context, whose GL is native and cannot load on the JVM; EGL10's constants create it. See
// javax.microedition.khronos.egl.EGLContext.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
