// Stands, on the JVM class path of the tests and the launcher, for the EGL entry point of the
// Android runtime, whose device implementation is native and cannot load on the JVM (Robolectric
// takes javax.* classes from the class path as they are; see also gles_jni.EGLContextImpl). Its
// EGL offers one OpenGL ES 2.0 configuration, which libGDX asks for before it creates its view,
// and does nothing else; the tests' GameHost does the rest of the GPU's part.
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, (proxy, method, args) -> {
                if (method.getName().equals("eglChooseConfig")) {
                    ((int[]) args[4])[0] = 1;
                    return true;
                }
                Class<?> type = method.getReturnType();
                return type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : null;
            });

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
