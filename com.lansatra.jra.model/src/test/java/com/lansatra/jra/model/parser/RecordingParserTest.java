/*
 * Runs the recording parser over a sample recording, parsed once before all tests, and over small
 * XML files that single tests write into a temporary folder, then checks the model one section of
 * the format at a time. Tests that need their own input build a fresh Recording through parse or
 * JRAHandler directly, so the shared one stays as parsed. Times on the JVM clock are compared
 * after adding OFFSET. Commentifier tests write a comment into a file and parse it again to see it
 * kept.
 */
package com.lansatra.jra.model.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.JRAThreadGroup;
import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.RecordingParameter;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.OptimizationSample;
import com.lansatra.jra.model.sample.ProcessSnapshot;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.zip.GZIPOutputStream;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

/**
 * Parses the hand-made sample recording, one test per section of the format.
 */
public class RecordingParserTest {

	/** JVM start in ns since 1970 minus the JVM clock at start: turns *_ns times into ns since 1970. */
	private static final long OFFSET = 1230039600000L * 1000000L - 5000000000L;

	/**
	 * Filled once by parseSample before any test runs; tests only read it.
	 */
	private static Recording s_recording;

	/**
	 * Gives each test a fresh folder for the files write and the gzip test create.
	 */
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	/**
	 * Resolves the name relative to this class's package on the class path; LatencyParseTest loads
	 * its zip through this too.
	 */
	static File resource(String name) throws Exception {
		return new File(RecordingParserTest.class.getResource(name).toURI());
	}

	/**
	 * Each call parses into a new Recording, so results of separate calls share no state.
	 */
	static Recording parse(File file, Map props) throws Exception {
		Recording recording = new Recording();
		new JRAHandler(file, props).parse(recording);
		return recording;
	}

	@BeforeClass
	public static void parseSample() throws Exception {
		s_recording = parse(resource("sample_recording.jra"), new HashMap());
	}

