package app.freecell.board;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import app.gl.render.RedrawTask;
import app.picker.AnimationLoop;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Rect2;
import app.ui.theme.Size;

public abstract class BaseRenderer
{
    public abstract void onSurfaceCreated(GL10 gl, EGLConfig config);
	
	protected final Solitaire gameSettings;
	protected final AnimationLoop history;
	protected final GameView view;
	protected boolean dirty;
	protected int mode;
	protected int pendingMode;
	private final Size sizeInfo;
	private float scale = 1;
	public final AbstractTheme settings;
	
	public BaseRenderer(GameView view, Solitaire gameSettings, AbstractTheme settings)
	{
		this.view = view;
		this.gameSettings = gameSettings;
		this.settings = settings;
		this.sizeInfo = new Size(0, 0);
		this.history = new RedrawTask(view);
		this.dirty = false;
	}

    public static String formatTime(int time, boolean row)
    {
    	String s = "";
    	
    	int m = ((time / 60) % 1000);
        int s1 = (time % 60);
        
        if (m < 10 && row)
        	s += "0";
    	s += m + ":";

        if (s1 < 10)
        	s += "0";
    	s += s1;

        return s;
    }
    
    public static boolean isInside(int x, int y, Rect2 r)
    {
        if (x >= r.left && y >= r.top && x < r.left + r.right && y < r.top + r.bottom)
            return true;
        else
            return false;
    }
    
    public abstract int handleTap(int x, int y, boolean down);
    
    public abstract void onDrag(int x, int y);
    public abstract void onLongPress(int x);
    public abstract void onFling(int x, int y);
    
    public abstract void onScroll(int dx, int dy);
    
    public abstract void onHide();
    
    public abstract void onShow();
    
    public abstract void onLayout();
    
    public abstract void onSelect(int type);
    
    public abstract void drawBoard(AnimationLoop.Listener listener);
    
    public abstract void drawStack(MoveStack cell, int[] MoveTrail, AnimationLoop.Listener listener);
    
    public abstract void drawCard(int x, int y, int val, AnimationLoop.Listener listener);
    
    public abstract void drawHint(AnimationLoop.Listener listener);
    
    public abstract void reset();
    
    public abstract Card createState();
    
    public abstract void onStart();
    
    public abstract void onStop();
    
    public abstract void onResume();
    
    public abstract void onPauseState();
    
    public abstract void onDestroy();
    
    public abstract void onDrawFrame(GL10 gl);
    
    public abstract void onSurfaceChanged(GL10 gl, int w, int h);
    
    public abstract boolean isReady();
    
    public abstract boolean isAnimating();
    
    public boolean setDirty(boolean value)
    {
    	boolean rc = (dirty != value);
    	
    	dirty = value;
    	
    	return rc;
    }

	public void setMode(int mode)
	{
		int state = gameSettings.getState();
		
		// The mode is only taken over in these game states.
		if (state == 1 || state == 2 || state == 5)
			this.mode = mode;
	}
	
	public int getMode()
	{
		return mode;
	}
	
	public final void drainQueue()
	{
		while (history.isRunning())
			history.finish();
	}
	
	public final AnimationLoop getHistory()
	{
		return history;
	}
	
	public void checkSize(int w, int h)
	{
		if (sizeInfo.width == w && sizeInfo.height == h)
		{
		}
	}
	
	public int getWidth()
	{
		return view.getWidth();
	}
	
	public int getHeight()
	{
		return view.getHeight();
	}
	
	public float setScale(float value)
	{
		return this.scale = Math.max(0, Math.min(value, 1));
	}
	
	public float getScale()
	{
		return scale;
	}

	protected void updateSize()
	{
		sizeInfo.width = getWidth();
		sizeInfo.height = getHeight();
	}
	
	public void invalidate()
	{
		view.requestRedraw();
	}
	
	public void flush()
	{
		view.runAnimation();
	}
	
	public final void undo()
	{
		if (history.isRunning())
		{
			history.reset2();
		}
	}
	
	public abstract void onTick();
}
