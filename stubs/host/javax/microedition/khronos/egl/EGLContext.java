/*
 * Stand-in for the device's EGL (javax.microedition.khronos.egl.EGLContext), whose android-all copy
 * is native and fails to load on the host. getEGL() gives an EGL10 whose calls all succeed with
 * plain display, config, context and surface objects; a context's getGL() gives a GL10 that does
 * nothing. So GLRenderView's render thread makes its context and surface and runs its frames
 * (onSurfaceCreated, onSurfaceChanged, onDrawFrame). On the test class path only, ahead of
 * android-all.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public abstract class EGLContext {

  /** Every call returns its type's default (nothing, 0, false or null). */
  private static final GL GL_NONE = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(),
      new Class<?>[] {GL10.class}, new InvocationHandler() {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
          Class<?> type = method.getReturnType();
          return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }
      });

  private static final EGL EGL_INSTANCE = new EGL10() {
    @Override
    public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs,
        int configSize, int[] numConfig) {
      // One config matches whatever is asked.
      if (configs != null && configSize > 0)
        configs[0] = new EGLConfig() {};
      // numConfig is 1 whatever the attributes or the configs array, unlike real EGL, which counts
      // only matching configs and can report 0.
      numConfig[0] = 1;
      return true;
    }

    @Override
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config,
        EGLContext shareContext, int[] attribList) {
      return new EGLContext() {
        @Override
        public GL getGL() {
          return GL_NONE;
        }
      };
    }

    @Override
    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config,
        Object nativeWindow, int[] attribList) {
      return new EGLSurface() {};
    }

    @Override
    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
      return true;
    }

    @Override
    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
      return true;
    }

    @Override
    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
      // Each call gives a new display object equal only to itself, unlike Android, whose displays
      // for the same native display compare equal.
      return new EGLDisplay() {};
    }

    @Override
    public int eglGetError() {
      return EGL_SUCCESS;
    }

    @Override
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
      majorMinor[0] = 1;
      majorMinor[1] = 0;
      return true;
    }

    @Override
    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read,
        EGLContext context) {
      return true;
    }

    @Override
    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
      return true;
    }

    @Override
    public boolean eglTerminate(EGLDisplay display) {
      return true;
    }
  };

  public static EGL getEGL() {
    return EGL_INSTANCE;
  }

  public abstract GL getGL();
}
