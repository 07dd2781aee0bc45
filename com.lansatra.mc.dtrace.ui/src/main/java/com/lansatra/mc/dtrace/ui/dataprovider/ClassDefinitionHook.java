/*
 * Parser hook that records, for the current thread, the class name a DTrace class identifier
 * stands for, by reading the classIdentifier and className fields and passing them to
 * ParserEnviroment.defineClassName. The event itself always passes through unchanged.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.flightrecorder.provider.EventType;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IField;

final class ClassDefinitionHook implements IEventParserHook<ParserEnviroment> {

	private final IField m_classIdentifier;
	private final IField m_className;

	public ClassDefinitionHook(EventType eventType) {
		m_classIdentifier = eventType.getField("classIdentifier");
		m_className = eventType.getField("className");
	}

	@Override
	public IEvent[] processEvent(IEvent event, ParserEnviroment pe) {
		if (m_classIdentifier != null && m_className != null) {
			Integer id = (Integer)m_classIdentifier.getValue(event);
			String name = (String)m_className.getValue(event);
			
			if (id != null && name != null) {
				pe.defineClassName(
						((Number) m_classIdentifier.getValue(event)).intValue(),
						(String) m_className.getValue(event));
			} else {
				System.out.println("ehy?");
			}
		}
		// The shared one-slot array is overwritten on every call, so callers must consume the
		// result before the next call.
		ONE_EVENT[0] = event;
		return ONE_EVENT;
	}

}
