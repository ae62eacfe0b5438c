/*
 * Shows a popup for choosing a game number, made of a six-digit DigitPicker, a label that echoes
 * its value, and three icon buttons. The spinner holds 0 to 999999, and 0 is shown and returned as
 * 1000000, so the reachable numbers are 1 to 1000000. Buttons 518 and 519 step the spinner down
 * and up with wrap-around. Any other button closes the dialog and forwards its id to the GameView
 * through onCommand. Every dismissal, whether by click, back key or an unclaimed touch, also sends
 * command 501 through onDismiss, and currentValue exposes the choice with the same 0 to 1000000
 * mapping.
 */
package app.freecell.board;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;
import app.picker.ButtonDrawable;
import app.picker.DigitPicker;
import app.picker.PaddingFrameLayout;
import app.picker.PickerFrame;
import app.picker.WheelView;

import com.obvora.freecell.ads.R;

///////////////////////////////////////////////////////////////////////////////
///
/// A popup dialog that is used to choose a game number.
///
///////////////////////////////////////////////////////////////////////////////

public class NumberDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener
{
	private final AbstractTheme screen;
	private final GameView controller;
	/**
	 * Mirrors the spinner after each change, mapping 0 to 1000000. Its first text comes straight
	 * from the saved gameNumber.
	 */
	private final TextView valueLabel;
	private final DigitPicker spinner;

	///////////////////////////////////////////////////////////////////////////
	///
	/// Creates the NumberDialog.
	///
	/// @param context The Android context.
	/// @param screen The game screen object.
	/// @param controller The object that receives button click notifications.
	///
	///////////////////////////////////////////////////////////////////////////
	public NumberDialog(Context context, AbstractTheme screen, GameView controller)
	{
		// The fullscreen popup theme is chosen only when the screen's own window has
		// FLAG_FULLSCREEN set, so the dialog starts in the same fullscreen state as the screen.
		super(context, (screen.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0 ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen);

		this.screen = screen;
		this.controller = controller;

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);

		int padding = this.screen.dpToPx(6);

		LinearLayout inputArea = new LinearLayout(context);
		inputArea.setPadding(0, 0, 0, padding);
		inputArea.setGravity(Gravity.CENTER_VERTICAL);
		inputArea.setBackgroundDrawable(new PaintDrawable(Color.TRANSPARENT));

		String numberLabel = String.valueOf(controller.getOptions().gameNumber);

		valueLabel = new TextView(context);
		valueLabel.setTextColor(Color.WHITE);
		valueLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.screen.largePadding);
		valueLabel.setText(numberLabel);
		valueLabel.setTypeface(Typeface.DEFAULT);
		valueLabel.setGravity(Gravity.CENTER);

