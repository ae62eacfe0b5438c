/*
 * Plays FreeCell through the started app and checks the board the model holds after touches,
 * drags, keys, swipes and menu clicks. Boards are set up by playing a numbered deal in a bare
 * Solitaire or by staging piles, and are then written to the store file that the app resumes from.
 * Pile indices are cells 0 to 3, foundations 4 to 7 and columns 8 to 15, and card indices follow
 * card(). Screen points come from the renderer's own hit test, so the tests do not depend on
 * layout sizes.
 */
package app.freecell.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obvora.freecell.ads.AppHost;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.GameServer;

/**
 * Play from the started app: moves by touch and keys, undo and redo, hint, auto-collect, the win
 * and game-over dialogs, and the solution replayed with Redo. Deal 1 (bottom card first):
 * 8: JD KD 2S 4C 3S 6D 6S, 12: 5D AD JS 4H 8H 6C, 13: 7H QC AS AC 2C 3D, 14: 7C KH AH 4D JH 8C,
 * 15: 5H 3H 3C 7S 7D 10C.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayTest {

	/**
	 * Stopped after every test, so a server loaded by one test never serves the next.
	 */
	@After
	public void stopServer() {
		GameServer.stop();
	}

	// The deck's index of a card: rank 1 to 13, suit clubs, diamonds, hearts, spades.
	private static int card(int rank, int suit) {
		// Example: 10C is 0 + 9*4 = 36 and 6S is 3 + 5*4 = 23; the four suits of a rank sit next
		// to each other.
		return suit + (rank - 1) * 4;
	}

	/**
	 * Bottom card first, like the piles in the deal listing.
	 */
	private static int[] pile(AppHost app, int index) {
		IntStack pile = app.game.game.getBoard().getPile(index);
		int[] cards = new int[pile.size()];
		for (int i = 0; i < cards.length; ++i)
			cards[i] = pile.getValue(i);
		return cards;
	}

	private static int top(AppHost app, int index) {
		IntStack pile = app.game.game.getBoard().getPile(index);
		// -1 marks an empty pile.
		return pile.size() == 0 ? -1 : pile.peek();
	}

	// A point on the card of the pile (on its empty place for -1), found through the renderer's
	// hit test: the middle of where a press picks that card.
	private static float[] at(AppHost app, int pile, int card) {
		// Every second pixel is tested, and all points whose hit test gives both the pile and the
		// wanted card (null for an empty place) are averaged.
		Card wanted = card < 0 ? null : app.game.game.getDeck().getCard(card);
		float x = 0, y = 0;
		int hits = 0;
		for (int j = 0; j < app.game.getHeight(); j += 2)
			for (int i = 0; i < app.game.getWidth(); i += 2)
				if (app.game.renderer.pileAt(i, j, true) == pile && app.game.renderer.getHighlightedCard() == wanted) {
					x += i;
					y += j;
					++hits;
				}
		// No match means no press can pick that card there, for example because it is covered or
		// lies in another pile.
		if (hits == 0)
			throw new AssertionError("card " + card + " of pile " + pile + " is not on the board");
		return new float[]{x / hits, y / hits};
	}

	private static float[] at(AppHost app, int pile) {
		return at(app, pile, top(app, pile));
	}

	// A finger down and up on the pile's top card; the looper is left alone.
	private static void tap(AppHost app, int pile) {
		float[] p = at(app, pile);
		long now = SystemClock.uptimeMillis();
		// The up follows the down 40 ms later at the same point, so no movement turns the press
		// into a drag.
		app.game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		app.game.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, p[0], p[1], 0));
	}

	// The saved game and settings the app resumes at its start, written as GameView.saveState does.
	private static AppHost resume(Solitaire game, GameSettings settings) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// MODE_PRIVATE replaces any earlier file; the leading int, the settings, a true flag and
		// then the game are the layout the app reads back on start.
		try (DataOutputStream out = new DataOutputStream(context.openFileOutput("FreecellStore", Context.MODE_PRIVATE))) {
			out.writeInt(16);
			settings.writeTo(out);
			out.writeBoolean(true);
			game.save(out);
		}
		AppHost app = AppHost.start();
		app.click(1);
		return app;
	}

	private static Solitaire deal(int number) {
		Solitaire game = new Solitaire();
		game.newGame(true, number);
		return game;
	}

	// Opens the drawer menu with a short tap on the empty table.
	private static void openMenu(AppHost app) {
		// Twenty pixels above the bottom in the middle is empty table below the columns on the
		// boards used here.
		app.touch(app.game.getWidth() / 2, app.game.getHeight() - 20);
		assertTrue(app.game.drawer.isDrawerOpen());
	}

	// Takes cards from one pile ever deeper until the hints reach the other, then moves them there.
	private static void play(Solitaire game, int from, int to) {
		// Each selectColumn call takes one card more; finding the destination among the hints ends
		// the loop, so callers pick moves the hints do offer.
		Move hint = new Move(0, 0, 0);
		while (true) {
			game.selectColumn(from, false);
			for (int i = 0; i < game.getHints().size(); ++i) {
				game.getHints().get(i, hint);
				if (hint.destination == to) {
					game.moveTo(to);
					return;
				}
			}
		}
	}

	private static int[][] board(Solitaire game) {
		// Sixteen piles copied value by value, so later play does not change the snapshot.
		int[][] piles = new int[16][];
		for (int p = 0; p < 16; ++p) {
			IntStack pile = game.getBoard().getPile(p);
			piles[p] = new int[pile.size()];
			for (int i = 0; i < pile.size(); ++i)
				piles[p][i] = pile.getValue(i);
		}
		return piles;
	}

	// A quick horizontal sweep across the empty table below the columns.
	private static void swipe(AppHost app, boolean right) {
		// From 1/8 to 7/8 of the width through the midpoint, 20 pixels above the bottom: right
		// redoes, left undoes.
		float y = app.game.getHeight() - 20, a = app.game.getWidth() / 8f, b = app.game.getWidth() * 7 / 8f;
		if (right)
			app.touch(a, y, (a + b) / 2, y, b, y);
		else
			app.touch(b, y, (a + b) / 2, y, a, y);
	}

	@Test
	public void numberedDealPlayedByTapDragAndKeys() throws Exception {
		AppHost app = AppHost.start();
		app.click(1).click(102).click(405);
		app.view(502).performClick();
		// The deal flies in and ends by itself; its end selects the last column that can move.
		assertTrue(app.game.renderer.isAnimating());
		assertEquals(0, app.game.renderer.getSelection());
		app.idle(0);
		assertFalse(app.game.renderer.isAnimating());
		assertEquals(1, app.game.game.getDeck().getSeed());
		assertEquals(15, app.game.renderer.getSelection());
		// Frames run through onDrawFrame: the first took the placeholder off the board.
		assertEquals(1, ((ViewGroup) app.game.getParent()).getChildCount());

		// Tap 10C, then the first free cell: the card flies there and lands when the flight ends.
		tap(app, 15);
		assertEquals(Solitaire.ST_CARD_SELECTED, app.game.game.getState());
		tap(app, 0);
		assertTrue(app.game.renderer.isAnimating());
		// Mid-flight the cell is still empty: the model places the card only when the flight ends.
		assertEquals(-1, top(app, 0));
		// A drag of 6S onto 7D started during the flight ends it, and is played after it.
		float[] from = at(app, 8), to = at(app, 15);
		// A press, a 10-pixel move that makes it a drag, then the release on 7D.
		app.touch(from[0], from[1], from[0] + 10, from[1] + 10, to[0], to[1]);
		assertEquals(card(10, 0), top(app, 0));
		assertEquals(card(6, 3), top(app, 15));
		// Column 8's new top is 6D once 6S has left it.
		assertEquals(card(6, 1), top(app, 8));

		// Keys: take 6S, then 7D under it, step left to 8C and put the run there in one move.
		app.key(KeyEvent.KEYCODE_DPAD_CENTER).key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(2, app.game.game.getPending().size());
		app.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(14, app.game.renderer.getSelection());
		app.key(KeyEvent.KEYCODE_ENTER);
		// Column 14 is its six dealt cards plus 7D and 6S; column 15 has lost 10C and 7D.
		assertArrayEquals(new int[]{card(7, 0), card(13, 2), card(1, 2), card(4, 1), card(11, 2), card(8, 0), card(7, 1), card(6, 3)},
				pile(app, 14));
		assertArrayEquals(new int[]{card(5, 2), card(3, 2), card(3, 0), card(7, 3)}, pile(app, 15));
		// Three moves: 10C to the cell, 6S onto 7D, and the two-card run.
		assertEquals(3, app.game.game.getHistory().size());
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
	}

	@Test
	public void longRunDraggedInStepsOverAnEmptyColumn() throws Exception {
		// 9C 8D 7C 6D on QS, with one free cell and one empty column: the run can go onto 10D.
		Solitaire game = deal(1);
		// Four cards move; with one free cell and one empty column the most that can move is (1 +
		// 1) * 2 = 4, so the drag is allowed.
		int[] run = {card(9, 0), card(8, 1), card(7, 0), card(6, 1)};
		// Kings fill cells 0 to 2 and leave cell 3 free; column 10 is the empty one, and the
		// foundations start empty.
		SolitaireTest.stage(game, new int[][]{{card(13, 0)}, {card(13, 1)}, {card(13, 2)}, {}, {}, {}, {}, {},
				{card(12, 3), run[0], run[1], run[2], run[3]}, {card(10, 1)}, {},
				{card(2, 3)}, {card(3, 3)}, {card(4, 3)}, {card(5, 3)}, {card(2, 0)}});
		AppHost app = resume(game, new GameSettings());

		float[] from = at(app, 8, run[0]), to = at(app, 9);
		app.touch(from[0], from[1], from[0] + 10, from[1] + 10, to[0], to[1]);
		assertArrayEquals(new int[]{card(10, 1), run[0], run[1], run[2], run[3]}, pile(app, 9));
		assertArrayEquals(new int[]{card(12, 3)}, pile(app, 8));
		// It went in flights by way of the empty column and the cell, which are empty again.
		assertEquals(3, app.game.game.getHistory().size());
		assertEquals(0, pile(app, 10).length);
		assertEquals(-1, top(app, 3));
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
	}

	@Test
	public void undoAndRedoByKeysSwipeAndMenu() throws Exception {
		Solitaire game = deal(1);
		int[][] dealt = board(game);
		// The same three moves as in the tap test, played on the model before resuming, so the app
		// starts with three moves to undo.
		play(game, 15, 0);
		play(game, 8, 15);
		play(game, 15, 14);
		int[][] played = board(game);
		AppHost app = resume(game, new GameSettings());
		assertArrayEquals(played, board(app.game.game));

		// BACK undoes the run's move, a swipe to the left 6S's, the menu's Undo 10C's.
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(card(6, 3), top(app, 15));
		assertEquals(card(8, 0), top(app, 14));
		swipe(app, false);
		assertEquals(card(6, 3), top(app, 8));
		openMenu(app);
		// Menu Undo takes back the last remaining move, 10C from the cell, giving the dealt board.
		app.click(118);
		assertArrayEquals(dealt, board(app.game.game));

		// The menu's Redo (the menu stays open), then R1 once BACK has closed it, then a swipe right.
		app.click(119);
		// Redo works with the drawer still open; BACK then closes the drawer instead of undoing.
		assertEquals(card(10, 0), top(app, 0));
		app.key(KeyEvent.KEYCODE_BACK);
		assertFalse(app.game.drawer.isDrawerOpen());
		app.key(KeyEvent.KEYCODE_BUTTON_R1);
		assertEquals(card(6, 3), top(app, 15));
		swipe(app, true);
		assertArrayEquals(played, board(app.game.game));
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
	}

	@Test
	public void hintAnimationEndsByItself() throws Exception {
		AppHost app = resume(deal(1), new GameSettings());
		int[][] dealt = board(app.game.game);
		openMenu(app);
		// The hint closes the drawer and starts its animation.
		app.view(108).performClick();
		assertFalse(app.game.drawer.isDrawerOpen());
		assertTrue(app.game.renderer.isAnimating());
		app.idle(0);
		assertFalse(app.game.renderer.isAnimating());
		// Looking for hints takes cards up and gives them all back.
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
		assertEquals(0, app.game.game.getPending().size());
		assertArrayEquals(dealt, board(app.game.game));
	}

	@Test
	public void autoCollectTakesFreedCardsHome() throws Exception {
		// Animations off (the Options' None): each move and collect is played at once.
		GameSettings settings = new GameSettings();
		// Mode 0 plays each move at once, so the board can be checked right after the taps.
		settings.animationMode = 0;
		AppHost app = resume(deal(1), settings);
		// 3D and then 2C to free cells: AC goes home, 2C from its cell onto it, then AS.
		tap(app, 13);
		tap(app, 0);
		tap(app, 13);
		tap(app, 1);
		assertFalse(app.game.renderer.isAnimating());
		assertArrayEquals(new int[]{card(1, 0), card(2, 0)}, pile(app, 4));
		// AS lands on foundation 5, the next empty one, because foundation 4 already holds clubs;
		// column 13 is left with 7H QC.
		assertArrayEquals(new int[]{card(1, 3)}, pile(app, 5));
		assertArrayEquals(new int[]{card(3, 1)}, pile(app, 0));
		assertEquals(-1, top(app, 1));
		assertArrayEquals(new int[]{card(7, 2), card(12, 0)}, pile(app, 13));
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
	}

	@Test
	public void winDialogSharesRatesAndDealsTheNextGame() throws Exception {
		// Everything home but KS, which lies alone on the first column; 20 games won before.
		Solitaire game = deal(7);
		int[][] piles = new int[16][0];
		for (int suit = 0; suit < 4; ++suit) {
			// Spades hold only 12 cards, A to Q, so KS on column 8 is the last card out.
			piles[4 + suit] = new int[suit == 3 ? 12 : 13];
			for (int i = 0; i < piles[4 + suit].length; ++i)
				piles[4 + suit][i] = card(i + 1, suit);
		}
		piles[8] = new int[]{card(13, 3)};
		SolitaireTest.stage(game, piles).getStats()[Solitaire.ST_STATISTICS_WON] = 20;
		GameSettings settings = new GameSettings();
		settings.gameNumber = 7;
		settings.ratingCounter = 8;
		settings.dealAnimation = false;
		AppHost app = resume(game, settings);

		tap(app, 8);
		// Tapping KS and then foundation 7, the spade pile, wins the game.
		tap(app, 7);
		app.idle(0);
		// The win animation has ended by itself; its start took the cards off the board.
		assertEquals(Solitaire.ST_WON, app.game.game.getState());
		assertFalse(app.game.renderer.isAnimating());
		assertEquals(0, pile(app, 7).length);
		// The 20 staged wins plus this one.
		assertEquals(21, app.game.game.getStats()[Solitaire.ST_STATISTICS_WON]);
		assertNotNull(app.view(23));

		app.click(23);
		Intent intent = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + app.activity.getPackageName(), intent.getDataString());
		// Share flips to its page: Facebook and Twitter open their pages, Other sends the text.
		app.click(17).click(20);
		assertTrue(shared(app).getDataString().startsWith("http://www.facebook.com/dialog/feed?"));
		app.click(21);
		assertTrue(shared(app).getDataString().startsWith("http://twitter.com/intent/tweet?text="));
		app.click(33);
		intent = shared(app);
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("text/plain", intent.getType());

		// Back, then Next game: the deal after this one.
		app.click(1).click(2);
		assertNull(app.dialog());
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
		// The next game is deal 7 + 1.
		assertEquals(8, app.game.game.getDeck().getSeed());
	}

	// The intent offered through the chooser the app started last.
	private static Intent shared(AppHost app) {
		Intent chooser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real intent as its EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void noMoreMovesDialogAndUndoOutOfIt() throws Exception {
		// Every suit home up to its 8, three kings in cells; KS from the last column fills the fourth
		// cell, and then no card can move.
		Solitaire game = deal(9);
		int[][] piles = new int[16][];
		for (int suit = 0; suit < 4; ++suit) {
			// Cells 0 to 2 get KC, KD and KH, and cell 3 stays empty; every foundation runs A to
			// 8.
			piles[suit] = suit < 3 ? new int[]{card(13, suit)} : new int[0];
			piles[4 + suit] = new int[8];
			for (int i = 0; i < 8; ++i)
				piles[4 + suit][i] = card(i + 1, suit);
		}
		// Tops are 10D 10C 10S 10H QD QC QS KS; once KS fills cell 3, none of them has a place to
		// go.
		piles[8] = new int[]{card(9, 0), card(10, 1)};
		piles[9] = new int[]{card(9, 1), card(10, 0)};
		piles[10] = new int[]{card(9, 2), card(10, 3)};
		piles[11] = new int[]{card(9, 3), card(10, 2)};
		piles[12] = new int[]{card(11, 0), card(12, 1)};
		piles[13] = new int[]{card(11, 1), card(12, 0)};
		piles[14] = new int[]{card(11, 2), card(12, 3)};
		piles[15] = new int[]{card(11, 3), card(12, 2), card(13, 3)};
		AppHost app = resume(SolitaireTest.stage(game, piles), new GameSettings());
		// The app selects the last column that can move, here 15 with KS on top.
		assertEquals(15, app.game.renderer.getSelection());

		// Keys: take KS, up to the free cell, put it there.
		app.key(KeyEvent.KEYCODE_DPAD_CENTER).key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(3, app.game.renderer.getSelection());
		long now = SystemClock.uptimeMillis();
		// Only the down is sent, so the dialog opens while the key is still held.
		app.game.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
		assertEquals(Solitaire.ST_MUST_WIN, app.game.game.getState());
		Dialog over = app.dialog();
		assertNotNull(over);
		// The up of the key that made the move leaves the dialog; a whole key press closes it.
		over.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
		assertTrue(over.isShowing());
		app.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(over.isShowing());
		// Undo takes the game back out of it.
		app.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Solitaire.ST_ACTIVE, app.game.game.getState());
		assertEquals(card(13, 3), top(app, 15));
		assertEquals(-1, top(app, 3));
	}

	@Test
	public void solutionThroughRewardedAdReplayedWithRedo() throws Exception {
		// The server's answer for deal 1: "count from to card ...": 10C to a cell, 6S onto 7D, and
		// the run 7D 6S onto 8C.
		File file = File.createTempFile("solutions", ".txt");
		file.deleteOnExit();
		// card() gives 36 for 10C, 23 for 6S and 25 for 7D.
		Files.writeString(file.toPath(), "1 3 15 0 " + card(10, 0) + " 8 15 " + card(6, 3) + " 15 14 " + card(7, 1) + "\n");
		GameServer.loadSolutions(file);
		Solitaire game = deal(1);
		int[][] dealt = board(game);
		// Played on a separate deal only to get the board the solution must reach.
		play(game, 15, 0);
		play(game, 8, 15);
		play(game, 15, 14);
		int[][] solved = board(game);
		GameSettings settings = new GameSettings();
		settings.dealAnimation = false;
		// The app resumes the untouched deal 1.
		AppHost app = resume(deal(1), settings);

		// With nothing to redo the menu offers the solution in Redo's place.
		openMenu(app);
		assertNull(app.view(119));
		// Clicks 132 and then 32; the solution arrives later from GameServer, not during the
		// click.
		app.click(132).click(32);
		// Polls up to 250 times, sleeping 20 ms and running the looper each time (about 5
		// seconds), until the solution's moves arrive.
		for (int i = 0; i < 250 && app.game.game.getHistory().size() == 0; ++i) {
			Thread.sleep(20);
			app.idle(20);
		}
		// Dealt again, with the solution's moves to redo.
		assertEquals(3, app.game.game.getHistory().size());
		assertArrayEquals(dealt, board(app.game.game));
		// Closing the "redo to see it" notice opens the menu, where Redo replays the moves.
		assertNotNull(app.dialog());
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.game.drawer.isDrawerOpen());
		// Three Redo clicks replay the three moves.
		app.click(119).click(119).click(119);
		assertArrayEquals(solved, board(app.game.game));
	}
}
