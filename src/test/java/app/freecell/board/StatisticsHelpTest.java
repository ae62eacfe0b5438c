/*
 * Runs the whole app under Robolectric in Spanish through AppHost, which presses view ids and keys
 * and checks the statistics and help dialogs. The statistics test loses a game, exports the
 * statistics to GameServer for a code, resets them, imports them back by that code, checks the
 * message for an unknown code and unwraps the chooser intents behind sharing. The help test checks
 * the loaded asset page, how the WebViewClient handles links, the About dialog and going back.
 * Asynchronous server replies are polled with waitFor, which idles the looper until a condition
 * holds or five seconds pass.
 */
package app.freecell.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import app.i18n.LocalizedStrings;
import app.i18n.SpanishStrings;

import com.obvora.freecell.ads.AppHost;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stubs.server.GameServer;

/**
 * The statistics dialog (menu 107) with its reset, export/import through the server stand-in and
 * sharing; help (menu 109) with its page, links and About. Spanish, whose texts are all written.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es")
public class StatisticsHelpTest {
	/**
	 * Expected texts come from SpanishStrings, so they match the es qualifier set on the class.
	 */
	private final LocalizedStrings es = new SpanishStrings();

	@After
	public void stopServer() {
		// Stops the server after every test so none outlives the test that started it.
		GameServer.stop();
	}

	@Test
	public void statisticsAfterALostGameResetExportImportAndShare() throws Exception {
		AppHost app = AppHost.start().click(1).click(102).click(402);
		// The seed is read after the deal, so it is the number the dialog must show.
		String seed = String.valueOf(app.game.game.getDeck().getSeed());
		app.key(KeyEvent.KEYCODE_BUTTON_SELECT).click(107);
		assertEquals(es.current(), label(app));
		assertEquals(seed, text(app, 358));
		app.click(301);
		assertNull(app.game.currentDialog);

		// Quit, confirmed: the game counts as lost and the statistics show it as the last game
		app.key(KeyEvent.KEYCODE_BUTTON_START).click(400).click(0);
		assertEquals(0, app.game.game.getState());
		app.key(KeyEvent.KEYCODE_BUTTON_SELECT).click(107);
		assertEquals(es.last(), label(app));
		assertEquals(seed, text(app, 358));
		// All six fields are joined into one string, so a failure shows every value: one game, one
		// loss, 0%.
		assertEquals("0 1 0% 0 1 1 " + es.losses(),
			text(app, 352) + " " + text(app, 353) + " " + text(app, 354) + " " + text(app, 355) + " "
				+ text(app, 356) + " " + text(app, 357));

		// Export: the code the server gives back is shown
		app.click(333).click(330);
		String shown = waitForMessage(app, "código");
		// The code is the last space-separated word of the server's message.
		String code = shown.substring(shown.lastIndexOf(' ') + 1);
		tap(app.dialog());
		// Idling lets the dismissal finish before the next click.
		app.idle(50);

		// Reset, confirmed
		app.click(333).click(310).click(310);
		assertEquals("0 0", text(app, 352) + " " + text(app, 353));
		// The model's statistics array is checked as well, so the reset has to reach the game and
		// not only the views.
		assertEquals(0, app.game.game.getStats()[1]);

		// Import by the code: the statistics come back
		app.click(333).click(331);
		((EditText) AppHost.find(app.dialog().getWindow().getDecorView(), EditText.class)).setText(code);
		app.click(331);
		// The import answer arrives asynchronously, so field 353 is polled until the loss is back.
		waitFor(app, () -> text(app, 353).equals("1"));
		assertEquals(1, app.game.game.getStats()[1]);
		assertEquals("1 " + es.losses(), text(app, 357));

		// An unknown code: the server answers 404 and the dialog says so
		app.click(333).click(331);
		((EditText) AppHost.find(app.dialog().getWindow().getDecorView(), EditText.class)).setText("999");
		app.click(331);
		// Comparing the whole message with the expected text shows it holds nothing else.
		assertEquals(es.invalidImportCode(), waitForMessage(app, es.invalidImportCode()));
		tap(app.dialog());

		// Sharing: the share page, its Share button, then Facebook, Twitter or More
		app.click(317);
		// The shadow records started activities in order; each chosen() call consumes the next
		// one.
		ShadowActivity activity = shadowOf(app.activity);

		app.click(397).click(320);
		Intent facebook = chosen(activity);
		assertEquals(Intent.ACTION_VIEW, facebook.getAction());
		assertTrue(facebook.getDataString().startsWith("http://www.facebook.com/dialog/feed?"));
		assertTrue(Uri.parse(facebook.getDataString()).getQueryParameter("description").contains(seed));

		app.click(397).click(321);
		Intent twitter = chosen(activity);
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertTrue(Uri.parse(twitter.getDataString()).getQueryParameter("text").contains(seed));

		app.click(397).click(333);
		Intent more = chosen(activity);
		assertEquals(Intent.ACTION_SEND, more.getAction());
		assertEquals(es.myStatsTitle(), more.getStringExtra(Intent.EXTRA_SUBJECT));
		String report = more.getStringExtra(Intent.EXTRA_TEXT);
		// The report is passed as the assert message, so a failure prints it.
		assertTrue(report, report.startsWith(es.myStatsTitle() + ":\n\n") && report.contains(seed));

		// Back from the share page to the statistics
		app.click(381);
		assertTrue(app.view(358).isShown());
	}

	@Test
	public void helpPageLinksAndAbout() throws Exception {
		AppHost app = AppHost.start().click(1).click(109);
		WebView page = (WebView) app.view(62000);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("file:///android_asset/es/help.html", shadow.getLastLoadedUrl());
		// Opening the asset proves the file exists, not only that its URL was requested.
		app.activity.getAssets().open("es/help.html").close();

		ShadowActivity activity = shadowOf(app.activity);
		// Returning true means the app handled the mail link itself, through a chooser with
		// ACTION_SENDTO. The query is dropped from the data and the app title becomes the subject.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "mailto:support@cardgames.example?subject=FreeCell"));
		Intent mail = chosen(activity);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@cardgames.example", mail.getDataString());
		assertEquals(es.appTitle(), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// A web link starts ACTION_VIEW directly, without a chooser.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.cardgames.example/privacy"));
		Intent privacy = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, privacy.getAction());
		assertEquals("http://www.cardgames.example/privacy", privacy.getDataString());
		// In limited mode (TV) the page opens the link itself
		app.game.appContext.ready = true;
		// With ready set the handler returns false and starts nothing, so the WebView loads the
		// link itself.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://www.cardgames.example/privacy"));
		assertNull(activity.getNextStartedActivity());

		// About: its text carries the version, a touch closes it
		app.click(11);
		Dialog about = app.dialog();
		String text = message(about);
		// The text must contain the installed versionName followed by a line break.
		assertTrue(text, text.contains("versión " + app.activity.getPackageManager()
			.getPackageInfo(app.activity.getPackageName(), 0).versionName + "\n"));
		tap(about);
		assertFalse(about.isShowing());

		// 1 goes back in the page while it can, else closes help; BACK does the same
		shadow.setCanGoBack(true);
		// While the page can go back, the click calls goBack once instead of closing help.
		app.click(1);
		assertEquals(1, shadow.getGoBackInvocations());
		shadow.setCanGoBack(false);
		Dialog help = app.dialog();
		// With no page history, BACK dismisses help and clears currentDialog.
		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(help.isShowing());
		assertNull(app.game.currentDialog);
	}

	private static String text(AppHost app, int id) {
		// Throws ClassCastException if the view with this id is not a TextView.
		return ((TextView) app.view(id)).getText().toString();
	}

	/** The section label above the game number: current or last game. */
	private static String label(AppHost app) {
		// Climbs five parents from the seed field to its section and then reads the sibling just
		// before it. Changing how deeply the statistics layout is nested breaks this.
		ViewGroup section = (ViewGroup) app.view(358).getParent().getParent().getParent().getParent().getParent();
		ViewGroup list = (ViewGroup) section.getParent();
		return ((TextView) list.getChildAt(list.indexOfChild(section) - 1)).getText().toString();
	}

	private static Intent chosen(ShadowActivity activity) {
		// Fails unless the next started activity is a chooser; the returned value is the intent
		// wrapped inside it.
		Intent chooser = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static String message(Dialog dialog) {
		// Reads the first TextView found in the dialog's decor view.
		return AppHost.find(dialog.getWindow().getDecorView(), TextView.class).getText().toString();
	}

	private static String waitForMessage(AppHost app, String part) {
		// The dialog and its TextView are checked for null first, because the reply may not have
		// opened the dialog yet.
		waitFor(app, () -> app.dialog() != null && AppHost.find(app.dialog().getWindow().getDecorView(), TextView.class) != null
			&& message(app.dialog()).contains(part));
		return message(app.dialog());
	}

	private static void waitFor(AppHost app, BooleanSupplier done) {
		// Idles the looper 20 ms per round and fails once 5000 ms of wall-clock time have passed
		// without the condition holding.
		for (long until = System.currentTimeMillis() + 5000; !done.getAsBoolean(); app.idle(20))
			assertTrue("timed out", System.currentTimeMillis() < until);
	}

	private static void tap(Dialog dialog) {
		// Down and up events at (10, 10), 50 ms apart and sharing one down time, are sent straight
		// to the dialog rather than through the activity.
		long now = SystemClock.uptimeMillis();
		dialog.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		dialog.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}
}
