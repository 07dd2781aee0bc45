package com.lansatra.console.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Fixed-capacity ring buffer. When it is full, add overwrites the oldest element. Indexes run from
 * oldest to newest.
 */
public class CircularArray implements Collection {
	
	public interface CircularArrayFullCallback {
		/** Called when the array is full
		 * 
		 * @param arr the full array instance
		 */
		public void onCircularArrayFull(CircularArray arr);
	}
	
	/**
	 * Backing array, one slot larger than the capacity so that full and empty can be told apart.
	 */
	private Object[] m_array;
	
	/**
	 * Points to the start of the data and refers to an index in the array
	 */
	private int m_startIndex;
	
	/**
	 * Points to to the end of the data and refers to an index in the array
	 */
	private int m_endIndex;
	private CircularArrayFullCallback m_callback;
	



	public CircularArray(int maxSize){
		if(maxSize <= 0){
			throw new IllegalArgumentException("The max size "+maxSize+" isn't allowed!"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// One spare slot means start == end always means empty; e.g. a capacity of 3 uses a 4-slot
		// array.
		m_array = new Object[maxSize+1];
	}

	public boolean add(Object object) {
		int newEnd = inc(m_endIndex);
		// The callback fires before the oldest element is overwritten, so it can still read it.
		if(newEnd == m_startIndex && m_callback != null){
			m_callback.onCircularArrayFull(this);
		}
		m_array[m_endIndex] = object;
		m_endIndex = newEnd;
		
		// End has caught up with start, so the oldest element is dropped by advancing start, which
		// keeps one slot free.
		if(m_endIndex == m_startIndex){
			m_startIndex = inc(m_startIndex);
		}				
		return true;
	}
	
	private int inc(int index){
		index++;
		return index % m_array.length;
	}

	/**
	 * Gets an object from this array. Objects in this array are indexed from oldest to newest.
	 * @param i The index to retrieve. 0 is the oldest value in this array.
	 * @return The object
	 */
	public Object get(int i) throws IndexOutOfBoundsException{
		int size = size();
		if(i >= size){
			throw new IndexOutOfBoundsException("Index was: "+i+", but size was: "+size); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Wraps around the array, e.g. length 4, start 3, i = 2 gives slot 1.
		return m_array[(m_startIndex + i) % m_array.length];
	}

	/**
	 * Wrapped example: length 4, start 3, end 1 gives (4 - 3) + 1 = 2.
	 */
	public int size() {
		if(m_startIndex == m_endIndex){
			return 0;
		}else if(m_endIndex > m_startIndex){
			return m_endIndex - m_startIndex;
		}else {
			// start is somewhere in the middle of the array, end is closer to index=0
			return (m_array.length - m_startIndex) + m_endIndex;
		}
	}

	public void removeFirst() {
		if(!isEmpty()){
			m_array[m_startIndex] = null;
			m_startIndex = inc(m_startIndex);			
		}
	}
	
	public void removeLast() {
		if(!isEmpty()){
			// When end is at 0, the last element sits in the final slot.
			if(m_endIndex > 0){
				m_array[--m_endIndex] = null;
			}else{
				m_array[m_array.length -1] = null;
				m_endIndex = m_array.length -1;
			}		
		}
	}
	
	public int getCapacity(){
		return m_array.length - 1;
	}

	/**
	 * Sets a callback that is invoked whenever the array is full, right before
	 * overwriting old data.
	 * @param callback the callback to invoke
	 */
	public void setCallback(CircularArrayFullCallback callback) {
		m_callback = callback;
	}
	
	public CircularArrayFullCallback getCallback() {
		return m_callback;
	}

	
	public boolean isEmpty() {			
		if(m_startIndex == m_endIndex){
			return true;
		}
		return false;
	}

	public Object getLast() {			
		if(isEmpty())
			return null;

		int lastElement;
		if(m_endIndex == 0){
			lastElement = m_array.length-1;
		}else{
			lastElement = m_endIndex-1;
		}
		return m_array[lastElement];
	}
	
	public Object getFirst() {			
		if(isEmpty())
			return null;

		return m_array[m_startIndex];
	}
	
	public void clear(){			
		while(!isEmpty()){
			removeFirst();
		}			
	}
	
	public boolean addAll(Collection collection){
		// The free room is checked up front, so addAll never overwrites elements or triggers the
		// full callback.
		if(collection.size() > getCapacity() - size()){
			throw new IllegalArgumentException("This array isn't big enough, or too full, " //$NON-NLS-1$
					+"to accept the elements from the specified array"); //$NON-NLS-1$
		} 
		
		Iterator iter = collection.iterator();
		while(iter.hasNext()){
			Object object = iter.next();
			add(object);
		}
		return true;
	}
	
	/**
	 * Matches by equals; a null argument matches null elements.
	 */
	public boolean contains(Object object) {
			Iterator i = iterator();
			while(i.hasNext()){
				Object element = i.next();
				if(element == null){
					if(object == null){
						return true;
					}
				}else if(element.equals(object)){
					return true;
				}
			}
			return false;
	}
	
	public boolean containsAll(Collection collection) {
		throw new UnsupportedOperationException("containsAll not supported"); //$NON-NLS-1$
	}


	public Iterator iterator() {
		return new CircularArrayIterator();
	}
	
	/** Not supported. */
	public boolean remove(Object object) {
		throw new UnsupportedOperationException("remove not supported"); //$NON-NLS-1$
	}

	/** Not supported. */
	public boolean removeAll(Collection collection) {
		throw new UnsupportedOperationException("removeAll not supported"); //$NON-NLS-1$
	}

	/** Not supported. */
	public boolean retainAll(Collection collection) {
		throw new UnsupportedOperationException("retainAll not supported"); //$NON-NLS-1$
	}
	
	public List toList() {
		ArrayList list = new ArrayList(size());
		Iterator iter = iterator();
		while(iter.hasNext()) {
			list.add(iter.next());
		}
		return list;
	}
	
	public Object[] toArray() {
		return toList().toArray();
	}
	
	public Object[] toArray(Object[] arr) {
		return toList().toArray(arr);
	}	

	/** Iterates the elements from oldest to newest; <code>remove</code>
	 * is not supported. */
	private class CircularArrayIterator implements Iterator {
		private int m_index;
		
		public boolean hasNext() {
			// size() is read live, so adds during iteration change what the iterator sees.
			if(m_index < size()) {
				return true;
			}
			return false;
		}

		public Object next() {
			return get(m_index++);
		}

		/** Not supported. */
		public void remove() {
			throw new UnsupportedOperationException("remove not supported"); //$NON-NLS-1$
		}
	}
}
