package app.freecell.board;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a game board.
 *
 */
public class Board {
	/**
	 * Sixteen piles fixed at construction: indexes 0-3 hold at most 1 value (kind 0), 4-7 at most
	 * 13 (kind 1), 8-15 at most 20 (kind 2).
	 */
	private final IntStack[] piles = new IntStack[16];

	/**
	 * Creates a new board.
	 * 
	 */
	public Board() {
		for (int i = 0; i < 4; i++) {
			piles[i] = new IntStack(0, 1);
		}
		for (int i = 0; i < 4; i++) {
			piles[i + 4] = new IntStack(1, 13);
		}
		for (int i = 0; i < 8; i++) {
			piles[i + 8] = new IntStack(2, 20);
		}
	}

	/**
	 * Returns a pile of the board.
	 * 
	 * @param index the index of the pile
	 * @return a pile
	 */
	public IntStack getPile(int index) {
		return piles[index];
	}

	/**
	 * Clears all piles of the board.
	 * 
	 */
	public void clear() {
		for (int i = 0; i < piles.length; i++) {
			piles[i].clear();
		}
	}

	/**
	 * Reads the state of the board from the stream.
	 * 
	 * @param in the data input stream
	 * @throws IOException if an I/O error occurs
	 */
	public void readFrom(DataInputStream in) throws IOException {
		// Piles are read in index order 0 to 15, as writeTo writes them. Each pile overwrites its
		// own size, so no clear is needed first.
		for (int i = 0; i < piles.length; i++) {
			piles[i].readFrom(in);
		}
	}

	/**
	 * Writes the state of the board to the stream.
	 * 
	 * @param out the data output stream
	 * @throws IOException if an I/O error occurs
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		for (int i = 0; i < piles.length; i++) {
			piles[i].writeTo(out);
		}
	}
}
