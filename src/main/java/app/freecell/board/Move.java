package app.freecell.board;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a move.
 *
 */
public class Move {
    /**
     * The source pile to move cards from.
     */
    public int source;

    /**
     * The destination pile to move cards to.
     */
    public int destination;

    /**
     * The number of cards to move.
     */
    public int count;

    /**
     * Creates a new move.
     * 
     * @param source the source pile to move cards from
     * @param destination the destination pile to move cards to
     * @param count the number of cards to move
     */
    public Move(int source, int destination, int count) {
        this.source = source;
        this.destination = destination;
        this.count = count;
    }

    /**
     * Copies the content of the move into another move.
     * 
     * @param move the move to copy into
     */
    public void copyTo(Move move) {
        // Copying field by field lets one Move instance be reused. MoveStack copies into and out
        // of its own preallocated moves this way.
        move.source = source;
        move.destination = destination;
        move.count = count;
    }

    /**
     * Reads the state of the move from the stream.
     * 
     * @param in the data input stream
     * @throws IOException if an I/O error occurs
     */
    public void readFrom(DataInputStream in) throws IOException {
        // Fields are read as source, destination, count, the same order writeTo uses. That is
        // three ints, twelve bytes per move.
        source = in.readInt();
        destination = in.readInt();
        count = in.readInt();
    }

    /**
     * Writes the state of the move to the stream.
     * 
     * @param out the data output stream
     * @throws IOException if an I/O error occurs
     */
    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(source);
        out.writeInt(destination);
        out.writeInt(count);
    }
}
