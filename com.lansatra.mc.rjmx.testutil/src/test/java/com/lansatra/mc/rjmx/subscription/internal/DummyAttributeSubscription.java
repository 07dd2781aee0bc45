/*
 * Test subscription that produces events on demand instead of polling. fireNewEvent builds an
 * event from two counters, passes it to the inherited storeAndFireEvent and then advances the
 * clock. All instances share one static metadata record, which is created lazily on first
 * construction. Each instance wraps the given metadata database in a DummyConnectionHandle.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.IMRIMetaData;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;

import java.io.IOException;

import javax.management.MalformedObjectNameException;

/**
 * Attribute subscription that fires generated values on demand.
 */
public class DummyAttributeSubscription extends AbstractAttributeSubscription {

	public static IMRIMetaData INFO;
	private long m_currentValue = 1;
	private long m_currentTime = 1000;
	private final FileMRIMetaDataDB manager;

	/**
	 * Gets the dummy attribute info, created once and then shared.
	 * 
	 * @return the dummy attribute info
	 * @throws MalformedObjectNameException
	 */
	public static IMRIMetaData getDummyInfo() throws MalformedObjectNameException {
		if (INFO == null) {
			INFO = AttributeMetaDataManagerTestExtender.getDummy();
		}
		return INFO;
	}
	
	public DummyAttributeSubscription(FileMRIMetaDataDB manager) throws IOException,
			MalformedObjectNameException {
		super(new DummyConnectionHandle(manager), getDummyInfo());
		this.manager = manager;
	}

	public MRIValueEvent fireNewEvent() {
		// Post-increment means the first event carries value 1 at time 1000, the second carries 2
		// at time 2000, and so on.
		MRIValueEvent event = new MRIValueEvent(getMRIMetaData().getMRI(), getConnectionHandle(), m_currentTime, new Long(m_currentValue++));
		storeAndFireEvent(event);
		m_currentTime += 1000;
		return event;
	}
	
	public FileMRIMetaDataDB getMetaDataManager() {
		return manager;
	}

	public int getAverageUpdateTime() {
		return Integer.MIN_VALUE;
	}

	public int getUpdateTime() {
		return 1000;
	}
}
