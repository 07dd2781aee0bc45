/*
 * Builds tiny recordings byte by byte, writes them to temporary files and checks what
 * FlightRecordingLoader and SortedInput read back. chunk() lays out one chunk: a 16-byte header,
 * the event records, the checkpoint records chained by back offsets, and a metadata record whose
 * offset is patched into the header at the end. record() frames every body with a size and a type
 * id. The producer methods declare structures, event types and content types, and the event and
 * checkpoint helpers must write fields in exactly the order and widths those declarations give.
 */
package com.lansatra.mc.flightrecorder;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.flightrecorder.internal.model.FLRStackTrace;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.binary.InvalidFlrFileException;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.BinaryChunk;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.IChunkInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.SortedInput;
import com.lansatra.mc.flightrecorder.internal.parser.model.ChunkDescriptor;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IEventType;
import com.lansatra.mc.flightrecorder.spi.ITrackGroup;
import com.lansatra.mc.flightrecorder.spi.IValues;
import com.lansatra.mc.flightrecorder.util.TimeRange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

/**
 * Writes small recordings in the binary format (see README.md) and loads them.
 */
public class FlightRecordingLoaderTest extends TestCase {
	// Data type bytes, see DataType
	private static final int BOOLEAN = 0;
	private static final int BYTE = 1;
	private static final int INTEGER = 5;
	private static final int LONG = 7;
	private static final int UTF8 = 11;
	private static final int STRUCTARRAY = 15;

	// One tick is one nanosecond, counted from START_TICKS at the chunk start.
	private static final long START_TICKS = 500;
	private static final long TICKS_PER_SECOND = 1000000000L;

	/**
	 * Writes a record body or the producer part of the metadata; the helpers build these as
	 * lambdas so that they can be buffered and framed afterwards.
	 */
	private interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	/**
	 * Builds one chunk starting at 1000 ms with two MyEvent records and one checkpoint holding the
	 * thread, class, method and stack trace pools that those records refer to.
	 */
	public void testLoadsEventTypesEventsAndTimeRange() throws Exception {
		// The later event is written first: the view gives start time order.
		byte[] events = concat(myEvent(800, 900, 42, "a"), myEvent(600, 700, 7, "b"));
		File file = write(chunk(1000, events, Arrays.asList(stackCheckpoint("run")), FlightRecordingLoaderTest::myProducer));

		FlightRecording recording = FlightRecordingLoader.loadFile(file);

		IEventType type = findType(recording, "qa/myevent");
		assertEquals("MyEvent", type.getName());
		assertNotNull(type.getField("fooValue"));
		assertNotNull(type.getField("(duration)"));

		List<IEvent> loaded = new ArrayList<IEvent>();
		for (IEvent event : recording.createView()) {
			loaded.add(event);
		}
		assertEquals(2, loaded.size());
		IEvent first = loaded.get(0);
		// Timestamps are chunk start plus ticks since START_TICKS: 1000 ms is 1000000000 ns, and
		// tick 600 minus 500 adds 100 ns, which gives 1000000100; end tick 700 gives 1000000200.
		assertEquals(1000000100L, first.getStartTimestamp());
		assertEquals(1000000200L, first.getEndTimestamp());
		assertEquals(7, first.getValue("fooValue"));
		assertEquals("b", first.getValue("name"));
		assertEquals(42, loaded.get(1).getValue("fooValue"));
		// Thread key 5 in the record is resolved through the Thread pool (content type 7) of the
		// checkpoint.
		assertEquals("main", ((FLRThread) first.getValue("(thread)")).getThreadName());
		FLRStackTrace trace = (FLRStackTrace) first.getValue("(stackTrace)");
		IMCFrame frame = trace.getFrames().get(0);
		// The class is written as com/example/Foo, and it comes back split into a dotted package
		// and a simple class name.
		assertEquals("com.example", frame.getMethod().getPackageName());
		assertEquals("Foo", frame.getMethod().getClassName());
		assertEquals("run", frame.getMethod().getMethodName());
		assertEquals(Integer.valueOf(12), frame.getFrameLineNumber());
		assertEquals(IMCFrame.Type.INTERPRETED, frame.getType());

		IValues<?> values = recording.createView().getValues();
		// Values are listed event by event and attribute by attribute within each event; each
		// duration is 700 minus 600 or 900 minus 800 ticks, which is 100 ns.
		values.setAttribute(Arrays.asList("qa/myevent#fooValue", "qa/myevent#(duration)"));
		assertEquals(Arrays.asList(7, 100L, 42, 100L), toList(values));

		// The range runs from the earliest event start to the latest event end: tick 900 minus 500
		// gives 1000000400.
		assertEquals(1000000100L, recording.getTimeRange().getStartTimestamp());
		assertEquals(1000000400L, recording.getTimeRange().getEndTimestamp());

		// Groups are nested: "threadEvents", then its first child group, then a group named after
		// the thread.
		ITrackGroup threadGroup = recording.getRootGroup().getGroup("threadEvents").getGroups().iterator().next();
		assertEquals("main", threadGroup.getGroups().iterator().next().getName());
	}

