package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.synthetic;

import com.lansatra.mc.flightrecorder.api.Event;
import com.lansatra.mc.flightrecorder.api.Producer;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.Environment;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.EventTypeDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.OptimizedEventType;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.ValueDescriptorToolkit;
import com.lansatra.mc.flightrecorder.spi.IEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A support class for down casting array types to event types.
 *
 *
 */
@SuppressWarnings("nls")
class ArrayToEventFactory {

	private final Environment m_environment;
	private String[] m_sourceAttribute;
	private EventTypeDescriptor[] m_targetEventTypeDescriptors;
	private String m_sourceTypePath;
	private boolean m_removeSourceType;

	/**
	 * @param environment
	 *            the current environment
	 */
	public ArrayToEventFactory(Environment environment) {
		m_environment = environment;
	}

	protected final Environment getEnviroment() {
		return m_environment;
	}

	/**
	 * By default the values are used as given. Subclasses override this to rewrite them before the
	 * event is built.
	 */
	protected IEvent createEvent(OptimizedEventType type, long startTimestamp, long endTimestamp, Object[] values) {
		return new Event(type, startTimestamp, endTimestamp, values);
	}

	/**
	 * @param removeSourceType
	 *            removes the source type from the event list.
	 */
	public void setRemoveSourceType(boolean removeSourceType) {
		this.m_removeSourceType = removeSourceType;
	}

	/**
	 * @param attributes
	 *            the attributes to extract from the event type.
	 */
	public void setSourceAttributes(String... attributes) {
		this.m_sourceAttribute = attributes;
	}

	/**
	 * @param typePath
	 *            the source type paths as defined by
	 *            {@link EventTypeDescriptor#getPath()}
	 */
	public void setSourceTypePath(String typePath) {
		m_sourceTypePath = typePath;
	}

	/**
	 * Returns true only for a descriptor that exists and has no hook yet.
	 */
	private boolean isNotHooked(EventTypeDescriptor destinationDescriptor) {
		if (destinationDescriptor != null && destinationDescriptor.getEventParserHook() == null) {
			return true;
		}
		return false;
	}

	/**
	 * Triggers the creation of the event types.
	 *
	 * @param producer
	 *            the current producer
	 */
	public void createEventType(Producer producer) {
		// Only producer 1 gets hooks. A missing source type, or one that is already hooked, is
		// skipped, so repeated calls do not install hooks twice.
		if (producer.getId() == 1) {
			EventTypeDescriptor destinationDescriptor;
			destinationDescriptor = m_environment.findFirstEventTypeDescriptor(m_sourceTypePath);
			if (isNotHooked(destinationDescriptor)) {
				installHooks(producer, destinationDescriptor);
			}
		}
	}

	private void installHooks(Producer producer, EventTypeDescriptor destinationDescriptor) {
		ValueDescriptor[] arrayDescriptor = destinationDescriptor.getValueDescriptors();
		List<IEventParserHook> hooks = new ArrayList<IEventParserHook>();
		// Source attribute n is paired with target descriptor n, so the target array must be at
		// least as long as the attribute array.
		for (int n = 0; n < m_sourceAttribute.length; n++) {
			int attributeIndex = ValueDescriptorToolkit.getIndex(arrayDescriptor, m_sourceAttribute[n]);
			// Attributes that the source type lacks are skipped, and no target type is created for
			// them.
			if (attributeIndex != -1) {
				ValueDescriptor[] descriptors = arrayDescriptor[attributeIndex].getChildren();
				// Value descriptors are set before OptimizedEventType.create so the new type is
				// built from them.
				m_targetEventTypeDescriptors[n]
						.setValueDescriptors(createValueDescriptors(m_sourceAttribute[n], descriptors));
				OptimizedEventType type = OptimizedEventType.create(producer, m_targetEventTypeDescriptors[n]);
				producer.addEventType(type);
				m_targetEventTypeDescriptors[n].setEventType(type);
				m_environment.addEventTypeDescriptor(m_targetEventTypeDescriptors[n]);
				// The hook looks up the target type in the environment by this identifier, so the
				// descriptor must be registered there first.
				hooks.add(new ArrayToEventHook(this, attributeIndex,
						m_targetEventTypeDescriptors[n].getIdentifier().intValue()));
			}
		}
		IEventParserHook hook = createHook(hooks);
		// The source type is only hidden and hooked when at least one attribute matched.
		if (hook != null) {
			destinationDescriptor.setHidden(m_removeSourceType);
			destinationDescriptor.setEventParserHook(createHook(hooks));
		}
	}

	private IEventParserHook createHook(List<IEventParserHook> hooks) {
		// No hooks gives null, one hook is used directly, and several are wrapped in a composite.
		if (hooks.isEmpty()) {
			return null;
		}
		if (hooks.size() == 1) {
			return hooks.get(0);
		}
		return new CompositeEventParserHook(hooks.toArray(new IEventParserHook[hooks.size()]));
	}

	/**
	 * Converter method for converting and adding units and / or data types.
	 *
	 * @param sourceAttribute
	 *            the unique identifier source attribute
	 * @param descriptors
	 *            the descriptors for the source type event.
	 * @return the converted descriptors.
	 */
	protected ValueDescriptor[] createValueDescriptors(String sourceAttribute, ValueDescriptor[] descriptors) {
		return descriptors;
	}

	/**
	 * Sets the event types descriptors to be created. These arrays must have
	 * the same length and order as {@link #setSourceAttributes(String...)}
	 *
	 * @param typeDescriptors
	 */
	public void setTargetEventTypeDescriptors(EventTypeDescriptor... typeDescriptors) {
		m_targetEventTypeDescriptors = typeDescriptors;
	}
}
