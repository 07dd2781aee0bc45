/*
 * Reports what percentage of the used heap is still live after a major collection. An update from
 * the heap attribute only stores its latest value. An update from the collection-data attribute
 * fires an event computed from that stored value, so nothing is fired until a heap value above
 * zero has arrived. Both attributes are read from the parent's numerator and denominator metadata
 * keys and are set again after the parent constructor runs.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

import javax.management.MalformedObjectNameException;
import javax.management.openmbean.CompositeData;

public class LiveSetSubscription extends DivisionAttributeSubscription {

	private AttributeDescriptor gcDataDescriptor;
	private AttributeDescriptor usedHeapDescriptor;
	
	/**
	 * Latest used-heap value, shared between the two branches below; it stays null until the first
	 * heap update.
	 */
	private Long usedHeap;
	
	public LiveSetSubscription(IConnectionHandle connectorModel, IAttributeInfo info) {
		super(connectorModel, info);
		try {
			String gcDataString = (String) getMetaData(EXTENDED_PROPERTY_KEY_NUMERATOR);
			String usedHeapString = (String) getMetaData(EXTENDED_PROPERTY_KEY_DENOMINATOR);
			gcDataDescriptor = getAttributeFromString(gcDataString);
			usedHeapDescriptor = getAttributeFromString(usedHeapString);
			setRelatedAttributes(new AttributeDescriptor[] { gcDataDescriptor, usedHeapDescriptor } );
		} catch (MalformedObjectNameException e) {
			System.err.println("Warning: exception when initializing LiveSetSubscription! " + e.getMessage());
		}
	}

	@Override
	protected void subAttributeValuesChanged(AttributeValueEvent triggingEvent,
			AttributeValueEvent[] events) {
		
		AttributeDescriptor attrDescriptor = triggingEvent.getSubscriptionAttribute();
		
		// The update is dispatched by which related attribute triggered it, not by the contents of
		// the events array.
		if (attrDescriptor.equals(gcDataDescriptor)) {
			CompositeData data = (CompositeData) triggingEvent.getValue();
			AttributeValueEvent e;
			
			if (data == null) {
				e = new AttributeValueEvent(getAttributeInfo()
						.getAttributeDescriptor(), 
						getConnectionHandle(),
						getHelperService().getApproximateServerTime(System.currentTimeMillis()),
						null);
				storeAndFireEvent(e);
			} else {
				// A minor collection, or a missing or zero heap value, fires nothing; the zero
				// check also keeps the division defined.
				if ((Boolean) data.get("isMajorGC")
						&& usedHeap != null
						&& usedHeap > 0) {
					
					long newHeap = (Long)data.get("newHeap");
					// For example, newHeap 300 and usedHeap 1200 give 0.25, which is fired as 25;
					// the int cast truncates toward zero.
					double quota = (double)newHeap / usedHeap.longValue();
					e = new AttributeValueEvent(getAttributeInfo()
							.getAttributeDescriptor(), 
							getConnectionHandle(),
							getHelperService().getApproximateServerTime(System.currentTimeMillis()),
							new Integer((int)(quota * 100)));
					storeAndFireEvent(e);
				} 
			}
		} else if(attrDescriptor.equals(usedHeapDescriptor)) {
			usedHeap = (Long) triggingEvent.getValue();
		}
		
	}
	
	/**
	 * The range is fixed at 0 to 100 instead of being tracked from fired values as the parent
	 * does.
	 */
	public Number getMaximumValue() {
		return new Integer(100);
	}
	
	public Number getMinimumValue() {
		return new Integer(0);
	}

}