	/**
	 * Frames are written top first (work, run, main), so the frame next to the root main is run.
	 */
	public void testAlmostThreadRootFrameIsTheFrameNextToTheRoot() throws Exception {
		FlightRecording recording = FlightRecordingLoader.loadFile(write(chunk(1000, myEvent(600, 700, 7, "b"),
				Arrays.asList(stackCheckpoint("work", "run", "main")), FlightRecordingLoaderTest::myProducer)));

		IEvent event = recording.createView().iterator().next();
		FLRStackTrace trace = (FLRStackTrace) event.getValue("(stackTrace)");
		assertEquals("run", trace.getAlmostThreadRootFrame().getMethod().getMethodName());
	}

	public void testLoadsOnlyChunksOverlappingRange() throws Exception {
		// Each chunk's metadata spans startMillis to startMillis + 1, so the chunks cover 1000 to
		// 1001 ms and 2000 to 2001 ms.
		byte[] chunk1 = chunk(1000, tick(600, 1), new ArrayList<byte[]>(), FlightRecordingLoaderTest::tickProducer);
		byte[] chunk2 = chunk(2000, tick(600, 2), new ArrayList<byte[]>(), FlightRecordingLoaderTest::tickProducer);
		FlightRecordingLoader loader = new FlightRecordingLoader(write(concat(chunk1, chunk2)));
		try {
			// The recording range is the first chunk's start millis through the last chunk's end
			// millis, which are 1000 ms and 2001 ms in nanoseconds.
			assertEquals(1000000000L, loader.getRecordingRange().getStartTimestamp());
			assertEquals(2001000000L, loader.getRecordingRange().getEndTimestamp());
			assertEquals(Arrays.asList(1L, 2L), tickCounts(loader.load()));
			// Only the second chunk, at 2000 to 2001 ms, overlaps 1500 to 3000 ms, so only its
			// count of 2 is loaded.
			assertEquals(Arrays.asList(2L), tickCounts(loader.load(new TimeRange(1500000000L, 3000000000L))));
		} finally {
			loader.close();
		}
	}

	public void testPoolValueIsTakenFromFirstCheckpointAtOrAfterEvent() throws Exception {
		// Both checkpoints map key 5; labels at 600 and 1000 resolve through the checkpoint at
		// 1000, and the label at 1100 resolves through the one at 1200.
		byte[] events = concat(label(600), label(1000), label(1100), label(1300));
		List<byte[]> checkpoints = new ArrayList<byte[]>();
		checkpoints.add(checkpoint(1000, out -> pool(out, 40, 1, () -> {
			out.writeInt(5);
			out.writeUTF("first");
		})));
		checkpoints.add(checkpoint(1200, out -> pool(out, 40, 1, () -> {
			out.writeInt(5);
			out.writeUTF("second");
		})));
		FlightRecording recording = FlightRecordingLoader
				.loadFile(write(chunk(1000, events, checkpoints, FlightRecordingLoaderTest::labelProducer)));

		IValues<?> values = recording.createView().getValues();
		values.setAttribute(Arrays.asList("qa/labelled#label"));
		// After the last checkpoint the last value holds.
		assertEquals(Arrays.asList("first", "first", "second", "second"), toList(values));
	}

	public void testRejectsFileWithoutMagic() throws Exception {
		byte[] chunk = chunk(1000, tick(600, 1), new ArrayList<byte[]>(), FlightRecordingLoaderTest::tickProducer);
		// Overwriting the first byte breaks the magic; the loader reports this as a
		// RuntimeException whose cause is InvalidFlrFileException.
		chunk[0] = 'X';
		try {
			FlightRecordingLoader.loadFile(write(chunk));
			fail("Loaded a file without the magic bytes");
		} catch (RuntimeException e) {
			assertTrue(e.getCause() instanceof InvalidFlrFileException);
		}
	}

