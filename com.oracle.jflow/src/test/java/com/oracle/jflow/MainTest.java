/*
 * Runs jflow's Main end to end on freshly compiled demo classes and checks the lines it prints. A
 * shared temporary folder holds the sources, jars, profiles and output directories, and the Sample
 * jar is built once before any test. Each test assembles command-line arguments (a jar or jar
 * list, optionally a call-tree profile or flight recording, plus flags), captures System.out
 * through SampleClasses.runMain, and looks for exact report lines. The transform tests also reload
 * the rewritten class files in an isolated class loader and execute them.
 */
package com.oracle.jflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	/**
	 * The folder lives for the whole class, so every test must pick folder and file names no other
	 * test uses; TemporaryFolder.newFolder fails if the name already exists.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once by compileSample and only read afterwards; sampleDir is also needed later for its
	 * classes directory, not just for the jar.
	 */
	private static File sampleDir;
	private static File sampleJar;

	/**
	 * Runs before any test, so every test that analyses the Sample jar shares one compilation.
	 */
	@BeforeClass
	public static void compileSample() throws Exception {
		sampleDir = tmp.newFolder("sample");
		SampleClasses.compile(sampleDir, "demo.Sample", SampleClasses.SAMPLE_SOURCE);
		sampleJar = SampleClasses.jar(sampleDir);
	}

	@Test
	public void staticAnalysisPrintsFindingsAndTotals() throws Exception {
		// Only a jar path is given, so no profile is read and the report comes from static
		// analysis alone.
		List<String> lines = SampleClasses.lines(SampleClasses.runMain(sampleJar.getPath()));

		assertTrue(lines.contains("M P Bx: Method demo.Sample.box(int) invokes inefficient new Integer(int) constructor; "
				+ "use Integer.valueOf(int) instead at Sample.java:[line 29]"));
		assertTrue(lines.contains("M P MCG: Method demo.Sample.lookup(Map, String) calls containsKey() and get() on same map "
				+ "with same argument at Sample.java:[line 23]"));
		assertTrue(lines.contains("M P SBSC: Method demo.Sample.concat(List) concatenates strings using + in a loop. "
				+ "Consider using StringBuilder instead at Sample.java:[line 18]"));
		assertTrue(lines.contains("M P USC: Method demo.Sample.first() safely references names of a thread-safe type "
				+ "java.util.Vector which can be replaced with a java.util.ArrayList at Sample.java:[line 13]"));
		assertTrue(lines.contains("M P UuF: Class demo/Sample declares String field unused but doesn't use it"));
		assertTrue(lines.contains("M P NFF: Class demo/Sample doesn't modify int field count but doesn't declare it static final"));
		assertTrue(lines.contains("M P ENK: Method demo.Sample.color(Sample$Color) uses field colors which is a Map with Enum "
				+ "keys. Replace it with EnumMap at Sample.java:[line 32]"));
		// Seven is exactly the number of findings asserted above it.
		assertTrue(lines.contains("Total bugs: 7"));
		// The nested enum compiles to its own class file, so the jar holds Sample and
		// Sample$Color, which gives the count of 2.
		assertTrue(lines.contains("Analyzed classes: 2"));
	}

	@Test
	public void nestedKeySetLoopsUsingTheirKeysAreNotReported() throws Exception {
		// The two loops compare keys with equals but never call get with them, so the test expects
		// no findings.
		File dir = tmp.newFolder("pairs");
		SampleClasses.compile(dir, "demo.Pairs", "package demo;\n" +
				"import java.util.*;\n" +
				"public class Pairs {\n" +
				"    public int pairs(Map<String, Integer> a, Map<String, Integer> b) {\n" +
				"        int n = 0;\n" +
				"        for (String x : a.keySet()) {\n" +
				"            for (String y : b.keySet()) {\n" +
				"                if (x.equals(y)) n++;\n" +
				"            }\n" +
				"        }\n" +
				"        return n;\n" +
				"    }\n" +
				"}\n");

		List<String> lines = SampleClasses.lines(SampleClasses.runMain(SampleClasses.jar(dir).getPath()));

		assertTrue(lines.contains("Total bugs: 0"));
	}

	@Test
	public void hybridAnalysisWeighsFindingsByCallTreeProfile() throws Exception {
		// Three leaf frames carry time: containsKey 4, get 2 and append 4 seconds out of 10, which
		// the test expects to read as 3 samples. Each 40.00% figure below equals 4 of the 10
		// seconds.
		File profile = writeProfile("run.ctree",
				"   sec.",
				"  10.000 +-<Total>",
				"  10.000   +-demo.Main.main(java.lang.String[])  line:5 ",
				"   6.000     +-demo.Sample.lookup(java.util.Map, java.lang.String)  line:23 ",
				"   4.000       +-java.util.HashMap.containsKey(java.lang.Object)  line:594 ",
				"   2.000     +-demo.Sample.lookup(java.util.Map, java.lang.String)  line:24 ",
				"   2.000       +-java.util.HashMap.get(java.lang.Object)  line:556 ",
				"   4.000     +-demo.Sample.concat(java.util.List)  line:18 ",
				"   4.000       +-java.lang.StringBuilder.append(java.lang.String)  line:173 ",
				"   0.000   +-<end>");

		List<String> lines = SampleClasses.lines(SampleClasses.runMain(sampleJar.getPath(), profile.getPath()));

		assertTrue(lines.contains("Read profile: 3 samples"));
		assertTrue(lines.contains("Running detector MapContains"));
		assertTrue(lines.contains("Found 2 bugs."));
		assertTrue(lines.contains("40.00% Method demo.Sample.concat(List) concatenates strings using + in a loop. "
				+ "Consider using StringBuilder instead at Sample.java:[line 18]"));
		assertTrue(lines.contains("40.00% Method demo.Sample.lookup(Map, String) calls containsKey() and get() on same map "
				+ "with same argument at Sample.java:[line 23]"));
	}

	@Test
	public void hybridAnalysisReadsFlightRecording() throws Exception {
		File recording = new File(tmp.getRoot(), "run.jfr");
		// Each trace lists its frames innermost first; the writer takes the fourth element of each
		// frame as its line number.
		FlightRecordingWriter.write(recording, new String[][][] {
				{ { "java/util/HashMap", "containsKey", "(Ljava/lang/Object;)Z", "594" },
					{ "demo/Sample", "lookup", "(Ljava/util/Map;Ljava/lang/String;)I", "23" } },
				{ { "java/util/HashMap", "get", "(Ljava/lang/Object;)Ljava/lang/Object;", "556" },
					{ "demo/Sample", "lookup", "(Ljava/util/Map;Ljava/lang/String;)I", "24" } } });

		List<String> lines = SampleClasses.lines(SampleClasses.runMain(sampleJar.getPath(), recording.getPath()));

		assertTrue(lines.contains("Read profile: 2 samples"));
		assertTrue(lines.contains("Found 1 bugs."));
		assertTrue(lines.contains("50.00% Method demo.Sample.lookup(Map, String) calls containsKey() and get() on same map "
				+ "with same argument at Sample.java:[line 23]"));
	}

	@Test
	public void waitSamplesAreDroppedUnlessAsked() throws Exception {
		String[] tree = {
				"   sec.",
				"   3.000 +-<Total>",
				"   3.000   +-demo.Main.main(java.lang.String[])  line:5 ",
				"   1.000     +-java.lang.Object.wait()  line:1 ",
				"   2.000     +-demo.Sample.first()  line:13 ",
				"   0.000   +-<end>" };
		// The jar list is a text file holding one jar path per line, here just the Sample jar.
		File profile = writeProfile("wait.ctree", tree);
		File jarList = new File(tmp.getRoot(), "cp.txt");
		Files.write(jarList.toPath(), (sampleJar.getPath() + "\n").getBytes(StandardCharsets.UTF_8));

		// The same inputs are passed in two forms: once with the -jarlist= and -ctree= prefixes,
		// and once as plain positional paths with the wait filter turned off.
		String filtered = SampleClasses.runMain("-jarlist=" + jarList.getPath(), "-ctree=" + profile.getPath());
		String unfiltered = SampleClasses.runMain(jarList.getPath(), profile.getPath(), "-no_filter_waits");

		// With filtering, the 1.000 seconds under Object.wait are dropped and only the sample in
		// first remains; without it, both samples are counted.
		assertTrue(filtered.contains("Read profile: 1 samples"));
		assertTrue(unfiltered.contains("Read profile: 2 samples"));
		// The classes came from the jar named in the list file.
		assertFalse(filtered.contains("could not load class demo/Sample"));
	}

	@Test
	public void autoTransformsWriteChangedClasses() throws Exception {
		File outDir = tmp.newFolder("transformed");
		// Main reads the output directory from this system property; the finally block clears it
		// so later tests in the same JVM do not write rewritten classes.
		System.setProperty("transformDirectory", outDir.getPath());
		String output;
		try {
			output = SampleClasses.runMain(sampleJar.getPath(), "-do_auto_transforms");
		} finally {
			System.clearProperty("transformDirectory");
		}

		assertTrue(output.contains("M P ENK: Changed the type of demo.Sample.colors to java.util.EnumMap"));
		assertTrue(output.contains("Total changes: 1"));
		File classFile = new File(outDir, "demo/Sample.class");
		assertTrue(classFile.isFile());
		// The rewritten class loads, verifies and fills the field with an EnumMap.
		URLClassLoader loader = new URLClassLoader(new URL[] { outDir.toURI().toURL(),
				new File(sampleDir, "classes").toURI().toURL() }, null);
		// The loader's parent is null, so demo classes never resolve through the test class path.
		// It searches outDir first, then the original classes directory for any class not written
		// out.
		Class<?> sample = loader.loadClass("demo.Sample");
		Field colors = sample.getDeclaredField("colors");
		assertEquals("java.util.EnumMap", colors.getType().getName());
		colors.setAccessible(true);
		// The public no-argument constructor runs the field initializer, so the runtime class of
		// the value shows what the rewritten allocation creates.
		assertEquals("java.util.EnumMap", colors.get(sample.getConstructor().newInstance()).getClass().getName());
		loader.close();
	}

	@Test
	public void autoTransformsRetypeLocalCopyInMethodWithoutSignature() throws Exception {
		File dir = tmp.newFolder("keys");
		SampleClasses.compile(dir, "demo.Keys", "package demo;\n" +
				"import java.util.*;\n" +
				"public class Keys {\n" +
				"    enum Color { RED, GREEN }\n" +
				"    private Map<Color, String> colors = new HashMap<Color, String>();\n" +
				"    public String color(Color c) { return colors.get(c); }\n" +
				"    public int count() { Map m = colors; return m.size(); }\n" +
				"}\n");

		// count copies the field into a raw Map local, and the test expects the field to be
		// retyped anyway.
		String output = SampleClasses.runMain(SampleClasses.jar(dir).getPath(), "-do_auto_transforms");

		assertTrue(output.contains("M P ENK: Changed the type of demo.Keys.colors to java.util.EnumMap"));
	}

	@Test
	public void aggressiveModeRunsTheProfileWalks() throws Exception {
		File profile = writeProfile("resize.ctree",
				"   sec.",
				"  10.000 +-<Total>",
				"  10.000   +-demo.Main.main(java.lang.String[])  line:5 ",
				"   6.000     +-demo.Sample.<init>()  line:10 ",
				"   6.000       +-java.util.Vector.add(java.lang.Object)  line:781 ",
				"   6.000         +-java.util.Vector.ensureCapacity(int)  line:200 ",
				"   4.000     +-demo.Sample.lookup(java.util.Map, java.lang.String)  line:24 ",
				"   4.000       +-java.util.HashMap.get(java.lang.Object)  line:556 ",
				"   0.000   +-<end>");
		// System.err is swapped for a buffer so the test can check that nothing reported an
		// exception; the finally block restores it even if Main throws.
		PrintStream oldErr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true, "UTF-8"));
		List<String> lines;
		try {
			// The profile lines are 10 for Vector.add in the constructor and 24 for lookup's get
			// call.
			lines = SampleClasses.lines(SampleClasses.runMain(sampleJar.getPath(), profile.getPath(), "-aggressive"));
		} finally {
			System.setErr(oldErr);
		}

		assertFalse(err.toString("UTF-8").contains("JFLOW EXCEPTION"));
		// Found by the profile walk of a detector whose static pass does not work on its own
		assertTrue(lines.contains("Method new demo.Sample() calls Vector.add, that causes frequent resizes "
				+ "at Sample.java:[line 10]"));
		// Found by the static pass on every profiled method, without matching the profiled line
		assertTrue(lines.contains("Method demo.Sample.lookup(Map, String) calls containsKey() and get() on same map "
				+ "with same argument at Sample.java:[line 23]"));
	}

	/**
	 * Line numbers matter: the recording names them.
	 */
	private static final String CACHE_SOURCE =
		"package demo;\n" +
		"import java.util.*;\n" +
		"import java.util.concurrent.locks.*;\n" +
		"public class Cache {\n" +
		"    private final Map<String, String> map;\n" +
		"    private final Lock lock = new ReentrantLock();\n" +
		"    public Cache(Map<String, String> map) { this.map = map; }\n" +
		"    public String get(String k) {\n" +
		"        lock.lock();\n" + // line 9
		"        try {\n" +
		"            return map.get(k);\n" +
		"        } finally {\n" +
		"            lock.unlock();\n" +
		"        }\n" +
		"    }\n" +
		"    public boolean has(String k) {\n" +
		"        lock.lock();\n" + // line 17
		"        try {\n" +
		"            return map.containsKey(k);\n" +
		"        } finally {\n" +
		"            lock.unlock();\n" +
		"        }\n" +
		"    }\n" +
		"    public void put(String k, String v) {\n" +
		"        lock.lock();\n" + // line 25
		"        try {\n" +
		"            map.put(k, v);\n" +
		"        } finally {\n" +
		"            lock.unlock();\n" +
		"        }\n" +
		"    }\n" +
		"}\n";

	@Test
	public void lockContentionInFlightRecordingIsReportedAndRewritten() throws Exception {
		File dir = tmp.newFolder("cache");
		SampleClasses.compile(dir, "demo.Cache", CACHE_SOURCE);
		String[] lock = { "java/util/concurrent/locks/ReentrantLock", "lock", "()V", "1" };
		String[] get = { "demo/Cache", "get", "(Ljava/lang/String;)Ljava/lang/String;", "9" };
		String[] has = { "demo/Cache", "has", "(Ljava/lang/String;)Z", "17" };
		String[] put = { "demo/Cache", "put", "(Ljava/lang/String;Ljava/lang/String;)V", "25" };
		// The first trace is a plain execution sample, so its duration of 0 is never read. The
		// others are park events whose durations (30, 10 and 5 ms) are the contention times.
		File recording = new File(tmp.getRoot(), "locks.jfr");
		// A sample puts the class into the profile; the thread waited 30 ms for the lock in get,
		// 10 ms in has and 5 ms in put.
		FlightRecordingWriter.write(recording, new String[][][] { { get }, { lock, get }, { lock, has }, { lock, put } },
				new String[] { null, "java/thread_park", "java/thread_park", "java/thread_park" },
				new long[] { 0, 30000000, 10000000, 5000000 });
		File outDir = tmp.newFolder("rewritten");
		// The property is set only around this run and cleared in finally so it cannot leak into
		// other tests.
		System.setProperty("transformDirectory", outDir.getPath());
		List<String> lines;
		try {
			lines = SampleClasses.lines(SampleClasses.runMain(SampleClasses.jar(dir).getPath(), recording.getPath(),
					"-do_auto_transforms"));
		} finally {
			System.clearProperty("transformDirectory");
		}

		// The three waits total 45 ms, so get gets 30/45 = 66.67%, has 10/45 = 22.22% and put 5/45
		// = 11.11%.
		assertTrue(lines.contains("66.67% Method demo.Cache.get(String) contains a critical section which induces "
				+ "too much contention at Cache.java:[line 9]"));
		assertTrue(lines.contains("11.11% Method demo.Cache.put(String, String) contains a critical section which "
				+ "induces too much contention at Cache.java:[line 25]"));
		assertTrue(lines.contains("22.22% Method demo.Cache.has(String) contains a read-only critical section which "
				+ "you should consider protecting with a ReadWriteLock instead of a Lock at Cache.java:[line 17]"));
		// put calls map.put inside its critical section, so it must get only the plain contention
		// finding and never the read-only one.
		assertFalse(lines.toString().contains("put(String, String) contains a read-only"));
		assertTrue(lines.contains("M P RWL: Changed the type of demo.Cache.lock to "
				+ "java.util.concurrent.locks.ReentrantReadWriteLock"));
		// The rewritten class takes the read lock in get and has, the write lock in put, and
		// releases them.
		URLClassLoader loader = new URLClassLoader(new URL[] { outDir.toURI().toURL() }, null);
		// Only outDir is on this loader's path, so demo.Cache must have been written there.
		// java.util classes come from the bootstrap loader, which is why the cast to the test's
		// ReentrantReadWriteLock works.
		Class<?> cache = loader.loadClass("demo.Cache");
		Object instance = cache.getConstructor(Map.class).newInstance(new HashMap<String, String>());
		cache.getMethod("put", String.class, String.class).invoke(instance, "k", "v");
		assertEquals("v", cache.getMethod("get", String.class).invoke(instance, "k"));
		assertEquals(Boolean.TRUE, cache.getMethod("has", String.class).invoke(instance, "k"));
		Field lockField = cache.getDeclaredField("lock");
		lockField.setAccessible(true);
		ReentrantReadWriteLock rwl = (ReentrantReadWriteLock) lockField.get(instance);
		// After put, get and has have each returned, neither the write lock nor any read lock may
		// still be held.
		assertFalse(rwl.isWriteLocked());
		assertEquals(0, rwl.getReadLockCount());
		loader.close();
	}

	/**
	 * Terminates every line with a newline, writes the file as UTF-8 into the temporary root, and
	 * overwrites any earlier file of that name.
	 */
	private static File writeProfile(String name, String... lines) throws Exception {
		File file = new File(tmp.getRoot(), name);
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
