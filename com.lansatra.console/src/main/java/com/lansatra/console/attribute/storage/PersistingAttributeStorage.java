/*
 * Writes attribute events to the connection's writable PersistentDataAggregator and gives no read
 * access: the read methods return null, -1 or false, or add nothing.
 */
package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.model.ConsoleModel;
import com.lansatra.console.persistence.PersistentDataAggregator;
import com.lansatra.console.util.Range;

import java.io.IOException;
import java.util.List;
import java.util.NoSuchElementException;

public class PersistingAttributeStorage implements AttributeStorage 
{
	private boolean m_isOpen;
	private PersistentDataAggregator persistenceAggregator;


	/**
	 * Requires setAssociatedAttributeSubscription to have run first, since the aggregator is only
	 * assigned there; an IOException goes to the console's exception handler instead of the
	 * caller.
	 */
	public synchronized void addAttributeEvent(AttributeEvent newEvent) 
	{		
		try {
			persistenceAggregator.addAttributeEvent(newEvent);
		} catch (IOException e) {
			ConsoleModel.getInstance().getExceptionHandler().handleException(this, e);
		}
	}

	public synchronized void close() 
	{
	}

	public synchronized List getAttributeEvents(long startTime, long endTime, Range result) 
	{
		return null;
	}

	
	public synchronized long getFirstTimestamp() throws NoSuchElementException 
	{
		return -1;
	}

	
	public synchronized long getLastTimestamp() throws NoSuchElementException 
	{
		return -1;
	}

	
	public synchronized boolean isEmpty() 
	{
		return false;
	}

	
	public synchronized boolean isOpen() 
	{
		return m_isOpen;
	}

	
	public synchronized void setAssociatedAttributeSubscription(AttributeSubscription attribute) throws IllegalAccessException 
	{		
			
		// If the aggregator cannot be obtained, the IllegalAccessException propagates before the
		// open flag is set.
		persistenceAggregator = PersistentDataAggregator.getWritableAggregatorForConnection(attribute.getRJMXConnectorModel());
		
		this.m_isOpen = true;
	}
	
	public synchronized void clear() throws IOException
	{
		// Unlike addAttributeEvent, this passes an IOException from the aggregator on to the
		// caller.
		persistenceAggregator.clear();
	}



	public synchronized void getAttributeEvents(long startTime, long endTime, Range result, List dest) {
	}
}