	public void testSortedInputIndexesTheEventsButNotTheMetadata() throws Exception {
		// Each tick record is 8 + 16 = 24 bytes, so after the header the tick at 700 sits at
		// offset 0 and the one at 600 at offset 24.
		byte[] chunk = chunk(1000, concat(tick(700, 1), tick(600, 2)), new ArrayList<byte[]>(),
				FlightRecordingLoaderTest::tickProducer);
		// As a stream input gives it: the records after the 16-byte header, metadata last.
		BinaryChunk binaryChunk = new BinaryChunk(Arrays.copyOfRange(chunk, 16, chunk.length),
				new ChunkDescriptor(1, 0, ByteBuffer.wrap(chunk).getLong(8) - 16, new byte[] {'F', 'L', 'R', 0}));
		// A chunk input that hands back the same chunk on every call; the test asks for it only
		// once.
		SortedInput input = new SortedInput(new IChunkInput<BinaryChunk>() {
			public BinaryChunk nextChunk() {
				return binaryChunk;
			}

			public void close() {
			}
		});

		List<Integer> indices = new ArrayList<Integer>();
		for (SortedInput.EventPosition position : input.nextChunk().getDescriptor().getPositions()) {
			indices.add(position.index);
		}
		// Sorted by time, the tick at 600 (offset 24) comes before the tick at 700 (offset 0), and
		// the metadata record gets no position.
		assertEquals(Arrays.asList(24, 0), indices);
	}

	// Producer 2 with event type 10 "qa/myevent": start time, thread, stack trace, fooValue, name;
	// pools Thread (7), Class (10), Method (32), StackTrace (9).
	private static void myProducer(DataOutputStream out) throws IOException {
		producerHead(out, 2);
		// Structures are numbered 0 to 5 in the order they are written; event types, content types
		// and STRUCTARRAY fields refer to them by that number.
		out.writeInt(6); // data structures
		out.writeInt(2); // 0: event values
		field(out, "fooValue", INTEGER, 0, 0);
		field(out, "name", UTF8, 0, 0);
		out.writeInt(1); // 1: thread
		field(out, "name", UTF8, 0, 0);
		out.writeInt(2); // 2: class
		field(out, "name", UTF8, 0, 0);
		field(out, "modifiers", INTEGER, 0, 0);
		out.writeInt(3); // 3: method
		// The non-zero content type ids link a field to a pool, so the method's class key is
		// looked up in the Class pool (10), and a frame's method key in the Method pool (32).
		field(out, "class", LONG, 10, 0);
		field(out, "name", UTF8, 0, 0);
		field(out, "signature", UTF8, 0, 0);
		out.writeInt(3); // 4: frame
		field(out, "method", LONG, 32, 0);
		field(out, "line", INTEGER, 0, 0);
		field(out, "type", BYTE, 0, 0);
		out.writeInt(2); // 5: stack trace
		field(out, "truncated", BOOLEAN, 0, 0);
		field(out, "frames", STRUCTARRAY, 0, 4);
		out.writeInt(1); // event types
		// Because start time, thread and stack trace are declared, each record carries end ticks,
		// start ticks, a thread key and a stack trace key before the struct 0 fields, which is the
		// order myEvent writes.
		eventType(out, 10, "MyEvent", "qa/myevent", true, true, true, 0);
		out.writeInt(4); // content types
		// The key type must match the width that the pool entries and the event fields use: an int
		// for Thread, longs for the others.
		contentType(out, 7, "Thread", INTEGER, 1);
		contentType(out, 10, "Class", LONG, 2);
		contentType(out, 32, "Method", LONG, 3);
		contentType(out, 9, "StackTrace", LONG, 5);
	}

	/**
	 * Thread key 5 and stack trace key 300 refer to the entries that stackCheckpoint writes.
	 */
	private static byte[] myEvent(long startTicks, long endTicks, int fooValue, String name) throws IOException {
		return record(10, out -> {
			out.writeLong(endTicks);
			out.writeLong(startTicks);
			out.writeInt(5); // thread
			out.writeLong(300); // stack trace
			out.writeInt(fooValue);
			out.writeUTF(name);
		});
	}

