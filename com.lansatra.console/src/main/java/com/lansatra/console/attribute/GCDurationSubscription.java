package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

import javax.management.MalformedObjectNameException;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.InvalidKeyException;

/**
 * Subscription encapsulating the gc duration attribute. The gc duration attribute
 * will calculate the duration of a major GC.
 * <p>Initialization parameters/extended properties<br>
 * gc_data: attribute full name.<br>
 * <p>No gc duration event will be created for normal gc.
 *
 * <p>
 * This class implements the logic to create the attribute value using whatever
 * attributes are stated in the XML definition file.
 * Aggregate subscriptions are more abstract, while synthetic subscriptions are
 * more application oriented.
 * </p><p>
 * <pre>
 * <title>Example of how to define a gc duration attribute</title>
 * &lt;attribute flavour="synthetic" flavour_class="com.lansatra.console.attribute.GCDurationSubscription"&gt;
 * &lt;key&gt;java.lang:type=GarbageCollector,class_nr=6,name=WLS LongTerm MSS Finalizer&lt;/key&gt;
 * &lt;type&gt;java.lang.Long&lt;/type&gt;
 * &lt;!-- specially added for this module --&gt;
 * &lt;arguments&gt;
 * &lt;gc_data&gt;com.lansatra.mc.hotspot:type=MemoryManager,subtype=GCInfo,name=WL LongTerm MS&lt;/gc_data&gt;
 * &lt;/arguments&gt;
 * &lt;/attribute&gt;
 * </pre>
 *
 */
public class GCDurationSubscription extends AbstractSyntheticAggregateSubscription
									implements NumericalAttributeSubscription
{
	public static final String EXTENDED_PROPERTY_KEY_GC_DATA = "gc_data";
	/**
	 * Starts at 50, so the reported maximum is never below 50, even before any GC. It only ever
	 * grows.
	 */
	private Long max = new Long(50);

	/**
	 * The single related attribute is named by the gc_data property. On a malformed name a warning
	 * is printed and no related attributes are set.
	 */
	public GCDurationSubscription(RJMXConnectorModel connectorModel, AttributeInfo info) {
        super(connectorModel, info);

        try {
	        String gcDataString	= (String)getAttributeInfo().getExtendedProperties().get(EXTENDED_PROPERTY_KEY_GC_DATA);

	        AbstractAttributeSubscription[] subscriptions = new AbstractAttributeSubscription[1];
	        subscriptions[0] = getAttributeFromString(gcDataString);
	        setRelatedAttributes(subscriptions);
        }
        catch(MalformedObjectNameException mone) {
        	System.err.println("Warning: exception when initializing LiveSetSubscription! "+mone.getMessage());
        }
	}

	/**
	 * A major GC of duration d at approximate server time t fires (t,0), (t,d), (t+d,d), (t+d,0).
	 * For d=120 and t=1000 that is 0 and 120 at 1000, then 120 and 0 at 1120. Minor GCs fire
	 * nothing, and null data fires one null event at t.
	 */
	protected void onSubAttributesChanged(AttributeEvent triggingEvent, AttributeEvent[] events) {
		CompositeData data = (CompositeData)triggingEvent.getValue();
		Long duration = null;
		// Calculate the duration of the GC.
		if (data != null) {
			try {
				Boolean majorGC = (Boolean)data.get( "isMajorGC");
				if ( majorGC.booleanValue() == false ) {
					// Ignore minor GC
					return;
				}
				long endTime = ((Long)data.get("endTime")).longValue();
				long startTime = ((Long)data.get("startTime")).longValue();
				duration = new Long(endTime - startTime);
				if ( duration.longValue() > max.longValue() ) {
					max = new Long( duration.longValue() );
				}

			} catch (InvalidKeyException e) {
				e.printStackTrace();
				System.err.println("Caused by composite data:\n"+data.toString());
			}
		}

		// The timestamp comes from the local clock mapped to server time, not from the GC's own
		// start and end times.
		long t = getRJMXConnectorModel().getApproximateServerTime( System.currentTimeMillis() );
		AttributeEvent e;
		// insert a zero before the duration value
		if (duration != null) {
			e = new AttributeEvent(this, t, new Long(0));
			storeAndFireEvent(e);
		}
		e = new AttributeEvent(this, t, duration);
		storeAndFireEvent(e);
		if (duration != null) {
			e = new AttributeEvent(this, t + duration.longValue(), duration);
			storeAndFireEvent(e);
			e = new AttributeEvent(this, t + duration.longValue(), new Long(0));
			storeAndFireEvent(e);
		}
	}

	/**
	 * Fixed at 1, whatever update time is configured.
	 */
	public int getUpdateTime() {
		return 1;
	}

	public Number getMaximumValue() {
		return max;
	}

	public Number getMinimumValue() {
		return new Integer(0);
	}

}
