package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Retriever;
import com.lansatra.mc.flightrecorder.api.RetriverToolkit;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRetriever;

/**
 * An extension that adds a retriever with heap fragmentation percentage to heap statistic events.
 * 
 */
public final class HeapFragmentationExtension {

	/**
	 * Extend the event type, if it matches.
	 * 
	 * @param type
	 *            the event type
	 */
	public static void extend(IEventType type) {
		// Only the heap statistics blocks type is extended. Every other type is left untouched.
		if (type.getPath().equals("vm/gc/heap_statistics/blocks")) { //$NON-NLS-1$
			IRetriever fragmented = type.getRetriever("darkMatter:size"); //$NON-NLS-1$
			IRetriever used = type.getRetriever("totalHeap:size"); //$NON-NLS-1$
			// If either source field is missing, no retriever is added.
			if (fragmented != null && used != null) {
				type.addRetriever(createRetriever(fragmented, used));
			}
		}
	}

	/**
	 * Create a retriever that uses the two supplied retrievers.
	 * 
	 * @param fragmented
	 *            a retriever that reads the fragmentation size
	 * @param used
	 *            a retriever that reads the used heap size
	 * @return the created retriever
	 */
	private static IRetriever createRetriever(final IRetriever fragmented, final IRetriever used) {
		ValueDescriptor builder = new ValueDescriptor();
		builder.setName("Heap Fragmentation"); //$NON-NLS-1$
		builder.setDataType(DataType.DOUBLE);
		builder.setContentType("percentage"); //$NON-NLS-1$
		builder.setDescription("Percentage of the heap that is fragmented and not available for allocation.");
		builder.setIdentifier("fragmentationPercentage");
		// The value is computed on each read, as dark matter size divided by total heap size. The
		// new retriever reports the same event type path as the dark matter retriever.
		return new Retriever(builder, fragmented.getEventTypePath()) {
			@Override
			public Object getValue(IEvent event) {
				return RetriverToolkit.divide(fragmented.getValue(event), used.getValue(event));
			}
		};
	}
}