	// Producer 3 with event type 20 "qa/tick": an instant event with a count and no pools.
	private static void tickProducer(DataOutputStream out) throws IOException {
		producerHead(out, 3);
		// One structure with one field, then one event type; the trailing 0 means no content
		// types.
		out.writeInt(1);
		out.writeInt(1);
		field(out, "count", LONG, 0, 0);
		out.writeInt(1);
		// With no start time, thread or stack trace, a record holds only its tick and then the
		// count field.
		eventType(out, 20, "Tick", "qa/tick", false, false, false, 0);
		out.writeInt(0);
	}

	private static byte[] tick(long ticks, long count) throws IOException {
		return record(20, out -> {
			// An instant event: the single tick is its only timestamp.
			out.writeLong(ticks);
			out.writeLong(count);
		});
	}

	private static List<Object> tickCounts(FlightRecording recording) {
		IValues<?> values = recording.createView().getValues();
		values.setAttribute(Arrays.asList("qa/tick#count"));
		return toList(values);
	}

	// Producer 4 with event type 30 "qa/labelled": an instant event with a key into the pool of
	// content type 40, which has no pool object factory, so the pool values are kept as read.
	private static void labelProducer(DataOutputStream out) throws IOException {
		producerHead(out, 4);
		out.writeInt(2);
		out.writeInt(1);
		// Content type 40 ties this int key to the Label pool of the checkpoints.
		field(out, "label", INTEGER, 40, 0);
		out.writeInt(1);
		field(out, "text", UTF8, 0, 0);
		out.writeInt(1);
		eventType(out, 30, "Labelled", "qa/labelled", false, false, false, 0);
		out.writeInt(1);
		// Keys are ints, and each pool value is read with structure 1, a single UTF-8 text.
		contentType(out, 40, "Label", INTEGER, 1);
	}

	private static byte[] label(long ticks) throws IOException {
		return record(30, out -> {
			out.writeLong(ticks);
			// Key 5 is the one that both checkpoints in the pool test map.
			out.writeInt(5);
		});
	}

	private static void producerHead(DataOutputStream out, int id) throws IOException {
		// Writes a producer count of one, then the id, three strings and zero relations.
		out.writeInt(1); // producers
		out.writeInt(id);
		out.writeUTF("qa");
		out.writeUTF("Test producer");
		out.writeUTF("urn:qa");
		out.writeInt(0); // relations
	}

	/**
	 * The id fills the first two string slots and an empty string the third; callers pass content
	 * type 0 for fields that reference no pool, and a non-zero struct index only for STRUCTARRAY.
	 */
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

	private static void eventType(DataOutputStream out, int id, String name, String path, boolean hasStartTime,
			boolean hasThread, boolean hasStackTrace, int structIndex) throws IOException {
		// Fields follow in the fixed metadata order: id, name, an empty string, path, three flags,
		// a false flag, the struct index and a trailing 0.
		out.writeInt(id);
		out.writeUTF(name);
		out.writeUTF("");
		out.writeUTF(path);
		out.writeBoolean(hasStartTime);
		out.writeBoolean(hasThread);
		out.writeBoolean(hasStackTrace);
		out.writeBoolean(false);
		out.writeInt(structIndex);
		out.writeInt(0);
	}

	/**
	 * The key type byte decides how the pool entries of this content type read their keys.
	 */
	private static void contentType(DataOutputStream out, int id, String name, int keyType, int structIndex)
			throws IOException {
		out.writeInt(id);
		out.writeUTF(name);
		out.writeUTF("");
		out.writeByte(keyType);
		out.writeInt(structIndex);
	}

	/**
	 * Entries write to the stream that the enclosing lambda captures, so write() takes no
	 * argument.
	 */
	private interface Entries {
		void write() throws IOException;
	}

	/**
	 * The count must equal the number of entries that the callback writes, because each pool is
	 * read back by that count.
	 */
	private static void pool(DataOutputStream out, int contentType, int count, Entries entries) throws IOException {
		out.writeInt(contentType);
		out.writeInt(count);
		entries.write();
	}

