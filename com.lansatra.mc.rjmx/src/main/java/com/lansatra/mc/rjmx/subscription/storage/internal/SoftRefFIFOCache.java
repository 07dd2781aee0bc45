/*
 * Holds an append-only, index-addressed sequence in fixed-size ArrayList blocks and lets the
 * garbage collector discard the oldest elements under memory pressure. add() fills the last block.
 * Once more than minHardRefs blocks are held strongly, it moves the first one behind a
 * SoftReference, and only one block is soft at a time. A shared daemon thread drains a static
 * ReferenceQueue and calls softReferenceInvalidated() on the owning cache, which drops the cleared
 * reference and softens the next block. get(), size() and the iterator count the soft block only
 * while it is still reachable.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class SoftRefFIFOCache extends AbstractCollection {
	/**
	 * Oldest block, the only one the collector may reclaim; it is null before any block has been
	 * softened, after clear(), and after a cleared reference is noticed.
	 */
	private SoftReference oldestBlockRef;
	/**
	 * Strongly held blocks in insertion order; it starts with one empty block, and its last entry
	 * is the block add() appends to.
	 */
	private ArrayList laterDataBlocks;
	private int blockSize;
	private int minHardRefs;
	/**
	 * Incremented by add() and clear(); each iterator compares it against the value captured when
	 * the iterator was created.
	 */
	private volatile long modificationCounter;
	
	
	private static class ReferenceQueueLock
	{};
	private static ReferenceQueue refQueue;
	/**
	 * Maps each registered SoftReference, compared by identity, to the cache that owns it; guarded
	 * by refQueueLock together with refQueue.
	 */
	private static IdentityHashMap refsToCaches;
	private static ReferenceQueueLock refQueueLock=new ReferenceQueueLock();
	// Registers the block with the shared reference queue; a propagator thread notifies the owning cache when it is cleared.
	private static SoftReference getSoftReference(Object refContents, SoftRefFIFOCache cache)
	{
		synchronized(refQueueLock) {
			// The queue, map and propagator thread are created lazily, and the thread tears them
			// down once no registrations remain, so the next call here starts a fresh thread.
			if(refQueue==null) {
				refQueue=new ReferenceQueue();
				refsToCaches=new IdentityHashMap();
				Thread t=new Thread(new Runnable() {
						public void run() {
							while(true) {
								try {
									SoftReference ref=(SoftReference)refQueue.remove();
									SoftRefFIFOCache cache;
									synchronized(refQueueLock) {
										cache=(SoftRefFIFOCache)refsToCaches.remove(ref);
									}
									// Called outside refQueueLock, so this thread never waits for
									// a cache's monitor while holding the lock that add(), already
									// inside that monitor, needs in getSoftReference().
									cache.softReferenceInvalidated();									
									synchronized(refQueueLock) {
										if(refsToCaches.isEmpty()) {
											refQueue=null;
											refsToCaches=null;
											return;
										}
									}
								} catch (InterruptedException ignore) {}    
							}
						}
					}, "SoftRefCachePropagator");
				t.setDaemon(true);
				t.start();
			}
			SoftReference newRef=new SoftReference(refContents, refQueue);
			refsToCaches.put(newRef, cache);
			return newRef;
		}
	}


	public SoftRefFIFOCache()
	{
		// Blocks of 4000 elements, with a block softened only once more than two are strongly
		// held.
		this(4000, 2);
	}


	public SoftRefFIFOCache(int blockSize, int minUncachedBlocks)
	{
		this.blockSize=blockSize;
		this.minHardRefs=minUncachedBlocks;
		laterDataBlocks=new ArrayList();
		laterDataBlocks.add(new ArrayList());
	}


	public synchronized Object getFirst()
	{
		return get(0);
	}


	public synchronized Object getLast()
	{
		ArrayList block=(ArrayList)laterDataBlocks.get(laterDataBlocks.size()-1);
		// On an empty cache the single block is empty, so this asks for index -1 and throws
		// IndexOutOfBoundsException.
		return block.get(block.size()-1);
	}

    public synchronized Object get(int index) {
        ArrayList oldestBlock;


        // With blockSize 4000 and the soft block present, index 9000 becomes 5000 and reads
        // laterDataBlocks[1][1000]; once the soft block is gone, the same index reads
        // laterDataBlocks[2][1000].
        if ((oldestBlockRef != null) && (null != (oldestBlock = (ArrayList)oldestBlockRef.get())) ) {
            //Yes, and it has not been garbage collected
            //Is this index within oldestBlock?
            if (index < blockSize) {
                //yes
                return oldestBlock.get(index);
            } else {
                //no
                index -= blockSize;
                // continue to laterDataBlocks
            }
        }
        //Okay, so it was not within oldestBlock. it might be in the later
        //blocks.
        return ((ArrayList)laterDataBlocks.get(index / blockSize))
                .get(index % blockSize);

    }

	public synchronized int size()
	{
		int size=0;
		for (Iterator  iter = laterDataBlocks.iterator(); iter.hasNext(); ) {
			size+=((ArrayList)iter.next()).size();
		}
		// The soft block is counted whenever it is still reachable, matching the offset used by get().
		if(oldestBlockRef != null) {
			ArrayList block=(ArrayList)oldestBlockRef.get();
			if(block != null) {
				size+=block.size();
			}
		}
		return size;
	}


	public synchronized boolean add(Object element)
	{
		ArrayList lastBlock=(ArrayList)laterDataBlocks.get(laterDataBlocks.size()-1);
		// With the defaults, the 8001st add opens a third block, which exceeds minHardRefs and
		// softens the first; later full blocks stay strongly held while that soft block survives.
		if(lastBlock.size()==blockSize) {
			lastBlock=new ArrayList(blockSize);
			laterDataBlocks.add(lastBlock);
			moveBlockIntoSoftRefIfSizeMandates();
		} else {
			if(oldestBlockRef != null) {
				//Just make sure the SoftReference is not cleared if not necessary.
				oldestBlockRef.get();
			}
		}    
		modificationCounter++;
		return lastBlock.add(element);
	}


	/**
	 * Runs on the propagator thread; a notice for a reference this cache no longer holds, such as
	 * one dropped by clear(), leaves the current field alone but still lets a due block be
	 * softened.
	 */
	private synchronized void softReferenceInvalidated()
	{
		if(oldestBlockRef != null && oldestBlockRef.get()==null) {
			oldestBlockRef=null;
		}
		moveBlockIntoSoftRefIfSizeMandates();
	}


	private void moveBlockIntoSoftRefIfSizeMandates()
	{
		// Not synchronized itself, so it relies on callers holding this cache's monitor; nothing
		// moves while a live soft block exists.
		if(laterDataBlocks.size()>minHardRefs && (oldestBlockRef==null || oldestBlockRef.get()==null)) {
			oldestBlockRef=getSoftReference(laterDataBlocks.remove(0), this);
		}
	}


	public boolean addAll(Collection collection)
	{
		throw new UnsupportedOperationException();
	}


	public synchronized void clear()
	{
		// Incrementing first makes every open iterator fail on its next check; the dropped
		// reference stays registered with the propagator until the collector clears it.
		modificationCounter++;
		oldestBlockRef=null;
		laterDataBlocks=new ArrayList();
		laterDataBlocks.add(new ArrayList());
	}


	public synchronized Iterator iterator()
	{
		ArrayList oldestBlock=null;
		if(oldestBlockRef != null) {
			oldestBlock=(ArrayList)oldestBlockRef.get();
		}
		return new InternalIter(oldestBlock, 0);
	}


	public Object set(int index, Object element)
	{
		throw new UnsupportedOperationException();
	}


	/**
	 * Walks indices from 0 up to the size captured at creation through the outer get(); after any
	 * add() or clear(), hasNext, next, hasPrevious, nextIndex and previousIndex throw
	 * ConcurrentModificationException.
	 */
	class InternalIter implements Iterator
	{
		/**
		 * Strong reference to the soft block taken at creation, which keeps that block from being
		 * collected while the iterator is reachable, so its indices stay valid.
		 */
		protected ArrayList softRefBlock;
		private int currentIndex;
		private int creationSize;
		private long creationModification;


		public InternalIter(ArrayList oldestBlock, int startingIndex)
		{
			softRefBlock=oldestBlock;
			// Starts one before startingIndex so the first next() returns that index.
			currentIndex=startingIndex-1;
			creationModification=modificationCounter;
			creationSize=size();
		}


		private void checkModification() throws ConcurrentModificationException
		{
			if(modificationCounter>creationModification) {
				throw new ConcurrentModificationException();
			}
		}


		public boolean hasNext()
		{
			checkModification();
			if(nextIndex()<creationSize) {
				return true;
			} else {
				return false;
			}
		}


		public Object next()
		{
			checkModification();
			currentIndex=currentIndex+1;
			if(currentIndex<creationSize) {
				return get(currentIndex);
			} else {
				throw new NoSuchElementException("Could not get element with index "+currentIndex);
			}
		}


		public boolean hasPrevious()
		{
			checkModification();
			if(currentIndex>0 && creationSize>0) {
				return true;
			} else {
				return false;
			}
		}


		public int nextIndex()
		{
			checkModification();    
			return currentIndex+1;
		}


		public Object previous()
		{
			currentIndex=currentIndex-1;    
			return get(currentIndex);
		}


		public int previousIndex()
		{
			checkModification();    
			return currentIndex-1;
		}


		public void remove()
		{
			throw new UnsupportedOperationException();
		}


		public void add(Object object)
		{
			throw new UnsupportedOperationException();
		}


		public void set(Object object)
		{
			throw new UnsupportedOperationException();
		}
	}
}
