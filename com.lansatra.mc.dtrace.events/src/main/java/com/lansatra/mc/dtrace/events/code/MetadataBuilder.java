/*
 * Turns a parsed program into event metadata: createMetadata appends one new producer to the given
 * Metadata, gives it a fixed recording type, then adds one event type for each EventDeclaration
 * found breadth-first. Each declared event type takes its name, identifier, description, path and
 * color from the declaration and its annotations. Name and description fall back to the
 * declaration name. Its fields are deduplicated by name before each becomes a FieldDescriptor. The
 * builder holds no state of its own beyond two constant field identifiers, so one instance can
 * serve any number of calls.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.dtrace.language.dEL.Color;
import com.lansatra.mc.dtrace.language.dEL.ColorAnnotation;
import com.lansatra.mc.dtrace.language.dEL.DescriptionAnnotation;
import com.lansatra.mc.dtrace.language.dEL.EventDeclaration;
import com.lansatra.mc.dtrace.language.dEL.FieldDeclaration;
import com.lansatra.mc.dtrace.language.dEL.LabelAnnotation;
import com.lansatra.mc.dtrace.language.dEL.PathAnnotation;
import com.lansatra.mc.dtrace.language.dEL.Program;
import com.lansatra.mc.dtrace.language.dEL.RGB;
import com.lansatra.mc.dtrace.language.dEL.TypeAnnotation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

final class MetadataBuilder {

	/**
	 * Identifiers of the recording type's two start-time fields: one in DTrace's own clock, one in
	 * milliseconds since 1970.
	 */
	private static final String JAVA_TIME = "javaTime";
	private static final String DTRACE_TIME = "dtraceTime";

	/**
	 * Adds a new producer to the given metadata on every call and returns that same object. The
	 * recording type always comes first, then the event types in the breadth-first order of
	 * Toolkit.getAllChildrenBFS.
	 */
	public Metadata createMetadata(Program p, Metadata metadata, IProgress progress) {
		ProducerDescriptor prod = createProducer();
		// The producer is attached to metadata before any type is built, so the caller's object
		// already holds it if a later step throws.
		metadata.getProducers().add(prod);
		progress.beginTask("Building event types");
		prod.getEventTypeDesciptors().add(createRecordingEvent());

		for (EventDeclaration e : Toolkit.getAllChildrenBFS(p, EventDeclaration.class)) {
			prod.getEventTypeDesciptors().add(createEventTypeDescriptor(e));
		}
		progress.endTask();

		return metadata;
	}

	/**
	 * Builds the fixed "Recording" type with a constant RGB color of 125, 34, 12 and three long
	 * fields, all marked as begin values. Only expectedRecordingTime gets a content type
	 * (timespan). The two start-time fields leave it unset.
	 */
	private EventTypeDescriptor createRecordingEvent() {
		EventTypeDescriptor type = new EventTypeDescriptor();
		type.setName("Recording");
		type.setPath("Recording/recording");
		type.setDescription("Information about the recording");
		type.setIdentifier("Recording");
		type.setColor(new MCColor(125, 34, 12));
		FieldDescriptor startTime1 = new FieldDescriptor();
		startTime1.setName("DTrace Start Time");
		startTime1.setDescription("The start time of the recording in dtrace time");
		startTime1.setIdentifier(DTRACE_TIME);
		startTime1.setBeginValue(true);
		startTime1.setDataType("long");
		type.getFields().add(startTime1);
		FieldDescriptor startTime2 = new FieldDescriptor();
		startTime2.setName("Millis since 1970");
		startTime2.setDescription("The start time of the recording in millis since 1970");
		startTime2.setIdentifier(JAVA_TIME);
		startTime2.setBeginValue(true);
		startTime2.setDataType("long");
		type.getFields().add(startTime2);

		FieldDescriptor expectedRecordingTime = new FieldDescriptor();
		expectedRecordingTime.setName("Expected Recording Time");
		expectedRecordingTime.setDescription("The expected recording time");
		expectedRecordingTime.setIdentifier("expectedRecordingTime");
		expectedRecordingTime.setContentType("timespan");
		expectedRecordingTime.setBeginValue(true);
		expectedRecordingTime.setDataType("long");
		type.getFields().add(expectedRecordingTime);

		return type;
	}

	/**
	 * The new producer has a name, URI and description but no event types yet; createMetadata
	 * fills its list afterwards.
	 */
	private ProducerDescriptor createProducer() {
		ProducerDescriptor p = new ProducerDescriptor();
		p.setName("DTrace Events");
		p.setURI("http://www.vendor.example/dtrace-events");
		p.setDescription("Events produced by DTrace");
		return p;
	}

	/**
	 * Fields come from getFields, so each name appears once, at the position of its first
	 * declaration. Color is applied last and may stay unset.
	 */
	private static EventTypeDescriptor createEventTypeDescriptor(EventDeclaration e) {
		EventTypeDescriptor etd = new EventTypeDescriptor();
		setEventTypeName(e, etd);
		setEventTypeIdentifier(e, etd);
		setEventTypeDescription(e, etd);
		setEventTypePath(e, etd);
		for (FieldDeclaration field : getFields(e)) {
			etd.getFields().add(createFieldDescriptor(field));
		}
		setEventTypeColor(e, etd);
		return etd;
	}

	/**
	 * Color is set only when the annotation exists and its Color is an RGB. A missing annotation
	 * or any other Color kind leaves the descriptor's color untouched. The channel values pass
	 * into MCColor as they stand.
	 */
	private static void setEventTypeColor(EventDeclaration e, EventTypeDescriptor etd) {
		ColorAnnotation ca = e.getColor();
		if (ca != null) {
			Color c = ca.getColor();
			if (c instanceof RGB) {
				RGB r = (RGB) c;
				int red = r.getRed();
				int green = r.getGreen();
				int blue = r.getBlue();
				etd.setColor(new MCColor(red, green, blue));
			}
		}

	}

	/**
	 * The bare declaration name becomes the identifier that ProducerDescriptor.lookupEventType
	 * later matches against.
	 */
	private static void setEventTypeIdentifier(EventDeclaration e, EventTypeDescriptor etd) {
		etd.setIdentifier(e.getName());
	}

	/**
	 * Unlike name and description there is no fallback: without a path annotation value the path
	 * stays unset.
	 */
	private static void setEventTypePath(EventDeclaration e, EventTypeDescriptor etd) {
		PathAnnotation path = e.getPath();
		if (path != null && path.getValue() != null) {
			etd.setPath(path.getValue());
		}
	}

	/**
	 * The first declaration of a name in breadth-first order wins. For example, fields a, b, a give
	 * a, b.
	 */
	private static Collection<FieldDeclaration> getFields(EventDeclaration e) {
		// We will add the fields in order, but we need to be
		// able to get rid of duplicates
		Map<String, FieldDeclaration> fieldLookup = new LinkedHashMap<String, FieldDeclaration>();
		for (FieldDeclaration field : Toolkit.getAllChildrenBFS(e, FieldDeclaration.class)) {
			String name = field.getName();
			// containsKey guards the put because a plain put would keep the first key's position
			// but replace its value with the later declaration. With a(int), b, a(long), the
			// result is a(int), b.
			if (!fieldLookup.containsKey(name)) {
				fieldLookup.put(name, field);
			}
		}

		return fieldLookup.values();
	}

	private static void setEventTypeDescription(EventDeclaration e, EventTypeDescriptor etd) {
		DescriptionAnnotation description = e.getDescription();
		// The declaration name is the default. An event Foo without a description annotation gets
		// the description "Foo".
		String descriptionString = e.getName();
		if (description != null && description.getValue() != null) {
			descriptionString = description.getValue();
		}
		etd.setDescription(descriptionString);
	}

	private static void setEventTypeName(EventDeclaration e, EventTypeDescriptor etd) {
		LabelAnnotation label = e.getLabel();
		// Same fallback as the description: the label wins if it has a value, otherwise the
		// declaration name is used.
		String nameString = e.getName();
		if (label != null && label.getValue() != null) {
			nameString = label.getValue();
		}
		etd.setName(nameString);
	}

	/**
	 * Only the identifier and data type are always copied from the declaration. Name, description
	 * and content type are set only from annotations with values, with no fallback to the field
	 * name.
	 */
	private static FieldDescriptor createFieldDescriptor(FieldDeclaration field) {
		FieldDescriptor fieldDescriptor = new FieldDescriptor();
		setFieldIdentifier(field, fieldDescriptor);
		setFieldName(field, fieldDescriptor);
		setFieldDescription(field, fieldDescriptor);
		setFieldType(field, fieldDescriptor);
		setFieldDataType(field, fieldDescriptor);
		return fieldDescriptor;

	}

	private static void setFieldDataType(FieldDeclaration field, FieldDescriptor fieldDescriptor) {
		fieldDescriptor.setDataType(field.getDataType());
	}

	private static void setFieldIdentifier(FieldDeclaration field, FieldDescriptor fieldDescriptor) {
		fieldDescriptor.setIdentifier(field.getName());
	}

	private static void setFieldType(FieldDeclaration field, FieldDescriptor fieldDescriptor) {
		TypeAnnotation type = field.getType();
		if (type != null && type.getValue() != null) {
			fieldDescriptor.setContentType(type.getValue());
		}
	}

	private static void setFieldDescription(FieldDeclaration field, FieldDescriptor fieldDescriptor) {
		DescriptionAnnotation description = field.getDescription();
		if (description != null && description.getValue() != null) {
			fieldDescriptor.setDescription(description.getValue());
		}
	}

	private static void setFieldName(FieldDeclaration field, FieldDescriptor fieldDescriptor) {
		LabelAnnotation label = field.getLabel();
		if (label != null && label.getValue() != null) {
			fieldDescriptor.setName(label.getValue());
		}
	}

}
