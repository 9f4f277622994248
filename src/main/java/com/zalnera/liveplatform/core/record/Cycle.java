/*
 * Fixed-capacity ring buffer that always leaves one slot unused, so equal indices mean empty and a
 * write index one slot behind the read index means full. push returns false when full. Example:
 * cap 2 gives 3 slots; after two pushes write_index is 2 and read_index is 0, so full() is true.
 */
package com.zalnera.liveplatform.core.record;

public class Cycle<A> {
	@SuppressWarnings("unchecked")
	public Cycle(int cap) {
		cap = cap + 1;
		elems = (A[]) new Object[cap];
		write_index = read_index = 0;
	}

	public boolean full() {
		return ((write_index + 1) == read_index || (write_index + 1 == elems.length && read_index == 0));
	}

	public boolean empty() {
		return write_index == read_index;
	}

	public boolean push(A e) {
		if (full())
			return false;

		elems[write_index] = e;

		int next_write_index = write_index + 1;
		write_index = (next_write_index == elems.length ? 0 : next_write_index);
		return true;
	}

	public A pop() {
		// On an empty buffer this slot is null, so pop returns null and leaves the indices
		// unchanged.
		A e = elems[read_index];
		if (!empty()) {
			elems[read_index] = null;
			int next_read = read_index + 1;
			read_index = (next_read == elems.length ? 0 : next_read);
		}
		return e;
	}

	private A[] elems;
	private int write_index;
	private int read_index;
}
