package com.oracle.jflow;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Writes a one-chunk flight recording (the binary format the flight recorder part reads) with
 * execution sample events or contention events of one thread, each with one stack trace.
 */
public class FlightRecordingWriter {
	private static final int BOOLEAN = 0;
	private static final int BYTE = 1;
	private static final int INTEGER = 5;
	private static final int LONG = 7;
	private static final int UTF8 = 11;
	private static final int STRUCTARRAY = 15;
	private static final int THREAD = 7;
	private static final int CLASS = 10;
	private static final int METHOD = 32;
	private static final int STACKTRACE = 9;
	private static final int SAMPLE_EVENT = 10;
	/**
	 * Contention events: they have a duration, the thread and a stack trace.
	 */
	private static final String[] CONTENTION_PATHS = { "java/monitor_enter", "java/thread_park" };

	private interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	/**
	 * @param stackTraces per sample the frames, innermost first, each as class (internal name),
	 *            method name, descriptor and line
	 */
	public static void write(File file, String[][][] stackTraces) throws IOException {
		write(file, stackTraces, null, null);
	}

	/**
	 * @param paths per event one of CONTENTION_PATHS or null for an execution sample; null for
	 *            all samples
	 * @param durations per contention event its duration in nanoseconds
	 */
	public static void write(File file, String[][][] stackTraces, String[] paths, long[] durations)
			throws IOException {
		ByteArrayOutputStream events = new ByteArrayOutputStream();
		long ticks = 600;
		for (int i = 0; i < stackTraces.length; i++) {
			final long traceId = 1000 + i;
			final long start = ticks;
			if (paths == null || paths[i] == null) {
				events.write(record(SAMPLE_EVENT, out -> {
					out.writeLong(start);
					out.writeLong(traceId);
				}));
				ticks++;
			} else {
				final long end = start + durations[i];
				events.write(record(SAMPLE_EVENT + 1 + Arrays.asList(CONTENTION_PATHS).indexOf(paths[i]), out -> {
					out.writeLong(end);
					out.writeLong(start);
					out.writeLong(1); // thread
					out.writeLong(traceId);
				}));
				ticks = end;
			}
		}
		byte[] checkpoint = body(out -> {
			out.writeLong(1000); // ticks
			out.writeLong(0); // previous checkpoint
			int nFrames = 0;
			for (String[][] trace : stackTraces) {
				nFrames += trace.length;
			}
			// One class and one method entry per frame, keyed by frame number.
			out.writeInt(CLASS);
			out.writeInt(nFrames);
			forEachFrame(stackTraces, (id, frame) -> {
				out.writeLong(id);
				out.writeUTF(frame[0]);
				out.writeInt(1);
			});
			out.writeInt(METHOD);
			out.writeInt(nFrames);
			forEachFrame(stackTraces, (id, frame) -> {
				out.writeLong(id);
				out.writeLong(id);
				out.writeUTF(frame[1]);
				out.writeUTF(frame[2]);
			});
			out.writeInt(THREAD);
			out.writeInt(1);
			out.writeLong(1);
			out.writeUTF("worker");
			out.writeInt(STACKTRACE);
			out.writeInt(stackTraces.length);
			long id = 0;
			for (int i = 0; i < stackTraces.length; i++) {
				out.writeLong(1000 + i);
				out.writeByte(0);
				out.writeInt(stackTraces[i].length);
				for (String[] frame : stackTraces[i]) {
					out.writeLong(id++);
					out.writeInt(Integer.parseInt(frame[3]));
					out.writeByte(1);
				}
			}
		});

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { 'F', 'L', 'R', 0 });
		out.writeShort(1);
		out.writeShort(0);
		out.writeLong(0); // metadata offset, set below
		events.writeTo(out);
		long checkpointOffset = out.size();
		out.write(record(1, cp -> cp.write(checkpoint)));
		int metadataOffset = out.size();
		out.write(record(0, md -> {
			writeProducer(md);
			md.writeLong(1000); // start millis
			md.writeLong(1001); // end millis
			md.writeLong(500); // start ticks
			md.writeLong(1000000000L); // ticks per second
			md.writeLong(checkpointOffset);
			md.writeUTF(""); // locale
			md.writeInt(0); // GMT offset
		}));
		byte[] chunk = bytes.toByteArray();
		ByteBuffer.wrap(chunk).putLong(8, metadataOffset);
		try (FileOutputStream fileOut = new FileOutputStream(file)) {
			fileOut.write(chunk);
		}
	}

	private interface FrameWriter {
		void write(long id, String[] frame) throws IOException;
	}

	private static void forEachFrame(String[][][] stackTraces, FrameWriter writer) throws IOException {
		long id = 0;
		for (String[][] trace : stackTraces) {
			for (String[] frame : trace) {
				writer.write(id++, frame);
			}
		}
	}

	private static void writeProducer(DataOutputStream out) throws IOException {
		out.writeInt(1); // producers
		out.writeInt(2);
		out.writeUTF("test");
		out.writeUTF("Test producer");
		out.writeUTF("urn:test");
		out.writeInt(0); // relations
		out.writeInt(7); // data structures
		out.writeInt(1); // 0: event values
		field(out, "stackTrace", LONG, STACKTRACE, 0);
		out.writeInt(2); // 1: class
		field(out, "name", UTF8, 0, 0);
		field(out, "modifiers", INTEGER, 0, 0);
		out.writeInt(3); // 2: method
		field(out, "class", LONG, CLASS, 0);
		field(out, "name", UTF8, 0, 0);
		field(out, "signature", UTF8, 0, 0);
		out.writeInt(3); // 3: frame
		field(out, "method", LONG, METHOD, 0);
		field(out, "line", INTEGER, 0, 0);
		field(out, "type", BYTE, 0, 0);
		out.writeInt(2); // 4: stack trace
		field(out, "truncated", BOOLEAN, 0, 0);
		field(out, "frames", STRUCTARRAY, 0, 3);
		out.writeInt(1); // 5: thread
		field(out, "name", UTF8, 0, 0);
		out.writeInt(0); // 6: contention event values, besides thread and stack trace
		out.writeInt(1 + CONTENTION_PATHS.length); // event types
		eventType(out, SAMPLE_EVENT, "vm/prof/execution_sample", false, 0);
		for (int i = 0; i < CONTENTION_PATHS.length; i++) {
			eventType(out, SAMPLE_EVENT + 1 + i, CONTENTION_PATHS[i], true, 6);
		}
		out.writeInt(4); // content types
		contentType(out, THREAD, "Thread", 5);
		contentType(out, CLASS, "Class", 1);
		contentType(out, METHOD, "Method", 2);
		contentType(out, STACKTRACE, "StackTrace", 4);
	}

	/**
	 * A contention event has a start time, the thread and a stack trace.
	 */
	private static void eventType(DataOutputStream out, int id, String path, boolean contention, int structIndex)
			throws IOException {
		out.writeInt(id);
		out.writeUTF(path);
		out.writeUTF("");
		out.writeUTF(path);
		out.writeBoolean(contention); // start time
		out.writeBoolean(contention); // thread
		out.writeBoolean(contention); // stack trace
		out.writeBoolean(false);
		out.writeInt(structIndex);
		out.writeInt(0);
	}

	private static void field(DataOutputStream out, String id, int dataType, int contentType, int structIndex)
			throws IOException {
		out.writeUTF(id);
		out.writeUTF(id);
		out.writeUTF("");
		out.writeByte(0); // transition
		out.writeByte(dataType);
		out.writeInt(contentType);
		out.writeInt(structIndex);
		out.writeInt(0);
	}

	private static void contentType(DataOutputStream out, int id, String name, int structIndex) throws IOException {
		out.writeInt(id);
		out.writeUTF(name);
		out.writeUTF("");
		out.writeByte(LONG);
		out.writeInt(structIndex);
	}

	private static byte[] body(Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		return bytes.toByteArray();
	}

	private static byte[] record(int typeId, Body body) throws IOException {
		byte[] content = body(body);
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		out.writeInt(content.length + 8);
		out.writeInt(typeId);
		out.write(content);
		return record.toByteArray();
	}
}
