/*
 * Writes a script for the one selected template of a script model to a PrintWriter. generate
 * checks for earlier errors and counts the selected templates. printCode then merges the model's
 * shared code with the template's direct probes and the probes of its enabled probe sets, sorts
 * them by sequence number, fills in parameters and prints them. Last it appends generated probes
 * that count seconds and exit after the recording time.
 */
package com.lansatra.mc.dtrace.events.code;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CodeGenerator {
	private final ScriptModel m_script;
	private final PrintWriter m_out;

	public CodeGenerator(ScriptModel script, PrintWriter pw) {
		m_script = script;
		m_out = pw;
	}

	/**
	 * Returns true only when code was written. Earlier errors return false at once, and zero or
	 * several selected templates add an error and return false.
	 */
	public boolean generate(IProgress progress) {
		if (!progress.hasErrors()) {
			List<TemplateDescriptor> enabled = findSelectedTemplates(m_script);
			if (enabled.size() == 0) {
				progress.addError("No tempate enabled for code generation.");
			}
			if (enabled.size() > 1) {
				progress.addError("Only one template can be enabled when generating code.");
			}
			if (enabled.size() == 1) {
				printCode(m_script, enabled.get(0));
				return true;
			}
		}
		return false;
	}

	private List<TemplateDescriptor> findSelectedTemplates(ScriptModel script) {
		List<TemplateDescriptor> enabled = new ArrayList<TemplateDescriptor>();
		for (TemplateDescriptor t : script.getTemplates()) {
			if (t.isSelected()) {
				enabled.add(t);
			}
		}
		return enabled;
	}

	private void printCode(ScriptModel script, TemplateDescriptor t) {
		List<AbstractCode> codeFragements = new ArrayList<AbstractCode>();
		codeFragements.addAll(script.getDTraceCode());
		for (ProbeSet ps : t.getProbeSets()) {
			if (ps.isEnabled()) {
				for (Probe p : ps.getProbes()) {
					codeFragements.add(p);
				}
			}
		}
		for (Probe p : t.getProbes()) {
			codeFragements.add(p);
		}
		Collections.sort(codeFragements);
		for (AbstractCode as : codeFragements) {
			String code = as.getCode();
			code = substituteVariables(code, t.getParameters());
			writeLine(code);
		}
		// Recording time is stored in nanoseconds and becomes whole seconds, rounded down and at
		// least 1: for example 2500000000 gives 2, and 400000000 gives 1.
		int recordingTimeSeconds = (int) Math.max(1, Long.parseLong(t.getRecordingTime().getLastValue()) / 1000000000L);
		writeBeginAndEnd(recordingTimeSeconds);
	}

	public void writeBeginAndEnd(int recordingTime) {
		writeBeginProbe(recordingTime);
		writeCountDownProbe();
		writeExitProbe();
		writeEndProbe();
	}

	private void writeBeginProbe(int seconds) {
		writeLine("dtrace:::BEGIN");
		writeLine("{");
		writeLine("  timeout = " + seconds + ";");
		// The printed line also carries the wall-clock start in nanoseconds, from milliseconds
		// times 1000000, and the timeout in nanoseconds.
		writeLine("  printf(\"0 Recording... %d " + 1000000 * System.currentTimeMillis() + ' ' + seconds * 1000000000L
				+ "\\n\", timestamp);");
		writeLine("}");
		writeLine("");
	}

	private void writeEndProbe() {
		writeLine("dtrace:::END");
		writeLine("{");
		writeLine("   printf(\"%d Recording!\\n\", timestamp);");
		writeLine("}");
		writeLine("");
	}

	private void writeCountDownProbe() {
		writeLine("profile:::tick-1s");
		writeLine("/ timeout != 0 /");
		writeLine("{");
		writeLine("   elapsedSeconds++;");
		writeLine("}");
		writeLine("");
	}

	private void writeExitProbe() {
		writeLine("profile:::tick-1s");
		writeLine("/  timeout != 0 && elapsedSeconds >= timeout /");
		writeLine("{");
		writeLine("   exit(0);");
		writeLine("}");
		writeLine("");
	}

	private void writeLine(String line) {
		m_out.println(line);
	}

	private String substituteVariables(String code, List<Parameter> parameters) {
		for (Parameter p : parameters) {
			String identifier = p.getidentifier();
			// recordingTime is left out because it only sets the generated timeout. Each other
			// parameter replaces every occurrence of $ followed by its identifier.
			if (identifier.equals("recordingTime")) {
				continue;
			}
			String value = p.getLastValue();
			code = code.replace('$' + identifier, value);
		}
		return code;
	}
}
