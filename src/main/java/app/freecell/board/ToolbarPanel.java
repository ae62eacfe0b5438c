/*
 * Builds a vertical panel with a colored header row on top and a content frame below it. Buttons
 * cut from the theme's icon sheet are added to the left or right of the header title, and a
 * content view is placed in the frame. Clicks on buttons added without their own listener reach
 * this panel's onClick, which forwards the view id to the ViewBinder given to setCommandListener.
 * setContent links keyboard focus between the content view and the header buttons, so buttons must
 * be added before it is called. The Back and Menu keys are turned into a press of a header button
 * or a focus move onto one.
 */
package app.freecell.board;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.picker.ButtonDrawable;
import app.picker.DividerDrawable;
import app.picker.FallbackTextView;
import app.picker.PaddingFrameLayout;
import app.picker.ShadowDrawable;
import app.picker.ViewBinder;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

public class ToolbarPanel extends LinearLayout implements View.OnClickListener
{
	/**
	 * Null until setCommandListener runs; onClick drops clicks while it is null.
	 */
	private ViewBinder commandListener;
	private FrameLayout contentFrame;
	/**
	 * Refers to the most recently added left button, which the Back key clicks and which takes
	 * focus when the content frame refuses it.
	 */
	private Button leftButton;
	/**
	 * Each addRightButton call replaces this reference, so only the last right button added gets
	 * focus links in setContent.
	 */
	private Button rightButton;
	private AbstractTheme theme;
	private LinearLayout buttonRow;		
	
	public ToolbarPanel(Context context, AbstractTheme theme, String label)
	{
		// Uses the one label as both labels of the header text view.
		this(context, theme, label, label);
	}	
	
	public ToolbarPanel(Context context, AbstractTheme theme, String labelA, String labelB)
	{
		super(context);
		this.theme = theme;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setOrientation(VERTICAL);		
		
		int h = theme.marginX;
		int v = theme.marginY;		
				
		// Title row holding the buttons, against the theme color.
		buttonRow = new LinearLayout(context);
		buttonRow.setOrientation(HORIZONTAL);
		buttonRow.setGravity(Gravity.CENTER);				

		// With the theme's hidden flag set, the header gets side and top margins and the content
		// frame gets side and bottom margins, so together they are inset on every side.
		if (theme.hidden)
			buttonRow.setPadding(h, v, h, 0);

		DividerDrawable topLtGrayBorder = new DividerDrawable(10, true, false);
		PaintDrawable background = new PaintDrawable(theme.highlightColor);
		LayerDrawable buttonRowBackground = new LayerDrawable(new Drawable[] {background, topLtGrayBorder});
		buttonRow.setBackgroundDrawable(buttonRowBackground);
		
		FallbackTextView textView = new FallbackTextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, theme.largePadding);		
		textView.setLabels(labelA, labelB);
		textView.setTypeface(Typeface.DEFAULT);
		textView.setGravity(Gravity.CENTER);
		// Weight 1 lets the title take the free space in the row, so buttons inserted at index 0
		// end up to its left and appended ones to its right.
		buttonRow.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		buttonRow.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		
		addView(buttonRow);
		
		// Create content frame.
		contentFrame = new FrameLayout(context);
		
        if (theme.hidden)
            contentFrame.setPadding(h, 0, h, v);
		
		// The shadow is set as the frame's foreground, so it draws over whatever content is added;
		// an alpha of 0xC0 is 192 out of 255.
		ShadowDrawable shadow = new ShadowDrawable(theme.dpToPx(4), GradientDrawable.Orientation.TOP_BOTTOM);
		shadow.setAlpha(0xC0);
		
		contentFrame.setForeground(shadow);		
		
