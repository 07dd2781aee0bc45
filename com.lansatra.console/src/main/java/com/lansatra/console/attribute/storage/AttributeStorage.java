package com.lansatra.console.attribute.storage;

import com.lansatra.console.attribute.AttributeEvent;
import com.lansatra.console.attribute.AttributeSubscription;
import com.lansatra.console.util.Range;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * This interface defines how to access the storage of attribute events.
 */
public interface AttributeStorage {
	/**
	 * Returns true if there is no events in the AttributeStorage.
	 * @return true if the storage contains no elements.
	 */
	public boolean isEmpty();

	/**
	 * Returns the timestamp of the first element in the AttributeStorage. Can 
	 * be used to get the range of time the AttributeStorage represents. 
	 * @return the timestamp of the first element.
	 */
	public abstract long getFirstTimestamp() throws NoSuchElementException;

	/**
	 * Returns the timestamp of the last element in the AttributeStorage.  
	 * @return the timestamp of the last element.
	 */
	public abstract long getLastTimestamp() throws NoSuchElementException;

	/**
	 * Returns a List of AttributeEvents that occured from time startTime to endTime.
	 * @param startTime -  startTime is the lower bound of the time interval this method returns events over
	 * @param endTime - endTime is the upper bound of the time interval this method returns events over
	 * @param result - if not null, updated with the minimum and maximum values of the elements in the
	 * returned list.
	 * @return A List (sorted on time) of AttributeEvents.
	 */
	public abstract List getAttributeEvents(long startTime, long endTime, Range result);
	
	/**
	 * Works same as getAttributeEvents(long, long, Range) except
	 * that this function should add elements to the supplied lst
	 * instead of returning a new list.
	 * @param startTime the start time of the area of interest
	 * @param endTime the end time of the area of interest
	 * @param result the asserted range of the list or null if not of interest
	 * @param lst the list to add attribute events to. (non-null).
	 */
	public abstract void getAttributeEvents(long startTime, long endTime, Range result, List lst);

	/**
	 * Adds a new AttributeEvent in the AttributeStorage. The new AttributeEvent is expected
	 * to be inserted in chronological order.
	 * @param newEvent - the new event to add
	 */
	public abstract void addAttributeEvent(AttributeEvent newEvent);

	/**
	 * Closes the AttributeStorage.
	 */
	public abstract void close();

	/**
	 * Is the AttributeStorage open?
	 * @return true if the storage is opened and not closed. False otherwise.
	 */
	public abstract boolean isOpen();
	
	/**
	 * Sets the associated attribute subscription for the storage. The call should be made
	 * after the constructor but before any calls that require initialization like:
	 * - isOpen()
	 * - addAttributeEvent(...)
	 * @param attribute
	 */
	public void setAssociatedAttributeSubscription(AttributeSubscription attribute) throws IllegalAccessException;

}
