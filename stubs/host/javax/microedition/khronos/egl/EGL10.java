/*
 * Stand-in for the device's EGL 1.0 binding (javax.microedition.khronos.egl.EGL10), whose
 * android-all copy makes its EGL_NO_* values through the native gles_jni classes and so can't load
 * on the host. Only the members GLRenderView uses; EGLContext.getEGL() gives the plain
 * implementation. On the test class path only, ahead of android-all.
 */
package javax.microedition.khronos.egl;

public interface EGL10 extends EGL {
  int EGL_SUCCESS = 0x3000;

  Object EGL_DEFAULT_DISPLAY = null;
  EGLDisplay EGL_NO_DISPLAY = new EGLDisplay() {};
  EGLContext EGL_NO_CONTEXT = new EGLContext() {
    @Override
    public javax.microedition.khronos.opengles.GL getGL() {
      // getGL() on EGL_NO_CONTEXT gives null here, unlike Android, whose no-context object still
      // holds a GL wrapper.
      return null;
    }
  };
  EGLSurface EGL_NO_SURFACE = new EGLSurface() {};

  boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize,
      int[] numConfig);

  EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext,
      int[] attribList);

  EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow,
      int[] attribList);

  boolean eglDestroyContext(EGLDisplay display, EGLContext context);

  boolean eglDestroySurface(EGLDisplay display, EGLSurface surface);

  EGLDisplay eglGetDisplay(Object nativeDisplay);

  int eglGetError();

  boolean eglInitialize(EGLDisplay display, int[] majorMinor);

  boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context);

  boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface);

  boolean eglTerminate(EGLDisplay display);
}
