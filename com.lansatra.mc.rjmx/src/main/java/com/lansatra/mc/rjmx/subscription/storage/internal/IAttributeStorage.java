package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.util.List;
import java.util.NoSuchElementException;

/**
 * Interface for an attribute storage that provides methods to retrieve a value when specifying
 * a time. How long back in time the storage allows as well as a actual read time is up to the
 * implementor.
 *
 */
public interface IAttributeStorage extends IAttributeValueListener {

	/**
	 * Returns true if this storage is empty.
	 * @return true if this storage is empty
	 */
	public boolean isEmpty();

	/**
	 * Returns the time of the first entry
	 * @return the time of the first entry
	 */
	public long getFirstTimestamp() throws NoSuchElementException;

	/**
	 * Returns the time of the last entry
	 * @return the time of the last entry
	 */
	public long getLastTimestamp() throws NoSuchElementException;

	/**
	 * Get attribute event beginning with the first event after startTime.
	 * @param  startTime    the start of the time interval
	 * @param 	endTime		the end of the time interval
	 * @param	range		A range that when returning will be updated to reflect this operation.
	 * @return List of AttributeValueEvent
	 */
	public List getAttributeValueEvents(long startTime, long endTime, Range range);

	/**
	 * Get attribute event beginning with the first event after startTime.
	 * @param  startTime    the start of the time interval
	 * @param 	endTime		the end of the time interval
	 * @param	range		A range that when returning will be updated to reflect this operation.
	 * @param	dest		the destination list
	 */
	public void getAttributeValueEvents(long startTime, long endTime, Range range, List dest);
	
	/**
	 * Closes this storage. Subsequent calls to close is allowed.
	 */
	public void close();
	
	/**
	 * @return true if this storage is open, false otherwise.
	 */
	public boolean isOpen();
}
