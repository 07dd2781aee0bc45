/*
 * Reads one producer record: an int id, three strings, then arrays of relation names, data
 * structures, event type descriptors and constant pool descriptors, each read in turn with the
 * offset advanced by that sub-parser's size. The producer is fetched from the environment by id
 * and filled in. Data structures are linked to their child structures, and constant pools get
 * descriptors, parsers and factories at once. Event types are built later, in a callback set on
 * the producer, together with the synthetic types and hooks. m_size and the sub-parsers' sizes are
 * per-instance state that each read overwrites.
 */
package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.parsers;

import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.DataType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.ActiveRecordingEventFactory;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.AllocatedByAllThreadsExtension;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.GCExtension;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.HeapFragmentationExtension;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.InitialEnvironmentVariableEventFactory;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.InitialSystemPropertyEventFactory;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.InitialTimedEventRemover;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.ProcessEventFactory;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.Synthetics;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic.ThreadLifetimeHook;
import com.lansatra.mc.flightrecorder.spi.IProducer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ProducerParser implements IParser {
	private final IntegerParser IDENTIFIER_PARSER = new IntegerParser();
	private final UTFStringParser NAME_PARSER = new UTFStringParser();
	private final UTFStringParser DESCRIPTION_PARSER = new UTFStringParser();
	private final UTFStringParser URI_PARSER = new UTFStringParser();
	/**
	 * Each element is a string; a value descriptor's relation index points into this array in
	 * addRelationsStrings.
	 */
	private final ArrayParser RELATIONS_PARSER = new ArrayParser(
			new UTFStringParser());
	private final ArrayParser DATASTRUCTURES_PARSER = new ArrayParser(
			new DataStructureParser());
	private final ArrayParser EVENT_TYPES_PARSER;
	private final ArrayParser CONSTANT_POOL_PARSER = new ArrayParser(
			new ConstantPoolDescriptorParser());
	private final InitialSystemPropertyEventFactory INITIAL_SYSTEM_PROPERTY_EXTENSION;
	private final InitialEnvironmentVariableEventFactory INITIAL_ENVIRONMENT_VARIABLE;
	private final ProcessEventFactory PROCESS_EVENT_EXTENSION;
	private final ActiveRecordingEventFactory ACTIVE_SETTING_EVENT_FACTORY;
	private final Environment m_environment;
	private final ParserFactory m_parserFactory;
	/**
	 * Bytes consumed by the most recent read, zero before any read.
	 */
	private int m_size;
	private ActiveRecordingEventFactory SETTING_CHANGED_EVENT_FACTORY;

	/**
	 * Every factory and the ParserFactory get the same environment that read later registers pools
	 * and event types in.
	 */
	ProducerParser(Environment environment) {
		m_environment = environment;
		m_parserFactory = new ParserFactory(m_environment);
		EVENT_TYPES_PARSER = new ArrayParser(new EventTypeParser());
		INITIAL_SYSTEM_PROPERTY_EXTENSION = new InitialSystemPropertyEventFactory(
				m_environment);
		INITIAL_ENVIRONMENT_VARIABLE = new InitialEnvironmentVariableEventFactory(
				m_environment);
		PROCESS_EVENT_EXTENSION = new ProcessEventFactory(m_environment);
		ACTIVE_SETTING_EVENT_FACTORY = new ActiveRecordingEventFactory(
				m_environment, "recordings/active");
		SETTING_CHANGED_EVENT_FACTORY = new ActiveRecordingEventFactory(
				m_environment, "recordings/settingsChanged");
	}

	public int getSize() {
		return m_size;
	}

	/**
	 * Each sub-parser's getSize is read right after its own read, since it reflects only that last
	 * read; for example, if the id takes IntegerParser.SIZE bytes and the name N bytes, the
	 * description starts at offset + SIZE + N.
	 */
	public IProducer read(byte[] data, int offset) {
		int index = offset;
		final int pid = IDENTIFIER_PARSER.read(data, index);
		index += IDENTIFIER_PARSER.getSize();
		String name = NAME_PARSER.read(data, index);
		index += NAME_PARSER.getSize();
		String description = DESCRIPTION_PARSER.read(data, index);
		index += DESCRIPTION_PARSER.getSize();
		String uri = URI_PARSER.read(data, index);
		index += URI_PARSER.getSize();

		final Object[] relations = RELATIONS_PARSER.read(data, index);
		index += RELATIONS_PARSER.getSize();

		final Object[] dataStructures = DATASTRUCTURES_PARSER.read(
				data, index);
		index += DATASTRUCTURES_PARSER.getSize();

		final Object[] eventTypes = EVENT_TYPES_PARSER.read(data,
				index);
		index += EVENT_TYPES_PARSER.getSize();

		final Object[] constantPools = CONSTANT_POOL_PARSER.read(data,
				index);
		index += CONSTANT_POOL_PARSER.getSize();
		final Producer producer = m_environment.getProducer(pid);
		producer.setName(name);
		producer.setDescription(description);
		producer.setURIString(uri);
		// The namespace is the id as decimal text, so pid 1 gives "1".
		producer.setNamespace(pid + "");
		producer.setRelations(createRelationList(relations));
		// Structures are linked first, so children are in place when the constant pools copy
		// structure descriptors and build value parsers from them.
		initializeDataStructures(dataStructures);
		initializeConstantPools(constantPools, dataStructures);
		// The callback captures the parsed arrays, so they outlive this call and are used whenever
		// the producer runs it.
		producer.setInitializationCallback(new Runnable() {
			public void run() {
				initializeEventTypes(producer, eventTypes, relations,
						dataStructures);
			}
		});
		// Set last, so getSize reports this whole record only after read returns.
		m_size = index - offset;
		return producer;
	}

	/**
	 * Two passes, so every pool is registered and has value descriptors before any parser or
	 * factory is created for any pool.
	 */
	private void initializeConstantPools(Object[] constantPools,
			Object[] dataStructures) {
		for (Object cp : constantPools) {
			ConstantPool pool = (ConstantPool) cp;
			m_environment.addConstantPool(pool);
			int index = pool.getStructIndex();
			// getStructIndex indexes this producer's dataStructures array; an index out of range
			// throws ArrayIndexOutOfBoundsException.
			DataStructure ds = (DataStructure) dataStructures[index];
			pool.setValueDescriptors(ds.getValueDescriptors());
		}
		for (Object cp : constantPools) {
			ConstantPool pool = (ConstantPool) cp;
			pool.setValueParser(m_parserFactory.createParser(pool
					.getValueDescriptors(), false));
			// The key parser depends only on the pool's data type, not on its value descriptors.
			pool.setKeyParser(new ConstantPoolKeyParser(pool.getDataType()));
			pool.setFactory(m_environment.getFactory(pool));
		}
	}

	private void initializeEventTypes(Producer producer, Object[] eventTypes,
			Object[] relations, Object[] dataStructures) {
		for (int n = 0; n < eventTypes.length; n++) {
			EventTypeDescriptor etdObject = (EventTypeDescriptor) eventTypes[n];
			// The returned descriptor is the one updated below; the child type is still read from
			// the parsed etdObject.
			EventTypeDescriptor etd = m_environment
					.addEventTypeDescriptor(etdObject);
			// Only descriptors without an event type are built, so a type that already exists is
			// left as it is.
			if (etd.getEventType() == null) {

				DataStructure ds = (DataStructure) dataStructures[etdObject
						.getChildType()];
				// For example, top [thread, a(STRUCT of b, c), d] explodes to [thread, b, c, d],
				// one parser per leaf in that order.
				ValueDescriptor[] topDescriptors = createTopDescriptors(etd, ds);
				ValueDescriptor[] exploded = createExploded(topDescriptors);
				// Relations are set on the top tree, recursing into children, so nested fields get
				// keys too.
				addRelationsStrings(relations, topDescriptors);
				etd.setValueDescriptors(topDescriptors);
				etd.setParsers(m_parserFactory.createParsers(exploded, true));

				OptimizedEventType oe = OptimizedEventType.create(producer, etd);
				etd.setEventType(oe);
				// Extensions run after the type is set on etd and before the producer receives it.
				HeapFragmentationExtension.extend(oe);
				AllocatedByAllThreadsExtension.extend(oe);
				producer.addEventType(oe);
			}
		}
		// These run after all parsed types exist, because some look types up; GCExtension, for
		// instance, finds vm/gc/garbage_collection by path and acts only for producer id 1.
		INITIAL_SYSTEM_PROPERTY_EXTENSION.createEventType(producer);
		INITIAL_ENVIRONMENT_VARIABLE.createEventType(producer);
		PROCESS_EVENT_EXTENSION.createEventType(producer);
		ACTIVE_SETTING_EVENT_FACTORY.createEventType(producer);
		SETTING_CHANGED_EVENT_FACTORY.createEventType(producer);
		GCExtension.extend(m_environment, producer);
		Synthetics.createBufferLostEventType(producer, m_environment);
		// The Java and VM lock profile paths get the same remover with the same value.
		InitialTimedEventRemover.install(m_environment, producer,
				"java/statistics/lock_profile", 1000000000L);
		InitialTimedEventRemover.install(m_environment, producer,
				"vm/sync/lock_profile", 1000000000L);
		// The flag differs between the thread start path (true) and the thread end path (false).
		ThreadLifetimeHook.install(m_environment, producer, "java/thread_start",
				true);
		ThreadLifetimeHook.install(m_environment, producer, "java/thread_end",
				false);
	}

	private void addRelationsStrings(Object[] relations,
			ValueDescriptor[] valueDescriptors) {
		// A negative relation index means no relation; with relations ["a","b"], index 1 sets the
		// key "b".
		for (ValueDescriptor vd : valueDescriptors) {
			int index = vd.getRelationIndex();
			if (index >= 0) {
				String name = (String) relations[index];
				vd.setRelationalKey(name);
			}
			if (vd.getChildren() != null) {
				addRelationsStrings(relations, vd.getChildren());
			}
		}
	}

	private ValueDescriptor[] createExploded(
			ValueDescriptor[] descriptors) {
		ArrayList<ValueDescriptor> exploded = new ArrayList<ValueDescriptor>();
		for (ValueDescriptor d : descriptors)
			exploded.addAll(explode(d));
		return exploded.toArray(new ValueDescriptor[exploded.size()]);
	}

	private ValueDescriptor[] createTopDescriptors(EventTypeDescriptor etd,
			DataStructure ds) {
		// Synthetic descriptors come first, so values begin with thread, then stacktrace, when the
		// type has them.
		ArrayList<ValueDescriptor> top = new ArrayList<ValueDescriptor>();
		top.addAll(Synthetics.createSyntheticDescriptors(etd));
		top.addAll(Arrays.asList(ds.getValueDescriptors()));
		return top.toArray(new ValueDescriptor[top.size()]);
	}

	/**
	 * Depth-first: a STRUCT adds only its leaves, never itself, so its children must already be
	 * set by initializeDataStructures.
	 */
	List<ValueDescriptor> explode(ValueDescriptor vd) {
		ArrayList<ValueDescriptor> exploded = new ArrayList<ValueDescriptor>();
		if (vd.getDataType() == DataType.STRUCT) {
			ValueDescriptor[] children = vd.getChildren();
			for (int n = 0; n < children.length; n++)
				exploded.addAll(explode(children[n]));
			return exploded;
		}
		exploded.add(vd);
		return exploded;
	}

	/**
	 * Each non-primitive field gets as children the descriptors of the structure at its child type
	 * index; one pass suffices because only the referenced structure's descriptor array is read.
	 */
	private void initializeDataStructures(Object[] dataStructures) {
		for (int n = 0; n < dataStructures.length; n++) {
			DataStructure ds = (DataStructure) dataStructures[n];
			ValueDescriptor[] vds = ds.getValueDescriptors();
			for (int m = 0; m < vds.length; m++) {
				ValueDescriptor vd = vds[m];
				if (!vd.getDataType().isPrimitive()) {
					int index = vd.getChildType();
					DataStructure referenceStructure = (DataStructure) dataStructures[index];
					vd.setChildren(referenceStructure.getValueDescriptors());
				}
			}
		}
	}

	/**
	 * Empty relations give an empty list; each element is cast to String.
	 */
	private List<String> createRelationList(Object[] relations) {
		List<String> list = new ArrayList<String>();
		for (Object relation : relations) {
			list.add((String) relation);
		}
		return list;
	}
}
