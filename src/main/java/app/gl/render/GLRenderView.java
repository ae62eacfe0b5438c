/*
 * A SurfaceView that drives its own EGL context on a dedicated RenderThread and feeds it the
 * GLSurfaceView.Renderer callbacks that a subclass implements. Surface callbacks, onPause and
 * onResume record state on the caller's thread, then hand a Runnable to the render thread through
 * runOnGlThread and block until it has run. On the UI thread, dispatchDraw and requestRedraw lead
 * to runAnimation, which advances the animation, calls onRenderTick and waits while one frame is
 * drawn and swapped. An EGL setup failure tears everything down and nulls renderThread, ending
 * that thread.
 */
package app.gl.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.picker.AnimationLoop;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLRenderView
    extends SurfaceView
    implements GLSurfaceView.Renderer {

  /**
   * True from posting redrawTask until it runs, so repeated requestRedraw calls queue only one
   * task.
   */
  private boolean redrawPending;
  /**
   * Guards runAnimation against re-entry. surfaceCreated and onResume reset it.
   */
  private boolean drawing;
  /**
   * True between onResume and onPause. While false, a failed frame is not redrawn after the
   * context is recreated. The view keeps it, so a thread started for a new surface is resumed too.
   */
  private boolean resumed;

  /**
   * Owns the EGL display, surface and context and makes every GL call on itself. Either the
   * context or the window surface may be created first. Whichever comes second makes the context
   * current and calls onSurfaceCreated.
   */
  private class RenderThread
      extends Thread {

    /**
     * 0 before surfaceCreated and after surfaceDestroyed, 1 after surfaceCreated, 2 after
     * surfaceChanged. Only at 2 do createContext and createSurface replay onSurfaceChanged with
     * the stored size.
     */
    private int state;
    /**
     * One-slot hand-off guarded by this thread's monitor. error carries a task's exception back to
     * the waiting caller. taken holds the slot from the hand-over until that caller has its result.
     */
    private Runnable pendingTask;
    private Throwable error;
    private boolean taken;
    /**
     * Each EGL handle counts as absent when it is null or equal to its EGL_NO_* value, and the
     * checks below test both.
     */
    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    private EGLContext eglContext;
    private EGLConfig eglConfig;
    private EGL10 egl;
    private GL10 gl;
    /**
     * Set once onSurfaceCreated has run on a current context. destroyContext calls the release
     * hooks only when it is set.
     */
    private boolean contextReady;
    /**
     * Last size from surfaceChanged. It is written on the calling thread before the hand-off and
     * read by the runnables on this thread.
     */
    private int viewWidth;
    private int viewHeight;

    public RenderThread() {
      super();
      this.state = 0;
    }

    /**
     * Calls eglChooseConfig twice: first with a null array to get the match count, then to fetch
     * that many configs. Returns the first match, or null when a call fails or nothing matches.
     * Only the ES 2 bit and 8-bit red, green and blue are required.
     */
    private EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
      int configAttribs[] = new int [] {
          EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
          EGL10.EGL_DEPTH_SIZE, EGL10.EGL_DONT_CARE,
          EGL10.EGL_STENCIL_SIZE, EGL10.EGL_DONT_CARE,
          EGL10.EGL_RED_SIZE, 8,
          EGL10.EGL_GREEN_SIZE, 8,
          EGL10.EGL_BLUE_SIZE, 8,
          EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DONT_CARE,
          EGL10.EGL_NONE
        };
      int[] num_config = new int[1];
      if (!egl.eglChooseConfig(display, configAttribs, null, 0, num_config)) {
        return  null;
      }
      int numConfigs = num_config[0];
      if (numConfigs < 1) {
        return  null;
      }
      EGLConfig[] configs = new EGLConfig[numConfigs];
      if (!egl.eglChooseConfig(display, configAttribs, configs, numConfigs, num_config)) {
        return null;
      }
      return configs[0];
    }

    /**
     * Returns true without doing anything when a display is already set. On any failure it logs,
     * calls finishEgl and returns false, which also ends this thread's loop.
     */
    private boolean initEgl() {
      String error = null;
      if (this.eglDisplay == null
          || this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
        this.egl = (EGL10) EGLContext.getEGL();
        this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == null
            || this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
          error = "eglGetDisplay: EGL_NO_DISPLAY";
        } else {
          // Clears any earlier error so the code read after eglInitialize is its own.
          this.egl.eglGetError();
          int[] version = new int[2];
          if (!this.egl.eglInitialize(this.eglDisplay, version)) {
            error = "eglInitialize: " + eglErrorName(this.egl.eglGetError());
          } else {
            this.eglConfig = chooseConfig(this.egl, this.eglDisplay);
            if (this.eglConfig != null) {
              return true;
            } else {
              error = "eglChooseConfig: " + eglErrorName(this.egl.eglGetError());
            }
          }
        }
      } else {
        Log.i("EGL", "Display already initialized");
        return true;
      }
      if (error != null) Log.e("EGL", error);
      finishEgl();
      return false;
   }

    private String eglErrorName(int errorCode) {
      switch (errorCode) {
        case EGL10.EGL_SUCCESS: return "EGL_SUCCESS";
        case EGL10.EGL_NOT_INITIALIZED: return "EGL_NOT_INITIALIZED";
        case EGL10.EGL_BAD_ACCESS: return "EGL_BAD_ACCESS";
        case EGL10.EGL_BAD_ALLOC: return "EGL_BAD_ALLOC";
        case EGL10.EGL_BAD_ATTRIBUTE: return "EGL_BAD_ATTRIBUTE";
        case EGL10.EGL_BAD_CONFIG: return "EGL_BAD_CONFIG";
        case EGL10.EGL_BAD_CONTEXT: return "EGL_BAD_CONTEXT";
        case EGL10.EGL_BAD_CURRENT_SURFACE: return "EGL_BAD_CURRENT_SURFACE";
        case EGL10.EGL_BAD_DISPLAY: return "EGL_BAD_DISPLAY";
        case EGL10.EGL_BAD_MATCH: return "EGL_BAD_MATCH";
        case EGL10.EGL_BAD_NATIVE_PIXMAP: return "EGL_BAD_NATIVE_PIXMAP";
        case EGL10.EGL_BAD_NATIVE_WINDOW: return "EGL_BAD_NATIVE_WINDOW";
        case EGL10.EGL_BAD_PARAMETER: return "EGL_BAD_PARAMETER";
        case EGL10.EGL_BAD_SURFACE: return "EGL_BAD_SURFACE";
      }
      return "UNKNOWN_EGL_ERROR";
    }

    /**
     * Turns exceptions into false so callers take the same cleanup path as for an ordinary
     * failure.
     */
    private boolean makeCurrent(EGLDisplay display, EGLSurface writeSurface,
                                EGLSurface readSurface, EGLContext context) {
      try {
        return this.egl.eglMakeCurrent(display, writeSurface, readSurface, context);
      } catch (Exception ex) {
        return false;
      }
    }

    /**
     * With a context present it only makes that context current. If that fails, it destroys the
     * context and recurses once into the creation branch, since eglContext is null by then. A new
     * context with no surface yet returns true and leaves onSurfaceCreated to createSurface.
     */
    private boolean createContext() {
      String error = null;
      if (this.eglDisplay == null
          || this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
        if (!initEgl()) return false;
      }
      this.egl.eglGetError();
      if (this.eglContext != null
          && this.eglContext != EGL10.EGL_NO_CONTEXT) {
        if (!makeCurrent(this.eglDisplay,
            this.eglSurface, this.eglSurface, this.eglContext)) {
          error = "eglMakeCurrent: " + eglErrorName(this.egl.eglGetError());
          Log.e("EGL", error);
          destroyContext();
          if (!createContext()) return false;
        }
        return true;
      }
      // Requests an OpenGL ES 2 context, matching the renderable type asked for in chooseConfig.
      int[] attr = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
      this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig,
          EGL10.EGL_NO_CONTEXT, attr);
      if (this.eglContext == null
          || this.eglContext == EGL10.EGL_NO_CONTEXT) {
        error = "eglCreateContext: " + eglErrorName(this.egl.eglGetError());
        Log.e("EGL", error);
        finishEgl();
        return false;
      }
      if (this.eglSurface == null
          || this.eglSurface == EGL10.EGL_NO_SURFACE) {
        return true;
      }
      // Surface and context both exist now, so the subclass gets onSurfaceCreated. It also gets
      // onSurfaceChanged when a size has already arrived (state 2).
      if (makeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
        this.gl = (GL10) this.eglContext.getGL();
        onSurfaceCreated(this.gl, this.eglConfig);
        this.contextReady = true;
        if (this.state == 2) {
          onSurfaceChanged(this.gl, this.viewWidth, this.viewHeight);
          postInvalidate();
        }
        return true;
      }
      error = "eglMakeCurrent: " + eglErrorName(this.egl.eglGetError());
      Log.e("EGL", error);
      finishEgl();
      return false;
    }

    /**
     * Mirror of createContext for the window surface, where nativeWindow is the view's
     * SurfaceHolder. An existing surface returns true untouched. Without a context, the new
     * surface is kept until createContext runs.
     */
    private boolean createSurface(Object nativeWindow) {
      String error = null;
      if ((this.eglDisplay == null
              || this.eglDisplay == EGL10.EGL_NO_DISPLAY)
          && !initEgl()) return false;
      if (this.eglSurface != null
          && this.eglSurface != EGL10.EGL_NO_SURFACE) {
        return true;
      }
      this.egl.eglGetError();
      try {
        this.eglSurface = this.egl.eglCreateWindowSurface(this.eglDisplay,
            this.eglConfig, nativeWindow, null);
        if (this.eglSurface == null
            || this.eglSurface == EGL10.EGL_NO_SURFACE) {
          error = "eglCreateWindowSurface: " + eglErrorName(this.egl.eglGetError());
        }
      } catch (Exception ex) {
        // Exceptions from eglCreateWindowSurface are logged and cleaned up the same way as a
        // returned EGL_NO_SURFACE.
        error = "eglCreateWindowSurface: " + ex.toString();
      }
      if (error != null) {
        Log.e("EGL", error);
        finishEgl();
        return false;
      }
      if (this.eglContext == null
          || this.eglContext == EGL10.EGL_NO_CONTEXT) {
        return true;
      }
      if (makeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext)) {
        this.gl = (GL10) this.eglContext.getGL();
        onSurfaceCreated(this.gl, this.eglConfig);
        this.contextReady = true;
        if (this.state == 2) {
          onSurfaceChanged(this.gl, this.viewWidth, this.viewHeight);
          postInvalidate();
        }
        return true;
      }
      error = "eglMakeCurrent: " + eglErrorName(this.egl.eglGetError());
      Log.e("EGL", error);
      finishEgl();
      return false;
    }

    /**
     * Makes the context current first so onGlRelease can free GL objects. If that fails,
     * onGlContextLost is called instead. Display and surface are kept, so createContext can build
     * a new context on them.
     */
    private void destroyContext() {
      if (this.eglDisplay != null
          && this.eglDisplay != EGL10.EGL_NO_DISPLAY) {
        if (this.eglContext != null
            && this.eglContext != EGL10.EGL_NO_CONTEXT
            && this.contextReady) {
          if (makeContextCurrent()) {
            onGlRelease();
          } else {
            onGlContextLost();
          }
        }
        // Unbinds the context from the thread before destroying it.
        makeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE,
            EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (this.eglContext != null
            && this.eglContext != EGL10.EGL_NO_CONTEXT) {
          this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
        }
      }
      this.eglContext = null;
      this.contextReady = false;
      this.gl = null;
    }

    /**
     * Tears down the context, surface and display. Nulling the outer renderThread makes run()
     * leave its loop after the current task, so later requests start a new thread.
     */
    private void finishEgl() {
      destroyContext();
      if (this.eglDisplay != null
          && this.eglDisplay != EGL10.EGL_NO_DISPLAY) {
        if (this.eglSurface != null
            && this.eglSurface != EGL10.EGL_NO_SURFACE) {
          this.egl.eglDestroySurface(this.eglDisplay, this.eglSurface);
        }
        this.egl.eglTerminate(this.eglDisplay);
      }
      this.eglSurface = null;
      this.eglDisplay = null;
      this.eglConfig = null;
      this.egl = null;
      renderThread = null;
    }

    private String glErrorName(int errorCode) {
      switch (errorCode) {
        case GLES20.GL_NO_ERROR: return "GL_NO_ERROR";
        case GLES20.GL_INVALID_ENUM: return "GL_INVALID_ENUM";
        case GLES20.GL_INVALID_VALUE: return "GL_INVALID_VALUE";
        case GLES20.GL_INVALID_OPERATION: return "GL_INVALID_OPERATION";
        case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION: return "GL_INVALID_FRAMEBUFFER_OPERATION";
        case GLES20.GL_OUT_OF_MEMORY: return "GL_OUT_OF_MEMORY";
      }
      return "UNKNOWN_GL_ERROR";
    }

    /**
     * A GL error or a failed swap destroys the context. While resumed, the context is recreated
     * and the frame drawn once more, and that second attempt is not checked.
     */
    private void drawFrame() {
      if (!makeContextCurrent()) {
        Log.i("EGL", "drawFrame: Cannot set current context");
        return;
      }

      // Clears errors left from earlier calls so only this frame's error is seen.
      GLES20.glGetError();
      onDrawFrame(this.gl);
      int errorCode = GLES20.glGetError();
      if (errorCode != GLES20.GL_NO_ERROR) {
        Log.e("EGL", "drawFrame: " + glErrorName(errorCode));
        destroyContext();
        // When paused, or when recreation fails, the frame is dropped without a swap.
        if (!resumed || !createContext())
          return;
        onDrawFrame(this.gl);
      }

      boolean success = true;
      this.egl.eglGetError();
      errorCode = EGL10.EGL_SUCCESS;
      if (!this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface)) {
        errorCode = this.egl.eglGetError();
        success = false;
      }
      if (!success) {
        Log.e("EGL", "drawFrame: " + eglErrorName(errorCode));
        destroyContext();
        if (resumed && createContext()) {
          onDrawFrame(this.gl);
          this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface);
        }
      }
    }

    /**
     * Draws one last frame. Without a surface it tears down EGL, ending this thread; otherwise it
     * reapplies the stored size.
     */
    private final Runnable pauseRunnable = new Runnable() {
      @Override
      public void run() {
        drawFrame();
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
          finishEgl();
        } else {
          if (makeContextCurrent()) {
            onSurfaceChanged(gl, viewWidth, viewHeight);
          }
        }
      }
    };

    /**
     * makeContextCurrent succeeds only when display, surface and context all exist, and then the
     * stored size is reapplied. Otherwise createContext builds what is missing and calls
     * onSurfaceCreated if a surface is there.
     */
    private final Runnable resumeRunnable = new Runnable() {
      @Override
      public void run() {
        if (!makeContextCurrent()) {
          createContext();
        } else {
          onSurfaceChanged(gl, viewWidth, viewHeight);
          postInvalidate();
        }
      }
    };

    private final Runnable surfaceCreatedRunnable = new Runnable() {
      @Override
      public void run() {
        createSurface(getHolder());
      }
    };

    /**
     * If surfaceCreated's task made no surface, creates one here, and state 2 makes createSurface
     * apply the size. Otherwise it just reapplies the new size.
     */
    private final Runnable surfaceChangedRunnable = new Runnable() {
      @Override
      public void run() {
        if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
          createSurface(getHolder());
        } else {
          if (makeContextCurrent()) {
            onSurfaceChanged(gl, viewWidth, viewHeight);
            postInvalidate();
          }
        }
      }
    };

    private final Runnable surfaceDestroyedRunnable = new Runnable() {
      @Override
      public void run() {
        finishEgl();
      }
    };

    private final Runnable drawFrameRunnable = new Runnable() {
      @Override
      public void run() {
        drawFrame();
      }
    };

    /**
     * Returns false unless all three handles exist, so callers also use it as a readiness test.
     */
    private boolean makeContextCurrent() {
      if (this.eglDisplay == null
          || this.eglDisplay == EGL10.EGL_NO_DISPLAY
          || this.eglSurface == null
          || this.eglSurface == EGL10.EGL_NO_SURFACE
          || this.eglContext == null
          || this.eglContext == EGL10.EGL_NO_CONTEXT) return false;
      return makeCurrent(this.eglDisplay,
          this.eglSurface, this.eglSurface, this.eglContext);
    }

    /**
     * Blocks the caller until the frame has been drawn and swapped, or until the thread has ended.
     */
    public void requestDraw() {
      runOnGlThread(drawFrameRunnable);
    }

    /**
     * state is set on the caller's thread before the hand-off, so the task already sees the new
     * value.
     */
    public void surfaceCreated(SurfaceHolder holder) {
      Log.i("EGL", "onSurfaceCreated");
      this.state = 1;
      runOnGlThread(surfaceCreatedRunnable);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      Log.i("EGL", "onSurfaceChanged(" + width + ", " + height + ")");
      this.state = 2;
      this.viewWidth = width;
      this.viewHeight = height;
      runOnGlThread(surfaceChangedRunnable);
    }

    /**
     * On the GL thread the task runs inline, since waiting there for itself would never return.
     * Otherwise the caller waits for the slot, hands over the task, wakes the loop and waits until
     * the task has run or the thread has ended. An exception from the task is rethrown here. An
     * interrupt does not end the wait; it is set again once the wait is over.
     */
    public void runOnGlThread(Runnable task) {
      // This path also covers a task that calls runOnGlThread again from inside itself.
      if (Thread.currentThread() == this) {
        task.run();
        return;
      }
      boolean interrupted = false;
      synchronized (this) {
        // Waits while another caller holds the slot. The slot is freed, and waiters notified, at
        // the end of each hand-off.
        while (this.taken) {
          try {
            wait();
          } catch (InterruptedException e) {
            interrupted = true;
          }
        }
        this.taken = true;
        this.pendingTask = task;
        // Cleared so that only this task's failure is rethrown.
        this.error = null;
        notifyAll();
        // A thread that ends notifies waiters on itself, so isAlive turning false wakes this loop.
        // A task handed to a stopped thread is never run, and the call returns without error.
        while (this.pendingTask != null && isAlive()) {
          try {
            wait();
          } catch (InterruptedException e) {
            interrupted = true;
          }
        }
        // Frees the slot and wakes the next caller waiting in the first loop.
        this.taken = false;
        notifyAll();
        if (interrupted) Thread.currentThread().interrupt();
        if (this.error != null) {
          throw new RuntimeException(this.error);
        }
      }
    }

    public void onPause() {
      Log.i("EGL", "onPause");
      // Cleared before the task so that a failure in the final frame does not recreate the
      // context.
      resumed = false;
      runOnGlThread(pauseRunnable);
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
      Log.i("EGL", "onSurfaceDestroyed");
      this.state = 0;
      runOnGlThread(surfaceDestroyedRunnable);
    }

    public void onResume() {
      Log.i("EGL", "onResume");
      resumed = true;
      runOnGlThread(resumeRunnable);
    }

    /**
     * Holds this thread's monitor for the whole loop, and wait() releases it so callers can hand
     * over tasks. The loop checks renderThread each turn, so it ends once finishEgl nulls that
     * field or another thread replaces it.
     */
    @Override
    public synchronized void run() {
      Log.i("EGL", this.toString() + ":start");
      while (renderThread == this) {
        if (this.pendingTask == null) {
          try {
            wait();
          } catch (InterruptedException ex) {
            // Try again
          }
          continue;
        }
        // Any Throwable is kept for the caller instead of ending the thread. The finally block
        // always frees the task and wakes the waiting caller.
        try {
          this.pendingTask.run();
        } catch (Throwable error) {
          this.error = error;
        } finally {
          this.pendingTask = null;
          notifyAll();
        }
      }
      Log.i("EGL", this.toString() + ":stop");
    }
  }

  /**
   * Current GL thread. It is null before the first surfaceCreated or onResume and after finishEgl.
   */
  private RenderThread renderThread;
  /**
   * Clears redrawPending before running, so a redraw requested during the frame posts a fresh
   * task.
   */
  private final Runnable redrawTask = new Runnable() {
    @Override
    public void run() {
      redrawPending = false;
      runAnimation();
    }
  };
  private AnimationLoop animationSequence;

  public GLRenderView(Context context) {
    super(context);
    // Surface callbacks forward to the render thread, and surfaceCreated also creates and starts
    // one if none exists.
    getHolder().addCallback(new SurfaceHolder.Callback() {
      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderThread != null) {
          renderThread.surfaceChanged(holder, format, width, height);
        }
      }

      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        drawing = false;
        redrawPending = false;
        if (renderThread == null) {
          renderThread = new RenderThread();
          renderThread.start();
          // While resumed, the new thread makes its context as onResume does.
          if (resumed)
            renderThread.onResume();
        }
        // When resumed, the context was built by the resume task first, so this task's
        // createSurface is the one that calls onSurfaceCreated.
        renderThread.surfaceCreated(holder);
      }

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderThread != null) {
          renderThread.surfaceDestroyed(holder);
        }
      }
    });
    // Requests a 32-bit RGBA surface, in line with the 8-bit colour channels chosen in
    // chooseConfig.
    getHolder().setFormat(PixelFormat.RGBA_8888);
  }

  /**
   * Each view draw pass also runs one animation step and one GL frame.
   */
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    runAnimation();
  }

  /**
   * The drawing flag stops re-entry from the same thread while update or onRenderTick runs, and
   * the finally block clears it even on exceptions. The UI thread blocks in requestDraw until the
   * frame is swapped.
   */
  public void runAnimation() {
    if (renderThread == null || drawing) return;
    drawing = true;
    try {
      if (this.animationSequence != null) this.animationSequence.update();
      onRenderTick();
      renderThread.requestDraw();
    } finally {
      drawing = false;
    }
  }

  /**
   * Called once a frame on the UI thread, after the animation sequence has advanced and before the
   * frame is drawn.
   */
  public void onRenderTick() {
  }

  /**
   * Called on the GL thread when a ready context is destroyed but cannot be made current first.
   */
  public void onGlContextLost() {
  }
  /**
   * Called on the GL thread with the context current, just before that context is destroyed.
   */
  public void onGlRelease() {
  }

  /**
   * Coalesces requests: while a posted redrawTask is pending, further calls do nothing.
   */
  public void requestRedraw() {
    if (!redrawPending) {
      post(redrawTask);
      redrawPending = true;
    }
  }

  public AnimationLoop getAnimationSequence() {
    return this.animationSequence;
  }

  /**
   * Throws IllegalStateException only while the current sequence is running. Replacing a stopped
   * sequence or null is allowed.
   */
  public void setAnimationSequence(AnimationLoop animationSequence) {
    if (this.animationSequence != null && this.animationSequence.isRunning())
      throw new IllegalStateException();
    this.animationSequence = animationSequence;
  }

  /**
   * Runs r on the GL thread and waits for it, and an exception from r comes back wrapped in a
   * RuntimeException. Without a thread, r is not run.
   */
  public void queueEvent(Runnable r) {
    if (renderThread != null) {
      renderThread.runOnGlThread(r);
    }
  }

  /**
   * Without a render thread this does nothing.
   */
  public void onPause() {
    if (renderThread != null) {
      renderThread.onPause();
    }
  }

  /**
   * Clears the UI flags, starts a render thread if none exists, then runs the resume task on it
   * and waits.
   */
  public void onResume() {
    drawing = false;
    redrawPending = false;
    if (renderThread == null) {
      renderThread = new RenderThread();
      renderThread.start();
    }
    renderThread.onResume();
  }
}
