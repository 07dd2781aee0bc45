/*
 * Compiles a DEL script holding an inline D line, an annotated event, a parameter, two probes, a
 * probe set and a template. The tests then check both the model that ScriptFactory builds and the
 * D code that CodeGenerator writes. A failing script must yield a null model and exactly one
 * message in the progress errors. The last test calls writeBeginAndEnd directly with a null model.
 */
package com.lansatra.mc.dtrace.events.code;

import java.io.PrintWriter;
import java.io.StringWriter;

import junit.framework.TestCase;

/**
 * Compiles DEL scripts through ScriptFactory (parser, metadata, semantic checks) and CodeGenerator.
 */
public class ScriptFactoryTest extends TestCase {
	private static final String SCRIPT = "#pragma D option quiet\n" //$NON-NLS-1$
			+ "inline int LIMIT = 10;\n" //$NON-NLS-1$
			+ "@name(\"Method Compile\") @color(rgb(10, 200, 30)) @path(\"Java/Compilation\")\n" //$NON-NLS-1$
			+ "event compile { @name(\"Thread\") long thread; string method; }\n" //$NON-NLS-1$
			+ "@name(\"Target process\") @type(\"process\") parameter pid;\n" //$NON-NLS-1$
			+ "probe compileBegin hotspot$pid:::method-compile-begin / arg0 != 0 / {\n" //$NON-NLS-1$
			+ "  self->ts = timestamp / 1000;\n" //$NON-NLS-1$
			+ "  begin compile(thread = tid, method = \"m\");\n" //$NON-NLS-1$
			+ "}\n" //$NON-NLS-1$
			+ "probe compileEnd hotspot$pid:::method-compile-end { end compile(); }\n" //$NON-NLS-1$
			+ "probeset compilation { probe compileBegin; probe compileEnd; }\n" //$NON-NLS-1$
			+ "@name(\"JIT\") template jit { parameter pid(value = 42); probeset compilation(enabled = true); }\n"; //$NON-NLS-1$

	public void testValidScriptBuildsModel() {
		SimpleProgress progress = new SimpleProgress(new PrintWriter(new StringWriter()));
		ScriptModel model = new ScriptFactory(SCRIPT).createScriptModel(progress);
		// The error list is the assertion message, so a failed parse shows its cause.
		assertNotNull(progress.getErrors().toString(), model);

		assertEquals(1, model.getDTraceCode().size());
		assertEquals("inline int LIMIT = 10;", model.getDTraceCode().get(0).getCode()); //$NON-NLS-1$
		TemplateDescriptor template = model.findTemplates("jit"); //$NON-NLS-1$
		assertEquals("JIT", template.getName()); //$NON-NLS-1$
		Parameter pid = template.getParameters().get(0);
		assertEquals("Target process", pid.getName()); //$NON-NLS-1$
		assertEquals("process", pid.getType()); //$NON-NLS-1$
		// The template's value 42 for pid becomes the parameter's last value, as a string.
		assertEquals("42", pid.getLastValue()); //$NON-NLS-1$
		ProbeSet set = template.getProbeSets().get(0);
		assertTrue(set.isEnabled());
		assertEquals(2, set.getProbes().size());

		ProducerDescriptor producer = model.getMetadata().getProducers().get(0);
		EventTypeDescriptor compile = producer.lookupEventType("compile"); //$NON-NLS-1$
		assertEquals("Method Compile", compile.getName()); //$NON-NLS-1$
		assertEquals("Java/Compilation", compile.getPath()); //$NON-NLS-1$
		// The annotation rgb(10, 200, 30) gives the green component 200.
		assertEquals(200, compile.getColor().getGreen());
		FieldDescriptor thread = compile.getField("thread"); //$NON-NLS-1$
		assertEquals("Thread", thread.getName()); //$NON-NLS-1$
		assertEquals("long", thread.getDataType()); //$NON-NLS-1$
		// thread is assigned in the begin statement, so it is marked as a begin value.
		assertTrue(thread.isBeginValue());
	}

	public void testSyntaxErrorIsReported() {
		SimpleProgress progress = new SimpleProgress(new PrintWriter(new StringWriter()));
		ScriptModel model = new ScriptFactory("probeset broken { probe ; }\n").createScriptModel(progress); //$NON-NLS-1$
		assertNull(model);
		assertEquals(1, progress.getErrors().size());
		// The message must name the ';' token missing after "probe".
		assertTrue(progress.getErrors().get(0), progress.getErrors().get(0).contains("';'")); //$NON-NLS-1$
	}

	public void testUnknownFieldIsReported() {
		SimpleProgress progress = new SimpleProgress(new PrintWriter(new StringWriter()));
		String script = "event io { long size; }\n" //$NON-NLS-1$
				+ "probe read syscall::read:entry { emit io(bytes = arg2); }\n"; //$NON-NLS-1$
		assertNull(new ScriptFactory(script).createScriptModel(progress));
		assertEquals(1, progress.getErrors().size());
		assertTrue(progress.getErrors().get(0), progress.getErrors().get(0).startsWith(
				"Statement emit refer to the field bytes which does not exist in event io")); //$NON-NLS-1$
	}

	public void testSelectedTemplateCompilesToDScript() {
		SimpleProgress progress = new SimpleProgress(new PrintWriter(new StringWriter()));
		ScriptModel model = new ScriptFactory(SCRIPT).createScriptModel(progress);
		model.findTemplates("jit").setSelected(true); //$NON-NLS-1$
		StringWriter out = new StringWriter();
		assertTrue(new CodeGenerator(model, new PrintWriter(out)).generate(progress));

		String d = out.toString();
		assertTrue(d, d.startsWith("inline int LIMIT = 10;\n")); //$NON-NLS-1$
		// $pid is replaced with 42, and the predicate and body are copied. The begin statement
		// becomes a printf of the timestamp, "compile..." and the field values, with the string
		// value quoted.
		assertTrue(d, d.contains("hotspot42:::method-compile-begin\n/ arg0 != 0 /\n{\n\tself->ts = timestamp / 1000;\n" //$NON-NLS-1$
				+ "\tprintf(\"%d compile... %d \\\"%s\\\"\\n\",  timestamp , tid, m);\n}\n")); //$NON-NLS-1$
		// An end statement with no fields prints only the timestamp and "compile!".
		assertTrue(d, d.contains("hotspot42:::method-compile-end\n{\n\tprintf(\"%d compile!\\n\",  timestamp );\n}\n")); //$NON-NLS-1$
		assertTrue(d, d.contains("dtrace:::BEGIN\n{\n  timeout = 50;\n")); //$NON-NLS-1$
		assertTrue(d, d.contains("dtrace:::END\n")); //$NON-NLS-1$
	}

	public void testTimeoutCounterIsKeptBetweenTicks() {
		StringWriter out = new StringWriter();
		// Only the BEGIN and END writer runs here, so a null model is enough.
		new CodeGenerator(null, new PrintWriter(out)).writeBeginAndEnd(2);
		// A clause-local (this->) counter starts anew on every tick and never reaches the timeout.
		assertFalse(out.toString(), out.toString().contains("this->")); //$NON-NLS-1$
	}
}