		// Each call cuts one icon out of iconSheet at a cell derived from the id and sends clicks
		// to onClick through this.
		ViewGroup randomButton = createCell(context, this.screen.iconSheet, this.screen.iconSize, 502, 500, this);
		ViewGroup prevButton = createCell(context, this.screen.iconSheet, this.screen.iconSize, 518, 500, this);
		ViewGroup nextButton = createCell(context, this.screen.iconSheet, this.screen.iconSize, 519, 500, this);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);

		// From left to right the order is prev, next, label, random. Only the label has weight 1,
		// so it takes the spare width and the icons keep their natural size.
		inputArea.addView(prevButton, iconParams);
		inputArea.addView(nextButton, iconParams);
		inputArea.addView(valueLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		inputArea.addView(randomButton, iconParams);

		mainLayout.addView(inputArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Six digits give 000000 to 999999, and id 550 is the target of every button's down-focus
		// link below.
		spinner = new DigitPicker(this.screen.activity, 6);
		spinner.setBackgroundColor(Color.BLACK);
		spinner.setTextSize(this.screen.gutter);
		spinner.setTint(this.screen.accentColor);
		spinner.setValue(controller.getOptions().gameNumber);
		spinner.setId(550);

		spinner.setChangeListener(new WheelView.OnValueChangeListener()
		{
			@Override
			public void onValueChanged(WheelView view, int value)
			{
				// Example: with the digits at 000000 the label reads 1000000, and at 000042 it
				// reads 42.
				String labelText = String.valueOf(spinner.getValue() == 0 ? 1000000 : spinner.getValue());
				valueLabel.setText(labelText);
			}
		});

		mainLayout.addView(spinner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Touches inside the frame are always reported as handled, so they do not dismiss the dialog.
		FrameLayout paddedDialogLayout = new PickerFrame(screen.activity, screen)
		{
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev)
			{
				super.dispatchTouchEvent(ev);
				return true;
			}
		};

		paddedDialogLayout.addView(mainLayout);
		paddedDialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout wrapper = new LinearLayout(this.screen.activity)
		{
			@Override
			protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
			{
				super.onSizeChanged(width, height, oldWidth, oldHeight);

				// The flag is checked again on every resize, not only at construction. A change to
				// the screen window's fullscreen flag after the dialog was built is copied to the
				// dialog window at the next size change, either setting or clearing it.
				if ((NumberDialog.this.screen.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0)
					NumberDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					NumberDialog.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		};

		wrapper.setGravity(Gravity.CENTER);
		wrapper.addView(paddedDialogLayout);

		setContentView(wrapper);

		// Left and right move through the three buttons in a loop, and down always goes to the
		// spinner. Each button's up link names the button itself, so pressing up keeps focus where
		// it is.
		randomButton.setNextFocusUpId(502);
		randomButton.setNextFocusLeftId(519);
		randomButton.setNextFocusRightId(518);
		randomButton.setNextFocusDownId(550);

		prevButton.setNextFocusUpId(518);
		prevButton.setNextFocusLeftId(502);
		prevButton.setNextFocusRightId(519);
		prevButton.setNextFocusDownId(550);

		nextButton.setNextFocusUpId(519);
		nextButton.setNextFocusLeftId(518);
		nextButton.setNextFocusRightId(502);
		nextButton.setNextFocusDownId(550);

		setOnDismissListener(this);
	}

	///////////////////////////////////////////////////////////////////////////
	private ViewGroup createCell(Context context, Bitmap icons, Size iconSize, int id, int firstId, View.OnClickListener handler)
	{
		int padding = screen.dpToPx(4);
		ButtonDrawable backgroundDrawable = new ButtonDrawable(screen, Color.TRANSPARENT, 0x5F000000, 0x7F000000);

		// The button is added first and fills the frame, and the icon layout is stacked on top of
		// it. The icon views are not made clickable, so taps on the icon fall through to the
		// button underneath.
		FrameLayout bg = new PaddingFrameLayout(context);

		Button tapTarget = new Button(context);
		tapTarget.setFocusable(true);
		// The button can take focus for key navigation but not in touch mode, so a tap clicks at
		// once instead of first taking focus.
		tapTarget.setFocusableInTouchMode(false);
		tapTarget.setBackgroundDrawable(backgroundDrawable);
		tapTarget.setId(id);
		tapTarget.setOnClickListener(handler);
		tapTarget.setSingleLine(false);

		LinearLayout contentArea = new LinearLayout(context);
		contentArea.setPadding(padding, padding, padding, padding);
		contentArea.setOrientation(LinearLayout.VERTICAL);
		contentArea.setGravity(Gravity.CENTER_HORIZONTAL);

		int numColumns = 6;
		// Icons sit in a sheet six columns wide. Example with firstId 500: 502 is column 2, row 0;
		// 518 is column 0, row 3; 519 is column 1, row 3.
		int column = (id - firstId) % numColumns;
		int row = (id - firstId) / numColumns;

		ImageView icon = new ImageView(context);
		icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Bitmap.createBitmap needs the cell to lie inside the sheet. A sheet less than six icons
		// wide, or too short for the row, makes it throw IllegalArgumentException.
		icon.setImageBitmap(Bitmap.createBitmap(icons, iconSize.width * column, iconSize.height * row, iconSize.width, iconSize.height));
		contentArea.addView(icon);

		tapTarget.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		bg.addView(tapTarget);

		contentArea.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		bg.addView(contentArea);

		return bg;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Gets the currently-selected number.
	///
	/// @return The selected number.
	///
	///////////////////////////////////////////////////////////////////////////
	public int currentValue()
	{
		// Example: the digits 000000 return 1000000, and 000123 returns 123.
		return spinner.getValue() == 0 ? 1000000 : spinner.getValue();
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Dispatches low-level key events to the dialog's views.
	///
	/// @return True if the event was handled by the receiving view.
	///
	///////////////////////////////////////////////////////////////////////////
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		switch (event.getKeyCode())
		{
			case KeyEvent.KEYCODE_BACK:
			{
				// Back is consumed on both press and release, but the dialog closes only on
				// release, so one key press dismisses it exactly once.
				if (event.getAction() == KeyEvent.ACTION_UP)
					dismiss();

				return true;
			}

			default:
				return super.dispatchKeyEvent(event);
		}
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Dispatches low-level touch events to the dialog's views.
	///
	/// @return True if the event was handled by the receiving view.
	///
	///////////////////////////////////////////////////////////////////////////
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// A touch that no view claims closes the dialog. Touches inside the picker frame are
		// always claimed, so in practice these are touches outside it. The result is still
		// returned unchanged.
		boolean result = super.dispatchTouchEvent(event);

		if (!result)
			dismiss();

		return result;
	}

	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case 518:
			{
				// Decrement wraps around: 0 becomes 999999. So from the shown 1000000 the previous
				// number is 999999.
				int value = spinner.getValue();
				spinner.applyValue(value != 0 ? value - 1 : 999999);
				break;
			}

			case 519:
			{
				// Increment wraps around: 999999 becomes 0, which is shown and returned as
				// 1000000.
				int value = spinner.getValue();
				spinner.applyValue(value != 999999 ? value + 1 : 0);
				break;
			}

			default:
			{
				// Any other id closes the dialog and passes the id and view to the controller. The
				// dismissal also fires onDismiss, so the controller receives 501 as well.
				dismiss();
				controller.onCommand(view.getId(), view);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////
	@Override
	public void onDismiss(DialogInterface arg)
	{
		// Runs on every dismissal whatever its cause, so command 501 follows a button 502 click as
		// well as a back key or an outside touch.
		controller.onCommand(501, findViewById(501));
	}
}
