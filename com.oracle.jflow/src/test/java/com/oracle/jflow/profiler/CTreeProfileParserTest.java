/*
 * Checks CTreeProfileParser on small call-tree files in a temporary folder. Each test writes the
 * text, parses it with a WaitMethodsFilter into a CpuProfile, then checks the printed report, the
 * top nodes or the method descriptors. The file must be written before parse() is called, because
 * the parser is given the File itself.
 */
package com.oracle.jflow.profiler;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CTreeProfileParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * What CTreeProfileParser.main prints for its file.
	 */
	@Test
	public void parsedProfilePrintsHotCallTree() throws Exception {
		File file = tmp.newFile("sample.ctree");
		// Each frame line holds a time in seconds, then "+-" indented two more spaces per call
		// depth, then the method with Java parameter types and its line. "<end>" closes the tree,
		// and the empty last element ends the text with a newline.
		String tree = String.join("\n",
				"header lines before the title are skipped",
				"   sec.",
				"  10.000 +-<Total>",
				"   6.000   +-com.example.App.main(java.lang.String[])  line:12 ",
				"   4.000     +-com.example.App.work(int, java.lang.String)  line:30 ",
				"   2.500       +-java.util.HashMap.get(java.lang.Object)  line:550 ",
				"   4.000   +-com.example.App.idle(long)  line:44 ",
				"   0.000   +-<end>", "");
		Files.write(file.toPath(), tree.getBytes(StandardCharsets.UTF_8));

		CpuProfile profile = new CTreeProfileParser(file, new WaitMethodsFilter()).parse();
		List<String> printed = profile.asStringList(16, 0.0F);

		// The expected totals count leaf frames only: 4000 ms for idle plus 2500 ms for
		// HashMap.get gives 6500 ms and two samples, not the 10 s of <Total>. That gives 4000/6500
		// = 61.54% and 2500/6500 = 38.46%, and main, work, get is the depth of 3.
		assertEquals(Arrays.asList(
				"Total time: 6500 ms, Samples: 2, Max recorded stack depth: 3",
				"",
				"com/example/App.idle line 44 : 4000 ms (61.54%)\n",
				"java/util/HashMap.get line 550 : 2500 ms (38.46%)\n"
						+ "  com/example/App.work line 30 : 2500 ms (38.46%)\n"
						+ "    com/example/App.main line 12 : 2500 ms (38.46%)\n"),
				printed);
		// Top node 1 is HashMap.get. Its caller work(int, java.lang.String) keeps only the
		// parameter part of the descriptor, with no return type.
		assertEquals("(ILjava/lang/String;)", profile.getTopNodes()[1].getCallers()[0].getMethodDesc());
	}

	@Test
	public void twoDimensionalArrayParameterBecomesNestedArrayDescriptor() throws Exception {
		File file = tmp.newFile("matrix.ctree");
		String tree = String.join("\n",
				"   sec.",
				"   2.000 +-<Total>",
				"   2.000   +-com.example.App.sum(int[][], java.lang.String[][])  line:7 ",
				"   0.000   +-<end>", "");
		Files.write(file.toPath(), tree.getBytes(StandardCharsets.UTF_8));

		CpuProfile profile = new CTreeProfileParser(file, new WaitMethodsFilter()).parse();

		// Each [] of a parameter type adds one '[' before the element's descriptor.
		assertEquals("([[I[[Ljava/lang/String;)", profile.getTopNodes()[0].getMethodDesc());
	}

	/**
	 * HashMap.get collects 4000 s over two samples, more microseconds than an int holds.
	 */
	@Test
	public void frameOfAnHourStaysTheHottest() throws Exception {
		File file = tmp.newFile("long.ctree");
		String tree = String.join("\n",
				"   sec.",
				" 5000.000 +-<Total>",
				" 4000.000   +-com.example.App.main(java.lang.String[])  line:12 ",
				" 2000.000     +-com.example.App.load(int)  line:30 ",
				" 2000.000       +-java.util.HashMap.get(java.lang.Object)  line:550 ",
				" 2000.000     +-com.example.App.save(int)  line:40 ",
				" 2000.000       +-java.util.HashMap.get(java.lang.Object)  line:550 ",
				" 1000.000   +-com.example.App.idle(long)  line:44 ",
				"    0.000   +-<end>", "");
		Files.write(file.toPath(), tree.getBytes(StandardCharsets.UTF_8));

		CpuProfile profile = new CTreeProfileParser(file, new WaitMethodsFilter()).parse();

		// The two HashMap.get frames merge into one node of 2000 + 2000 = 4000 s, which is 80% of
		// the 5000 s leaf total. 4,000,000,000 µs is past Integer.MAX_VALUE of 2,147,483,647.
		assertEquals("java/util/HashMap.get, line 550 (80.00%)", profile.getTopNodes()[0].toString());
		assertEquals("com/example/App.idle, line 44 (20.00%)", profile.getTopNodes()[1].toString());
	}
}
