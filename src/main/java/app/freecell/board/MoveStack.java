package app.freecell.board;

/**
 * Represents a stack of moves.
 *
 */
public class MoveStack {
    /**
     * Every slot holds a preallocated Move. Push copies the caller's values in, and get, pop and
     * peek copy them out, so the caller may reuse its own Move afterwards.
     */
    private final Move[] moves;

    private int size;

    /**
     * Creates a new stack of moves.
     * 
     * @param capacity the capacity of the stack
     */
    public MoveStack(int capacity) {
        moves = new Move[capacity];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = new Move(0, 0, 0);
        }
        size = 0;
    }

    /**
     * Clears all moves in the stack.
     * 
     */
    public void clear() {
        size = 0;
    }

    /**
     * Copies the value at the specified position in this stack to the move.
     * 
     * @param index the position of the element to be copied
     * @param move the move object to copy the element into
     */
    public void get(int index, Move move) {
        if (index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        moves[index].copyTo(move);
    }

    /**
     * Removes the top move from the stack and copies it onto the specified move.
     * 
     * @param move the move object to copy the removed move into
     */
    public void pop(Move move) {
        // No empty check: pop and peek need size of at least 1, and push needs a free slot.
        moves[--size].copyTo(move);
    }

    /**
     * Copies the content of this stack to another stack.
     * 
     * @param stack the stack to copy into
     */
    public void copyTo(MoveStack stack) {
        stack.size = size;
        for (int i=0; i<size; i++) {
            moves[i].copyTo(stack.moves[i]);
        }
    }

    /**
     * Reverses the order of the stack.
     * 
     * @return the stack with the reversed order
     */
    public MoveStack reverse() {
        Move temp;
        int halfSize = size / 2;
        // Swaps Move references in place and returns this. With size 5, halfSize is 2: slots 0 and
        // 4 swap, then 1 and 3, and slot 2 stays.
        for (int i=0; i<halfSize; i++) {
            temp = moves[i];
            moves[i] = moves[size - 1 - i];
            moves[size - 1 - i] = temp;
        }
        return this;
    }

    /**
     * Push the move onto the stack.
     * 
     * @param move the move to push to the stack
     */
    public void push(Move move) {
        move.copyTo(moves[size++]);
    }

    /**
     * Returns the size of the stack.
     * 
     * @return the size of the stack
     */
    public int size() {
        return size;
    }

    /**
     * Returns the top move in the stack.
     * 
     * @param move the move object to copy the top element into
     */
    public void peek(Move move) {
        moves[size - 1].copyTo(move);
    }
}
