/*
 * Builds the inputs the jflow tests analyse and runs Main on them. compile writes one source file
 * under dir/src and compiles it into dir/classes. jar packs that classes directory into
 * dir/sample.jar. runMain and lines capture Main's standard output and split it into lines.
 * SAMPLE_SOURCE is the shared demo class, and the line numbers noted in it are the ones the tests
 * expect in reports.
 */
package com.oracle.jflow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

/**
 * Compiles the classes the analyses of the tests run on, and runs jflow's Main on them.
 */
public class SampleClasses {

	/**
	 * Line numbers matter: the tests and their profiles name them.
	 */
	public static final String SAMPLE_SOURCE =
		"package demo;\n" +
		"import java.util.*;\n" +
		"public class Sample {\n" +
		"    enum Color { RED, GREEN }\n" +
		"    private Vector<String> names = new Vector<String>();\n" + // line 5
		"    private int count = 5;\n" +
		"    private String unused;\n" +
		"    private Map<Color, String> colors = new HashMap<Color, String>();\n" +
		"    public Sample() {\n" +
		"        names.add(\"a\");\n" + // line 10
		"    }\n" +
		"    public String first() {\n" +
		"        return names.get(0);\n" + // line 13
		"    }\n" +
		"    public String concat(List<String> parts) {\n" +
		"        String s = \"\";\n" +
		"        for (String p : parts) {\n" +
		"            s = s + p;\n" + // line 18
		"        }\n" +
		"        return s;\n" +
		"    }\n" +
		"    public int lookup(Map<String, Integer> m, String k) {\n" +
		"        if (m.containsKey(k)) {\n" + // line 23
		"            return m.get(k);\n" + // line 24
		"        }\n" +
		"        return 0;\n" +
		"    }\n" +
		"    public Integer box(int v) {\n" +
		"        return new Integer(v);\n" + // line 29
		"    }\n" +
		"    public String color(Color c) {\n" +
		"        return colors.get(c);\n" + // line 32
		"    }\n" +
		"    public int getCount() {\n" +
		"        return count;\n" +
		"    }\n" +
		"}\n";

	/**
	 * Compiles the source (one public class) with debug information and the StringBuilder form
	 * of string concatenation into dir.
	 */
	public static void compile(File dir, String className, String source) throws IOException {
		// The source path mirrors the package, as javac expects for a public class.
		File srcFile = new File(dir, "src/" + className.replace('.', '/') + ".java");
		srcFile.getParentFile().mkdirs();
		Files.write(srcFile.toPath(), source.getBytes(StandardCharsets.UTF_8));
		File classes = new File(dir, "classes");
		classes.mkdirs();
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// -g keeps line numbers and local variable tables for the analyses. The three null
		// arguments make javac use the process's standard streams.
		int rc = compiler.run(null, null, null, "-g", "-XDstringConcat=inline", "-nowarn", "-d",
				classes.getPath(), srcFile.getPath());
		// A non-zero status means compilation failed; throwing stops the test setup early instead
		// of analysing an empty directory.
		if (rc != 0) {
			throw new IOException("Could not compile " + className);
		}
	}

	/**
	 * Puts the compiled classes of dir into a jar.
	 */
	public static File jar(File dir) throws IOException {
		File classes = new File(dir, "classes");
		File jarFile = new File(dir, "sample.jar");
		// The stream is closed in finally so the jar's central directory is written and the file
		// handle is released even if adding an entry fails.
		JarOutputStream out = new JarOutputStream(new FileOutputStream(jarFile));
		try {
			addToJar(out, classes, "");
		} finally {
			out.close();
		}
		return jarFile;
	}

	/**
	 * Walks the directory recursively and builds each entry name from the relative path with '/'
	 * separators. Only files become entries; directories appear only as name prefixes.
	 */
	private static void addToJar(JarOutputStream out, File dir, String prefix) throws IOException {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				addToJar(out, f, prefix + f.getName() + '/');
			} else {
				out.putNextEntry(new JarEntry(prefix + f.getName()));
				out.write(Files.readAllBytes(f.toPath()));
				out.closeEntry();
			}
		}
	}

	/**
	 * Runs Main with the arguments and returns what it printed.
	 */
	public static String runMain(String... args) throws Exception {
		// System.out is replaced for the duration of Main and restored in finally, so the captured
		// text holds only Main's output, decoded as UTF-8.
		PrintStream oldOut = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			Main.main(args);
		} finally {
			System.setOut(oldOut);
		}
		return toString(bytes);
	}

	/**
	 * Accepts both \n and \r\n endings. split drops trailing empty strings, and the result is
	 * copied into a modifiable ArrayList.
	 */
	public static List<String> lines(String output) {
		return new ArrayList<String>(Arrays.asList(output.split("\\r?\\n")));
	}

	private static String toString(ByteArrayOutputStream bytes) throws UnsupportedEncodingException {
		return bytes.toString("UTF-8");
	}
}
