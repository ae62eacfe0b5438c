/*
 * Builds a state background from rounded PaintDrawables, using the theme's popupSlice as the
 * corner radius. A colorNormal of 0 leaves the default state without a drawable, so nothing is
 * drawn there.
 */
package app.picker;

import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;

import app.ui.theme.AbstractTheme;

public class ButtonDrawable extends StateListDrawable {
	public ButtonDrawable(AbstractTheme theme, int colorNormal, int colorFocused, int colorPressed) {
		PaintDrawable drawablePressed = new PaintDrawable(colorPressed);
		drawablePressed.setCornerRadius(theme.popupSlice);
		PaintDrawable drawableFocused = new PaintDrawable(colorFocused);
		drawableFocused.setCornerRadius(theme.popupSlice);
		PaintDrawable drawableNormal = null;
		if (colorNormal != 0) {
			drawableNormal = new PaintDrawable(colorNormal);
			drawableNormal.setCornerRadius(theme.popupSlice);
		}

		// The first matching set wins, so pressed beats focused-and-enabled, and the empty set
		// catches every other state.
		addState(new int[] { android.R.attr.state_pressed }, drawablePressed);
		addState(new int[] { android.R.attr.state_focused, android.R.attr.state_enabled },
				drawableFocused);
		addState(new int[] {}, drawableNormal);
	}
}
