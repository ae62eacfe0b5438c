/*
 * Starts the whole app through AppHost and plays user flows end to end. These include the first
 * menu, new-game choices with their confirm dialogs and don't-ask-again boxes, a game by number
 * through the digit picker, replaying a deal and quitting. They also cover the game clock across
 * pause, state kept over recreation, the migration page's links, the update offer and its stored
 * preferences, and localized menu texts. Helpers read dialogs as joined texts, compare boards by
 * their serialized bytes, and wait on both the looper and real time where the app's work needs it.
 */
package com.obvora.freecell.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.freecell.board.Deck;
import app.picker.DigitPicker;
import app.picker.AnchoredDialog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.GameServer;

/** The app's start and the jobs of its new-game menu, clock, restore, start dialogs and languages. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@After
	public void stopServer() {
		// Each test starts the stub server through AppHost.start, so it is stopped after every
		// test.
		GameServer.stop();
	}

	@Test
	public void startsWithMenuOpen() throws Exception {
		AppHost app = AppHost.start();
		app.click(1);
		assertTrue(app.dialog() instanceof AnchoredDialog);
		assertTrue(app.game.drawer.isDrawerOpen());
		assertEquals(0, app.game.game.getState());
		assertFalse(app.game.appContext.ready);

		// Closed by BACK and opened again by a tap on the table, the menu is laid out, not over and
		// over (the looper is run task by task, as that would never end).
		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.game.drawer.isDrawerOpen());
		long now = SystemClock.uptimeMillis();
		// A tap near the bottom centre of the table is sent by hand, down and up 40 ms apart, and
		// the layout listener then counts the menu's global layouts.
		float x = app.game.getWidth() / 2, y = app.game.getHeight() - 20;
		app.game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		app.game.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, x, y, 0));
		int[] layouts = {0};
		app.game.gameMenu.getViewTreeObserver().addOnGlobalLayoutListener(() -> ++layouts[0]);
		for (int i = 0; i < 100; ++i)
			shadowOf(getMainLooper()).runOneTask();
		assertTrue(app.game.drawer.isDrawerOpen());
		assertTrue(String.valueOf(layouts[0]), layouts[0] < 3);
	}

	@Test
	public void tvStartsWithMenuOpen() throws Exception {
		AppHost tv = AppHost.start(LauncherTV.class, null);
		// Unlike the main launcher, whose app context is not ready after start, the TV launcher is
		// ready at once.
		assertTrue(tv.game.appContext.ready);
		tv.click(1);
		assertTrue(tv.game.drawer.isDrawerOpen());
	}

	private static byte[] layout(AppHost app) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The board is serialized to bytes so two layouts can be compared with Arrays.equals.
		app.game.game.getBoard().writeTo(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static List<String> texts(View view, List<String> out) {
		if (view instanceof TextView)
			out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i)
				texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}

	private static String text(Dialog dialog) {
		// Texts are joined with | so a search for |3| matches a whole text and not a digit inside
		// another.
		return String.join("|", texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
	}

	private static void tickDontAskAgain(AppHost app) {
		// The first CompoundButton in the top dialog is taken as the don't-ask-again box.
		find(app.dialog().getWindow().getDecorView(), CompoundButton.class).performClick();
	}

	private static <T> T find(View view, Class<T> type) {
		T found = AppHost.find(view, type);
		assertNotNull(type.getSimpleName(), found);
		return found;
	}

	/** Clicks a button that deals, and skips the deal's animation with a key as a player may. */
	private static AppHost deal(AppHost app, int id) {
		app.view(id).performClick();
		long now = SystemClock.uptimeMillis();
		// Only an up event for space is sent, straight to the game view, right after the click.
		app.game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE, 0));
		return app.idle(50);
	}

	/** Opens the menu with the select button, as while a game runs. */
	private static AppHost menu(AppHost app) {
		return app.key(KeyEvent.KEYCODE_BUTTON_SELECT);
	}

	/** Clicks a picker button and lets the screen draw frames until the number shows the value. */
	private static void turn(AppHost app, int id, int value) throws Exception {
		if (id != 0)
			app.click(id);
		// 0 is expected to show as 1000000. Each pass draws the dialog to a bitmap so the picker
		// can animate, sleeps 20 ms of real time and runs due looper work, for at most 100 passes.
		String shown = "|" + (value == 0 ? 1000000 : value) + "|";
		View decor = app.dialog().getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 100 && !text(app.dialog()).contains(shown); ++i) {
			decor.draw(canvas);
			Thread.sleep(20);
			app.idle(0);
		}
		assertTrue(text(app.dialog()), text(app.dialog()).contains(shown));
		assertEquals(value, ((DigitPicker) app.view(550)).getValue());
	}

	/** Picks one card up with the select key and puts it on a free cell. */
	private static void moveByKeys(AppHost app) {
		app.key(KeyEvent.KEYCODE_ENTER).key(KeyEvent.KEYCODE_DPAD_UP).key(KeyEvent.KEYCODE_ENTER);
		assertTrue(app.game.game.getScore() > 0);
	}

	@Test
	public void newRandomDealAsksWhileAGameRuns() throws Exception {
		AppHost app = AppHost.start();
		// From the menu, the first choice shows a dialog with New Game; dealing from there needs
		// no confirmation, since no game runs yet.
		app.click(1).click(102);
		assertTrue(text(app.dialog()).contains("New Game"));
		deal(app, 402);
		assertNull(app.dialog());
		assertEquals(1, app.game.game.getState());
		int first = app.game.game.getDeck().getSeed();

		menu(app).click(102).click(402);
		// With a game running, the same deal asks first; click(1) goes back to the New Game dialog
		// and the seed stays.
		assertTrue(text(app.dialog()).contains("Would you like to start a new game?"));
		app.click(1);
		assertTrue(text(app.dialog()).contains("New Game"));
		assertEquals(first, app.game.game.getDeck().getSeed());

		app.click(402);
		tickDontAskAgain(app);
		deal(app, 2);
		assertNull(app.dialog());
		int second = app.game.game.getDeck().getSeed();
		assertNotEquals(first, second);
		// Ticking the box before confirming saves skipConfirm, so the next deal below opens no
		// dialog and brings a new seed.
		assertTrue(app.game.getOptions().skipConfirm);

		deal(menu(app).click(102), 402);
		assertNull(app.dialog());
		assertNotEquals(second, app.game.game.getDeck().getSeed());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gameByNumberAndRejectedNumber() throws Exception {
		AppHost app = AppHost.start();
		app.click(1).click(102).click(405);
		assertTrue(text(app.dialog()).contains("|1|"));
		// Going by the values asserted, 518 sets the picker to 0 and each 519 adds one, so three
		// clicks reach game 3.
		turn(app, 518, 0);
		turn(app, 519, 1);
		turn(app, 519, 2);
		turn(app, 519, 3);
		deal(app, 502);
		assertEquals(1, app.game.game.getState());
		assertEquals(3, app.game.game.getDeck().getSeed());
		assertEquals(3, app.game.getOptions().gameNumber);

		// The first rejected seed is put into the picker directly; turn with id 0 then only waits
		// for it to show.
		int rejected = Deck.rejectedSeeds[0];
		menu(app).click(102).click(405);
		((DigitPicker) app.view(550)).applyValue(rejected);
		turn(app, 0, rejected);
		app.click(502);
		// A rejected number brings a warning; click(1) returns with the number kept, and
		// confirming with 2 deals it anyway.
		assertTrue(text(app.dialog()).contains("may not be solvable"));
		app.click(1);
		assertEquals(rejected, ((DigitPicker) app.view(550)).getValue());
		deal(app.click(502), 2);
		assertNull(app.dialog());
		assertEquals(1, app.game.game.getState());
		assertEquals(rejected, app.game.game.getDeck().getSeed());
	}

	@Test
	public void restartReplaysTheDeal() throws Exception {
		AppHost app = AppHost.start();
		deal(app.click(1).click(102), 402);
		int seed = app.game.game.getDeck().getSeed();
		byte[] dealt = layout(app);
		moveByKeys(app);
		assertFalse(Arrays.equals(dealt, layout(app)));

		// Redealing through 404 must reproduce the same seed, a zero score and a byte-identical
		// board.
		deal(menu(app).click(102), 404);
		assertEquals(1, app.game.game.getState());
		assertEquals(seed, app.game.game.getDeck().getSeed());
		assertEquals(0, app.game.game.getScore());
		assertArrayEquals(dealt, layout(app));
	}

	@Test
	public void quitAsksAndKeepsDontAskAgain() throws Exception {
		AppHost app = AppHost.start();
		deal(app.click(1).click(102), 402);
		menu(app).click(102).click(400);
		assertTrue(text(app.dialog()).contains("quit"));
		app.click(1);
		assertTrue(text(app.dialog()).contains("New Game"));
		assertEquals(1, app.game.game.getState());

		app.click(400);
		tickDontAskAgain(app);
		// With the box ticked, click(0) ends the game back to state 0.
		app.click(0);
		assertEquals(0, app.game.game.getState());

		app = app.restart();
		assertTrue(app.game.getOptions().skipConfirm);
		deal(app.click(1).click(102), 402);
		assertEquals(1, app.game.game.getState());
		menu(app).click(102).click(400);
		Dialog top = app.dialog();
		// After the restart the kept option lets quit end the game at once; at most the menu's
		// AnchoredDialog may remain.
		assertTrue(top == null || top instanceof AnchoredDialog);
		assertEquals(0, app.game.game.getState());
	}

	@Test
	public void clockCountsWhileAGameRunsAndStopsOnPause() throws Exception {
		AppHost app = AppHost.start();
		deal(app.click(1).click(102), 402);
		assertEquals(0, app.game.game.getCounter());
		// The counter is expected to follow real time, so the test sleeps; idle only lets the main
		// looper deliver the update.
		Thread.sleep(1400);
		app.idle(50);
		assertTrue(app.game.game.getCounter() >= 1);

		// Pausing stops the count: 1.2 s of real time later it is unchanged, and resuming needs
		// window focus again before counting goes on.
		app.controller.pause();
		int counted = app.game.game.getCounter();
		Thread.sleep(1200);
		app.idle(50);
		assertEquals(counted, app.game.game.getCounter());

		app.controller.resume().windowFocusChanged(true);
		app.idle(50);
		Thread.sleep(1400);
		app.idle(50);
		assertTrue(app.game.game.getCounter() > counted);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gameAndSettingsRestoredAfterRecreate() throws Exception {
		AppHost app = AppHost.start();
		app.click(1).click(102).click(405);
		turn(app, 519, 2);
		deal(app, 502);
		moveByKeys(app);
		byte[] board = layout(app);
		int score = app.game.game.getScore();

		app = app.restart();
		// The recreated activity must come back with the running game, its seed and number, its
		// score and its board bytes.
		assertEquals(1, app.game.game.getState());
		assertEquals(2, app.game.game.getDeck().getSeed());
		assertEquals(2, app.game.getOptions().gameNumber);
		assertEquals(score, app.game.game.getScore());
		assertArrayEquals(board, layout(app));
	}

	@Test
	public void migrationDialogLinks() throws Exception {
		AppHost app = AppHost.start();
		WebView page = (WebView) app.view(63000);
		// The migration page is a WebView with id 63000 loaded from the app's assets, and its
		// links are routed by the WebViewClient.
		assertEquals("file:///android_asset/migration.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(text(app.dialog()).contains("Your games are moving"));

		// The market link is handled by the app, which starts a VIEW intent for it.
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "market://details?id=com.obvora.freecell"));
		Intent market = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.obvora.freecell", market.getDataString());

		// The mail link goes through a chooser that wraps a SENDTO intent whose data lacks the
		// query part.
		page.getWebViewClient().shouldOverrideUrlLoading(page, "mailto:support@cardgames.example?subject=FreeCell");
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@cardgames.example", mail.getDataString());

		app.click(1);
		// Closing the page clears currentDialog and leaves the menu dialog showing.
		assertNull(app.game.currentDialog);
		assertTrue(app.dialog() instanceof AnchoredDialog);
	}

	private static Dialog waitForDialog(AppHost app, String text) throws Exception {
		// Polls up to 100 times, with 50 ms of sleep and looper time each, so about ten seconds at
		// most.
		for (int i = 0; i < 100; ++i) {
			if (app.dialog() != null && text(app.dialog()).contains(text))
				return app.dialog();
			Thread.sleep(50);
			app.idle(50);
		}
		throw new AssertionError("no dialog with " + text);
	}

	@Test
	public void updateOfferedAtStart() throws Exception {
		GameServer.offerUpdate(2, "2.0", false, "http://m.cardgames.example/freecell.apk");
		AppHost app = AppHost.start();
		Dialog update = waitForDialog(app, "new version of FreeCell");
		app.click(1);
		assertFalse(update.isShowing());
		// After a dismissal the stored next check time lies in the future, so no new check is due
		// yet.
		assertTrue(app.activity.getPreferences(Context.MODE_PRIVATE).getLong("updateCheckTime", 0) > System.currentTimeMillis());

		// the next start offers the stored update without asking the server again
		GameServer.stop();
		app = app.restart();
		waitForDialog(app, "new version of FreeCell");
		app.click(2);
		Intent open = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://m.cardgames.example/freecell.apk", open.getDataString());
		assertFalse(app.activity.isFinishing());

		// With updateMandatory set, BACK leaves the dialog up and click(3) finishes the activity.
		app.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("updateMandatory", true).commit();
		app = app.restart();
		update = waitForDialog(app, "new version of FreeCell");
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(update.isShowing());
		app.click(3);
		assertTrue(app.activity.isFinishing());
	}

	@Test
	public void updateNotOfferedOnceInstalled() throws Exception {
		// One the version before stored, now installed, when the weekly check finds no network
		AppHost app = AppHost.start();
		// The stored offer has updateAppVersion 0 and a check time of 0, so a check is due on the
		// restart.
		app.activity.getPreferences(Context.MODE_PRIVATE).edit().putBoolean("updateAvailable", true)
				.putInt("updateAppVersion", 0).putString("updateVersion", "2.0")
				.putString("updateURL", "http://m.cardgames.example/freecell.apk").putLong("updateCheckTime", 0).commit();
		System.setProperty("https.proxyPort", "1");
		app = app.restart();
		// two seconds in which no update may be offered
		for (int i = 0; i < 40; ++i) {
			Thread.sleep(50);
			app.idle(50);
			assertFalse(app.dialog() != null && text(app.dialog()).contains("new version of FreeCell"));
		}
	}

	/**
	 * The es qualifier switches the app's locale, so the menu text comes from the Spanish strings.
	 */
	@Test
	@Config(qualifiers = "es")
	public void spanishTexts() throws Exception {
		AppHost app = AppHost.start();
		app.click(1).click(102);
		assertTrue(text(app.dialog()), text(app.dialog()).contains("Nuevo juego"));
	}

	@Test
	@Config(qualifiers = "bg")
	public void bulgarianTexts() throws Exception {
		AppHost app = AppHost.start();
		app.click(1).click(102);
		assertTrue(text(app.dialog()), text(app.dialog()).contains("Нова игра"));
	}
}
