/*
 * Merges several iterators into one sequence by always returning the pending value with the lowest
 * priority. Each non-empty source keeps its current value and that value's priority in a heap
 * item, and the items sit in a min-heap. next returns the top value, then either refills that item
 * from its own source and sifts it down, or drops the source once it is exhausted. If every source
 * yields non-decreasing priorities, the merged output is non-decreasing too.
 */
package com.lansatra.mc.flightrecorder.util;

import java.util.Iterator;
import java.util.List;

public final class PriorityIterator<Type> implements Iterator<Type>
{

	private static final class HeapItem<Type>
	{
		private final Iterator<Type> iterator;
		private final IPriorityProvider<Type> provider;
		/**
		 * Cached so heap comparisons never call the provider again.
		 */
		private long priority;
		private Type value;

		HeapItem(Iterator<Type> iterator, IPriorityProvider<Type> provider)
		{
			this.iterator = iterator;
			this.provider = provider;
		}
	}

	// Binary min-heap on priority, stored from index 1 up to count.
	private final HeapItem<Type>[] m_items;
	private int count = 0;

	@SuppressWarnings("unchecked")
	public PriorityIterator(List<Iterator<Type>> iterators, List<IPriorityProvider<Type>> provider)
	{
		// Slot 0 stays unused, and each source holds at most one item, so size plus one is enough.
		m_items = new HeapItem[iterators.size() + 1];
		for (int n = 0; n < iterators.size(); n++) {
			// Iterators and providers are paired by index, so the provider list must be at least
			// as long.
			insert(iterators.get(n), provider.get(n));
		}
	}

	@SuppressWarnings("unchecked")
	public PriorityIterator(List<Iterator<Type>> iterators, IPriorityProvider<Type> provider) {
		m_items = new HeapItem[iterators.size() + 1];
		for (int n = 0; n < iterators.size(); n++) {
			insert(iterators.get(n), provider);
		}
	}

	private static void swap(Object[] array, int i, int j)
	{
		Object tmp = array[i];
		array[i] = array[j];
		array[j] = tmp;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean hasNext()
	{
		if (count > 0) {
			return true;
		}
		return false;
	}

	@Override
	public Type next()
	{
		HeapItem<Type> item = m_items[1];
		Iterator<Type> it = item.iterator;
		Type result = item.value;
		// The refilled value may have a larger priority, so the root is sifted down.
		if (it.hasNext()) {
			item.value = it.next();
			item.priority = item.provider.getPriority(item.value);
			moveDown(1);
		} else {
			removeTop();
		}
		return result;
	}
	
	private void removeTop()
	{
		// The last item takes the root's place; for example, with count 3, the item at 3 moves to
		// 1 and count drops to 2.
		swap(m_items, 1, count);
		count--;
		moveDown(1);
	}

	private void insert(final Iterator<Type> it, final IPriorityProvider<Type> provider) {
		if (it.hasNext()) {
			count++;
			HeapItem<Type> item = new HeapItem<Type>(it, provider);
			item.value = it.next();
			item.priority = provider.getPriority(item.value);
			m_items[count] = item;
			moveUp(count);
		}
	}

	private void moveUp(int i) {
		// The parent of i is i / 2; for example, 5 moves toward 2.
		if (i > 1 && m_items[i].priority < m_items[i / 2].priority) {
			swap(m_items, i, i / 2);
			moveUp(i / 2);
		}
	}

	private void moveDown(int i) {
		int child = 2 * i;
		// Picks the smaller child, and child < count ensures that child + 1 exists.
		if (child < count && m_items[child + 1].priority < m_items[child].priority) {
			child++;
		}
		if (child <= count && m_items[i].priority > m_items[child].priority) {
			swap(m_items, i, child);
			moveDown(child);
		}
	}

}
