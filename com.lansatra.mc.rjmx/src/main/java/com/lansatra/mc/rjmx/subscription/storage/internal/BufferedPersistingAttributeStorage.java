/*
 * Combines an in-memory buffer with a persisting storage. Each incoming event goes to both, while
 * every read is answered from the buffer alone because the persisting side returns nothing.
 * Closing closes both.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.Range;

import java.util.List;
import java.util.NoSuchElementException;

public class BufferedPersistingAttributeStorage implements IAttributeStorage {
	/**
	 * Sole source for isEmpty, the timestamps, isOpen and both event queries.
	 */
	private BufferingAttributeStorage readBufferStorage;
	private PersistingAttributeStorage persistingStorage;

	public BufferedPersistingAttributeStorage(IConnectionHandle connectionHandle) {
		readBufferStorage = new BufferingAttributeStorage();
		// The persisting side takes its aggregator from the handle's storage service, so that
		// service must already be registered on the handle when this is constructed.
		persistingStorage = new PersistingAttributeStorage(connectionHandle);
	}

	public boolean isEmpty() {
		return readBufferStorage.isEmpty();
	}

	public long getFirstTimestamp() throws NoSuchElementException {
		return readBufferStorage.getFirstTimestamp();
	}

	public long getLastTimestamp() throws NoSuchElementException {
		return readBufferStorage.getLastTimestamp();
	}

	public List getAttributeValueEvents(long from, long to, Range range) {
		return readBufferStorage.getAttributeValueEvents(from, to, range);
	}

	public void valueChanged(AttributeValueEvent event) {
		// The buffer is updated first. Aggregator IO failures are logged inside
		// PersistingAttributeStorage, so they do not undo the buffer update.
		readBufferStorage.valueChanged(event);
		persistingStorage.valueChanged(event);
	}

	public void close() {
		readBufferStorage.close();
		persistingStorage.close();
	}

	public boolean isOpen() {
		// Reflects only the buffer's flag, which close clears together with the persisting side's
		// flag.
		return readBufferStorage.isOpen();
	}

	public void getAttributeValueEvents(long from, long to, Range range,
			List dest) {
		readBufferStorage.getAttributeValueEvents(from, to, range, dest);
	}
}