	/**
	 * A checkpoint body without its previous-checkpoint link, which chunk() adds.
	 */
	/**
	 * A checkpoint at tick 1000 with thread 5 "main", class 100 com/example/Foo, a method of it
	 * for each name (keys 200, 201, ...) and stack trace 300 of those methods, top first, each
	 * interpreted at line 12.
	 */
	private static byte[] stackCheckpoint(String... methods) throws IOException {
		// Tick 1000 is at or after every event in the tests that use this checkpoint, so those
		// events resolve their keys through it.
		return checkpoint(1000, out -> {
			pool(out, 7, 1, () -> {
				out.writeInt(5);
				out.writeUTF("main");
			});
			pool(out, 10, 1, () -> {
				out.writeLong(100);
				out.writeUTF("com/example/Foo");
				out.writeInt(1);
			});
			// Method keys are 200 + n, and each points back to class 100.
			pool(out, 32, methods.length, () -> {
				for (int n = 0; n < methods.length; n++) {
					out.writeLong(200 + n);
					out.writeLong(100);
					out.writeUTF(methods[n]);
					out.writeUTF("()V");
				}
			});
			pool(out, 9, 1, () -> {
				out.writeLong(300);
				out.writeByte(0);
				out.writeInt(methods.length);
				for (int n = 0; n < methods.length; n++) {
					out.writeLong(200 + n);
					out.writeInt(12);
					out.writeByte(1);
				}
			});
		});
	}

	/**
	 * The ticks stay in the first 8 bytes so that chunk() can slip the previous-checkpoint link in
	 * after them.
	 */
	private static byte[] checkpoint(long ticks, Body pools) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeLong(ticks);
		pools.write(out);
		return bytes.toByteArray();
	}

	private static byte[] chunk(long startMillis, byte[] events, List<byte[]> checkpoints, Body producers)
			throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {'F', 'L', 'R', 0});
		// Two shorts, 1 and 0, fill bytes 4 to 7; the metadata offset goes at byte 8, which gives
		// the 16-byte header.
		out.writeShort(1);
		out.writeShort(0);
		out.writeLong(0); // metadata offset, set below
		out.write(events);
		// The first checkpoint links back to offset 0.
		long lastCheckpoint = 0;
		for (byte[] checkpoint : checkpoints) {
			final long previous = lastCheckpoint;
			// The offset is taken before the record is written, so it points at the record's size
			// field and counts the header.
			lastCheckpoint = out.size();
			out.write(record(1, cp -> {
				// Splices the back link in between the checkpoint's ticks and its pools.
				cp.write(checkpoint, 0, 8);
				cp.writeLong(previous);
				cp.write(checkpoint, 8, checkpoint.length - 8);
			}));
		}
		// The lambda below can only capture an effectively final copy.
		final long lastCheckpointOffset = lastCheckpoint;
		int metadataOffset = out.size();
		out.write(record(0, md -> {
			producers.write(md);
			// The chunk spans startMillis to one millisecond later.
			md.writeLong(startMillis);
			md.writeLong(startMillis + 1);
			md.writeLong(START_TICKS);
			md.writeLong(TICKS_PER_SECOND);
			// Lets the reader reach the checkpoint chain from its last record; it is 0 when there
			// are no checkpoints.
			md.writeLong(lastCheckpointOffset);
			md.writeUTF(""); // locale
			md.writeInt(0); // GMT offset
		}));
		byte[] chunk = bytes.toByteArray();
		// The metadata offset is known only once the events and checkpoints are written, so the
		// placeholder at byte 8 is overwritten here.
		ByteBuffer.wrap(chunk).putLong(8, metadataOffset);
		return chunk;
	}

	/**
	 * The body is buffered first so its length is known; the size counts the 8-byte prefix, so a
	 * 16-byte tick body gives 24.
	 */
	private static byte[] record(int typeId, Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bytes));
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		out.writeInt(bytes.size() + 8);
		out.writeInt(typeId);
		bytes.writeTo(out);
		return record.toByteArray();
	}

	private static byte[] concat(byte[]... parts) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			bytes.write(part);
		}
		return bytes.toByteArray();
	}

	private static File write(byte[] data) throws IOException {
		// deleteOnExit removes the file when the JVM exits, not when the test ends.
		File file = File.createTempFile("recording", ".rec");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	private static IEventType findType(FlightRecording recording, String path) {
		for (IEventType type : recording.getRepository().getEventTypes()) {
			if (path.equals(type.getPath())) {
				return type;
			}
		}
		// Throwing AssertionError fails the test when no type has this path.
		throw new AssertionError("No event type " + path);
	}

	private static List<Object> toList(Iterable<?> values) {
		List<Object> list = new ArrayList<Object>();
		for (Object value : values) {
			list.add(value);
		}
		return list;
	}
}