	private File write(String name, String xml) throws IOException {
		File file = m_folder.newFile(name);
		OutputStream out = new FileOutputStream(file);
		out.write(xml.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@Test
	public void testGeneral() {
		assertEquals("4.3", s_recording.getJRockitInfo().getVersion().toString());
		assertEquals(30, s_recording.getJRockitInfo().getActualRecordingTime());
		assertEquals(1234.5, s_recording.getJRockitInfo().getContextSwitchRate(), 0);
		assertEquals(14, s_recording.getJRockitInfo().getNumberOfTotalThreadsAtEnd());
		assertEquals(100663296, s_recording.getMemoryInfo().getMemorySnapshotAtEnd().getCommittedHeapSize());
		assertEquals("Pausetime", s_recording.getMemoryInfo().getGcPrio());
		// Wall-clock milliseconds plus 60000 ms, scaled by 1000000 to nanoseconds; the end is that
		// start plus the 30 s recording time, 30000000000 ns.
		long start = (1230039600000L + 60000L) * 1000000L;
		assertEquals(start, s_recording.getJRockitInfo().getRecordingStartTimeStampNanos());
		assertEquals(start + 30000000000L, s_recording.getJRockitInfo().getRecordingEndTimeStampNanos());
		List params = s_recording.getRecordingInfo().getParameters();
		assertEquals(2, params.size());
		assertEquals("duration", ((RecordingParameter) params.get(0)).getKey());
		assertEquals(Integer.valueOf(30), ((RecordingParameter) params.get(0)).getValue());
		assertEquals(3, s_recording.getCpuSamples().size());
	}

	@Test
	public void testStartFromEndWithoutVmStart() throws Exception {
		// Without a JVM start value the start is the current time minus the recording time:
		// (1230039690000 − 30 × 1000) ms × 1000000 gives the expected nanoseconds.
		File file = write("novmstart.jra", "<dump version=\"4.3\" time=\"30\" uptime=\"60000\" currenttime=\"1230039690000\"/>");
		assertEquals((1230039690000L - 30000L) * 1000000L,
				parse(file, new HashMap()).getJRockitInfo().getRecordingStartTimeStampNanos());
	}

	@Test
	public void testThreads() {
		JRAThreadGroup main = s_recording.getThreadInfo().getThreadGroup(Long.valueOf(2));
		assertEquals("main", main.getName());
		assertEquals(2, main.getThreads().size());
		JRAThread worker = s_recording.getThreadInfo().getThread(4720);
		// The worker starts at 70 s on the JVM clock, which OFFSET maps to nanoseconds since 1970.
		assertEquals(70000000000L + OFFSET, worker.getStartTime());
		// Lookup by native id and by Java id must give the same thread object, not an equal copy.
		assertSame(worker, s_recording.getThreadInfo().getThreadByJavaId(12));
	}

	@Test
	public void testMethods() {
		assertEquals(83, s_recording.getMethodMapper().getTotalNumberOfSamples());
		// The first entry of the sorted method list is expected to be work.
		MethodSample work = (MethodSample) s_recording.getMethodMapper().sortMethodSamples().get(0);
		assertEquals("sample/Main#work(I)I", work.getMethodName());
		assertEquals(Boolean.TRUE, work.isOptimized());
		MethodSample get = s_recording.getMethodMapper().lookupMethod(0x1a);
		assertEquals(27, get.getSampleCount());
		MethodSample sleep = s_recording.getMethodMapper().lookupMethod(0x1e);
		assertEquals("libjvm.so#os_sleep", sleep.getMethodName());
		assertEquals(Boolean.TRUE, sleep.isNative());

		MethodSample main = s_recording.getMethodMapper().lookupMethod(0x1b);
		CallTrace[] traces = main.getCalltraces();
		// Path {main}: each of main's traces where main calls work adds one, giving 3.
		assertEquals(Integer.valueOf(3), main.getSuccessorMap(traces, new Object[] { main }).get(work));
		// Path {main, work} walks inward from main; the frame after work is counted, and get
		// follows in 2 traces.
		Map callees = work.getSuccessorMap(traces, new Object[] { main, work });
		assertEquals(Integer.valueOf(2), callees.get(get));
		// Predecessor walk from get one frame outward finds work as caller in 2 of get's traces.
		assertEquals(Integer.valueOf(2), get.getPredecessorMap(get.getCalltraces(), new Object[] { get }).get(work));
	}

	@Test
	public void testGcGeneral() {
		MemoryInfo memoryInfo = s_recording.getMemoryInfo();
		assertEquals(1, memoryInfo.getGcStrategyChanges().size());
		com.lansatra.jra.model.sample.GcStrategyChange change = (com.lansatra.jra.model.sample.GcStrategyChange) memoryInfo
				.getGcStrategyChanges().get(0);
		assertEquals("concurrent", change.getMarkPhaseType());
		assertEquals("parallel", change.getSweepPhaseType());
		assertEquals(55.5, change.getHeapOccupancyTrigger(), 0);
		com.lansatra.jra.model.sample.GcHeuristicChange mode = (com.lansatra.jra.model.sample.GcHeuristicChange) memoryInfo
				.getGcHeuristicChanges().get(0);
		assertEquals(70000000000L + OFFSET, mode.getChangeTime());

		// The GC root holds one trace; its predecessor map yields the frame that calls into the
		// root, which is HashMap.get.
		MethodSample root = memoryInfo.getGcCallTraceRoot();
		assertEquals(1, root.getCalltraces().length);
		Map callers = root.getPredecessorMap(root.getCalltraces(), new Object[] { root });
		MethodSample caller = (MethodSample) callers.keySet().iterator().next();
		assertEquals("java/util/HashMap#get(Ljava/lang/Object;)Ljava/lang/Object;", caller.getMethodName());
	}

	@Test
	public void testOldGcStrategyChangesGetOneLeadingChange() throws Exception {
		File file = write("oldgc.jra", "<dump version=\"4.0\"><gc_strategy_change change_time=\"1\" strategy=\"a\" multi_gen=\"true\"/>"
				+ "<gc_strategy_change change_time=\"2\" strategy=\"b\" multi_gen=\"false\"/></dump>");
		// A version 4.0 dump with two strategy changes yields three, one more than the file holds,
		// as the test name says a leading change is added.
		assertEquals(3, parse(file, new HashMap()).getMemoryInfo().getGcStrategyChanges().size());
	}

	@Test
	public void testGcEvents() {
		MemoryInfo memoryInfo = s_recording.getMemoryInfo();
		List samples = memoryInfo.getGcSamples();
		assertEquals(3, samples.size());
		GcSample first = (GcSample) samples.get(0);
		assertEquals(65000, first.getStartTime());
		// GC indices count from 1, so the first sample has index 1.
		assertEquals(1, first.getIndex());
		assertEquals("TLA allocation failed", first.getGcReason().getDescription());
		GcSample old = (GcSample) samples.get(1);
		assertEquals(Boolean.FALSE, old.isYoungCollection());
		assertEquals(28.0, old.getLongestPauseTime(), 0);
		assertEquals(12.5, old.getTotalGCPauseTime("Initial mark"), 0);
		assertEquals(65536.0, ((com.lansatra.jra.model.sample.CacheListSample) old.getCacheLists().get(0))
				.getAverageElementSize(), 0);
		assertEquals(2, memoryInfo.getNumberOfYoungCollections());
		// Two young collections give an average pause of 17.5.
		assertEquals(17.5, memoryInfo.getAverageYcPauseTime(), 0);
		assertEquals("[Initial mark, Final mark, Young collection]",
				s_recording.getPauseTypes().getGcPauseTypes().toString());
		assertEquals("[Roots, Handles]", s_recording.getPauseTypes().getPausePartTypes("Initial mark").toString());
	}

	@Test
	public void testHeap() {
		HeapSnapshot heap = s_recording.getMemoryInfo().getHeapSnapshot();
		assertFalse(heap.hasDefaultValues());
		// A Recording that parsed nothing reports default heap values.
		assertTrue(new Recording().getMemoryInfo().getHeapSnapshot().hasDefaultValues());
		assertEquals(120, heap.getNumberOfFreeBlocksForCategory(1));
		// The free-memory lookup takes a boxed Integer category, the block count an int.
		assertEquals(16777216, heap.getFreeMemoryInFreeBlocksForCategory(Integer.valueOf(3)));
		assertEquals(32768, heap.getAverageDarkMatterBlockSize());
	}

	@Test
	public void testObjectStatistics() {
		MemoryInfo memoryInfo = s_recording.getMemoryInfo();
		assertEquals("[char[], java.lang.String, java.lang.Object[]]",
				memoryInfo.getHeapTypeInfoAtEndMap().keySet().toString());
		com.lansatra.jra.model.sample.HeapTypeInfo string = (com.lansatra.jra.model.sample.HeapTypeInfo) memoryInfo
				.getHeapTypeInfoAtEndMap().get("java.lang.String");
		// The size difference needs the MemoryInfo passed in, as it compares with figures held
		// there.
		assertEquals(504000, string.getSizeDifference(memoryInfo));
		assertEquals(41943040, memoryInfo.getHeapUsageAtEnd());
	}

	@Test
	public void testLockProfiling() {
		List locks = s_recording.getLockingInfo().getLockProfilingSamples();
		LockProfilingSample object = (LockProfilingSample) locks.get(0);
		assertEquals("java.lang.Object", object.getClassName());
		assertEquals(20, object.getNumberOfThinLocksContended());
		// A lock counter absent from the file stays Integer.MIN_VALUE.
		assertEquals(Integer.MIN_VALUE, ((LockProfilingSample) locks.get(1)).getNumberOfThinLocksLazy());
		assertEquals(2, s_recording.getLockingInfo().getNativeLockProfilingSamples().size());
		assertEquals(3, s_recording.getLockingInfo().getLazyRevertNotifications());
	}

	@Test
	public void testOptimizations() {
		assertEquals(20, s_recording.getCodeGenInfo().getCodeGenSampleAtEnd().getNumberOfOptimizedMethods());
		List optimizations = s_recording.getMethodMapper().getOptimizations();
		OptimizationSample second = (OptimizationSample) optimizations.get(1);
		// The time index is list position plus one: position 1 gives 2.
		assertEquals(2, second.getTimeIndex());
		assertEquals("java/util/HashMap#get(Ljava/lang/Object;)Ljava/lang/Object;", second.getMethodSample().getMethodName());
		assertEquals(3, s_recording.getCodeGenInfo().getNumberOfCodeblocks());
		assertEquals(2883584, s_recording.getCodeGenInfo().getTotalCodeblockSize());
		assertEquals(458752, s_recording.getCodeGenInfo().getTotalUnusedCodeblockSize());
	}

	@Test
	public void testProcesses() {
		ProcessSnapshot start = s_recording.getEnvirontmentInfo().getProcessSampleAtStart();
		ProcessSnapshot end = s_recording.getEnvirontmentInfo().getProcessSampleAtEnd();
		assertEquals(2, start.getProcesses().size());
		assertEquals(3, end.getProcesses().size());
		// ProcessSample equality on pid, executable, path and command line lets contains match the
		// same process found in both snapshots.
		assertTrue(end.getProcesses().contains(start.getProcesses().get(1)));
		// The third process at the end is absent at the start, so the lists differ.
		assertFalse(start.getProcesses().contains(end.getProcesses().get(2)));
	}

	@Test
	public void testComments() {
		assertEquals("A hand-made sample recording: 30 s of sample.Main", s_recording.getJRockitInfo().getComment());
	}

	/**
	 * A gzipped recording is read, gets a new comment written into it, and keeps it.
	 */
	@Test
	public void testCommentifyGzip() throws Exception {
		// Gzips a copy of the sample, so the shared resource is never rewritten.
		File gz = m_folder.newFile("sample.jra.gz");
		InputStream in = new FileInputStream(resource("sample_recording.jra"));
		OutputStream out = new GZIPOutputStream(new FileOutputStream(gz));
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
		Recording recording = parse(gz, new HashMap());
		// The comment holds & and %, which must survive being written and read back.
		new Commentifier(gz, "Slow & steady: 100%", recording.getEncoding(), recording.getLogger()).commentify();
		assertEquals("Slow & steady: 100%", parse(gz, new HashMap()).getJRockitInfo().getComment());
		// Parsing the rewritten file must still give all 3 GC samples, showing the comment write
		// kept the rest.
		assertEquals(3, parse(gz, new HashMap()).getMemoryInfo().getGcSamples().size());
	}

	@Test
	public void testCommentAddedWhenAbsent() throws Exception {
		File file = write("nocomment.jra", "<dump version=\"4.3\"><data threads_total_start=\"5\"/></dump>");
		// A null encoding is passed, and the comment must be added to a dump that had none.
		new Commentifier(file, "first", null, new Recording().getLogger()).commentify();
		assertEquals("first", parse(file, new HashMap()).getJRockitInfo().getComment());
	}

	@Test
	public void testUnknownElementSkipped() throws Exception {
		File file = write("unknown.jra",
				"<dump version=\"4.3\"><future a=\"1\"><inner/></future><data threads_total_start=\"5\"/></dump>");
		Recording recording = new Recording();
		final List levels = new ArrayList();
		// Collects the levels of log records the parse emits.
		recording.getLogger().addHandler(new Handler() {
			public void publish(LogRecord record) {
				levels.add(record.getLevel());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		new JRAHandler(file, new HashMap()).parse(recording);
		assertEquals(5, recording.getJRockitInfo().getNumberOfTotalThreadsAtStart());
		// The unknown element and its child are skipped with a log at PARSE_UNKNOWN_XML_INFO, and
		// the data element after it is still read.
		assertTrue(levels.contains(ParseConstants.PARSE_UNKNOWN_XML_INFO));
	}

	@Test
	public void testBadMethodId() throws Exception {
		File file = write("badid.jra", "<dump version=\"4.3\">\n<sample count=\"2\">7g</sample></dump>");
		try {
			parse(file, new HashMap());
			fail("bad method id accepted");
		} catch (SAXParseException e) {
			assertEquals(2, e.getLineNumber());
		}
	}

	@Test
	public void testOldVersionTracesCountNoSamples() throws Exception {
		File file = write("old.jra", "<dump version=\"3.1\"><trace>1a 1b</trace></dump>");
		// Traces in a version 3.1 dump add no samples to the total.
		assertEquals(0, parse(file, new HashMap()).getMethodMapper().getTotalNumberOfSamples());
	}

	@Test
	public void testEncryptedRefused() throws Exception {
		// The file holds a plain dump element under an .encr name, and parsing must refuse it with
		// an IOException whose message begins with Encrypted.
		File file = write("secret.encr", "<dump/>");
		try {
			parse(file, new HashMap());
			fail("encrypted recording accepted");
		} catch (IOException e) {
			assertTrue(e.getMessage().startsWith("Encrypted"));
		}
	}
}
