/*
 * Tests the game model by driving it with the same call sequences the game view uses. The
 * scenarios are numbered deals, drags, undo and redo, run limits that depend on the mode,
 * selections that are given back, hints, a staged win, and a save/load round trip. Boards are
 * built from Deck.cardIndex(rank, suit) after a newGame, so a deck exists. Piles 0–3 act as free
 * cells, 4 + suit as foundations and 8–15 as the tableau. The drag helper deepens the selection
 * until a hint reaches the target, then plays the steps from getDestinationMoves one at a time.
 */
package app.freecell.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class SolitaireTest {

	/**
	 * Writes the save format into memory, so two games can be compared byte for byte.
	 */
	private static byte[] saved(Solitaire game) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		game.save(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	/**
	 * Reads the pile through getValue from index 0 upward, so the array lists the bottom card
	 * first and ends with what peek returns; an empty pile gives a zero-length array.
	 */
	private static int[] pile(Solitaire game, int index) {
		IntStack pile = game.getBoard().getPile(index);
		int[] values = new int[pile.size()];
		for (int i = 0; i < values.length; ++i)
			values[i] = pile.getValue(i);
		return values;
	}

	// Clears the dealt board and lays out piles[i] on pile i, bottom card first.
	static Solitaire stage(Solitaire game, int[][] piles) {
		// Clearing first keeps dealt cards from lying under the staged ones; piles past
		// piles.length stay empty.
		game.getBoard().clear();
		for (int i = 0; i < piles.length; ++i)
			for (int card : piles[i])
				game.getBoard().getPile(i).push(card);
		return game;
	}

	// A drag as GameView's onPointerReleased makes it: take ever deeper until the hints reach to,
	// then play the planned steps as completeMove does. False when the selection is given back.
	private static boolean drag(Solitaire game, int from, int to) {
		// Each selectColumn(from, false) call takes a deeper selection. The loop ends when any
		// hint has destination to, or returns false once pending is empty, because the selection
		// was given back.
		boolean found = false;
		while (!found) {
			game.selectColumn(from, false);
			if (game.getPending().size() == 0)
				return false;
			// One Move is reused as the out parameter for every get.
			Move hint = new Move(0, 0, 0);
			for (int i = 0; i < game.getHints().size(); ++i) {
				game.getHints().get(i, hint);
				found |= hint.destination == to;
			}
		}
		Move move = new Move(0, 0, 0);
		// The first planned step already matches the pending selection, so it is moved at once.
		// The later steps each need their source taken again.
		MoveStack moves = game.getDestinationMoves(to);
		moves.pop(move);
		while (true) {
			game.moveTo(move.destination);
			if (moves.size() <= 0)
				break;
			moves.pop(move);
			// Keeps selecting until the top pending count equals this step's count, because every
			// call deepens the selection by one.
			do {
				game.selectColumn(move.source, false);
			} while (game.getPending().peek() != move.count);
		}
		return true;
	}

	@Test
	public void numberedDealMoveUndoRedo() {
		Solitaire game = new Solitaire();
		// The same seed must give identical piles in two separate games.
		game.newGame(true, 617);
		Solitaire same = new Solitaire();
		same.newGame(true, 617);
		assertEquals(617, game.getDeck().getSeed());
		for (int i = 8; i < 16; ++i) {
			// Piles 8–11 get seven cards and piles 12–15 get six, so 4·7 + 4·6 = 52 cards.
			assertEquals(i < 12 ? 7 : 6, pile(game, i).length);
			assertArrayEquals(pile(same, i), pile(game, i));
		}
		int top = game.getBoard().getPile(8).peek();

		assertTrue(drag(game, 8, 0));
		assertArrayEquals(new int[]{top}, pile(game, 0));
		assertEquals(6, pile(game, 8).length);
		assertEquals(1, game.getScore());

		// GameView.undo
		Move move = game.undo();
		game.selectColumn(move.destination, true);
		game.moveTo(move.source);
		assertEquals(0, pile(game, 0).length);
		assertEquals(top, game.getBoard().getPile(8).peek());
		assertNull(game.undo());
		assertEquals(0, game.getScore());

		// GameView.redo
		move = game.redo();
		do {
			game.selectColumn(move.source, false);
		} while (game.getPending().peek() != move.count);
		game.moveTo(move.destination);
		assertArrayEquals(new int[]{top}, pile(game, 0));
		assertNull(game.redo());
		assertEquals(1, game.getHistory().size());
		assertEquals(1, game.getState());
	}

	@Test
	public void longRunNeedsRelaxedModeAndGoesInSteps() {
		for (int mode = 0; mode < 2; ++mode) {
			Solitaire game = new Solitaire();
			game.setMode(mode);
			game.newGame(true, 1);
			Deck d = game.getDeck();
			// A four-card alternating run, 9C 8D 7C 6D from bottom to top, sits on a queen in pile
			// 8 and is dragged onto 10D in pile 9.
			int[] run = {d.cardIndex(9, 0), d.cardIndex(8, 1), d.cardIndex(7, 0), d.cardIndex(6, 1)};
			// One free cell (3) and one empty pile (10): classic carries 3 cards, relaxed 4.
			stage(game, new int[][]{{d.cardIndex(13, 0)}, {d.cardIndex(13, 1)}, {d.cardIndex(13, 2)}, {}, {}, {}, {}, {},
					{d.cardIndex(12, 3), run[0], run[1], run[2], run[3]}, {d.cardIndex(10, 1)}, {},
					{d.cardIndex(2, 3)}, {d.cardIndex(3, 3)}, {d.cardIndex(4, 3)}, {d.cardIndex(5, 3)}, {d.cardIndex(2, 0)}});

			if (mode == 0) {
				// In mode 0 the selection is given back: pile 8 keeps all five cards and the state
				// stays at 1.
				assertFalse(drag(game, 8, 9));
				assertEquals(5, pile(game, 8).length);
				assertEquals(1, game.getState());
				continue;
			}
			// In mode 1 the run goes across, and the cells and empty piles used on the way end up
			// empty again.
			assertTrue(drag(game, 8, 9));
			assertArrayEquals(new int[]{d.cardIndex(10, 1), run[0], run[1], run[2], run[3]}, pile(game, 9));
			assertArrayEquals(new int[]{d.cardIndex(12, 3)}, pile(game, 8));
			assertEquals(0, pile(game, 10).length);
			assertEquals(0, pile(game, 3).length);
			// Parked on pile 10, the rest across, then the parked pair: three history entries.
			assertEquals(3, game.getHistory().size());
			assertEquals(10, game.getHistory().elementAt(0).destination);
			assertEquals(1, game.getState());
		}
	}

	@Test
	public void runDroppedWhereItDoesNotGoIsGivenBackToWhatCanMove() {
		Solitaire game = new Solitaire();
		game.newGame(true, 1);
		Deck d = game.getDeck();
		int[] from = {d.cardIndex(12, 3), d.cardIndex(9, 0), d.cardIndex(8, 1), d.cardIndex(7, 0)};
		stage(game, new int[][]{{}, {}, {}, {}, {}, {}, {}, {}, from, {d.cardIndex(10, 2)}, {d.cardIndex(5, 2)},
				{d.cardIndex(6, 3)}, {d.cardIndex(13, 0)}, {d.cardIndex(13, 1)}, {d.cardIndex(11, 2)}, {d.cardIndex(11, 3)}});
		// 9C 8D 7C taken for 10H, then dropped on 5H: only 7C, which has the free cells, stays taken.
		game.selectColumn(8, false);
		game.selectColumn(8, false);
		assertEquals(3, game.getPending().size());
		// 9C cannot go on 5H, so pending shrinks to a single card rather than being cleared.
		game.moveTo(10);
		assertEquals(1, game.getPending().size());
		// Dropped on 6S it goes back too.
		game.moveTo(11);
		// 7C cannot go on 6S either, so the board ends up exactly as staged.
		assertEquals(1, game.getState());
		assertArrayEquals(from, pile(game, 8));
		assertArrayEquals(new int[]{d.cardIndex(6, 3)}, pile(game, 11));
	}

	@Test
	public void hintsGiveBackTheCardsTheyTakeUp() {
		Solitaire game = new Solitaire();
		game.newGame(true, 1);
		Deck d = game.getDeck();
		// Each red 8 goes on either black 9, each black 7 on either red 8, each ace home: ten moves.
		int[][] piles = {{}, {}, {}, {}, {}, {}, {}, {}, {d.cardIndex(9, 0)}, {d.cardIndex(9, 3)}, {d.cardIndex(8, 1)},
				{d.cardIndex(8, 2)}, {d.cardIndex(7, 0)}, {d.cardIndex(7, 3)}, {d.cardIndex(1, 2)}, {d.cardIndex(1, 1)}};
		stage(game, piles);
		// Two red 8s times two black 9s, plus two black 7s times two red 8s, plus two aces: 4 + 4
		// + 2 = 10. The asserts that follow show that computing hints leaves the piles and the
		// pending selection untouched.
		assertEquals(10, game.getAutoMoves().size());
		assertEquals(1, game.getState());
		assertEquals(0, game.getPending().size());
		for (int i = 0; i < 16; ++i)
			assertArrayEquals(piles[i], pile(game, i));
	}

	@Test
	public void stagedWinCountsInStatistics() {
		Solitaire game = new Solitaire();
		game.newGame(true, 5);
		Deck d = game.getDeck();
		int[][] piles = new int[16][];
		// Suits 0–2 are complete from ace to king (13 cards) and suit 3 stops at the queen (12),
		// so the king on pile 8 is the only card left.
		for (int suit = 0; suit < 4; ++suit) {
			piles[4 + suit] = new int[suit == 3 ? 12 : 13];
			for (int i = 0; i < piles[4 + suit].length; ++i)
				piles[4 + suit][i] = d.cardIndex(i + 1, suit);
		}
		for (int i = 0; i < 16; ++i)
			if (piles[i] == null)
				piles[i] = new int[0];
		piles[8] = new int[]{d.cardIndex(13, 3)};
		stage(game, piles);
		// Forty-two counter ticks become the recorded minimum turns once the game is won.
		for (int i = 0; i < 42; ++i)
			game.nextCounter();

		assertTrue(drag(game, 8, 7));
		// State 3 follows the winning drag; the minimum score of 1 matches the single move.
		assertEquals(3, game.getState());
		long[] stats = game.getStats();
		assertEquals(1, stats[Solitaire.ST_STATISTICS_WON]);
		assertEquals(1, stats[Solitaire.ST_STATISTICS_WINSTREAK]);
		assertEquals(42, stats[Solitaire.ST_STATISTICS_MINTURNS]);
		assertEquals(1, stats[Solitaire.ST_STATISTICS_MINSCORE]);
		assertEquals(2, stats[Solitaire.ST_STATISTICS_MONEY]);
		// GameView's afterWinDialog resets; a won game is not counted as lost.
		game.reset();
		assertEquals(0, stats[Solitaire.ST_STATISTICS_LOST]);
		assertEquals(1, game.getScore());
	}

	@Test
	public void saveThenLoadGivesBackTheGame() throws IOException {
		Solitaire game = new Solitaire();
		game.newGame(true, 3);
		// Resetting a running deal counts it as lost, which is where the loaded LOST of 1 comes
		// from.
		game.reset();
		game.newGame(true, 617);
		assertTrue(drag(game, 8, 0));
		assertTrue(drag(game, 9, 1));
		// The undone move stays in the history for redo, so the saved history size is 2.
		Move move = game.undo();
		game.selectColumn(move.destination, true);
		game.moveTo(move.source);
		for (int i = 0; i < 7; ++i)
			game.nextCounter();
		byte[] bytes = saved(game);

		Solitaire loaded = new Solitaire();
		loaded.load(new DataInputStream(new ByteArrayInputStream(bytes)), 15);
		// A freshly loaded game reports state 6 until updateState recomputes it.
		assertEquals(6, loaded.getState());
		loaded.updateState();
		assertEquals(1, loaded.getState());
		// Saving the loaded game must reproduce the same bytes.
		assertArrayEquals(bytes, saved(loaded));
		assertEquals(1, loaded.getStats()[Solitaire.ST_STATISTICS_LOST]);
		assertEquals(2, loaded.getHistory().size());
		// redo and undo only return recorded moves here; nothing is played, so the piles still
		// match the original.
		assertEquals(9, loaded.redo().source);
		assertEquals(8, loaded.undo().source);
		for (int i = 0; i < 16; ++i)
			assertArrayEquals(pile(game, i), pile(loaded, i));
	}

	@Test
	public void idleBoardShowsTheFourKings() {
		Solitaire game = new Solitaire();
		game.newGame(true, 617);
		// After reset each foundation 4 + suit holds exactly one card, the king of that suit.
		game.reset();
		for (int suit = 0; suit < 4; ++suit) {
			Card card = game.getDeck().getCard(game.getBoard().getPile(4 + suit).peek());
			assertEquals(13, card.rank);
			assertEquals(suit, card.suit);
			assertEquals(1, pile(game, 4 + suit).length);
		}
	}
}
