/*
 * Turns garbage collection data into a duration signal. Each triggering value is read as
 * CompositeData. For a major collection, end time minus start time is fired as a rectangular pulse
 * of four events: 0 and then the duration at the approximate server time, followed by the duration
 * and then 0 at that time plus the duration. Minor collections fire nothing. A null value, or a
 * key lookup that throws InvalidKeyException, fires a single null event.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import javax.management.MalformedObjectNameException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

public class GCDurationSubscription extends AbstractSyntheticAggregateSubscription implements NumericalAttributeSubscription {

	/** The GC data attribute part of the meta data object. */
	public final static String EXTENDED_PROPERTY_KEY_GC_DATA = "gc_data"; //$NON-NLS-1$
	
	/**
	 * Starts at 50, so the reported maximum is never below 50. It rises to the longest major
	 * collection seen and is never lowered.
	 */
	private Long max = new Long(50);
	
	public GCDurationSubscription(IConnectionHandle connectionHandle, IAttributeInfo info) {
		super(connectionHandle, info);
		try {
			String gcDataString = (String) getMetaData(EXTENDED_PROPERTY_KEY_GC_DATA);
			setRelatedAttributes(new AttributeDescriptor[] { getAttributeFromString(gcDataString) });
		} catch (MalformedObjectNameException e) {
			System.err.println("Warning: exception when initializing LiveSetSubscription! " + e.getMessage());
		}
	}

	@Override
	protected void subAttributeValuesChanged(AttributeValueEvent triggingEvent,
			AttributeValueEvent[] events) {
		
		// Only the triggering event is read; the events array is not used.
		CompositeData data = (CompositeData) triggingEvent.getValue();
		Long duration = null;
		if (data != null) {
			try {
				if ((Boolean) data.get("isMajorGC")) {
					long endTime = (Long)data.get("endTime");
					long startTime = (Long)data.get("startTime");
					duration = new Long(endTime - startTime);
					if (duration > max) {
						max = new Long(duration.longValue());
					}
				} else {
					return;
				}
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				System.err.println("Caused by composite data:\n" + data.toString());
			}
		} 
		// One timestamp is taken per update so the pulse edges line up. For example, t = 1000 and
		// a 30 ms collection give the events (1000, 0), (1000, 30), (1030, 30) and (1030, 0).
		long t = getHelperService().getApproximateServerTime(System.currentTimeMillis());
		AttributeValueEvent e;
		if (duration != null) {
			e = new AttributeValueEvent(getAttributeInfo()
					.getAttributeDescriptor(), 
					getConnectionHandle(),
					t,
					new Long(0));
			storeAndFireEvent(e);
		}
		e = new AttributeValueEvent(getAttributeInfo()
				.getAttributeDescriptor(), 
				getConnectionHandle(),
				t,
				duration);
		storeAndFireEvent(e);
		if (duration != null) {
			e = new AttributeValueEvent(getAttributeInfo()
					.getAttributeDescriptor(), 
					getConnectionHandle(),
					t + duration,
					duration);
			storeAndFireEvent(e);
			e = new AttributeValueEvent(getAttributeInfo()
					.getAttributeDescriptor(), 
					getConnectionHandle(),
					t + duration,
					new Long(0));
			storeAndFireEvent(e);
		}
	}
	
	public int getUpdateTime() {
		return 1;
	}
	
	public Number getMaximumValue() {
		return max;
	}
	
	/**
	 * The minimum is fixed at 0, matching the zero edges of each pulse.
	 */
	public Number getMinimumValue() {
		return new Integer(0);
	}

}
