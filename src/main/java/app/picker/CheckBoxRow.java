/*
 * Builds a check box row: a full-size CheckBox with a transparent button drawable supplies the
 * touch target, the checked state and a rounded pressed and focused background. A LinearLayout on
 * top shows the optional name, the optional value and a state icon. The icon ignores its own
 * drawable state; instead the check box pushes its state into the icon's StateListDrawable, so the
 * icon shows the checked or unchecked bitmap as the box toggles. setEnabled dims the name text and
 * the icon along with disabling the box. The static createBackground is shared with ActionRow.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

/**
 * A check box row with an optional name, an optional value and a state icon at its end.
 */
public class CheckBoxRow extends PaddingFrameLayout {

	public static StateListDrawable createBackground(boolean top, boolean bottom, float r) {
		// PaintDrawable takes 8 values as x,y pairs for top-left, top-right, bottom-right and
		// bottom-left. The first four therefore round the top and the last four the bottom, e.g.
		// top only with r 8 gives {8,8,8,8,0,0,0,0}.
		final float[] radii = new float[8];
		for (int i = 0; i < 4; i++)
			radii[i] = top ? r : 0;
		for (int i = 4; i < 8; i++)
			radii[i] = bottom ? r : 0;

		StateListDrawable background = new StateListDrawable();
		PaintDrawable drawableFocused = new PaintDrawable(0x5f000000);
		drawableFocused.setCornerRadii(radii);
		PaintDrawable drawablePressed = new PaintDrawable(0x7f000000);
		drawablePressed.setCornerRadii(radii);

		// Pressed is listed first, so a pressed and focused row uses the darker 0x7f black; the
		// empty set draws nothing in every other state.
		background.addState(new int[] { android.R.attr.state_pressed }, drawablePressed);
		background.addState(new int[] { android.R.attr.state_focused }, drawableFocused);
		background.addState(new int[] {}, null);

		return background;
	}

	public static Bitmap sliceIcon(AbstractTheme theme, int column, int row) {
		Bitmap bitmap = theme.iconSheet;
		Size size = theme.iconSize;
		// Cuts the cell at column and row from the sheet, e.g. column 2, row 2 with 24 by 24 icons
		// starts at (48,48).
		return Bitmap.createBitmap(bitmap, column * size.width, row * size.height, size.width, size.height);
	}

	private final LinearLayout layout;
	private final ImageView icon;
	private final CheckBox checkBox;

	private View name;

	private View value;

	public CheckBoxRow(Context context, AbstractTheme theme, boolean first, boolean last, float radius) {
		// Cells (1,2) and (2,2) of the sheet serve as the unchecked and checked bitmaps.
		this(context, theme, sliceIcon(theme, 1, 2), sliceIcon(theme, 2, 2), first, last, radius);
	}

	public CheckBoxRow(Context context, AbstractTheme theme, Bitmap bitmapUnchecked, Bitmap bitmapChecked,
			boolean first, boolean last, float radius) {
		super(context);

		final StateListDrawable iconDrawable = new StateListDrawable();
		iconDrawable.addState(new int[] { android.R.attr.state_checked },
				theme.createDrawable(context.getResources(), bitmapChecked));
		iconDrawable.addState(new int[] {}, theme.createDrawable(context.getResources(), bitmapUnchecked));
		// Without this override ImageView would push its own state, which is never checked, into
		// iconDrawable and undo what the check box set.
		icon = new ImageView(context) {
			@Override
			protected void drawableStateChanged() {
				// The icon state follows the check box instead.
			}
		};
		icon.setImageDrawable(iconDrawable);

		checkBox = new CheckBox(context) {
			@Override
			protected void drawableStateChanged() {
				super.drawableStateChanged();
				// Runs on every state change of the box (checked, pressed, enabled), copying it so
				// state_checked selects the checked bitmap.
				iconDrawable.setState(getDrawableState());
			}
		};
		// The standard box graphic is hidden; the icon in the overlaid layout takes its place.
		checkBox.setButtonDrawable(new PaintDrawable(Color.TRANSPARENT));
		checkBox.setBackgroundDrawable(createBackground(first, last, radius));

		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		// The icon stays the last child; name and value are inserted in front of it.
		layout.addView(icon);

		checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(checkBox);

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(layout);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		layout.setPadding(left, top, right, bottom);
	}

	public CheckBox getCheckBox() {
		return checkBox;
	}

	public View getName() {
		return name;
	}

	public View getValue() {
		return value;
	}

	@Override
	public void setEnabled(boolean enabled) {
		checkBox.setEnabled(enabled);
		// Only a TextView name is recolored; other name views keep their look.
		if (name instanceof TextView) {
			((TextView) name).setTextColor(enabled ? Color.WHITE : 0x60000000);
		}
		icon.setColorFilter(enabled ? null : AbstractTheme.dimFilter);

		super.setEnabled(enabled);
	}

	public void setName(View view) {
		if (name != null) {
			layout.removeViewAt(0);
		}

		if (view != null) {
			// Unlike ActionRow there is no spacer, so the name carries weight 1 and pushes the
			// value and icon to the end.
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			layout.addView(view, 0);
		}

		name = view;
	}

	public void setValue(View view) {
		// With no name the value goes in front of the icon at 0; with a name it sits at 1, between
		// the name and the icon.
		int index = name == null ? 0 : 1;
		if (this.value != null) {
			layout.removeViewAt(index);
		}

		if (view != null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			layout.addView(view, index);
		}

		this.value = view;
	}
}
