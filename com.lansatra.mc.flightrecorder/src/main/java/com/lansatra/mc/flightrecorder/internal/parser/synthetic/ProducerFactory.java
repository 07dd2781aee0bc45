/*
 * Turns parsed producer descriptors into Producer objects with their event types. The constructor
 * first links every non-primitive value descriptor to the children of the data structure it
 * references, then registers constant pools and gives them parsers; createProducers relies on that
 * setup. For each producer, create builds event types for descriptors that lack one, then adds
 * synthetic types and parser hooks, which find their descriptors in the environment.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.PathDescriptor;
import com.lansatra.mc.flightrecorder.internal.PathDescriptorRepository;
import com.lansatra.mc.flightrecorder.internal.fields.AllocatedByAllThreadsField;
import com.lansatra.mc.flightrecorder.internal.fields.GCRequestField;
import com.lansatra.mc.flightrecorder.internal.fields.HeapFragmentationField;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ConstantPool;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ConstantPoolKeyParser;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.ParserFactory;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataStructure;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ProducerDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProducerFactory {

	/**
	 * Factories shared by all producers; create calls each one's createEventType once per
	 * producer.
	 */
	private final InitialSystemPropertyEventFactory INITIAL_SYSTEM_PROPERTY_EXTENSION;
	private final InitialEnvironmentVariableEventFactory INITIAL_ENVIRONMENT_VARIABLE;
	private final ProcessEventFactory PROCESS_EVENT_EXTENSION;
	private final ActiveRecordingEventFactory ACTIVE_SETTING_EVENT_FACTORY;
	private final ActiveRecordingEventFactory SETTING_CHANGED_EVENT_FACTORY;
	private final Environment m_environment;
	private final ParserFactory m_parserFactory;
	private final Object[] m_producerDescriptors;

	public ProducerFactory(Environment environment,
			Object[] producerDescriptors) {
		m_producerDescriptors = producerDescriptors;
		m_environment = environment;
		m_parserFactory = new ParserFactory(environment);
		INITIAL_SYSTEM_PROPERTY_EXTENSION = new InitialSystemPropertyEventFactory(
				environment);
		INITIAL_ENVIRONMENT_VARIABLE = new InitialEnvironmentVariableEventFactory(
				m_environment);
		PROCESS_EVENT_EXTENSION = new ProcessEventFactory(environment);
		ACTIVE_SETTING_EVENT_FACTORY = new ActiveRecordingEventFactory(
				environment, "recordings/active");
		SETTING_CHANGED_EVENT_FACTORY = new ActiveRecordingEventFactory(
				environment, "recordings/settingsChanged");
		// Data structures are linked before constant pools read them, so pool value descriptors
		// already carry their children.
		for (Object o : producerDescriptors) {
			ProducerDescriptor pd = (ProducerDescriptor) o;
			initializeDataStructures(pd.getDataStructures());
			initializeConstantPools(pd.getConstantPools(),
					pd.getDataStructures());
		}
	}

	/**
	 * The first loop registers every pool and copies value descriptors from the data structure at
	 * its struct index. The second builds value parsers, key parsers and factories, so each of
	 * these is made only after every pool in the array is registered.
	 */
	private void initializeConstantPools(Object[] constantPools,
			Object[] dataStructures) {
		for (Object cp : constantPools) {
			ConstantPool pool = (ConstantPool) cp;
			m_environment.addConstantPool(pool);
			int index = pool.getStructIndex();
			DataStructure ds = (DataStructure) dataStructures[index];
			pool.setValueDescriptors(ds.getValueDescriptors());
		}
		for (Object cp : constantPools) {
			ConstantPool pool = (ConstantPool) cp;
			pool.setValueParser(m_parserFactory.createParser(
					pool.getValueDescriptors(), false));
			pool.setKeyParser(new ConstantPoolKeyParser(pool.getDataType()));
			pool.setFactory(m_environment.getFactory(pool));
		}
	}

	/**
	 * For each value that is not primitive, its child type is an index into this same array, and
	 * it receives that structure's value descriptors as children; an index out of range throws.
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
	 * Builds one producer per descriptor, in descriptor order.
	 */
	public List<Producer> createProducers() {
		List<Producer> producers = new ArrayList<Producer>();
		for (int n = 0; n < m_producerDescriptors.length; n++) {
			producers.add(create((ProducerDescriptor) m_producerDescriptors[n]));
		}
		return producers;
	}

	/**
	 * The descriptor returned by addEventTypeDescriptor is used from then on, and one that already
	 * has an event type is left as is. The synthetic steps run after the loop because they look up
	 * descriptors added in it.
	 */
	private Producer create(ProducerDescriptor producerDescriptor) {
		Producer producer = m_environment.getRepository().createProducer(
				producerDescriptor.getIdentifier());
		producer.setName(producerDescriptor.getName());
		producer.setDescription(producerDescriptor.getDescription());
		producer.setColor(createColor(producerDescriptor.getURIString()));
		producer.setURI(producerDescriptor.getURIString());
		Object[] eventTypes = producerDescriptor.getEventTypeDescriptors();
		Object[] dataStructures = producerDescriptor.getDataStructures();
		Object[] relations = producerDescriptor.getRelations();
		producer.setRelations(createRelationList(relations));
		for (int n = 0; n < producerDescriptor.getEventTypeDescriptors().length; n++) {
			EventTypeDescriptor etdObject = (EventTypeDescriptor) eventTypes[n];
			EventTypeDescriptor etd = m_environment
					.addEventTypeDescriptor(etdObject);
			// Top descriptors keep structs nested for the event type, while the exploded list
			// flattens them for the parsers. Relation keys are set on the top descriptors before
			// they are stored.
			if (etd.getEventType() == null) {
				DataStructure ds = (DataStructure) dataStructures[etdObject
						.getChildType()];
				ValueDescriptor[] topDescriptors = createTopDescriptors(etd, ds);
				ValueDescriptor[] exploded = createExploded(topDescriptors);
				addRelationsStrings(relations, topDescriptors);
				etd.setValueDescriptors(topDescriptors);
				etd.setParsers(m_parserFactory.createParsers(exploded, true));
				EventType oe = EventTypeFactory.create(producer, etd);
				etd.setEventType(oe);
				HeapFragmentationField.extend(oe);
				AllocatedByAllThreadsField.extend(oe);
				GCRequestField.extend(oe);
			}
		}
		INITIAL_SYSTEM_PROPERTY_EXTENSION.createEventType(producer);
		INITIAL_ENVIRONMENT_VARIABLE.createEventType(producer);
		PROCESS_EVENT_EXTENSION.createEventType(producer);
		ACTIVE_SETTING_EVENT_FACTORY.createEventType(producer);
		SETTING_CHANGED_EVENT_FACTORY.createEventType(producer);
		GCExtension.extend(m_environment, producer);
		Synthetics.createBufferLostEventType(producer, m_environment);
		// InitialTimedEventRemover reads the length as nanoseconds, so lock profile events are
		// measured against a one-second window after the first one.
		InitialTimedEventRemover.install(m_environment, producer,
				"java/statistics/lock_profile", 1000000000L);
		InitialTimedEventRemover.install(m_environment, producer,
				"vm/sync/lock_profile", 1000000000L);
		// The thread start and end types get hooks that differ only in the boolean flag.
		ThreadLifetimeHook.install(m_environment, producer,
				"java/thread_start", true);
		ThreadLifetimeHook.install(m_environment, producer, "java/thread_end",
				false);
		return producer;
	}

	/**
	 * A null URI gives Color.GREEN; otherwise the color comes from the default path descriptor
	 * repository.
	 */
	Color createColor(String uriString) {
		if (uriString != null) {
			PathDescriptor pd = PathDescriptorRepository.getDefault()
					.createPathDescriptor(uriString, null);
			return pd.getColor();
		} else {
			return Color.GREEN;
		}
	}

	/**
	 * Each relation entry must be a String, or the cast throws ClassCastException.
	 */
	private List<String> createRelationList(Object[] relations) {
		List<String> list = new ArrayList<String>();
		for (Object o : relations) {
			list.add((String) o);
		}
		return list;
	}

	/**
	 * Recurses into children of struct values, and of other non-primitive values that carry a
	 * relation index of zero or more. Every descriptor is passed to patchRelationKey.
	 */
	private void addRelationsStrings(Object[] relations,
			ValueDescriptor[] valueDescriptors) {
		// A negative relation index means no relation; otherwise it indexes the relations array.
		// Children are handled before patchRelationKey runs on the parent.
		for (ValueDescriptor vd : valueDescriptors) {
			int index = vd.getRelationIndex();
			if (index >= 0) {
				String name = (String) relations[index];
				vd.setRelationalKey(name);
			}
			if (vd.getDataType() == DataType.STRUCT
					|| (index >= 0 && !vd.getDataType().isPrimitive())) {
				addRelationsStrings(relations, vd.getChildren());
			}
			Synthetics.patchRelationKey(vd);
		}
	}

	private ValueDescriptor[] createExploded(ValueDescriptor[] descriptors) {
		ArrayList<ValueDescriptor> exploded = new ArrayList<ValueDescriptor>();
		for (ValueDescriptor d : descriptors) {
			exploded.addAll(explode(d));
		}
		return exploded.toArray(new ValueDescriptor[exploded.size()]);
	}

	/**
	 * Synthetic descriptors come first and the structure's own values follow them; with two
	 * synthetic descriptors, for example, the structure's first value ends up at position 2.
	 */
	private ValueDescriptor[] createTopDescriptors(EventTypeDescriptor etd,
			DataStructure ds) {
		ArrayList<ValueDescriptor> top = new ArrayList<ValueDescriptor>();
		top.addAll(Synthetics.createSyntheticDescriptors(etd));
		top.addAll(Arrays.asList(ds.getValueDescriptors()));
		return top.toArray(new ValueDescriptor[top.size()]);
	}

	/**
	 * Flattens depth-first, and only STRUCT values are replaced by their children; other values,
	 * including non-primitive ones that are not structs, stay as one entry. For example, [time,
	 * S{a, T{c}}, d] with S and T as structs gives [time, a, c, d]; a struct with no children
	 * contributes nothing.
	 */
	private List<ValueDescriptor> explode(ValueDescriptor vd) {
		ArrayList<ValueDescriptor> exploded = new ArrayList<ValueDescriptor>();
		if (vd.getDataType() == DataType.STRUCT) {
			ValueDescriptor[] children = vd.getChildren();
			for (int n = 0; n < children.length; n++) {
				exploded.addAll(explode(children[n]));
			}
			return exploded;
		} else {
			exploded.add(vd);
			return exploded;
		}
	}

}
