/*
 * Tests the attribute storage service over a local connection. setUp connects, looks up the
 * storage service and subscribes a listener to the Count attribute; the listener records each
 * event and wakes any waiting thread. Each test installs a storage for that attribute, waits
 * through waitForEvent, and checks by identity that the captured event is in the storage. tearDown
 * closes the connection after every test.
 */
package com.lansatra.mc.rjmx.subscription.storage.internal;

import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.LocalRJMXTestToolkit;
import com.lansatra.mc.rjmx.ServerHandle;
import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.RjmxSubscriptionTestCase;

import java.util.Iterator;

/**
 * A test of the attribute storage service.
 */
public class AttributeStorageServiceTest extends RjmxSubscriptionTestCase {
	private IConnectionHandle handle;
	private IAttributeStorageService storageService;
	/**
	 * Written by the listener thread and read by the test thread after a wait.
	 */
	private volatile MRIValueEvent event;

	public AttributeStorageServiceTest(String name) {
		super(name);
	}

	@Override
	public void setUp() throws Exception {
		super.setUp();
		handle = new ServerHandle(LocalRJMXTestToolkit.createDefaultDescriptor())
				.connect("Test");
		storageService = (IAttributeStorageService) handle
				.getServiceOrDummy(IAttributeStorageService.class);
		((ISubscriptionService) handle.getServiceOrDummy(ISubscriptionService.class))
				.addMRIValueListener(getAttributeDescriptor(), new IMRIValueListener() {
					@Override
					public void valueChanged(MRIValueEvent event) {
						// notify needs this instance's monitor, the same one waitForEvent waits
						// on.
						synchronized (AttributeStorageServiceTest.this) {
							AttributeStorageServiceTest.this.event = event;
							AttributeStorageServiceTest.this.notify();
						}
					}
				});
	}

	public void testGetAttributeStorage() throws ConnectionException, InterruptedException {
		AttributeStorageHandle handle = storageService.getAttributeStorage(getAttributeDescriptor());

		assertNull("Storage should not exist.", handle);

		// Set the type.
		storageService.setAttributeStorage(getAttributeDescriptor(),
				new BufferingAttributeStorage());

		// Retrieve the storage.
		handle = storageService.getAttributeStorage(getAttributeDescriptor());

		// Did we get one event?
		checkContains(handle, waitForEvent());

		handle.dispose();
	}

	public void testSetAttributeStorageType() throws ConnectionException, InterruptedException {
		// We use a single data attribute storage.
		storageService.setAttributeStorage(getAttributeDescriptor(),
				new SingleValueAttributeStorage());
		// Retrieve the storage.
		AttributeStorageHandle handle = storageService.getAttributeStorage(getAttributeDescriptor());

		// Did we get one event?
		MRIValueEvent capturedEvent = waitForEvent();

		MRIValueEvent storedEvent = handle.iterator().next();
		// The stored event may already be newer than the one captured, so the check asks for
		// greater or equal rather than equality.
		int storageSequenceNo = (Integer) storedEvent.getValue();
		int capturedSequenceNo = (Integer) capturedEvent.getValue();

		assertTrue(String.format(
				"Stored sequence number should be equal or larger. Stored = %d, Captured = %d.",
				storageSequenceNo, capturedSequenceNo), storageSequenceNo >= capturedSequenceNo);
		// Change the storage type, i.e. the storage implementation.
		storageService.setAttributeStorage(getAttributeDescriptor(),
				new BufferingAttributeStorage());

		// The handle obtained before the swap is reused, so the check below expects it to reach
		// the new buffering storage.
		capturedEvent = waitForEvent();

		// Check that the captured event is in there.
		checkContains(handle, capturedEvent);

		handle.dispose();
	}

	/**
	 * Waits for one notification, takes the event current at that moment, then waits for one more
	 * before returning, so another update follows the captured one before the caller looks at the
	 * storage. Each wait gives up after 30 seconds.
	 */
	private MRIValueEvent waitForEvent() throws InterruptedException {
		MRIValueEvent capturedEvent = null;

		synchronized (this) {
			this.wait(30000);
		}
		capturedEvent = event;
		synchronized (this) {
			this.wait(30000);
		}
		return capturedEvent;
	}

	public void testGetAttributeSubscriptionStorage() throws ConnectionException,
			InterruptedException {
		// We use a buffering attribute storage.
		storageService.setAttributeStorage(getAttributeDescriptor(),
				new BufferingAttributeStorage());
		AttributeStorageHandle handle = storageService.getAttributeStorage(getAttributeDescriptor());

		CountingAttributeStorageListener listener = new CountingAttributeStorageListener();

		handle.setStorageListener(listener);
		MRIValueEvent event = waitForEvent();
		// At least one storage update must have been reported during the two waits.
		int count = listener.getCount();
		assertTrue("Should have at least one event! " + count, count >= 1);
		checkContains(handle, event);

		handle.dispose();
		// Give the listener a chance to be notified.
		count = listener.getCount();
		// The count is sampled right after dispose and again five seconds later. Equal counts mean
		// no updates arrived after disposal.
		Thread.sleep(5000);
		assertTrue(count == listener.getCount());
	}

	@Override
	public void tearDown() throws Exception {
		handle.close();
		super.tearDown();
	}

	/**
	 * Matches by identity, so the storage must hold the very event object the listener received.
	 * On failure it prints every stored event to standard error before failing.
	 */
	private synchronized void checkContains(AttributeStorageHandle handle, MRIValueEvent ave) {
		Iterator iterator = handle.iterator();
		while (iterator.hasNext()) {
			MRIValueEvent testEvent = (MRIValueEvent) iterator.next();
			if (testEvent == ave) {
				return;
			}
		}
		System.err.println("The storage contains these events: ");
		int i = 0;
		for (MRIValueEvent event : handle) {
			System.err.println("\t[" + i++ + "]\t" + event);
		}
		assertFalse("The storage did not contain the event " + ave, true);
	}

	private MRI getAttributeDescriptor() {
		// A new MRI for the Count attribute is built on every call.
		return new MRI(MRI.Type.ATTRIBUTE, "com.lansatra.mc.test:type=Count", "Count");
	}
}
