package com.lansatra.console.attribute;

import com.lansatra.console.rjmx.RJMXConnectorModel;

import javax.management.MalformedObjectNameException;
import javax.management.openmbean.CompositeData;

/**
 * Subscription encapsulating the live set attribute. The live set attribute
 * will calculate the heap occupied after a major GC has finished, as a
 * percentage of the used heap.
 * <p>Initialization parameters/extended properties<br>
 * numerator: attribute full name.<br>
 * denominator: attribute full name.<br>
 * <p>No live set event will be created for normal gc.
 *
 * <p>
 * This class implements the logic to create the attribute value using whatever
 * attributes are stated in the XML definition file.
 * Aggregate subscriptions are more abstract, while synthetic subscriptions are
 * more application oriented.
 * </p><p>
 * <pre>
 * <title>Example of how to define a live set attribute</title>
 * &lt;attribute flavour="synthetic" flavour_class="com.lansatra.console.attribute.LiveSetSubscription"&gt;
 * &lt;key&gt;com.lansatra.console.application:type=GCAnalysis,name=heapInformation,attribute=liveSet&lt;/key&gt;
 * &lt;displayname&gt;Live set&lt;/displayname&gt;
 * &lt;description&gt;Live set&lt;/description&gt;
 * &lt;type&gt;java.lang.Integer&lt;/type&gt;
 * &lt;!-- specially added for this module --&gt;
 * &lt;arguments&gt;
 * &lt;numerator&gt;com.lansatra.mc.hotspot:type=MemoryManager,subtype=GCInfo,name=WL LongTerm GC&lt;/numerator&gt;
 * &lt;denominator&gt;com.lansatra.mc.application:type=Memory,name=LongTerm heap&lt;/denominator&gt;
 * &lt;/arguments&gt;
 * &lt;/attribute&gt;
 * </pre>
 *
 */
public class LiveSetSubscription extends DivisionAttributeSubscription {
	/**
	 * These names tell which related attribute triggered an event.
	 */
	private AttributeName gcDataName;
	private AttributeName usedHeapName;
	/**
	 * The latest used-heap value, which stays null until the denominator attribute has fired.
	 */
	private Long usedHeap;

    public LiveSetSubscription(RJMXConnectorModel connectorModel, AttributeInfo info) {
        super(connectorModel, info);

        try {
	        String gcDataString	= (String)getAttributeInfo().getExtendedProperties().get("numerator");
	        String usedHeapString	= (String)getAttributeInfo().getExtendedProperties().get("denominator");

	        AbstractAttributeSubscription[] subscriptions = new AbstractAttributeSubscription[2];
	        subscriptions[0] = getAttributeFromString(gcDataString);
	        subscriptions[1] = getAttributeFromString(usedHeapString);
            gcDataName = subscriptions[0].getAttributeInfo().getAttributeName();
            usedHeapName = subscriptions[1].getAttributeInfo().getAttributeName();
	        setRelatedAttributes(subscriptions);
        }
        catch(MalformedObjectNameException mone) {
        	System.err.println("Warning: exception when initializing LiveSetSubscription! "+mone.getMessage());
        }
        
    }

    /**
     * Live set = newHeap / usedHeap * 100, truncated to int. For example, newHeap 300 and usedHeap
     * 800 give 37.5, reported as 37. Used-heap events only refresh the cache and fire nothing. A
     * GC event is divided by whatever used-heap value arrived last.
     */
    protected void onSubAttributesChanged( AttributeEvent triggingEvent, AttributeEvent[] events ) {
		AttributeName attrName = triggingEvent.getSource().getAttributeInfo().getAttributeName();
		if ( attrName.equals( gcDataName )) {
			CompositeData data = (CompositeData)triggingEvent.getValue();
			// Null GC data is passed on as a null event so the series shows a gap.
			if ( data == null ) {
				AttributeEvent e = new AttributeEvent( this,
						getRJMXConnectorModel().getApproximateServerTime( System.currentTimeMillis() ),
						null);
				storeAndFireEvent(e);
				return;
			}
			// Calculate the live set as a percentage of the used heap
			Boolean majorGC = null;
			majorGC = (Boolean)data.get( "isMajorGC");
			// Requiring a positive used heap keeps the quotient finite. Before the first used-heap
			// event, major GCs are dropped without an event.
			if ((majorGC.booleanValue() == true) && ( usedHeap != null && usedHeap.longValue() > 0)) {
				long newHeap = (java.lang.Long)data.get("newHeap");
				double quota = (double)newHeap/usedHeap.longValue();
				AttributeEvent e = new AttributeEvent(this,
						getRJMXConnectorModel().getApproximateServerTime( System.currentTimeMillis() ),
						new Integer((int)(quota * 100)));
				storeAndFireEvent(e);
			}
		} 
		else if ( attrName.equals( usedHeapName ) ) {
			usedHeap = (Long)triggingEvent.getValue();
		}
	}

	public Number getMaximumValue() {
		return new Integer(100);
	}

	public Number getMinimumValue() {
		return new Integer(0);
	}
}
