/*
 * Turns each element of array-valued attributes in one source event type into events of separate
 * synthetic types. Setup comes from setters: the source attribute names, the source type path, and
 * target descriptors at matching positions. createEventType finds the source descriptor and builds
 * a target EventType for each attribute from the array's child descriptors. It then registers each
 * target in the Environment and attaches a parser hook to the source descriptor. Subclasses can
 * reshape descriptors and values through the two protected methods.
 */
package com.lansatra.mc.flightrecorder.internal.parser.synthetic;

import com.lansatra.mc.flightrecorder.internal.parser.binary.CompositeEventParserHook;
import com.lansatra.mc.flightrecorder.internal.parser.binary.Environment;
import com.lansatra.mc.flightrecorder.internal.parser.binary.IEventParserHook;
import com.lansatra.mc.flightrecorder.internal.parser.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;
import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.provider.Producer;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IField;

import java.util.ArrayList;
import java.util.List;

/**
 * The factory will create several events from an array field
 * in an other event.
 */
class ArrayToEventFactory {

	private final Environment m_environment;
	/**
	 * Parallel to m_targetEventTypeDescriptors: entry n of one pairs with entry n of the other, so
	 * both must be set in the same order and the targets must be at least as many.
	 */
	private String[] m_sourceAttribute;
	private EventTypeDescriptor[] m_targetEventTypeDescriptors;
	private String m_sourceTypePath;
	/**
	 * When true, the source type is made invisible, but only after at least one hook is installed.
	 */
	private boolean m_removeSourceType;

	public ArrayToEventFactory(Environment environment) {
		this.m_environment = environment;
	}
	
	protected final Environment getEnviroment() {
		return m_environment;
	}

	protected IEvent createEvent(EventType type, long startTimestamp, long endTimestamp, Object[] values) {
		return type.createEvent(startTimestamp, endTimestamp, values);
	}

	public void setRemoveSourceType(boolean removeSourceType) {
		this.m_removeSourceType = removeSourceType;
	}
	
	public void setSourceAttributes(String... attributes) {
		this.m_sourceAttribute = attributes;
	}
	
	public void setSourceTypePath(String typePath) {
		this.m_sourceTypePath = typePath;
	}

	private boolean isNotHooked(EventTypeDescriptor destinationDescriptor) {
		// A null descriptor is skipped, and so is one that already has a hook, so a second
		// createEventType call for the same source installs nothing more.
		if (destinationDescriptor != null && destinationDescriptor.getEventParserHook() == null) {
			return true;
		}
		return false;
	}
	
	public void createEventType(Producer producer) {
		// Hooks are installed only for the producer whose id is 1; calls with any other producer
		// do nothing.
		if (producer.getId() == 1) {
			EventTypeDescriptor destinationDescriptor = m_environment.findFirstEventTypeDescriptor(m_sourceTypePath);
			if (isNotHooked(destinationDescriptor)) {
				installHooks(producer, destinationDescriptor);
			}
		}
	}

	private void installHooks(Producer producer, EventTypeDescriptor destinationDescriptor) {
		ValueDescriptor[] arrayDescriptor = destinationDescriptor.getValueDescriptors();
		List<IEventParserHook> hooks = new ArrayList<>();
		for (int n = 0; n < m_sourceAttribute.length; n++) {
			IField field = destinationDescriptor.getEventType().getField(m_sourceAttribute[n]);
			// An attribute is used only if both the event type has a field of that name and the
			// descriptors have an entry for it; otherwise its target descriptor is never
			// registered.
			int attributeIndex = ValueDescriptorToolkit.getIndex(arrayDescriptor, m_sourceAttribute[n]);
			if (field != null && attributeIndex != -1) {
				ValueDescriptor[] descriptors = arrayDescriptor[attributeIndex].getChildren();
				// Value descriptors must be set before EventTypeFactory.create runs, because that
				// method builds the fields from them.
				m_targetEventTypeDescriptors[n].setValueDescriptors(
						createValueDescriptors(m_sourceAttribute[n], descriptors));
				EventType type = EventTypeFactory.create(producer, m_targetEventTypeDescriptors[n]);
				m_targetEventTypeDescriptors[n].setEventType(type);
				m_environment.addEventTypeDescriptor(m_targetEventTypeDescriptors[n]);
				// The hook refers to its target by identifier and looks up the EventType in the
				// environment for each event.
				hooks.add(new ArrayToEventHook(this, field, m_targetEventTypeDescriptors[n].getIdentifier()));
			}
		}
		IEventParserHook hook = createHook(hooks);
		// If no attribute matched, nothing changes: the source type stays visible and has no hook.
		if (hook != null) {
			destinationDescriptor.getEventType().setVisible(!m_removeSourceType);
			destinationDescriptor.setEventParserHook(createHook(hooks));
		}
	}

	private IEventParserHook createHook(List<IEventParserHook> hooks) {
		// No hooks gives null, a single hook is used directly, and two or more are combined into
		// one CompositeEventParserHook.
		if (hooks.isEmpty()) {
			return null;
		} else if (hooks.size() == 1) {
			return hooks.get(0);
		} else {
			return new CompositeEventParserHook(hooks.toArray(new IEventParserHook[hooks.size()]));
		}
	}

	/**
	 * By default the child descriptors are kept as given; overrides may return a changed array for
	 * a given attribute.
	 */
	protected ValueDescriptor[] createValueDescriptors(String sourceAttribute, ValueDescriptor[] descriptors) {
		return descriptors;
	}

	public void setTargetEventTypeDescriptors(EventTypeDescriptor... typeDescriptors) {
		this.m_targetEventTypeDescriptors = typeDescriptors;
	}
}
