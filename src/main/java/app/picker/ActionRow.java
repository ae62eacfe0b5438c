/*
 * Builds a tappable row as a FrameLayout with a full-size Button underneath and a horizontal
 * LinearLayout drawn on top. The button supplies the rounded pressed and focused background across
 * the whole row, and the layout holds the content. The layout keeps its children in a fixed order:
 * optional name, a weight-1 spacer, optional value, then an icon cut from the theme's icon sheet.
 * setName and setValue derive child indexes from which optional views are present.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.theme.AbstractTheme;
import app.ui.theme.Size;

/**
 * A button row with an optional name, an optional value and an icon at its end.
 */
public class ActionRow extends FrameLayout {

	private final LinearLayout layout;
	private final Button button;
	private View name;
	private View value;

	public ActionRow(Context context, AbstractTheme theme, boolean firstButton, boolean lastButton, float radius) {
		super(context);

		Bitmap bitmap = theme.iconSheet;
		Size size = theme.iconSize;
		ImageView valueView = new ImageView(context);
		// Takes the first cell of the third icon row, e.g. with 32 by 32 icons the region starting
		// at x 0, y 64.
		valueView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, size.height * 2, size.width, size.height));

		button = new Button(context);
		button.setBackgroundDrawable(CheckBoxRow.createBackground(firstButton, lastButton, radius));

		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		// The zero-size spacer with weight 1 soaks up all free width, pushing the value and icon
		// to the end.
		layout.addView(new View(context), new LinearLayout.LayoutParams(0, 0, 1));
		valueView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		layout.addView(valueView);

		button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		addView(button);

		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Added after the button, so it is drawn over the button's background.
		addView(layout);
	}

	public void setContentPadding(int left, int top, int right, int bottom) {
		layout.setPadding(left, top, right, bottom);
	}

	public Button getButton() {
		return button;
	}

	public View getName() {
		return name;
	}

	public View getValue() {
		return value;
	}

	public void setName(View view) {
		// A set name is always child 0, so the old one is removed there and the new one goes into
		// the same slot.
		if (name != null) {
			layout.removeViewAt(0);
		}

		if (view != null) {
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			layout.addView(view, 0);
		}

		name = view;
	}

	public void setValue(View view) {
		// With no name the spacer is child 0 and the value slot is 1; a name shifts everything by
		// one, giving 2.
		int index = name == null ? 1 : 2;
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
