package app.freecell.board;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.i18n.LocalizedStrings;
import app.picker.ButtonDrawable;
import app.picker.PickerFrame;
import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

import com.obvora.freecell.ads.R;

/**
 * Represents a dialog with options for the Solitaire game.
 */
public class OptionsDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	/**
	 * Padding values for the outer and inner layout components.
	 */
	private final int outerPadding;
	private final int innerPadding;

	/**
	 * The application environment reference.
	 */
	private final AbstractTheme game;

	/**
	 * The game view host to which the actions are bound.
	 */
	private final GameView host;

	/** 
	 * Whether the dialog has been clicked or not 
	 */
	private boolean clicked;

	/**
	 * Creates a new OptionsDialog with the given context, app env, and host.
	 *
	 * @param ctx  the application environment
	 * @param game the game instance
	 * @param host the host for binding actions
	 */
	public OptionsDialog(Context ctx, AbstractTheme game, GameView host) {
		// The popup theme follows the main window and is fullscreen only when that window has
		// FLAG_FULLSCREEN.
		super(ctx, ((game.window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) ? R.style.Theme_Popup : R.style.Theme_Popup_Fullscreen);
		this.game = game;
		this.host = host;
		this.clicked = false;

		outerPadding = game.dpToPx(4);
		innerPadding = game.dpToPx(4);

		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);

		final Bitmap icons = game.iconSheet;
		final Size iconBounds = game.iconSize;

		// Strings obtained from the options 
		LocalizedStrings str = host.getOptions().strings;
		Solitaire solitaire = host.game;
		// Restart and close start disabled while the game state is 0.
		boolean restart = solitaire.getState() != 0;
		boolean close = solitaire.getState() != 0;

		// new game, select game, restart game, close game, exit
		int[] ids = new int[] { 402, 405, 404, 400, 403 };
		String[] texts = new String[] { str.newGame(), str.selectGame(), str.restartGameHint(), str.closeGameHint(), str.exit() };
		boolean[] buttonsState = new boolean[] { true, true, restart, close, true };
		View c;
		for (int i = 0; i < ids.length; i++) {
			c = createOption(ctx, texts[i], icons, iconBounds, ids[i]);
			layout.addView(c, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.2f));

			if (buttonsState[i] == false) {
				c.setEnabled(false);
			}
		}

		// Every touch is reported as handled, so taps on the panel never reach the dismiss in
		// dispatchTouchEvent below. Only touches that no view takes close the dialog.
		FrameLayout root = new PickerFrame(game.activity, game) {

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				super.dispatchTouchEvent(event);
				return true;
			}
		};

		root.addView(layout);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// This wrapper centres the panel. On each size change it copies the main window's
		// fullscreen flag again, so the dialog stays in step after the theme was picked.
		final LinearLayout fr = new LinearLayout(game.activity) {
			@Override
			protected void onSizeChanged(int w, int h, int ow, int oh) {
				super.onSizeChanged(w, h, ow, oh);
				// Follow the fullscreen state of the main window
				WindowManager.LayoutParams attrs = OptionsDialog.this.game.window.getAttributes();
				if ((attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
					OptionsDialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				} else {
					OptionsDialog.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
			}
		};
		fr.setGravity(Gravity.CENTER);
		fr.addView(root);

		// Up and down focus wrap: up from the first option goes to the last, and down from the
		// last goes to the first.
		CardButton c1 = (CardButton) layout.getChildAt(0);
		c1.button.setNextFocusUpId(((CardButton) layout.getChildAt(layout.getChildCount() - 1)).button.getId());
		c1 = (CardButton) layout.getChildAt(layout.getChildCount() - 1);
		c1.button.setNextFocusDownId(((CardButton) layout.getChildAt(0)).button.getId());

		setContentView(fr);
		setOnDismissListener(this);
	}

	/**
	 * Creates a new option with the given context, text, icon, and button id.
	 *
	 * @param ctx        the application environment
	 * @param text       the option text
	 * @param icons      the icon image sheet
	 * @param iconBounds the icon bounds
	 * @param id         the option button id
	 * @return the created option button
	 */
	private View createOption(Context ctx, String text, Bitmap icons, Size iconBounds, int id) {
		// Set background colors
		ButtonDrawable background = new ButtonDrawable(game, Color.TRANSPARENT, 0x5F000000, 0x7F000000);

		CardButton root = new CardButton(ctx);
		root.setPadding(outerPadding, outerPadding, outerPadding, outerPadding);
		root.button.setFocusable(true);
		root.button.setFocusableInTouchMode(false);
		root.button.setBackgroundDrawable(background);
		root.button.setId(id);
		root.button.setOnClickListener(this);
		root.button.setSingleLine(false);

		// Create button icon and label
		LinearLayout vbox = new LinearLayout(ctx);
		vbox.setPadding(innerPadding, innerPadding, innerPadding, innerPadding);
		vbox.setOrientation(LinearLayout.HORIZONTAL);
		vbox.setGravity(Gravity.CENTER_VERTICAL);

		// The icon cell comes from id minus 400 in a sheet six icons wide. Exit 403 gives column
		// 3, row 0, and select 405 gives column 5, row 0.
		final int index = id - 400;
		int xOffset = index % 6;
		int yOffset = index / 6;

		root.icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.icon.setImageBitmap(Bitmap.createBitmap(icons, xOffset * iconBounds.width, yOffset * iconBounds.height, iconBounds.width, iconBounds.height));

		root.label.setTextColor(Color.WHITE);
		root.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, game.gutter);
		root.label.setText(text);
		root.label.setSingleLine();
		root.label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.label.setPadding(innerPadding, 0, innerPadding, 0);

		vbox.addView(root.icon);
		vbox.addView(root.label);

		root.button.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		root.addView(root.button);

		vbox.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		root.addView(vbox);

		return root;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on both press and release, so default handling never sees it. The
		// dialog closes only on release.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				dismiss();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		if (!handled) {
			dismiss();
		}
		return handled;
	}

	@Override
	public void onClick(View view) {
		// Set before dismiss so that onDismiss does not also send 401.
		clicked = true;
		dismiss();
		host.onCommand(view.getId(), view);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissed without choosing an option
		if (!clicked) {
			// Back, a tap outside or any other dismissal without an option click binds 401.
			host.onCommand(401, findViewById(401));
		}
	}
}
