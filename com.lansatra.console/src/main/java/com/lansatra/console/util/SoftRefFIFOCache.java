package com.lansatra.console.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * This class is meant to act as a FIFO data cache. New data is added in bulk
 * and is effectively never garbage collected until all other memory has been
 * deallocated. Old data on the other hand is soft-referenced and will be quite
 * hard for the garbage collector to get rid of, but is thus only safe for use
 * when used transparently (via get() metods), as accidental strong references
 * to the data may end up done in this class anyways when a thread does a query.
 * 
 * The reason for this complicated scheme is that we want to keep as much data
 * as possible in order to facilitate as large a history as possible. We get
 * into trouble when soft-referencing the old data as we can not tell when IT is
 * too big to keep in memory. This in its turn severely constricts the amount of
 * history (in the event of a long poll interval this can mean only a few
 * minutes).
 * 
 * TODO make better performance measurements
 * TODO better calculation of kickout time
 * 
 */
public class 
SoftRefFIFOCache 
extends AbstractCollection 
{
	/** Current single strong ref. This variable is intentionally weakly thread-safed
	 * to avoid lots of sync overhead. Manual syncing can be done to some extent by 
	 * synching on the SRFIFC object itself. */
	private SoftReference oldestBlockRef;
	/**
	 * Always holds at least one block, since the constructor and clear() add an empty one. The
	 * last block is the one being filled, and every earlier block holds exactly blockSize
	 * elements.
	 */
	private ArrayList laterDataBlocks;
	private int blockSize;
	private int minHardRefs;
	private volatile long modificationCounter;
	
	/**
	 * Shared by all caches and guarded by refQueueLock. Both fields are null while no soft
	 * reference is outstanding, and are rebuilt together with a new propagator thread on the next
	 * call.
	 */
	private static ReferenceQueue refQueue;
	private static IdentityHashMap refsToCaches;

	private static class ReferenceQueueLock {
	}
	/** Locks the above two static variables */
	private static ReferenceQueueLock refQueueLock = new ReferenceQueueLock();

	/**
	 * Wraps the contents in a soft reference registered with the shared queue,
	 * starting the propagator thread if it is not running.
	 */
	private static SoftReference 
	getSoftReference(final Object refContents , final SoftRefFIFOCache cache) {
		SoftReference newRef;
		// Creating the queue and registering the reference under one lock keeps the propagator
		// from nulling the fields in between.
		synchronized (refQueueLock) {	
		if (refQueue == null) {
			refQueue = new ReferenceQueue();
			refsToCaches = new IdentityHashMap();
			Thread t = new Thread(new Runnable() {
				public void 
				run() {
					while (true) {
						while (true) {
							try {
								// Blocks until the collector clears one of the registered soft
								// references and enqueues it.
								final SoftReference ref = (SoftReference)refQueue.remove();
								final SoftRefFIFOCache cache;
								synchronized (refQueueLock) {
									cache = 
										(SoftRefFIFOCache) refsToCaches
											.remove(ref);
								}
								// Called outside refQueueLock because add() takes the cache lock
								// first and then refQueueLock. Holding them in the reverse order
								// here could deadlock.
								cache.softReferenceInvalidated();
								synchronized (refQueueLock) {
									// With no references left, the thread clears the shared fields
									// and exits.
									if (refsToCaches.isEmpty()) {
										// Stopping this thread
										refQueue = null;
										refsToCaches = null;
										break;
									} 
								}
							} catch (InterruptedException e) {
							}
						}
						return; // Return must be outside try clause	
					}
				} 
			} , "SoftRefCachePropagator");
			t.setDaemon(true);
			t.start();
		}
		// Registering the reference with the queue is what lets the propagator learn when this
		// block is cleared.
		newRef = new SoftReference(refContents , refQueue);
		refsToCaches.put(newRef , cache);
		}
		return newRef;
	}

	/**
	 * Default constructor, creates a cache with block size of 4000 elements and
	 * with 2 blocks being in the tailcache at all times.
	 */
	public 
	SoftRefFIFOCache() {
		
		this(4000 , 2);
	}

	/**
	 * Creates a cache with the specified block size and tail cache size.
	 * @param blockSizeParam
	 * @param hardLimitParam
	 */
	public 
	SoftRefFIFOCache(int blockSizeParam , int hardLimitParam) {
		
		this.blockSize = blockSizeParam;
		this.minHardRefs = hardLimitParam;
		this.laterDataBlocks = new ArrayList();
		this.laterDataBlocks.add(new ArrayList());
	}
	
	public synchronized Object
	getFirst() {
		return get(0);
	}
	
	public synchronized Object
	getLast() {
		ArrayList block = (ArrayList)this.laterDataBlocks.get(this.laterDataBlocks.size()-1);
		return block.get(block.size()-1);
	}
	
	public synchronized Object 
	get(int index) {
		
		// Soft references may be invalid at any point, hence the "strong ref".
		// It is not possible to keep one with the same reach as the SgRef
		// variable, since the variable "rotates" with the described time diff.
		ArrayList strongRef;
		// Index 0 is the first element of the soft block while that block is still reachable, and
		// otherwise the first element of the hard blocks. For example, with blockSize 4000 and the
		// soft block present, index 4100 becomes 100, which is element 100 of laterDataBlocks[0].
		if (oldestBlockRef != null) {
			strongRef = (ArrayList) oldestBlockRef.get();
			if (strongRef != null) {
				
				if (index < blockSize) {
					return strongRef.get(index);
				}
				else {
					index -= blockSize; // recalculate for hard refs
				}
			}
		}
		// not in tail cache
		return ((ArrayList)this.laterDataBlocks.get(index / blockSize)).get(index % blockSize);
	}

	public synchronized int
	size() {
		int size = 0;
		for (Iterator iter = laterDataBlocks.iterator(); iter.hasNext();) {
			size += ((ArrayList)iter.next()).size();
		}
		// The soft block is counted whenever it is still reachable, matching the offset used by get().
		if (oldestBlockRef != null) {
			ArrayList block = (ArrayList)oldestBlockRef.get();
			if (block != null) {
				size += block.size();
			}
		}
		return size;
	}

	public synchronized boolean 
	add(Object element) {
		
		ArrayList lastBlock = (ArrayList)this.laterDataBlocks.get(this.laterDataBlocks.size()-1);
		// A full last block starts a new one. The oldest hard block may then move into the soft
		// slot.
		if (lastBlock.size() == blockSize){
			lastBlock = new ArrayList(blockSize);
			this.laterDataBlocks.add(lastBlock);
			this.moveBlockIntoSoftRefIfSizeMandates();
		}
		else {
			if (oldestBlockRef != null) {
				// Collectors are encouraged to avoid clearing recently used soft references, so
				// reading it keeps the soft block alive longer.
				oldestBlockRef.get();
			}
		}
		// Any open iterator will throw on its next check.
		modificationCounter++;
		lastBlock.add(element);	
		return true;
	}

	private synchronized void 
	softReferenceInvalidated() {
		// If the soft block's data is gone, the next oldest hard block takes its place if more than
		// minHardRefs blocks remain.
		if (oldestBlockRef != null && oldestBlockRef.get() == null) {
			oldestBlockRef = null;
		}
		this.moveBlockIntoSoftRefIfSizeMandates();
	}

	private void 
	moveBlockIntoSoftRefIfSizeMandates() {
		// Only one block is soft at a time. With minHardRefs 2, creating the third block moves
		// block 0 into the soft slot.
		if (laterDataBlocks.size() > minHardRefs && 
			(oldestBlockRef == null || oldestBlockRef.get() == null)) {
			
			oldestBlockRef = 
				getSoftReference(this.laterDataBlocks.remove(0), this); 
		}
	}

	public boolean addAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public synchronized void 
	clear() {
		modificationCounter++;
		oldestBlockRef = null;
		this.laterDataBlocks = new ArrayList();
		this.laterDataBlocks.add(new ArrayList());
	}

	/* (non-Jdoc)
	 * @see java.util.AbstractCollection#iterator()
	 */
	public synchronized Iterator 
	iterator() {
		// The iterator keeps a strong reference to the oldest block, so that block cannot be
		// cleared while the iterator is reachable.
		ArrayList oldestBlock = null;
		if (oldestBlockRef != null) {
			oldestBlock=  (ArrayList)oldestBlockRef.get();
		}
		return new InternalIter(oldestBlock , 0);
	}

	public Object 
	set(int index, Object element) {
		throw new  UnsupportedOperationException();
	}

	
	/**
	 * Internal iterator class that is able to handle the gradually dirty grounds
	 * a plain iterator will walk. One major problem is that anything can happen
	 * to the old data blocks due to the soft refs, which the iterator may not
	 * catch. To alleviate this one has to reget() the data all the time. 
	 */
	class InternalIter implements Iterator {
		
		/** The strong reference to the oldest block of data.
		 * INTENTIONALLY given package visibility */
		protected ArrayList softRefBlock;
		
		private int currentIndex;
		private int creationSize;
		private long creationModification;
		
		public 
		InternalIter(ArrayList oldestBlock , int startingIndex) {
			softRefBlock = oldestBlock;
			// Starts one before startingIndex so the first next() returns startingIndex.
			this.currentIndex = startingIndex - 1;
			this.creationModification = modificationCounter;
			// The element count is fixed at creation. Later adds are caught by the modification
			// counter.
			this.creationSize = size();
		}

		/**
		 * @throws ConcurrentModificationException
		 */
		private void 
		checkModification() throws ConcurrentModificationException {
			if (modificationCounter > creationModification) {
				throw new ConcurrentModificationException();
			}
		}

		/**
		 * @see java.util.ListIterator#hasNext()
		 */
		public boolean 
		hasNext() {
			checkModification();
			if (nextIndex() < creationSize) {
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * @see java.util.ListIterator#next()
		 */
		public Object 
		next() {
			checkModification();
			currentIndex++;
			if (currentIndex < creationSize) {
				return get(currentIndex);
			}
			else {
				throw new NoSuchElementException("Could not get element with index " + currentIndex);
			}
		}

		/**
		 * @see java.util.ListIterator#hasPrevious()
		 */
		public boolean 
		hasPrevious() {
			checkModification();
			if (currentIndex > 0 && creationSize > 0) {
				return true;
			}
			else {
				return false;
			}
		}

		/**
		 * @see java.util.ListIterator#nextIndex()
		 */
		public int 
		nextIndex() {
			checkModification();
			return currentIndex + 1;
		}

		/**
		 * @see java.util.ListIterator#previous()
		 */
		public Object 
		previous() {
			currentIndex--;
			return get(currentIndex);
		}

		/**
		 * @see java.util.ListIterator#previousIndex()
		 */
		public int 
		previousIndex() {
			checkModification();
			return currentIndex - 1;
		}

		/**
		 * @see java.util.ListIterator#remove()
		 */
		public void 
		remove() {
			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.ListIterator#add(java.lang.Object)
		 */
		public void add(Object element) {
			throw new UnsupportedOperationException();
		}

		/**
		 * @see java.util.ListIterator#set(java.lang.Object)
		 */
		public void set(Object element) {
			throw new UnsupportedOperationException();
		}
	}
}
