package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.JMException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

/**
 * The live set of a JVM whose garbage collector MBeans send GC notifications: after each major
 * collection, the heap held by the pools of the collector, in percent of what they held before it.
 * <p>
 * gc_data: the collector MBeans as an object name pattern and the notification type, e.g.
 * "java.lang:type=GarbageCollector,*#com.sun.management.gc.notification". The notification of
 * every matching MBean is a related attribute, so the trigger should be "always".
 */
public class HeapLiveSetSubscription extends AbstractSyntheticAggregateSubscription {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$
	private final static String MAJOR_GC = "end of major GC"; //$NON-NLS-1$

	public HeapLiveSetSubscription(IConnectionHandle connectionHandle, IAttributeInfo info) {
		super(connectionHandle, info);
		List related = new ArrayList();
		try {
			AttributeDescriptor gcData = getAttributeFromString((String) getMetaData(
					GCDurationSubscription.EXTENDED_PROPERTY_KEY_GC_DATA));
			IAttributeInfoService service = (IAttributeInfoService) connectionHandle
					.getService(IAttributeInfoService.class);
			for (Iterator iter = getHelperService().getMBeanNames().iterator(); iter.hasNext();) {
				ObjectName name = (ObjectName) iter.next();
				if (gcData.getObjectName().apply(name)) {
					AttributeDescriptor notification = new AttributeDescriptor(name, gcData.getAttributeName());
					service.setMetaData(notification, AttributeMetaDataManager.KEY_NOTIFICATION, Boolean.TRUE);
					related.add(notification);
				}
			}
		} catch (IOException | MalformedObjectNameException e) {
			LOGGER.log(Level.WARNING, "Could not find the garbage collectors for " //$NON-NLS-1$
					+ info.getAttributeDescriptor(), e);
		}
		setRelatedAttributes((AttributeDescriptor[]) related.toArray(new AttributeDescriptor[related.size()]));
	}

	@Override
	protected void subAttributeValuesChanged(AttributeValueEvent triggingEvent, AttributeValueEvent[] events) {
		CompositeData data = (CompositeData) triggingEvent.getValue();
		if (data == null || !MAJOR_GC.equals(data.get("gcAction"))) { //$NON-NLS-1$
			return;
		}
		try {
			String[] pools = (String[]) getHelperService().getAttribute(
					new AttributeDescriptor(triggingEvent.getSubscriptionAttribute().getObjectName(), "MemoryPoolNames")) //$NON-NLS-1$
					.getValue();
			CompositeData gcInfo = (CompositeData) data.get("gcInfo"); //$NON-NLS-1$
			long before = getUsed((TabularData) gcInfo.get("memoryUsageBeforeGc"), pools); //$NON-NLS-1$
			if (before > 0) {
				// Truncated: 300 of 1200 bytes left gives 25.
				storeAndFireEvent(new AttributeValueEvent(getAttributeInfo().getAttributeDescriptor(),
						getConnectionHandle(), triggingEvent.getTimestamp(), Integer.valueOf((int) (getUsed(
								(TabularData) gcInfo.get("memoryUsageAfterGc"), pools) * 100 / before)))); //$NON-NLS-1$
			}
		} catch (IOException | JMException e) {
			LOGGER.log(Level.FINE, "Could not read the pools of " + triggingEvent.getSubscriptionAttribute(), e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the bytes used in the pools, from a map of pool name to memory usage
	 */
	private static long getUsed(TabularData usages, String[] pools) {
		long used = 0;
		for (int i = 0; i < pools.length; i++) {
			CompositeData row = usages.get(new Object[] {pools[i]});
			if (row != null) {
				used += ((Number) ((CompositeData) row.get("value")).get("used")).longValue(); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return used;
	}
}
