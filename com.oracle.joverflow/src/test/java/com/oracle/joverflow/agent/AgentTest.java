/*
 * Compiles a small program once, writes a field list and builds an agent jar, all in one temporary
 * folder shared by the class. Each test then starts a separate JVM through runWithAgent with its
 * own agent options and checks that JVM's combined output. prepare must run first, since
 * runWithAgent reads the static files it sets.
 */
package com.oracle.joverflow.agent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lansatra.mc.common.io.IOToolkit;
import com.oracle.jflow.util.StringInterner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.ClassReader;

/**
 * Starts a small program with the agent, as "java -javaagent:agent.jar=OPTIONS" does.
 */
public class AgentTest {

	/**
	 * Static and class-wide because the static prepare method fills it, and the compiled classes
	 * and jar are reused by every test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static File agentJar;
	private static File appClasses;
	private static File fieldsFile;

	@BeforeClass
	public static void prepare() throws Exception {
		File src = tmp.newFile("AppMain.java");
		// The two Person names are built with new String, so they are equal but separate objects
		// until interning joins them. Team gives an object field, an object array field and a
		// String array field.
		Files.write(src.toPath(), ("package app;\n"
				+ "public class AppMain {\n"
				+ "    static class Person {\n"
				+ "        String name;\n"
				+ "        Person(String name) {\n"
				+ "            this.name = name;\n"
				+ "        }\n"
				+ "    }\n"
				+ "    static class Team {\n"
				+ "        Person lead;\n"
				+ "        Person[] members;\n"
				+ "        String[] tags = {\"x\"};\n"
				+ "        Team(Person lead) {\n"
				+ "            this.lead = lead;\n"
				+ "            this.members = new Person[] {lead};\n"
				+ "        }\n"
				+ "        Object[] sizes() {\n"
				+ "            Object[] sizes = new Object[1];\n"
				+ "            sizes[0] = Integer.valueOf(tags.length);\n"
				+ "            return sizes;\n"
				+ "        }\n"
				+ "    }\n"
				+ "    public static void main(String[] args) {\n"
				+ "        Person a = new Person(new String(\"bob\"));\n"
				+ "        Person b = new Person(new String(\"bob\"));\n"
				+ "        System.out.println(\"same name object: \" + (a.name == b.name));\n"
				+ "        System.out.println(\"team size: \" + new Team(a).members.length);\n"
				+ "    }\n"
				+ "}\n").getBytes(StandardCharsets.UTF_8));
		appClasses = tmp.newFolder("classes");
		// Null streams make the compiler use the standard streams. The classes land under
		// appClasses/app, where the "-cp" of runWithAgent finds them.
		ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", appClasses.getPath(), src.getPath());

		fieldsFile = tmp.newFile("fields.txt");
		// The list names the nested class in binary form with '$'. It has a line starting with '#'
		// and a trailing "//" remark, and the verbose test still expects Person.name to be
		// patched.
		Files.write(fieldsFile.toPath(), "# fields to intern\napp.AppMain$Person.name // the name\n".getBytes(StandardCharsets.UTF_8));

		// The agent jar as the build makes it: the agent class in Premain-Class, its libraries in
		// Class-Path.
		Manifest manifest = new Manifest();
		Attributes attrs = manifest.getMainAttributes();
		attrs.put(Attributes.Name.MANIFEST_VERSION, "1.0");
		attrs.put(new Attributes.Name("Premain-Class"), Agent.class.getName());
		// Class-Path takes space-separated URLs. location gives the jar or folder each class came
		// from, so the agent and its libraries load without being copied into the jar.
		attrs.put(Attributes.Name.CLASS_PATH, location(Agent.class) + " " + location(StringInterner.class) + " "
				+ location(ClassReader.class) + " " + location(IOToolkit.class));
		agentJar = new File(tmp.getRoot(), "agent.jar");
		// The jar holds only the manifest, which is written when the stream is closed.
		new JarOutputStream(new FileOutputStream(agentJar), manifest).close();
	}

	@Test
	public void listedFieldsGetInternedStrings() throws Exception {
		// verbose makes the agent print the field it patches and its interning stats. "same name
		// object: true" shows both names became one object.
		String output = runWithAgent("file=" + fieldsFile.getPath() + ",verbose");

		assertTrue(output, output.contains("Going to inject interning for field name in app/AppMain$Person.<init>"));
		assertTrue(output, output.contains("same name object: true"));
		assertTrue(output, output.contains("*** JOverflowAgent: String interning stats"));
	}

	@Test
	public void listedFieldsOfOtherTypesKeepTheirTypes() throws Exception {
		File fields = tmp.newFile("objectFields.txt");
		// A trailing "[]" lists an array field. The program must still run with interning asked
		// for fields that are not String, or "team size: 1" would not print.
		Files.write(fields.toPath(), "app.AppMain$Team.lead\napp.AppMain$Team.members[]\n".getBytes(StandardCharsets.UTF_8));
		String output = runWithAgent("file=" + fields.getPath());

		assertTrue(output, output.contains("team size: 1"));
	}

	@Test
	public void readingAListedArrayLeavesStoresIntoOtherArraysAlone() throws Exception {
		File fields = tmp.newFile("arrayField.txt");
		// The patched Team class, sizes() included, must still load and run for "team size: 1" to
		// appear.
		Files.write(fields.toPath(), "app.AppMain$Team.tags[]\n".getBytes(StandardCharsets.UTF_8));
		String output = runWithAgent("file=" + fields.getPath());

		assertTrue(output, output.contains("team size: 1"));
	}

	@Test
	public void wrongInternKindLeavesClassesAlone() throws Exception {
		// 7 is not an accepted intern kind, so the agent reports it and patches nothing. The two
		// names stay separate objects.
		String output = runWithAgent("intern=7,file=" + fieldsFile.getPath());

		assertTrue(output, output.contains("Could not start JOverflow Agent: wrong intern kind: 7"));
		assertTrue(output, output.contains("same name object: false"));
		assertFalse(output, output.contains("Going to patch"));
	}

	private static String runWithAgent(String agentArgs) throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Uses the same Java installation as the tests. stderr is merged into stdout, so agent
		// messages on either stream are captured.
		Process p = new ProcessBuilder(java, "-javaagent:" + agentJar.getPath() + "=" + agentArgs, "-cp",
				appClasses.getPath(), "app.AppMain").redirectErrorStream(true).start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = p.getInputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads to end of stream before waitFor, so the child never blocks on a full output pipe.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		p.waitFor();
		return out.toString("UTF-8");
	}

	private static String location(Class<?> c) throws Exception {
		// File.toURI ends a folder's URI with '/', which Class-Path needs for a folder entry to be
		// searched.
		return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).toURI().toString();
	}
}
