/*
 * Processes each record of a textual DTrace recording: it reads a timestamp and a type id, hands
 * the rest of the record to the matching ValueProcessor, and routes any resulting event through
 * that processor's hook into the RepositoryBuilder together with its thread. The "Recording..."
 * record fixes the clock offset that builders apply, and finish closes thread-running intervals
 * left open.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.dtrace.events.code.Metadata;
import com.lansatra.mc.dtrace.ui.parser.text.LongParser;
import com.lansatra.mc.dtrace.ui.parser.text.SymbolParser;
import com.lansatra.mc.dtrace.ui.parser.text.chunk.IProcessor;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.spi.IEvent;

import java.util.Collection;
import java.util.Map;

final class Parser implements IProcessor {

	private final Map<String, ValueProcessor> m_lookup;
	private final SymbolParser m_typeIdParser = new SymbolParser();
	private final RepositoryBuilder m_eventMapper;
	private final ParserEnviroment m_environment;
	private final ValueProcessor m_startTimeProcessor;
	private final ValueProcessor m_endTimeProcessor;
	private long time;
	private Long nanosSince1970;
	private long offset;

	public Parser(ParserEnviroment pe, RepositoryBuilder eventMapper,
			Metadata metadata, Map<String, ValueProcessor> lookup) {
		m_lookup = lookup;
		m_eventMapper = eventMapper;
		m_environment = pe;
		m_startTimeProcessor = lookup.get("Recording...");
		m_endTimeProcessor = lookup.get("Recording!");
	}

	private ValueProcessor lookup(String typeID) {
		return m_lookup.get(typeID);
	}

	@Override
	public void initialize() {
	}

	@Override
	public void finish() {
		ValueProcessor pt = lookup("ThreadRunning!");
		if(pt != null) {
			// Open intervals end at the last record's time; null entries from begins later than
			// that are skipped.
			for (IEvent event : pt.getBuilder().finishEvents(time)) {
				if (event != null) {
					processEvent(pt, event);
				}
			}
		}
		
	}

	@Override
	public void processChunkPart(CharacterChunk chunk) {
		time = LongParser.readLong(chunk);
		// A time of 1 is replaced by the start record's DTrace time, which needs the start record
		// processed first, since nanosSince1970 is null until then.
		if (time == 1) {
			time = nanosSince1970 - offset;
		}
		String typeID = m_typeIdParser.read(chunk);

		ValueProcessor pt = lookup(typeID);
		if (pt != null) {
			if (m_startTimeProcessor == pt) {
				pt.process(chunk, time);
				Collection<EventValues> eventValues = pt.getBuilder()
						.getValues();
				// The start record waits in its builder as a begin whose first two values are the
				// DTrace time and the wall-clock nanoseconds.
				EventValues first = eventValues.iterator().next();
				Object[] values = first.getValues();
				long dtraceTime = ((Long) values[0]).longValue();
				nanosSince1970 = ((Long) values[1]).longValue();
				// Example: DTrace time 5000 and wall clock 1,000,000,005,000 give offset
				// 1,000,000,000,000, which turns DTrace times into wall-clock nanoseconds.
				offset = nanosSince1970 - dtraceTime;
				for (ValueProcessor proc : m_lookup.values()) {
					if ("Recording/recording".equals(proc.getBuilder()
							.getEventType().getPath())) {
						proc.getBuilder().setOffset(nanosSince1970);
					} else {
						proc.getBuilder().setOffset(offset);
					}
				}

			} else if (m_endTimeProcessor == pt) {
				// nanosSince1970 - offset equals the start DTrace time, so the end time is passed
				// relative to the start; the event is added with no hook and no thread.
				IEvent e = pt.process(chunk, time
						- (nanosSince1970 - offset));
				addEvent(e, null);
			} else {
				IEvent e = pt.process(chunk, time);
				if (e != null) {
					processEvent(pt, e);
				}
			}
		}
	}

	private void processEvent(ValueProcessor pt, IEvent e) {
		IEventParserHook<ParserEnviroment> hook = pt.getHook();
		Object objectThread = e.getValue("thread");
		FLRThread thread = null;
		if (objectThread instanceof FLRThread) {
			thread = (FLRThread) objectThread;
		}
		m_environment.setCurrentThread(thread);
		if (hook != null) {
			for (IEvent event : hook.processEvent(e, m_environment)) {
				addEvent(event, thread);
			}
		} else {
			addEvent(e, thread);
		}
	}

	private void addEvent(IEvent e, FLRThread thread) {
		m_eventMapper.addEvent(thread, e);
	}
}
