/*
 * Builds a provider EventType from an EventTypeDescriptor. The producer creates the type by
 * identifier, the path descriptor repository supplies its name and color, and each value
 * descriptor becomes one or more fields. createValueFields walks the descriptor tree recursively
 * and flattens structs into their leaf values, giving those leaves compound names and identifiers.
 * It also adds derived fields for stack trace, method and class values. create links the
 * descriptor back to the new type.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.flightrecorder.internal.PathDescriptor;
import com.lansatra.mc.flightrecorder.internal.PathDescriptorRepository;
import com.lansatra.mc.flightrecorder.internal.fields.ClassPackageField;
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
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Field;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.spi.IField;

import java.util.ArrayList;
import java.util.List;

public final class EventTypeFactory {

	public static EventType create(Producer producer, EventTypeDescriptor etd) {
		EventType type = producer.createEventType(etd.getIdentifier());
		type.setPath(etd.getPath());
		// The display name comes from the path descriptor, which receives the descriptor's name,
		// rather than from etd directly.
		PathDescriptor pd = PathDescriptorRepository.getDefault().createPathDescriptor(etd.getPath(), etd.getName());
		type.setColor(pd.getColor());
		type.setName(pd.getName());
		type.setDescription(etd.getDescription());
		// Set here so the descriptor refers to its type even when the caller does not link the two
		// itself.
		etd.setEventType(type);
		for (IField field : createFields(etd, type)) {
			type.addField(field);
		}
		return type;
	}

	private static boolean isStackTrace(ValueDescriptor desc) {
		// Both the underscored and the plain identifier count as a stack trace.
		if ("_stacktrace".equals(desc.getIdentifier()) || "stacktrace".equals(desc.getIdentifier())) {
			return true;
		}
		return false;
	}

	public static List<IField> createFields(EventTypeDescriptor descriptor, EventType type) {
		List<IField> fields = new ArrayList<>();
		// The walk starts at the root with empty prefixes, so top-level fields keep their bare
		// names and identifiers.
		fields.addAll(createValueFields(0, type, "", "", descriptor.getValueDescriptors()));
		return fields;
	}

	private static List<IField> createValueFields(int index, EventType type, String namePrefix, String identifierPrefix,
			ValueDescriptor[] descs) {
		String path = type.getPath();
		List<IField> fields = new ArrayList<>();
		for (ValueDescriptor desc : descs) {
			String name = makeName(namePrefix, desc);
			String identifier = makeIdentifier(identifierPrefix, desc);
			if (desc.getDataType() == DataType.STRUCT) {
				ValueDescriptor[] valueDescChildren = desc.getChildren();
				List<IField> children;
				// A struct with one child is flattened without its own name, so the child keeps
				// the outer prefixes. With two or more children, each child takes the struct's
				// name and identifier as prefix; for example, struct "thread" with children "id"
				// and "name" yields "thread:id" and "thread:name".
				if (valueDescChildren.length == 1) {
					children = createValueFields(index, type, namePrefix, identifierPrefix, valueDescChildren);
				} else {
					children = createValueFields(index, type, name, identifier, valueDescChildren);
				}
				fields.addAll(children);
				// index grows by the number of fields produced, derived fields included, not by
				// the count of leaf values.
				index += children.size();
			} else {
				Field valueField = null;
				// Numeric is checked before textual, so a type that is both becomes a numeric
				// field; every other type becomes an object field.
				if (desc.getDataType().isNumeric()) {
					valueField = type.createNumericField(identifier);
				} else if (desc.getDataType().isTextual()) {
					valueField = type.createStringField(identifier);
				} else {
					valueField = type.createObjectField(identifier);
				}
				// Every leaf field gets the event type's path and is visible and non-synthetic.
				valueField.setPath(path);
				valueField.setVisible(true);
				valueField.setContentType(desc.getContentType());
				valueField.setSynthetic(false);
				valueField.setDescription(desc.getDescription());
				valueField.setName(name);
				valueField.setRelationalKey(desc.getRelationalKey());
				Transition transition = desc.getTransition();
				// Both flags are always set, so for any transition either exactly one is true or
				// both are false.
				valueField.setProperty("transitionTo", transition == Transition.To ? Boolean.TRUE : Boolean.FALSE);
				valueField.setProperty("transitionFrom", transition == Transition.From ? Boolean.TRUE : Boolean.FALSE);
				fields.add(valueField);

				// Derived fields come right after their value field and take it as an argument, so
				// one stack trace value yields five fields in total.
				if (isStackTrace(desc)) {
					fields.add(new TopFrameField(type, identifier, valueField));
					fields.add(new TopFramePackageField(type, identifier, valueField));
					fields.add(new TopFrameClassField(type, identifier, valueField));
					fields.add(new TopFrameMethodField(type, identifier, valueField));
				}

				// Methods and classes are recognised by content type, while stack traces are
				// recognised by identifier.
				if (isMethod(desc)) {
					fields.add(new MethodClassField(type, identifier, valueField));
					fields.add(new MethodPackageField(type, identifier, valueField));
				}

				if (isClass(desc)) {
					fields.add(new ClassPackageField(type, identifier, valueField));
				}
				index++;
			}
		}
		return fields;
	}

	private static boolean isMethod(ValueDescriptor desc) {
		return UnitLookup.METHOD.getIdentifier().equals(desc.getContentType());
	}

	private static boolean isClass(ValueDescriptor desc) {
		return UnitLookup.CLASS.getIdentifier().equals(desc.getContentType());
	}

	private static String makeName(String namePrefix, ValueDescriptor desc) {
		// Names are joined with " : " and identifiers with ":"; an empty prefix leaves the bare
		// value.
		return namePrefix.length() > 0 ? namePrefix + " : " + desc.getName() : desc.getName();
	}

	private static String makeIdentifier(String identifierPrefix, ValueDescriptor desc) {
		return identifierPrefix.length() > 0 ? identifierPrefix + ":" + desc.getIdentifier() : desc.getIdentifier();
	}

}
