package com.lansatra.mc.flightrecorder.internal.api.range;

import com.lansatra.mc.flightrecorder.util.IPriorityProvider;

import java.util.Iterator;

// A iterator with low overhead sorting collection of Iterators of collections that have their own priority/comperator. 
// The priority provider and iterators collection should be supplied in equally long arrays (the provider[n] should provide 
// the priority of Iterator[n])
// This is done by inserting all iterator values into the comperator tree in its natural order (adding them ordered by the provider)
// then when reading in order by the provider you take the root, call hasNext and next on the source collections 
// iterator and sort the entry into the correct place in the comperator tree again.
public final class PriorityIterator implements Iterator {

	private final HeapItem[] m_items; //Array of heapItems in comperator tree representation, initialized on construction and then constant.

	private static final class HeapItem<Type> {
		private final Iterator<Type> iterator;
		private final IPriorityProvider<Type> provider;
		private long priority;
		private Type value;

		HeapItem(Iterator<Type> iterator, IPriorityProvider<Type> provider) {
			this.iterator = iterator;
			this.provider = provider;
		}
	}

	/**
	 * Number of live heap items. It shrinks as source iterators run out.
	 */
	private int count = 0;

	@SuppressWarnings("unchecked")
	public PriorityIterator(Iterator[] iterators, IPriorityProvider[] provider) {
		// Slot 0 is unused, which makes the heap 1-based: the children of i are 2i and 2i+1 and
		// its parent is i/2.
		m_items = new HeapItem[iterators.length + 1];
		for (int n = 0; n < iterators.length; n++) {
			insert(iterators[n], provider[n]);
		}
	}

	@SuppressWarnings("unchecked")
	public PriorityIterator(Iterator[] iterators, IPriorityProvider provider) {
		m_items = new HeapItem[iterators.length + 1];
		for (int n = 0; n < iterators.length; n++) {
			insert(iterators[n], provider);
		}
	}

	private static void swap(Object[] array, int i, int j) {
		Object tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public boolean hasNext() {
		if (count > 0) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	public Object next() {
		// Callers must check hasNext first, because once count is 0 the root slot no longer holds
		// a live item.
		HeapItem item = m_items[1];
		Iterator it = item.iterator;
		Object result = item.value;
		// The root is refilled from its own source and sifted down. An exhausted source is removed
		// from the heap instead.
		if (it.hasNext()) {
			item.value = it.next();
			item.priority = item.provider.getPriority(item.value);
			moveDown(1);
		} else {
			removeTop();
		}
		return result;
	}

	private void removeTop() {
		// The last live item moves to the root. The removed item stays beyond count but is no
		// longer used.
		swap(m_items, 1, count);
		count--;
		moveDown(1);
	}

	@SuppressWarnings("unchecked")
	private void insert(Iterator it, IPriorityProvider provider) {
		// Empty iterators never enter the heap.
		if (it.hasNext()) {
			count++;
			HeapItem item = new HeapItem(it, provider);
			item.value = it.next();
			item.priority = provider.getPriority(item.value);
			m_items[count] = item;
			moveUp(count);
		}
	}

	@SuppressWarnings("unchecked")
	private void moveUp(int i) {
		if (i > 1 && m_items[i].priority < m_items[i / 2].priority) {
			swap(m_items, i, i / 2);
			moveUp(i / 2);
		}
	}

	@SuppressWarnings("unchecked")
	private void moveDown(int i) {
		int child = 2 * i;
		// Chooses the smaller child. The check child < count ensures the right child exists.
		if (child < count && m_items[child + 1].priority < m_items[child].priority) {
			child++;
		}
		if (child <= count && m_items[i].priority > m_items[child].priority) {
			swap(m_items, i, child);
			moveDown(child);
		}
	}

}
