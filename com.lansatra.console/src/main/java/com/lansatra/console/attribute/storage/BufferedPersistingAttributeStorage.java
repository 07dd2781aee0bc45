/*
 * Combines an in-memory buffer with a persisting storage. Each added event goes to both, while
 * every read, the empty check and the open flag come from the buffer alone, so persisted events
 * are never read back through this class.
 */
package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.util.Range;

import java.util.List;
import java.util.NoSuchElementException;

public class BufferedPersistingAttributeStorage implements AttributeStorage {
 
	private BufferingAttributeStorage readBufferStorage;
	
	private PersistingAttributeStorage persistingStorage;
	
	public BufferedPersistingAttributeStorage() 
	{
		readBufferStorage = new BufferingAttributeStorage();
		persistingStorage = new PersistingAttributeStorage();
	}

	public boolean isEmpty()
	{
		return readBufferStorage.isEmpty();
	}
	
	public long getFirstTimestamp() throws NoSuchElementException 
	{
		return readBufferStorage.getFirstTimestamp();
	}

	public long getLastTimestamp() throws NoSuchElementException 
	{
		return readBufferStorage.getLastTimestamp();
	}

	public List getAttributeEvents(long startTime, long endTime, Range result) 
	{
		return readBufferStorage.getAttributeEvents(startTime, endTime, result);
	}

	public void addAttributeEvent(AttributeEvent newEvent) 
	{
		readBufferStorage.addAttributeEvent(newEvent);
		// The buffer receives the event first, so the event stays readable even when the write
		// fails, because the persisting side reports write errors itself.
		persistingStorage.addAttributeEvent(newEvent);
	}

	public void close() 
	{
		readBufferStorage.close();
		persistingStorage.close();
	}

	public boolean isOpen() 
	{
		return readBufferStorage.isOpen();
	}

	public void setAssociatedAttributeSubscription(AttributeSubscription attribute) throws IllegalAccessException 
	{
		// The buffer is associated first, so if the persisting side throws IllegalAccessException,
		// the buffer is already marked open.
		readBufferStorage.setAssociatedAttributeSubscription(attribute);
		persistingStorage.setAssociatedAttributeSubscription(attribute);
	}

	public void getAttributeEvents(long startTime, long endTime, Range result, List dest) 
	{
		readBufferStorage.getAttributeEvents(startTime, endTime, result, dest);
	}

}
