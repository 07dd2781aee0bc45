/*
 * Builds an EventParser for one event type descriptor. createEventParser lets Synthetics rewrite
 * the descriptor and its top-level values, flattens nested structs into an ordered list of leaf
 * value fields, and creates one value parser per leaf in that order. Under the producer's lock it
 * gets the EventType for the descriptor's identifier; only when that type was absent does
 * initEventType register fields and set path, name, colour and description. The same leaf order
 * indexes the parsers, the event factory's slots and the thread value index, so all three must
 * stay aligned.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

import com.lansatra.mc.flightrecorder.EventAppearance;
import com.lansatra.mc.flightrecorder.internal.fields.AlmostThreadRootFrameField;
import com.lansatra.mc.flightrecorder.internal.fields.ClassPackageField;
import com.lansatra.mc.flightrecorder.internal.fields.JavaThreadIdField;
import com.lansatra.mc.flightrecorder.internal.fields.MethodClassField;
import com.lansatra.mc.flightrecorder.internal.fields.MethodPackageField;
import com.lansatra.mc.flightrecorder.internal.fields.TopFrameClassField;
import com.lansatra.mc.flightrecorder.internal.fields.TopFrameField;
import com.lansatra.mc.flightrecorder.internal.fields.TopFrameMethodField;
import com.lansatra.mc.flightrecorder.internal.fields.TopFramePackageField;
import com.lansatra.mc.flightrecorder.internal.parser.model.DataType;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.Transition;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.provider.DefaultFactories;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.spi.IEventFactory;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.IFieldFactory;

import java.util.ArrayList;
import java.util.List;

public class EventParserBuilder {
	/**
	 * One leaf value of the flattened event layout: its descriptor, a display name joined from
	 * enclosing struct names with " : ", and an identifier joined with ":".
	 */
	private static class ValueField {
		ValueDescriptor desc;
		String name;
		String id;
		public ValueField(ValueDescriptor desc, String name, String id) {
			this.desc = desc;
			this.name = name;
			this.id = id;
		}
	}

	public static EventParser createEventParser(EventTypeDescriptor etd, Producer producer,
			ParserFactory parserFactory) {
		// The rewritten descriptor replaces the argument, so the identifier, path and names used
		// below all come from it.
		etd = Synthetics.modifyEventTypeDescriptor(etd);
		ValueDescriptor[] dataStructure = Synthetics.createTopDescriptors(etd, etd.getDataStructure());
		// Leaf order here fixes each value's index in valueParsers and in the events the factory
		// creates.
		List<ValueField> valueFields = createEventValueFields(dataStructure);
		int valueFieldCount = valueFields.size();
		IParser[] valueParsers = new IParser[valueFieldCount];
		for (int n = 0; n < valueFieldCount; n++) {
			valueParsers[n] = parserFactory.createParser(valueFields.get(n).desc);
		}
		EventParser ep;
		// Checking for and creating the event type on the producer must happen atomically
		synchronized (producer) {
			// Taken before createEventType, whose call may register the identifier; only a builder
			// that found it absent runs initEventType, so fields are added to a type once.
			boolean isNewEventType = !producer.hasEventType(etd.getIdentifier());
			EventType eventType = producer.createEventType(etd.getIdentifier());
			if (isNewEventType) {
				initEventType(eventType, etd, valueFields, parserFactory);
			}
			IEventFactory eventFactory = DefaultFactories.createEventFactory(valueFieldCount);
			ep = new EventParser(eventType, eventFactory, valueParsers);
			ep.setEventHooks(Synthetics.getEventHooks(eventType.getPath()));
		}
		return ep;
	}

	/**
	 * Registers one value field per leaf in list order and, by content type, extra fields that
	 * read from that value: a thread id gets a Java thread id field, a stack trace gets five
	 * top-frame and root-frame fields, a class gets a package field and a method gets class and
	 * package fields.
	 */
	private static void initEventType(EventType type, EventTypeDescriptor etd, List<ValueField> eventValueFields,
			ParserFactory parserFactory) {
		IFieldFactory fieldFactory = DefaultFactories.createFieldFactory(type, eventValueFields.size());
		int valueFieldIndex = 0;
		for (ValueField vf : eventValueFields) {
			String fieldId = vf.id;
			IField valueField = fieldFactory.createValueField(fieldId, etd.getPath(), vf.desc.getContentTypeString(), vf.name,
					vf.desc.getDescription(), vf.desc.getRelationalKey(), parserFactory.getFieldType(vf.desc),
					getProperties(vf.desc));
			switch (vf.desc.getContentType()) {
			case Synthetics.CONTENT_TYPE_THREADID: // Java thread id
				type.addField(new JavaThreadIdField(type, fieldId, valueField));
			break;
			case Synthetics.CONTENT_TYPE_STACKTRACEID: // stack trace
				type.addField(new TopFrameField(type, fieldId, valueField));
				type.addField(new TopFramePackageField(type, fieldId, valueField));
				type.addField(new TopFrameClassField(type, fieldId, valueField));
				type.addField(new TopFrameMethodField(type, fieldId, valueField));
				type.addField(new AlmostThreadRootFrameField(type, fieldId, valueField));
			break;
			case Synthetics.CONTENT_TYPE_CLASSID: // class
				type.addField(new ClassPackageField(type, fieldId, valueField));
			break;
			case Synthetics.CONTENT_TYPE_METHOD: // method
				type.addField(new MethodClassField(type, fieldId, valueField));
				type.addField(new MethodPackageField(type, fieldId, valueField));
			break;
			}
			// The leaf whose flattened identifier is exactly "(thread)" gives its list position,
			// which is also its position in the parser array, as the thread value index; if none
			// matches, the index is not set here.
			if ("(thread)".equals(fieldId)) {
				type.setThreadValueIndex(valueFieldIndex);
			}
			valueFieldIndex++;
		}
		type.setPath(etd.getPath());
		type.setHasStartTime(etd.hasStartTime());
		type.setColor(EventAppearance.getColor(etd.getPath()));
		type.setName(etd.getName());
		type.setDescription(etd.getDescription());
	}

	/**
	 * Maps a transition marker on the descriptor to a one-element property array, or to an empty
	 * array when there is none.
	 */
	private static String[] getProperties(ValueDescriptor desc) {
		Transition transition = desc.getTransition();
		if (transition == Transition.To) {
			return new String[] { "transitionTo"};
		}
		if (transition == Transition.From) {
			return new String[] { "transitionFrom"};
		}
		return new String[0];
	}

	private static List<ValueField> createEventValueFields(ValueDescriptor[] dataStructure) {
		List<ValueField> valueFields = new ArrayList<ValueField>();
		createEventValueFields(dataStructure, "", "", valueFields);
		return valueFields;
	}

	/**
	 * Walks the descriptors depth first, appending leaves in declaration order. A struct with
	 * several children extends both prefixes with its own name and identifier; a struct with
	 * exactly one child passes the current prefixes on unchanged, so that child keeps its bare
	 * name. For example a struct "Thread"/"thread" with children "Name"/"name" and "Id"/"id"
	 * yields "Thread : Name" and "thread:name", but with only the "Name" child it yields "Name"
	 * and "name".
	 */
	private static void createEventValueFields(ValueDescriptor[] dataStructure, String namePrefix, String identifierPrefix,
			List<ValueField> valueFields) {
		for (ValueDescriptor vd : dataStructure) {
			String name = makeName(namePrefix, vd);
			String identifier = makeIdentifier(identifierPrefix, vd);
			if (vd.getDataType() == DataType.STRUCT) {
				ValueDescriptor[] children = vd.getChildren();
				if (children.length == 1) {
					createEventValueFields(children, namePrefix, identifierPrefix, valueFields);
				} else {
					createEventValueFields(children, name, identifier, valueFields);
				}
			} else {
				valueFields.add(new ValueField(vd, name, identifier));
			}
		}
	}

	private static String makeName(String namePrefix, ValueDescriptor desc) {
		return namePrefix.length() > 0 ? namePrefix + " : " + desc.getName() : desc.getName();
	}

	private static String makeIdentifier(String identifierPrefix, ValueDescriptor desc) {
		return identifierPrefix.length() > 0 ? identifierPrefix + ":" + desc.getIdentifier() : desc.getIdentifier();
	}

}
