/*
 * Adds a derived total-allocation value to the allocation statistics event type. For each event it
 * is computed on demand as the sum of the inside-TLA and outside-TLA allocation values.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.api.Retriever;
import com.lansatra.mc.flightrecorder.api.RetriverToolkit;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRetriever;

/**
 * Adds a retriever with the total allocation of all threads to the allocation
 * statistics event type.
 */
@SuppressWarnings("nls")
public final class AllocatedByAllThreadsExtension {

	public static void extend(IEventType type) {
		// Any other type is left untouched. The retriever is added only when both source
		// retrievers exist, so a type lacking either field gains nothing.
		if (type.getPath().equals("java/statistics/alloc_total")) {

			final IRetriever insideTLA = type.getRetriever("allocated:insideTla");
			final IRetriever outsideTLA = type.getRetriever("allocated:outsideTla");
			if (insideTLA != null && outsideTLA != null) {
				type.addRetriever(createRetriever(insideTLA, outsideTLA));
			}
		}
	}

	private static IRetriever createRetriever(final IRetriever insideTLA, final IRetriever outsideTLA) {
		ValueDescriptor builder = new ValueDescriptor();
		builder.setName("Total Allocated");
		builder.setDataType(DataType.LONG);
		builder.setContentType(UnitLookup.MEMORY.getIdentifier());
		builder.setDescription("Total Allocated by all threads");
		builder.setIdentifier("totalAllocated");

		// The new retriever is registered under the inside-TLA retriever's event type path. It
		// reads both source values for each event on every call and stores no result.
		return new Retriever(builder, insideTLA.getEventTypePath()) {

			@Override
			public Object getValue(IEvent event) {
				return RetriverToolkit.add(insideTLA.getValue(event), outsideTLA.getValue(event));
			}

		};
	}
}
