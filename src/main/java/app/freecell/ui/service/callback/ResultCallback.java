/*
 * It has a single method, so a lambda can stand for it.
 */
package app.freecell.ui.service.callback;

/**
 * Called once with the outcome of a request: true when it was granted.
 */
public interface ResultCallback {
	void onResult(boolean granted);
}
