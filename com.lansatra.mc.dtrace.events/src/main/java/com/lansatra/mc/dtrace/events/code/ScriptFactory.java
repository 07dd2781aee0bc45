/*
 * Turns event-language source text into a ScriptModel. createScriptModel compiles the source,
 * builds metadata, keeps the first producer, verifies and annotates the program, and only then
 * calls buildScriptModel. buildScriptModel stores each top-level DTrace statement as a DTraceCode
 * block and numbers fragments in sequenceMap; it then builds one TemplateDescriptor per template
 * declaration. Probes read their numbers from sequenceMap, so the numbering loop must run before
 * templates are built. All generated text is cut from m_sourceCode by parse-node offsets, and
 * event statements are rewritten as printf calls using the event types of m_producerDescriptor.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.dtrace.language.dEL.CodeFragment;
import com.lansatra.mc.dtrace.language.dEL.DTraceStatement;
import com.lansatra.mc.dtrace.language.dEL.EventCommandType;
import com.lansatra.mc.dtrace.language.dEL.EventStatement;
import com.lansatra.mc.dtrace.language.dEL.ParameterAssignment;
import com.lansatra.mc.dtrace.language.dEL.ParameterDeclaration;
import com.lansatra.mc.dtrace.language.dEL.ProbeAssignment;
import com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration;
import com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment;
import com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration;
import com.lansatra.mc.dtrace.language.dEL.Program;
import com.lansatra.mc.dtrace.language.dEL.Statement;
import com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

public final class ScriptFactory {
	private final String m_sourceCode;

	/**
	 * Maps each top-level DTraceStatement and ProbeDeclaration to its position among the program's
	 * code fragments. buildScriptModel fills it and createProbe reads it. A probe declaration that
	 * is not a top-level fragment has no entry, so the lookup returns null.
	 */
	private final Map<CodeFragment, Integer> sequenceMap = new HashMap<CodeFragment, Integer>();

	/**
	 * Set by createScriptModel from the first producer. It must be set before any event statement
	 * is converted, because eventStatementToCode looks up event types through it.
	 */
	private ProducerDescriptor m_producerDescriptor;

	/**
	 * Creates a new script factory for a source
	 * @param sourceCode
	 */
	public ScriptFactory(String sourceCode) {
		m_sourceCode = sourceCode;
	}

	/**
	 * Creates a new script model.
	 * @param progress
	 * @return the script model, or null if compilation or verification failed
	 */
	public ScriptModel createScriptModel(IProgress progress) {
		ScriptModel script = new ScriptModel();
		Compiler compiler = new Compiler();
		Program p = compiler.compile(progress, m_sourceCode);
		if (p != null) {
			MetadataBuilder metadataBuilder = new MetadataBuilder();
			Metadata metadata = script.getMetadata();
			metadataBuilder.createMetadata(p, metadata, progress);
			// Only the first producer is used. With no producers, the method returns null without
			// running verification.
			if (!metadata.getProducers().isEmpty()) {
				m_producerDescriptor = metadata.getProducers().get(0);
				SemanticVerifier v = new SemanticVerifier(m_producerDescriptor);
				if (v.verify(p, progress)) {
					BeginEndAnnotater b = new BeginEndAnnotater(metadata, p);
					b.annotate();
					return buildScriptModel(progress, script, p);
				}
			}
		}
		return null;
	}

	ScriptModel buildScriptModel(IProgress progress, ScriptModel script, Program program) {
		script.setSourceCode(m_sourceCode);
		// index counts every fragment, not only recorded ones, so numbers can have gaps: fragments
		// [DTrace statement, template, probe] get 0 and 2.
		int index = 0;
		for (CodeFragment cf : program.getCodeFragments()) {
			if (cf instanceof DTraceStatement) {
				DTraceStatement dc = (DTraceStatement) cf;
				String code = objectToCode(dc);
				DTraceCode dt = new DTraceCode();
				if (code != null) {
					dt.setCode(code);
				}
				dt.setSequenceNumber(index);
				script.getDTraceCode().add(dt);
				sequenceMap.put(cf, index);
			}
			if (cf instanceof ProbeDeclaration) {
				sequenceMap.put(cf, index);
			}
			index++;
		}
		// Templates are collected from the whole tree. A template that throws ParseException is
		// reported to progress and skipped, and the remaining templates are still added.
		for (TemplateDeclaration t : Toolkit.getAllChildrenBFS(program, TemplateDeclaration.class)) {
			try {
				TemplateDescriptor td = createTemplate(t, script);
				if (td != null) {
					script.getTemplates().add(td);
				}
			} catch (ParseException e) {
				progress.addError("Could not process template: " + e.getMessage());
			}
		}
		return script;
	}

	private TemplateDescriptor createTemplate(TemplateDeclaration t, ScriptModel script) throws ParseException {
		TemplateDescriptor newT = new TemplateDescriptor();
		newT.setName(getTemplateName(t));
		newT.setIdentifier(t.getName());
		addParameters(t, newT);
		addProbeSet(t, newT, script);
		return newT;
	}
	
	public static String getTemplateName(TemplateDeclaration td) {
		String name = td.getName();
		if (td.getLabel() != null) {
			name = td.getLabel().getValue();
		}
		return name;
	}

	private void addParameters(TemplateDeclaration t, TemplateDescriptor td) {
		for (ParameterAssignment pa : t.getParameterAssignments()) {
			Parameter p = createParameter(pa);
			if (p != null) {
				td.getParameters().add(p);
			}
		}
	}

	/**
	 * The display name is the label if one is present, otherwise the identifier. The last value
	 * starts as the type's default and is replaced by a "value" property. Property values are
	 * source text with one pair of surrounding quotes removed, so "abc" becomes abc.
	 */
	private Parameter createParameter(ParameterAssignment pa) {
		ParameterDeclaration p = pa.getParameter();
		if (p != null && p.getName() != null) {
			Parameter param = new Parameter();
			param.setName(getParameterName(p));
			param.setidentifier(p.getName());
			String type = Toolkit.getType(p);
			param.setLastValue(getDefaultValueForType(type));
			param.setType(Toolkit.getType(p));
			for (com.lansatra.mc.dtrace.language.dEL.Property prop : pa.getProperties()) {
				String key = prop.getKey();
				String value = removeQuotes(propertyValuetoString(prop.getValue()));
				param.setProperty(key, value);
				if ("value".equals(key)) {
					param.setLastValue(value);
				}
			}
			return param;
		}
		return null;
	}

	/**
	 * Any type other than boolean or string, including null, defaults to "0".
	 */
	private String getDefaultValueForType(String type) {
		if ("boolean".equals(type)) {
			return "true";
		} else if ("string".equals(type)) {
			return "";
		}
		return "0";
	}

	private String propertyValuetoString(EObject value) {
		return objectToCode(value);
	}

	
	public static String getParameterName(ParameterDeclaration pd) {
		String name = pd.getName();
		if (pd.getLabel() != null) {
			name = pd.getLabel().getValue();
		}
		return name;
	}


	private void addProbeSet(TemplateDeclaration t, TemplateDescriptor td, ScriptModel script) throws ParseException {

		for (ProbeAssignment pa : t.getProbeAssignments()) {
			Probe p = createProbe(pa.getProbe(), script);
			if (p != null) {
				td.getProbes().add(p);
			}
		}
		for (ProbeSetAssignment psa : t.getProbeSetAssignments()) {
			ProbeSet ps = createProbeSet(psa, script);
			if (ps != null) {
				td.getProbeSets().add(ps);
			}
		}
	}

	private ProbeSet createProbeSet(ProbeSetAssignment pa, ScriptModel script) throws ParseException {
		ProbeSetDeclaration p = pa.getProbeset();
		if (p != null && p.getName() != null) {
			ProbeSet ps = new ProbeSet();
			// Only text equal to true, in any letter case, enables the set. Any other text leaves
			// it disabled.
			String enabled = String.valueOf(Toolkit.getPropertyValue(pa.getProperties(), "enabled"));
			ps.setEnabled(Boolean.TRUE.toString().equalsIgnoreCase(enabled));
			ps.setName(Toolkit.getProbeSetName(p));
			addProbes(ps, p, script);
			return ps;
		}
		return null;
	}

	private void addProbes(ProbeSet ps, ProbeSetDeclaration psd, ScriptModel script) throws ParseException {
		for (ProbeDeclaration p : psd.getProbes()) {
			Probe probe = createProbe(p, script);
			if (probe != null) {
				ps.getProbes().add(probe);
			}
		}
	}

	private Probe createProbe(ProbeDeclaration p, ScriptModel script) throws ParseException {
		if (p.getName() != null) {
			Probe probe = new Probe();
			probe.setIdentifier(p.getName());
			// The number comes from sequenceMap, so buildScriptModel must have numbered the
			// fragments before templates are built.
			Integer index = sequenceMap.get(p);
			probe.setSequenceNumber(index);
			String code = extractCode(p, script);
			if (code != null) {
				probe.setCode(code);
				addVariables(probe, code);
			}
			return probe;
		}
		return null;
	}

	private void addVariables(Probe probe, String code) {
		boolean insideQuotes = false;
		char[] chars = code.toCharArray();
		String currentVariable = null;
		// A $ outside double quotes starts a name, which collects letters, digits, underscores and
		// hyphens until some other character appears. For example, "x = $foo_1;" adds foo_1, and
		// "$a$b " adds a and then b. A lone $ adds nothing, and repeated names are added again.
		// The last character is never examined, but code from extractCode ends in a newline, so a
		// later character always closes each name.
		for (int n = 0; n < chars.length - 1; n++) {
			char c = chars[n];
			if (currentVariable != null) {
				if (Character.isLetter(c) || Character.isDigit(c) || c == '_' || c == '-') {
					currentVariable += c;
				} else {
					if (currentVariable.length() > 0) {
						Variable v = new Variable();
						v.setName(currentVariable);
						probe.getVariables().add(v);
					}
					currentVariable = null;
				}
			}
			// The character that ended a name is still checked here, so a quote or $ directly
			// after a name takes effect.
			if (c == '"') {
				insideQuotes = !insideQuotes;
			}
			if (!insideQuotes) {
				if (c == '$') {
					currentVariable = "";
				}
			}
		}
	}

	/**
	 * Builds a clause: the probe descriptions one per line with commas between them, then the
	 * trimmed predicate, then a braced body with each statement tab-indented on its own line. For
	 * example, probes [p1, p2] start the text with "p1,\np2\n{\n". Event statements become printf
	 * calls, and other statements are copied from the source with a semicolon appended.
	 */
	private String extractCode(ProbeDeclaration pd, ScriptModel script) throws ParseException {
		StringBuffer sb = new StringBuffer();
		int probeCount = pd.getProbes().size();
		for (int i = 0; i < probeCount; i++) {
			sb.append(pd.getProbes().get(i));
			if (i < probeCount - 1) {
				sb.append(',');
			}
			sb.append('\n');
		}
		if (pd.getPredicare() != null) {
			sb.append(pd.getPredicare().toString().trim() + '\n');
		}
		sb.append("{\n");
		for (Statement s : pd.getStatements()) {
			if (s instanceof EventStatement) {
				sb.append('\t' + eventStatementToCode(script, (EventStatement) s).trim());
				sb.append('\n');
			} else {
				sb.append('\t' + objectToCode(s).trim() + ';');
				sb.append('\n');
			}
		}
		sb.append("}\n");
		return sb.toString();
	}

	private String eventStatementToCode(ScriptModel script, EventStatement s) {
		EventTypeDescriptor etd = m_producerDescriptor.lookupEventType(s.getName().getName());
		// The format starts with %d for the timestamp and a token: the identifier plus "..." for
		// BEGIN, or plus "!" otherwise. Fields are walked in event-type order, and each argument
		// whose key matches a field adds a quoted %s for string fields or %d otherwise, plus its
		// value. Arguments with no matching field are dropped. For example, BEGIN of event foo
		// with string field name="x" yields printf("%d foo... \"%s\"\n",  timestamp , x);
		String formatters = "%d " + createToken(s.getCommand(), etd) + " ";
		String values = " timestamp ";
		for (FieldDescriptor f : etd.getFields()) {
			for (com.lansatra.mc.dtrace.language.dEL.Property prop : s.getListOfArgs()) {
				if (prop.getKey().equals(f.getIdentifier())) {
					if (f.getDataType().equals("string")) {
						formatters += "\\\"%s\\\" ";
					} else {
						formatters += "%d ";
					}
					values += ", " + removeQuotes(objectToCode(prop.getValue()).trim());
				}
			}
		}
		return "printf(\"" + formatters.trim() + "\\n\", " + values + ");";
	}

	private String createToken(EventCommandType command, EventTypeDescriptor etd) {
		if (command == EventCommandType.BEGIN) {
			return etd.getIdentifier() + "...";
		} else if (command == EventCommandType.END) {
			return etd.getIdentifier() + '!';
		} else {
			return etd.getIdentifier() + '!';
		}
	}

	/**
	 * Returns the node's source text, using its total offset and length, which include hidden
	 * tokens, then trimmed. Returns "" when no node model is attached. It relies on m_sourceCode
	 * being the same text that was compiled.
	 */
	private String objectToCode(EObject e) {
		ICompositeNode cn = NodeModelUtils.getNode(e);
		if (cn != null) {
			int totalLength = cn.getTotalLength();
			int totalOffset = cn.getTotalOffset();
			return m_sourceCode.substring(totalOffset, totalOffset + totalLength).trim();
		}
		return "";
	}

	private static String removeQuotes(String text) {
		if (text.startsWith("\"") && text.endsWith("\"")) {
			return text.substring(1, text.length() - 1);
		} else {
			return text;
		}
	}

}