		addView(contentFrame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Replaces the whole header background instead of tinting it, building the same
	 * fill-under-divider layers as the constructor with the new fill color.
	 */
	public void setHeaderColor(int color)
	{
		DividerDrawable topLtGrayBorder = new DividerDrawable(10, true, false);
		PaintDrawable background = new PaintDrawable(color);
		LayerDrawable buttonRowBackground = new LayerDrawable(new Drawable[] {background, topLtGrayBorder});
		buttonRow.setBackgroundDrawable(buttonRowBackground);
	}

	/**
	 * Puts an empty view the size of one icon inside the same kind of padder that createCardButton
	 * uses, so a spacer takes up the same room as a button.
	 */
	private ViewGroup createSpacer(Context context, Size iconSheetIconSize)
	{
		int padding = theme.dpToPx(4);
		int margin = theme.dpToPx(4);
		
		PaddingFrameLayout buttonPadder = new PaddingFrameLayout(context);
		buttonPadder.setPadding(padding, padding, padding, padding);
		
		View view = new View(context);
		view.setPadding(margin, margin, margin, margin);
		view.setLayoutParams(new FrameLayout.LayoutParams(iconSheetIconSize.width, iconSheetIconSize.height));
		buttonPadder.addView(view);
		
		return buttonPadder;
	}
	
	/**
	 * Stacks a Button and an icon layout inside one padder, with both filling it. The Button is
	 * child 0, which addLeftButton and addRightButton rely on when they cast getChildAt(0).
	 */
	private ViewGroup createCardButton(Context context, String label, Bitmap icons, Size iconSize, int id, int iconBaseId, OnClickListener listener)
	{
		int padding = theme.dpToPx(4);
		int margin = theme.dpToPx(4);
		
		ButtonDrawable shadeDrawable = new ButtonDrawable(theme, Color.TRANSPARENT, 0x5F000000, 0x7F000000);
		
		PaddingFrameLayout buttonPadder = new PaddingFrameLayout(context);
		buttonPadder.setPadding(padding, padding, padding, padding);
		
		Button button = new Button(context);
		button.setFocusable(true);
		button.setFocusableInTouchMode(false);
		button.setBackgroundDrawable(shadeDrawable);
		button.setId(id);
		button.setOnClickListener(listener);
		button.setSingleLine(false);
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setPadding(margin, margin, margin, margin);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// The icon sheet holds six icons per row.
		id -= iconBaseId;
		// For example, an id of 1008 with a base of 1000 gives index 8, so column 2 and row 1, and
		// the icon is cut at x = 2*w, y = h.
		int col = id % 6;
		int row = id / 6;
		
		ImageView imageView = new ImageView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(layoutParams);
		int w = iconSize.width;
		int h = iconSize.height;
		// createBitmap copies a region out of the sheet and throws IllegalArgumentException if
		// that region runs past the sheet's edges.
		imageView.setImageBitmap(Bitmap.createBitmap(icons, col * w, row * h, w, h));
		
		linearLayout.addView(imageView);
		
		button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		buttonPadder.addView(button);
		
		linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		buttonPadder.addView(linearLayout);
		
		return buttonPadder;
	}
	
	public Button addLeftButton(Context context, String label, int id, int iconBaseId, OnClickListener listener)
	{
		// A null listener sends clicks to this panel's onClick, and from there to the command
		// listener.
		if (listener == null)
			listener = this;
		
		ViewGroup viewGroup = createCardButton(context, label, theme.iconSheet, theme.iconSize, id, iconBaseId, listener);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		// Index 0 places each new left button ahead of everything already in the row, so the last
		// one added ends up leftmost.
		buttonRow.addView(viewGroup, 0, params);
		leftButton = (Button) viewGroup.getChildAt(0);
		
		return leftButton;
	}
	
	public void addSpacer(Context context)
	{
		ViewGroup button = createSpacer(context, theme.iconSize);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		button.setLayoutParams(params);
		buttonRow.addView(button);
	}
	
	public Button addRightButton(Context context, String label, int id, int iconBaseId, OnClickListener listener)
	{
		if (listener == null)
			listener = this;
		ViewGroup viewGroup = createCardButton(context, label, theme.iconSheet, theme.iconSize, id, iconBaseId, listener);

		if (rightButton != null)
		{
			// When a right button already exists, the new one drops its left padding, so
			// neighbouring right buttons sit closer together.
			viewGroup.setPadding(0, viewGroup.getPaddingTop(), viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());
		}
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		// Appended at the end, so right buttons appear left to right in the order they are added.
		buttonRow.addView(viewGroup, params);
		rightButton = (Button) viewGroup.getChildAt(0);
		
		return rightButton;		
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		
		switch (keyCode)
		{
			// Back is consumed only when a left button exists: key down shows it pressed, and key
			// up releases and clicks it. Without a left button the event passes on to the
			// superclass.
			case KeyEvent.KEYCODE_BACK:
				if (leftButton != null)
				{
					if (action == KeyEvent.ACTION_DOWN)
						leftButton.setPressed(true);
					else if (action == KeyEvent.ACTION_UP)
					{
						leftButton.setPressed(false);
						leftButton.performClick();
					}
					return true;
				}
				break;
				
			// Menu is always consumed, on both down and up; on up, focus moves to the left button,
			// or to the right one when there is no left button.
			case KeyEvent.KEYCODE_MENU:
				if (action == KeyEvent.ACTION_UP)
				{
					Button button = leftButton;
					if (button == null)
						button = rightButton;
					
					if (button != null)
						button.requestFocus();				
				}
				return true;
		}
		
		return super.dispatchKeyEventPreIme(event);
	}
	
	@Override
	public void onClick(View view)
	{
		if (commandListener != null)
			commandListener.onCommand(view.getId(), view);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		// Passes focus on rather than keeping it: first into the content frame, and if that
		// refuses or there is no frame, to the left button.
		if (gainFocus)
		{
			if (contentFrame == null || !contentFrame.requestFocus())
			{
				if (leftButton != null)
					leftButton.requestFocus();
			}
		}
	}	
	
	public void setCommandListener(ViewBinder listener)
	{
		commandListener = listener;
	}
	
	/**
	 * Stops focus from leaving the content view to the left, right or down, and sends up-focus to
	 * the left button, or else to the right one. Only buttons added before this call get these
	 * links back to the content view.
	 */
	public void setContent(View view)
	{
		contentFrame.addView(view);
		
		int id = view.getId();
		view.setNextFocusLeftId(id);
		view.setNextFocusRightId(id);
		view.setNextFocusDownId(id);
		
		if (leftButton != null)
		{
			view.setNextFocusUpId(leftButton.getId());
			leftButton.setNextFocusDownId(id);
		}
		else if (rightButton != null)
			view.setNextFocusUpId(rightButton.getId());
		
		if (rightButton != null)
			rightButton.setNextFocusDownId(id);
	}
}
