package app.picker;

import android.view.View;

/**
 * Called with a command id and the view that issued it, or null.
 */
public interface ViewBinder {
	void onCommand(int command, View view);
}
