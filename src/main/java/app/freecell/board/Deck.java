package app.freecell.board;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

///////////////////////////////////////////////////////////////////////////////
///
/// Represents a deck of cards.
///
/// The cards are created in order of value, from 1 to 13, with the four
/// suits of each value next to one another.
///
///////////////////////////////////////////////////////////////////////////////

public class Deck
{
	/**
	 * cards is indexed as suit + (value - 1) * 4. order holds the deal sequence as indexes into
	 * cards.
	 */
	private final Card[] cards;
	private final int[] order;
	private final Random random;
	private int cardsLeft;
	private int seed;
	private long randomState = 1;
	
	///////////////////////////////////////////////////////////////////////////
	/// Seeds that are never picked for a randomly chosen game.
	public static final int[] rejectedSeeds =
	{
		11982,
		146692,
		186216,
		455889,
		495505,
		512118,
		517776,
		781948
	};

	///////////////////////////////////////////////////////////////////////////
	///
	/// Creates an unshuffled deck of cards.
	///
	///////////////////////////////////////////////////////////////////////////
	public Deck()
	{
		int cardIndex = 0;
		cards = new Card[52];

		for (int value = 1; value <= 13; ++value)
		{
			// The suit order 0 to 3 here must match cardIndex.
			cards[cardIndex++] = new Card(value, 0, 0);
			cards[cardIndex++] = new Card(value, 1, 1);
			cards[cardIndex++] = new Card(value, 1, 2);
			cards[cardIndex++] = new Card(value, 0, 3);
		}

		order = new int[52];

		for (int i = 0; i < 52; ++i)
			order[i] = i;

		// Only used to pick a seed when none is given. The deal itself uses nextRandom, so a given
		// seed always reproduces the same deal.
		random = new Random(System.currentTimeMillis());
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Gets the next random number in a sequence.
	///
	///////////////////////////////////////////////////////////////////////////
	private int nextRandom()
	{
		// The state is a long and is never masked. Bits 16 to 30 depend only on the low bits, so
		// results match 32-bit wraparound. Returns 0 to 32767; from state 1 the next state is
		// 2745024, which gives 41.
		randomState = 214013 * randomState + 2531011;
		return (int)((randomState >> 16) & 0x7FFF);
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Seeds the random number generator.
	///
	///////////////////////////////////////////////////////////////////////////
	private void setRandomState(int newState)
	{
		randomState = newState;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Retrieves the index of the next card to deal.
	///
	/// @return The index of the next card in the deck.
	///
	///////////////////////////////////////////////////////////////////////////
	public int nextCardIndex()
	{
		// The first call after shuffle returns order[0]. More than 52 calls without a shuffle run
		// past the end of the array.
		--cardsLeft;
		return order[51 - cardsLeft];
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Retrieves the index of the specified card.
	///
	/// @param value The value of the card to find.
	/// @param suit The suit of the card to find.
	///
	/// @return The index of the specified card.
	///
	///////////////////////////////////////////////////////////////////////////
	public int cardIndex(int value, int suit)
	{
		// Example: value 13, suit 3 gives 51, and value 1, suit 0 gives 0.
		return suit + (value - 1) * 4;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Retrieves the card with the specified index.
	///
	/// @param index The index of the card to retrieve.
	///
	/// @return The specified card.
	///
	///////////////////////////////////////////////////////////////////////////
	public Card getCard(int index)
	{
		return cards[index];
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Restores the deck's state from a stream.
	///
	/// @param in The stream to read the state from.
	///
	///////////////////////////////////////////////////////////////////////////
	public void readFrom(DataInputStream in) throws IOException
	{
		// The stream layout is the 52 order entries followed by the seed, matching writeTo.
		// cardsLeft is not restored; shuffle(false, ...) resets it.
		for (int i = 0; i < 52; ++i)
			order[i] = in.readInt();

		seed = in.readInt();
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Saves the deck's state to a stream.
	///
	/// @param out The stream to save the state to.
	///
	///////////////////////////////////////////////////////////////////////////
	public void writeTo(DataOutputStream out) throws IOException
	{
		for (int i = 0; i < 52; ++i)
			out.writeInt(order[i]);

		out.writeInt(seed);
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Prepares the deck for dealing, first shuffling it into a new order
	/// if requested.
	///
	///////////////////////////////////////////////////////////////////////////
	public void shuffle(boolean newOrder, int desiredSeed)
	{
		if (newOrder)
		{
			// A seed of 0 requests a random seed in 1 to 1000000 that is not rejected. A seed
			// passed in is used even if it is in rejectedSeeds.
			if (desiredSeed == 0)
			{
				do
					desiredSeed = random.nextInt(1000000) + 1;
				while (!isValidSeed(desiredSeed));
			}

			seed = desiredSeed;
			setRandomState(seed);

			int[] tempDeck = new int[52];

			for (int i = 0; i < 52; ++i)
				tempDeck[i] = i;

			int cardCount = 52;

			// Draws without replacement: the picked slot is refilled with the last remaining
			// entry. With seed 1 the first pick is 41 % 52 = 41, so order[0] is 41 and
			// tempDeck[41] becomes 51.
			for (int i = 0; i < 52; ++i)
			{
				int index = nextRandom() % cardCount;
				order[i] = tempDeck[index];
				--cardCount;
				tempDeck[index] = tempDeck[cardCount];
			}
		}

		// Without a new order, this only rewinds the deal to the first card.
		cardsLeft = 52;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Gets the initialization seed of the most recently dealt game.
	///
	/// @return The seed value used to initialize the random number 
	///         generator for the most recently dealt game.
	///
	///////////////////////////////////////////////////////////////////////////
	public int getSeed()
	{
		return seed;
	}

	///////////////////////////////////////////////////////////////////////////
	///
	/// Determines whether a given seed may be used for a game.
	///
	/// @param seed A random number seed.
	///
	/// @return False if the specified seed is one of the rejected seeds.
	///
	///////////////////////////////////////////////////////////////////////////
	public boolean isValidSeed(int seed)
	{
		for (int i = 0; i < rejectedSeeds.length; ++i)
		{
			if (rejectedSeeds[i] == seed)
				return false;
		}

		return true;
	}
}
