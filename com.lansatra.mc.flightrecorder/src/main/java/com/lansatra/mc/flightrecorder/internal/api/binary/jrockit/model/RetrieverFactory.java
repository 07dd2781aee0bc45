/*
 * Builds the list of retrievers that pull each value out of an event of a given type.
 * createRetrivers puts the start, end and duration retrievers first. It then flattens the type's
 * value descriptors into indexed retrievers through the recursive add, and ends with the event
 * type and producer retrievers. add numbers leaf values with consecutive indexes, and countIndexed
 * keeps that numbering in step after each struct. addCustom separately attaches the heap
 * fragmentation and allocation extensions to a type.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.api.EventTypeRetriever;
import com.lansatra.mc.flightrecorder.api.ProducerRetriever;
import com.lansatra.mc.flightrecorder.api.Retriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.AllocatedByAllThreadsExtension;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.HeapFragmentationExtension;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.TopFrameClassRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.TopFrameMethodRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.TopFramePackageRetriever;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.TopFrameRetriever;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.IRetriever;

import java.util.ArrayList;
import java.util.List;

/**
 * The Recorder need to retrieve values out of the different channels in the
 * recording so it's easier to wrap all metadata when the data is loaded from
 * the file. This means there's a metadata retriever that can read out whatever
 * it's supposed to read out.
 */
public final class RetrieverFactory {

	/**
	 * Throws even when called through reflection, so the class only serves its static methods.
	 */
	private RetrieverFactory() {
		throw new Error("Don't instantiate");
	}
	
	/**
	 * Reads the duration straight from the event instead of from a positional value slot, under
	 * the identifier (duration).
	 */
	public static IRetriever createDurationRetriverRetriever(
			EventTypeDescriptor eventType) {
		ValueDescriptor cd = new ValueDescriptor();
		cd.setName("Duration");
		cd.setContentType(UnitLookup.TIMESPAN.getIdentifier());
		cd.setDescription("The time the event took");
		cd.setIdentifier("(duration)");
		cd.setDataType(DataType.LONG);
		cd.setContentType(UnitLookup.TIMESPAN.getIdentifier());
		return new DurationRetriver(cd, eventType.getPath());
	}
	

	public static IRetriever createStartTimeRetriever(
			EventTypeDescriptor eventType) {
		ValueDescriptor cd = new ValueDescriptor();
		cd.setName("Start Time");
		cd.setDescription("The start time of the event");
		cd.setIdentifier("(startTime)");
		cd.setDataType(DataType.LONG);
		cd.setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		return new StartTimeRetriever(cd, eventType.getPath());
	}

	public static IRetriever createEndTimeRetriever(
			EventTypeDescriptor eventType) {
		ValueDescriptor cd = new ValueDescriptor();
		cd.setName("End Time");
		cd.setDescription("The end time of the event, when it was committed");
		cd.setIdentifier("(endTime)");
		cd.setDataType(DataType.LONG);
		cd.setContentType(UnitLookup.TIMESTAMP.getIdentifier());
		return new EndTimeRetriver(cd, eventType.getPath());
	}

	/**
	 * The value indexes passed to add start at zero, no matter how many time retrievers come
	 * before them in the list.
	 */
	public static List<IRetriever> createRetrivers(
			EventTypeDescriptor descriptor, IEventType et) {
		List<IRetriever> retrievers = new ArrayList<IRetriever>();
		retrievers.add(createStartTimeRetriever(descriptor));
		retrievers.add(createEndTimeRetriever(descriptor));
		retrievers.add(createDurationRetriverRetriever(descriptor));
		retrievers.addAll(add(0, descriptor.getPath(), "", "",
				descriptor.getValueDescriptors()));
		retrievers.add(new EventTypeRetriever(et));
		retrievers.add(new ProducerRetriever(et));
		return retrievers;
	}

	/**
	 * Returns retrievers for descs in order and gives each leaf value the next index, starting at
	 * index. Nested names are joined with " : " and identifiers with ":". Example: fields a, s{x,
	 * y} and b, starting at 0, give a=0, "s : x" (identifier s:x)=1, "s : y"=2 and b=3.
	 */
	private static List<IRetriever> add(int index, String path,
			String namePreifx, String identifierPrecix, ValueDescriptor[] descs) {
		List<IRetriever> retrievers = new ArrayList<IRetriever>();


		for (ValueDescriptor desc : descs) {
			String name = namePreifx.length() > 0 ? namePreifx + " : "
					+ desc.getName() : desc.getName();
			String identifier = identifierPrecix.length() > 0 ? identifierPrecix
					+ ":" + desc.getIdentifier()
					: desc.getIdentifier();
			if (desc.getDataType() == DataType.STRUCT) {
				ValueDescriptor[] valueDescChildren = desc.getChildren();
				List<IRetriever> children;
				// A struct with one child is collapsed. The child keeps the enclosing prefixes and
				// does not gain the struct's own name, so a wrapper around a single field appears
				// as that field.
				if(valueDescChildren.length == 1) {
					children = add(index, path, namePreifx, identifierPrecix, valueDescChildren);					
				}
				else {
				    children = add(index, path, name, identifier, valueDescChildren);
				}
				retrievers.addAll(children);
				// The local index must move past every leaf the struct produced, or later siblings
				// would reuse its slots.
				index += countIndexed(children);
			} else {
				retrievers.add(new IndexedValueRetriever(desc, name,
						identifier, path, index));
				// A stack trace leaf also gets four top-frame retrievers that read the same index,
				// so it still advances the index by only one.
				if (isStackTrace(desc)) {
					retrievers.add(new TopFrameRetriever(path, identifier, index));
					retrievers.add(new TopFramePackageRetriever(path, identifier, index));
					retrievers.add(new TopFrameClassRetriever(path, identifier, index));
					retrievers.add(new TopFrameMethodRetriever(path, identifier, index));
				}
				index++;
			}
		}
		return retrievers;
	}
	
	private static int countIndexed(List<IRetriever> retrievers) {
		int count = 0;
		for (IRetriever retriever : retrievers) {
			// The top-frame retrievers extend IndexedValueRetriever but share the stack trace's index.
			if (retriever.getClass() == IndexedValueRetriever.class) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Tests the descriptor's own identifier, not the prefixed one, so a stack trace nested inside
	 * a struct is still detected.
	 */
	private static boolean isStackTrace(ValueDescriptor desc) {
		if (!"_stacktrace".equals(desc.getIdentifier())
				&& !"stacktrace".equals(desc.getIdentifier())) {
			return false;
		}
		return true;
	}

	public static void addCustom(IEventType type) {
		HeapFragmentationExtension.extend(type);
		AllocatedByAllThreadsExtension.extend(type);

	}

	/**
	 * Like the other two nested retrievers, it asks the event directly and ignores value slots.
	 */
	private static final class DurationRetriver extends Retriever {

		private DurationRetriver(ValueDescriptor descriptor, String path) {
			super(descriptor, path);
		}

		@Override
		public Object getValue(IEvent event) {
			return event.getDuration();
		}
	}

	private static final class StartTimeRetriever extends Retriever {

		private StartTimeRetriever(ValueDescriptor descriptor, String path) {
			super(descriptor, path);
		}

		@Override
		public Object getValue(IEvent event) {
			return event.getStartTimestamp();
		}
	}

	private static final class EndTimeRetriver extends Retriever {

		private EndTimeRetriver(ValueDescriptor descriptor, String path) {
			super(descriptor, path);
		}

		@Override
		public Object getValue(IEvent event) {
			return event.getEndTimestamp();
		}
	}
}
