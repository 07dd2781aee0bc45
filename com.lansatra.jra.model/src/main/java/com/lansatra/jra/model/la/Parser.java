package com.lansatra.jra.model.la;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.parser.ParseConstants;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.range.RangeHolder;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;

/**
 * Reads the latency data (the *.lat entry of a zipped recording) into a model whose producers are
 * already known.
 * <p>
 * The data is big-endian (DataInputStream): an int format version, then records up to the end of
 * the stream, each starting with a record kind byte:
 * <pre>
 * 1 method:    long id, UTF class name (dotted), UTF method name, UTF descriptor, UTF file name,
 *              int first line, boolean native
 * 2 trace:     long id, short frame count, then per frame (innermost first):
 *              long method id, short bytecode index, boolean inlined, boolean optimized
 * 3 event:     short producer id, short event type id, int platform thread id,
 *              long start, long end, long trace id (-1 for none), short value byte count, the value bytes
 * 4 data loss: long start, long end
 * </pre>
 * UTF strings are DataOutputStream.writeUTF strings. Times are readings of the JVM's nanosecond
 * clock (the clock of the dump's *_ns attributes) and are moved to nanoseconds since 1970 with the
 * recording's relative offset. The value bytes are read by the event type's value parser, in the
 * order of its value descriptors. An event goes into the range holder of its thread and level; an
 * event of an unknown producer, event type or thread is skipped with a warning.
 */
public class Parser {

	static final byte METHOD = 1;
	static final byte TRACE = 2;
	static final byte EVENT = 3;
	static final byte DATA_LOSS = 4;

	private static final int PROGRESS_STEP = 100000;

	private Parser() {
	}

	public static void parse(Model model, DataInputStream dis, Recording recording) throws IOException {
		long offset = recording.getJRockitInfo().getRelativeNanosOffset();
		EventType dataLossType = new EventType(Integer.valueOf(-1), "Data loss", null, null); //$NON-NLS-1$
		model.setVersion(dis.readInt());
		int events = 0;
		int skipped = 0;
		while (true) {
			int kind = dis.read();
			if (kind == -1) {
				break;
			}
			switch (kind) {
			case METHOD:
				model.addMethod(new Method(Long.valueOf(dis.readLong()), dis.readUTF(), dis.readUTF(), dis.readUTF(),
						dis.readUTF(), dis.readInt(), dis.readBoolean()));
				break;
			case TRACE:
				Long id = Long.valueOf(dis.readLong());
				Frame[] frames = new Frame[dis.readShort()];
				for (int n = 0; n < frames.length; n++) {
					frames[n] = Frame.createFrame(model, dis.readLong(), dis.readShort(), dis.readBoolean(),
							dis.readBoolean());
				}
				model.addStackTrace(new StackTrace(id, frames));
				break;
			case EVENT:
				if (!readEvent(model, dis, recording, offset)) {
					skipped++;
				}
				if (++events % PROGRESS_STEP == 0) {
					recording.getLogger().log(ParseConstants.PARSE_PROGRESS_INFO, "Read " + events + " events"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				break;
			case DATA_LOSS:
				long start = dis.readLong() + offset;
				long end = dis.readLong() + offset;
				model.addDataLossEvent(new Event(dataLossType, null, start, end, -1, 0));
				break;
			default:
				throw new IOException("Unknown latency record kind " + kind); //$NON-NLS-1$
			}
		}
		if (skipped > 0) {
			recording.getLogger().log(Level.WARNING, "Skipped " + skipped //$NON-NLS-1$
					+ " latency events of unknown producers, event types or threads"); //$NON-NLS-1$
		}
	}

	/**
	 * @return false when the event was skipped for an unknown producer, event type or thread
	 */
	private static boolean readEvent(Model model, DataInputStream dis, Recording recording, long offset) throws IOException {
		short producerId = dis.readShort();
		short typeId = dis.readShort();
		int threadId = dis.readInt();
		long start = dis.readLong() + offset;
		long end = dis.readLong() + offset;
		long traceId = dis.readLong();
		byte[] values = new byte[dis.readShort()];
		dis.readFully(values);

		Producer producer = model.getProducer(producerId);
		EventType type = producer == null ? null : producer.getEventType(typeId);
		JRAThread thread = recording.getThreadInfo().getThread(threadId);
		if (type == null || thread == null) {
			return false;
		}
		Event event = new Event(type, thread, start, end, traceId, model.nextEventIndex());
		if (type.getValueParser() != null) {
			Object parsed = type.getValueParser().parseByteArray(values, 0);
			event.setValues(parsed instanceof Object[] ? (Object[]) parsed : new Object[] { parsed });
		}
		if (model.getParseFilter() != null && !model.getParseFilter().accept(event)) {
			model.increaseRejectedEventCount();
			return true;
		}
		Map holders = thread.getThreadObjectsMap();
		IRangeHolder holder = (IRangeHolder) holders.get(type.getLevel());
		if (holder == null) {
			holder = new RangeHolder();
			holders.put(type.getLevel(), holder);
			model.addRangeHolder(holder);
		}
		holder.add(event);
		return true;
	}
}
