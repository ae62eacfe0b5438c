package app.freecell.board;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents a stack.
 *
 */
public class IntStack {
	private final int kind;
	/**
	 * The capacity is fixed. Push, pop and peek do not check it, so callers must not push onto a
	 * full stack or pop or peek an empty one.
	 */
	private final int[] values;
	private int size;

	/**
	 * Creates a new stack.
	 * 
	 * @param kind the kind of the stack
	 * @param capacity the capacity of the stack
	 */
	public IntStack(int kind, int capacity) {
		this.kind = kind;
		values = new int[capacity];
		size = 0;
	}

	/**
	 * Returns the value at the specified position by the stack.
	 * 
	 * @param index the position of the element
	 * @return the element at the position
	 */
	public int getValue(int index) {
		// Only the upper bound is checked against size. Slots past size may still hold values from
		// earlier pushes.
		if (index >= size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return values[index];
	}

	/**
	 * Clears all elements in the stack.
	 * 
	 */
	public void clear() {
		size = 0;
	}

	/**
	 * Copies the content of the stack into another stack.
	 * 
	 * @param stack the stack to copy into
	 */
	public void copyTo(IntStack stack) {
		// The target needs at least this stack's size in capacity. Only the first size values are
		// copied, and its kind is left unchanged.
		stack.size = size;
		for (int i=0; i<size; i++) {
			stack.values[i] = values[i];
		}
	}

	/**
	 * Reads the state of the stack from the stream.
	 * 
	 * @param in the data input stream
	 * @throws IOException if an I/O error occurs
	 */
	public void readFrom(DataInputStream in) throws IOException {
		// Wire format is an int count, then that many ints, bottom first.
		size = in.readInt();
		for (int i = 0; i < size; i++) {
			values[i] = in.readInt();
		}
	}

	/**
	 * Writes the state of the stack to the stream.
	 * 
	 * @param out the data output stream
	 * @throws IOException if an I/O error occurs
	 */
	public void writeTo(DataOutputStream out) throws IOException {
		out.writeInt(size);
		for (int i = 0; i < size; i++) {
			out.writeInt(values[i]);
		}
	}

	/**
	 * Returns the kind of the stack.
	 * 
	 * @return the kind of the stack
	 */
	public int getKind() {
		return kind;
	}

	/**
	 * Push the element onto the stack.
	 * 
	 * @param value the element to push to the stack
	 */
	public void push(int value) {
		values[size++] = value;
	}

	/**
	 * Pop the top element in the stack.
	 * 
	 * @return the top element in the stack
	 */
	public int pop() {
		return values[--size];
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
	 * Returns the top element in the stack.
	 * 
	 * @return the top element in the stack
	 */
	public int peek() {
		return values[size - 1];
	}

}
