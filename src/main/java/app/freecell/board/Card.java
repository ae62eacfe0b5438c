package app.freecell.board;

/**
 * Represents a card.
 *
 */
public class Card {
	/**
	 * The rank of the card.
	 */
	public final int rank;

	/**
	 * The variation of the card.
	 */
	public final int variant;

	/**
	 * The suit of the card.
	 */
	public final int suit;

	/**
	 * Creates a new card.
	 * 
	 * @param rank the rank of the card
	 * @param variant the variation of the card
	 * @param suit the suit of the card
	 */
	public Card(int rank, int variant, int suit) {
		this.rank = rank;
		this.variant = variant;
		this.suit = suit;
	}

	@Override
	public String toString() {
		// Ranks 1, 11, 12 and 13 become letters and others print as numbers. A suit outside 0-3
		// adds nothing. Rank 12, suit 2 gives "QH". The variant is not shown.
		String r;
		// ace and face cards get letters
		switch (rank) {
		case 1:
			r = "A";
			break;
		case 11:
			r = "J";
			break;
		case 12:
			r = "Q";
			break;
		case 13:
			r = "K";
			break;
		default:
			r = String.valueOf(rank);
			break;
		}
		// suits 0 to 3: clubs, diamonds, hearts, spades
		switch (suit) {
		case 0:
			r += "C";
			break;
		case 1:
			r += "D";
			break;
		case 2:
			r += "H";
			break;
		case 3:
			r += "S";
			break;
		}
		return r;
	}
}
