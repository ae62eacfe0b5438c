package app.picker;

import android.view.View;

/**
 * Called with a position and the view to update for it.
 */
public interface ViewBinder {
	void onCommand(int position, View view);
}
