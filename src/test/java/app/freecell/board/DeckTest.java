/*
 * Checks the deck's deal order: a numbered deal is a fixed permutation of all 52 card indices, a
 * shuffle with newOrder false repeats the last seed, and a random deal skips the rejected seeds.
 */
package app.freecell.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

public class DeckTest {

	/**
	 * Shuffles, then draws all 52 indices in dealing order.
	 */
	private static int[] deal(Deck deck, boolean newOrder, int seed) {
		deck.shuffle(newOrder, seed);
		int[] cards = new int[52];
		for (int i = 0; i < 52; ++i)
			cards[i] = deck.nextCardIndex();
		return cards;
	}

	@Test
	public void numberedDealIsTheSameEveryTime() {
		int[] first = deal(new Deck(), true, 1);
		assertArrayEquals(first, deal(new Deck(), true, 1));
		assertEquals(41, first[0]);
		int[] sorted = first.clone();
		Arrays.sort(sorted);
		for (int i = 0; i < 52; ++i)
			assertEquals(i, sorted[i]);
		Deck deck = new Deck();
		int[] other = deal(deck, true, 617);
		assertFalse(Arrays.equals(first, other));
		// newOrder false ignores the 0 it is given and deals again from the seed 617.
		assertArrayEquals(other, deal(deck, false, 0));
		assertEquals(617, deck.getSeed());
	}

	@Test
	public void randomDealNeverPicksARejectedSeed() throws Exception {
		Deck deck = new Deck();
		Field random = Deck.class.getDeclaredField("random");
		random.setAccessible(true);
		random.set(deck, new Random() {
			private int calls;
			@Override
			public int nextInt(int bound) {
				// Each call first yields one rejected seed minus one and finally 4, so the deck,
				// which adds one, must pass over every rejected value and settle on 5.
				return calls < Deck.rejectedSeeds.length ? Deck.rejectedSeeds[calls++] - 1 : 4;
			}
		});
		deck.shuffle(true, 0);
		assertEquals(5, deck.getSeed());
	}
}
