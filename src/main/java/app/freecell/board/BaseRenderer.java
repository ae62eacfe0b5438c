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
    
    public abstract int pileAt(int x, int y, boolean down);
    
    public abstract void dragTo(int x, int y);
    public abstract void beginDrag(int x, int y);
    
    public abstract void cancelDrag(int x, int y);
    
    public abstract void endDrag();
    
    public abstract void syncBoard();
    
    public abstract void reloadTheme();
    
    public abstract void refreshPile(int pile);
    
    public abstract void animateDeal(AnimationLoop.Listener listener);
    
    public abstract void animateHint(MoveStack hints, int[] depths, AnimationLoop.Listener listener);
    
    public abstract void animateMove(int from, int to, int direction, AnimationLoop.Listener listener);
    
    public abstract void animateWin(AnimationLoop.Listener listener);
    
    public abstract void resetBoard();
    
    public abstract Card getHighlightedCard();
    
    public abstract void updateAnimation();
    
    public abstract void onWinDialogDismissed();
    
    public abstract void resume();
    
    public abstract void pause();
    
    public abstract void release();
    
    public abstract void draw(GL10 gl);
    
    public abstract void onSurfaceChanged(GL10 gl, int w, int h);
    
    public abstract boolean isDragging();
    
    public abstract boolean isAnimating();
    
    public boolean setSelectionVisible(boolean value)
    {
    	boolean rc = (dirty != value);
    	
    	dirty = value;
    	
    	return rc;
    }

	public void select(int mode)
	{
		int state = gameSettings.getState();
		
		// The mode is only taken over in these game states.
		if (state == 1 || state == 2 || state == 5)
			this.mode = mode;
	}
	
	public int getSelection()
	{
		return mode;
	}
	
	public final void skipAnimation()
	{
		while (history.isRunning())
			history.finish();
	}
	
	public final AnimationLoop getAnimation()
	{
		return history;
	}
	
	public void setViewSize(int w, int h)
	{
		if (sizeInfo.width == w && sizeInfo.height == h)
		{
		}
	}
	
	public int getBoardWidth()
	{
		return view.getWidth();
	}
	
	public int getBoardHeight()
	{
		return view.getHeight();
	}
	
	public float setZoom(float value)
	{
		return this.scale = Math.max(0, Math.min(value, 1));
	}
	
	public float getZoom()
	{
		return scale;
	}

	protected void updateSize()
	{
		sizeInfo.width = getBoardWidth();
		sizeInfo.height = getBoardHeight();
	}
	
	public void redraw()
	{
		view.requestRedraw();
	}
	
	public void flush()
	{
		view.runAnimation();
	}
	
	public final void stopAnimations()
	{
		if (history.isRunning())
		{
			history.reset();
		}
	}
	
	public abstract void reloadResources();
}
