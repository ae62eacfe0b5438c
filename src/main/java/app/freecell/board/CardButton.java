package app.freecell.board;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.picker.PaddingFrameLayout;
import app.ui.theme.AbstractTheme;

/**
 * A custom button component for card actions with an icon and label.
 */
public class CardButton extends PaddingFrameLayout {

	/**
	 * The main button component.
	 */
	public final Button button;

	/**
	 * The label displayed on the button.
	 */
	public final TextView label;

	/**
	 * The icon displayed on the button.
	 */
	public final ImageView icon;

	/**
	 * Constructs a new CardButton with the given application context.
	 * Initializes the button, label, and icon components.
	 *
	 * @param ctx the application environment
	 */
	public CardButton(Context ctx) {
		this(ctx, new Button(ctx));
	}

	/**
	 * Constructs a new CardButton with the given application context and button.
	 * Initializes the label and icon components.
	 *
	 * @param ctx      the application environment
	 * @param button   the button component
	 */
	public CardButton(Context ctx, Button button) {
		super(ctx);
		// The button, label and icon are not added as children here; the caller builds the layout
		// inside this frame.
		this.button = button;
		this.label = new TextView(ctx);
		this.icon = new ImageView(ctx);
	}

	/**
	 * Sets the enabled state of the button and adjusts the label and icon colors
	 * and color filters accordingly.
	 *
	 * @param enabled the enabled state of the button and adjusts the label and icon colors and color filters accordingly
	 */
	@Override
	public void setEnabled(boolean enabled) {
		// Enabled gives a white label and no icon filter. Disabled gives a translucent black label
		// and the theme's dim filter on the icon. The button's state is set first and this frame's
		// last.
		button.setEnabled(enabled);
		ColorMatrixColorFilter filter;
		if (enabled) {
			label.setTextColor(Color.WHITE);
			filter = null;
		} else {
			label.setTextColor(0x60000000);
			filter = AbstractTheme.dimFilter;
		}
		icon.setColorFilter(filter);
		super.setEnabled(enabled);
	}
}
