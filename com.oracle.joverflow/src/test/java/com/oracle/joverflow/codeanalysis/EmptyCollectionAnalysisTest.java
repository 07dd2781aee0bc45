/*
 * Compiles a class whose two collection fields start as new, empty collections. It loads its bytes
 * from the output folder into an Environment that reports to a MemoryBugReporter, then analyzes
 * each field separately the way CodeAnalyzer does. Each report must carry its own overhead and the
 * line of its field's initializer.
 */
package com.oracle.joverflow.codeanalysis;

import static org.junit.Assert.assertEquals;

import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.FSClassBytesLoader;
import com.oracle.joverflow.heap.model.JavaClass;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the analysis on a compiled class, field after field, as CodeAnalyzer does.
 */
public class EmptyCollectionAnalysisTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void eachFieldIsReportedWithItsOwnOverhead() throws Exception {
		File src = tmp.newFile("Holder.java");
		Files.write(src.toPath(), ("package app;\n"
				+ "import java.util.ArrayList;\n"
				+ "import java.util.HashMap;\n"
				+ "public class Holder {\n"
				+ "    private HashMap<String, String> props = new HashMap<String, String>();\n"
				+ "    private ArrayList<String> names = new ArrayList<String>();\n"
				+ "    public int size() {\n"
				+ "        return props.size() + names.size();\n"
				+ "    }\n"
				+ "}\n").getBytes(StandardCharsets.UTF_8));
		File classes = tmp.newFolder("classes");
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath());
		MemoryBugReporter br = new MemoryBugReporter();
		Environment env = new Environment(new FSClassBytesLoader(new String[] {classes.getPath()}), br, false, false);

		// The map flag is true for HashMap and false for ArrayList. The class name is in slash
		// form and the collection class in dotted form.
		EmptyCollectionAnalysis.getInstance("app/Holder", env).analyze("props",
				new JavaClass("java.util.HashMap", new JavaClass.CollectionClassProperties(true)), 30f);
		EmptyCollectionAnalysis.getInstance("app/Holder", env).analyze("names",
				new JavaClass("java.util.ArrayList", new JavaClass.CollectionClassProperties(false)), 12.5f);

		// 30f and 12.5f come out as "30.00%" and "12.50%". The expected order puts the higher
		// overhead first.
		assertEquals(Arrays.asList(
				"30.00% Class app/Holder: Empty HashMaps referenced by field props can be replaced with an empty singletone instance in the constructor [line 5]",
				"12.50% Class app/Holder: Empty ArrayLists referenced by field names can be replaced with an empty singletone instance in the constructor [line 6]"),
				br.getBugsAsSortedStrings());
	}
}
