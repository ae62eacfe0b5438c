/*
 * Base for renderers that draw a Solitaire game into a GameView with OpenGL ES. Subclasses supply
 * drawing, hit testing, dragging and the deal, hint, move and win animations, while this class
 * holds the selection, zoom and size state they share. One RedrawTask built on the view serves as
 * the animation loop, so skipping, stopping and reading animations all act on that single object.
 */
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
	
	protected final Solitaire game;
	protected final AnimationLoop animation;
	protected final GameView view;
	protected boolean selectionHidden;
	protected int selectedPile;
	protected int pendingMode;
	private final Size sizeInfo;
	private float scale = 1;
	public final AbstractTheme theme;
	
	public BaseRenderer(GameView view, Solitaire game, AbstractTheme theme)
	{
		this.view = view;
		this.game = game;
		this.theme = theme;
		this.sizeInfo = new Size(0, 0);
		// getAnimation returns this same instance, so subclasses and outside callers drive one
		// shared loop.
		this.animation = new RedrawTask(view);
		this.selectionHidden = false;
	}

    /**
     * Formats seconds as minutes:seconds, with minutes wrapped at 1000: 3725 gives 62:05, and 65
     * gives 1:05, or 01:05 when padMinutes is set. Seconds below 10 get a leading zero.
     */
    public static String formatTime(int time, boolean padMinutes)
    {
    	String s = "";
    	
    	int minutes = ((time / 60) % 1000);
        int seconds = (time % 60);
        
        if (minutes < 10 && padMinutes)
        	s += "0";
    	s += minutes + ":";

        if (seconds < 10)
        	s += "0";
    	s += seconds;

        return s;
    }
    
    /**
     * Reads r.right and r.bottom as width and height rather than as edges, over a half-open box:
     * with left 10 and right 20, x 29 is inside and x 30 is not.
     */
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
    
    /**
     * Returns true only when the flag actually changes, so a caller can redraw just in that case.
     */
    public boolean setSelectionHidden(boolean hidden)
    {
    	boolean rc = (selectionHidden != hidden);
    	
    	selectionHidden = hidden;
    	
    	return rc;
    }

	/**
	 * In any other state the call does nothing, and getSelection keeps returning the earlier pile.
	 */
	public void select(int pile)
	{
		int state = game.getState();
		
		// The pile is only taken over in these game states.
		if (state == Solitaire.ST_ACTIVE || state == Solitaire.ST_CARD_SELECTED || state == Solitaire.ST_SEMI_WIN)
			this.selectedPile = pile;
	}
	
	public int getSelection()
	{
		return selectedPile;
	}
	
	/**
	 * Calls finish repeatedly until isRunning reports false, not just once, so the loop is idle
	 * when this returns.
	 */
	public final void skipAnimation()
	{
		while (animation.isRunning())
			animation.finish();
	}
	
	public final AnimationLoop getAnimation()
	{
		return animation;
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
	
	/**
	 * Clamps to the range 0 to 1 and returns what was stored: 1.5 stores 1, and -0.2 stores 0.
	 */
	public float setZoom(float value)
	{
		return this.scale = Math.max(0, Math.min(value, 1));
	}
	
	public float getZoom()
	{
		return scale;
	}

	/**
	 * sizeInfo stays 0 by 0 until this copies the view's current width and height into it.
	 */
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
	
	/**
	 * Resets the loop once instead of driving it to its end as skipAnimation does; a loop that is
	 * not running is left alone.
	 */
	public final void stopAnimations()
	{
		if (animation.isRunning())
		{
			animation.reset();
		}
	}
	
	public abstract void reloadResources();
}
