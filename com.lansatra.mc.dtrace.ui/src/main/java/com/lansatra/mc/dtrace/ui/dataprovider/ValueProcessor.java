/*
 * Binds one event key to a parser and an event builder: process reads the values from a chunk,
 * then passes them with the timestamp to the builder as a begin, end or instant record, chosen by
 * the value type. The hook is only stored here, for callers to fetch.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.dtrace.ui.parser.text.IParser;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.spi.IEvent;

final class ValueProcessor {	
	private final EventValueType m_eventValueType;
	private final IParser m_parser;
	private final EventBuilder m_eventBuilder;
	private final IEventParserHook<ParserEnviroment> m_hook;
	
	ValueProcessor(EventValueType type, EventBuilder builder, IEventParserHook<ParserEnviroment> hook, IParser parser) {
		m_eventValueType = type;
		m_eventBuilder = builder;
		m_parser  = parser;
		m_hook = hook;
	}
	
	EventBuilder getBuilder() {
		return m_eventBuilder;
	}
	
	EventValueType getEventValueType() {
		return m_eventValueType;
	}
	
	IParser getParser() {
		return m_parser;
	}

	IEvent process(CharacterChunk chunk, long timestamp) {
		Object[] values = (Object[]) m_parser.read(chunk);
		switch(m_eventValueType) {
		case BEGIN:
			m_eventBuilder.addBegin(timestamp, values);
			// A begin record yields no event; only END and INSTANT values return what the builder
			// produces.
			return null;
		case END:
			return m_eventBuilder.addEnd(timestamp, values);
		case INSTANT:
			return m_eventBuilder.addInstant(timestamp, values);
		default:
			return null;
		}
	}

	IEventParserHook<ParserEnviroment> getHook() {
		return m_hook;
	}
}
