/*
 * Checks the begin, end and emit event statements in a program's probes against the producer's
 * event types and reports each problem to the progress sink. The constructor collects the three
 * statement lists once, and each verify method then walks them and records errors through
 * addError. Every addError call raises a flag that stays set until clearErrors. Several checks
 * dereference event declarations, descriptors and argument lists without null checks, so they rely
 * on verifyEventStatmentsNotBroken and verfiryEventStatementsMatchEventTypes having passed first.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.dtrace.language.dEL.CodeFragment;
import com.lansatra.mc.dtrace.language.dEL.EventCommandType;
import com.lansatra.mc.dtrace.language.dEL.EventDeclaration;
import com.lansatra.mc.dtrace.language.dEL.EventStatement;
import com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration;
import com.lansatra.mc.dtrace.language.dEL.Program;
import com.lansatra.mc.dtrace.language.dEL.Property;
import com.lansatra.mc.dtrace.language.dEL.Statement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.nodemodel.ICompositeNode;
import org.eclipse.xtext.nodemodel.util.NodeModelUtils;

class Verification {

	private final IProgress m_progress;

	private final List<EventStatement> m_beginStatements;
	private final List<EventStatement> m_endStatements;
	private final List<EventStatement> m_emitStatements;

	private final List<EventStatement> m_allStatements = new ArrayList<EventStatement>();

	private final ProducerDescriptor m_producer;
	/**
	 * Set by every addError call and reset only by clearErrors.
	 */
	private boolean m_error;

	/**
	 * m_progress is assigned before collecting because collectEventStatements may report errors
	 * through it. m_allStatements holds the begin statements first, then end, then emit.
	 */
	public Verification(IProgress progress, Program program, ProducerDescriptor producerDescriptor) {
		m_producer = producerDescriptor;
		m_progress = progress;

		m_beginStatements = collectEventStatements(program, EventCommandType.BEGIN);
		m_endStatements = collectEventStatements(program, EventCommandType.END);
		m_emitStatements = collectEventStatements(program, EventCommandType.EMIT);

		m_allStatements.addAll(m_beginStatements);
		m_allStatements.addAll(m_endStatements);
		m_allStatements.addAll(m_emitStatements);
	}

	/**
	 * A statement with no event identifier or no argument list is reported and skipped. For the
	 * others, each argument missing a key or a value gets its own error, so a single argument can
	 * produce two.
	 */
	void verifyEventStatmentsNotBroken() {
		for (EventStatement es : m_allStatements) {
			EventDeclaration ed = es.getName();
			if (ed == null || ed.getName() == null) {
				addError("Missing event identifier.", es);
				continue;
			}
			
			String eventId = ed.getName();
			EList<Property> arguments = es.getListOfArgs();

			if (arguments == null) {
				addError("Missing arguments for event " + eventId, es);
				continue;
			}

			for (Property p : arguments) {
				if (p.getKey() == null) {
					addError("Missing field identifier for event " + eventId, es);
				}

				if (p.getValue() == null) {
					addError("Missing value for " + p.getKey() + " in event " + eventId, es);
				}
			}
		}
	}

	/**
	 * Resolves each event identifier through the producer. An unknown event is reported once and
	 * its arguments are skipped; otherwise every argument key the event type lacks gets an error.
	 */
	void verfiryEventStatementsMatchEventTypes() {
		for (EventStatement es : m_allStatements) {
			String eventId = es.getName().getName();
			EventTypeDescriptor etd = getDescriptorByIdentfier(eventId);

			if (etd == null) {
				addError("Unknown event id " + eventId + " in " + es.getCommand().getName().toLowerCase() + " statement", es);
				continue;
			}

			for (Property p : es.getListOfArgs()) {
				FieldDescriptor f = etd.getField(p.getKey());

				if (f == null) {
					addError("Statement " + es.getCommand().getName().toLowerCase() + " refer to the field " + p.getKey()
							+ " which does not exist in event " + eventId, es);
				}
			}
		}
	}

	/**
	 * Event declarations are compared by reference, so statements match when they cross-reference
	 * the same declaration object. The error is attached to the begin or end statement and is
	 * repeated once for each emit statement of that event.
	 */
	public void verifyEmitStatmentNotUSedWithBeginAndEnd() {
		for (EventStatement es : m_emitStatements) {
			for (EventStatement b : m_beginStatements) {
				if (es.getName() == b.getName()) {
					addError("Emit statement for " + es.getName().getName() + " can not be used together with begin statement.", b);
				}
			}

			for (EventStatement e : m_endStatements) {
				if (es.getName() == e.getName()) {
					addError("Emit statement for " + es.getName().getName() + " can not be used together with end statement.", e);
				}
			}
		}
	}

	/**
	 * Starts from all the event type's field identifiers and removes those the begin statement
	 * sets. Then, for each end statement of the same event, it removes that statement's keys and
	 * reports whatever remains. Example: fields a, b and c, begin sets a, end sets b, so c is
	 * reported on the end statement. A begin with no matching end reports nothing.
	 */
	public void verifyBeginAndEndUsesAllFields() {
		for (EventStatement beginStatement : m_beginStatements) {
			Set<String> identifiers = new HashSet<String>();

			EventTypeDescriptor etd = getDescriptorByIdentfier(beginStatement.getName().getName());

			for (FieldDescriptor f : etd.getFields()) {
				identifiers.add(f.getIdentifier());
			}

			for (Property p : beginStatement.getListOfArgs()) {
				identifiers.remove(p.getKey());
			}

			for (EventStatement endStatement : m_endStatements) {
				if (endStatement.getName() == beginStatement.getName()) {
					// The set is copied for each end statement so that one end statement's keys do
					// not hide missing fields from the next.
					Set<String> remainingIds = new HashSet<String>(identifiers);
					
					for (Property p : endStatement.getListOfArgs()) {
						remainingIds.remove(p.getKey());
					}

					for (String id : remainingIds) {
						addError("No value for the field " + id + " in begin or end statement for the event " + etd.getIdentifier(),
								endStatement);
					}
				}
			}
		}
	}

	/**
	 * Only top-level code fragments that are probe declarations are searched, and matching
	 * statements are kept in source order.
	 */
	List<EventStatement> collectEventStatements(Program program, EventCommandType type) {
		List<EventStatement> ess = new ArrayList<EventStatement>();

		for (CodeFragment cf : program.getCodeFragments()) {
			if (cf instanceof ProbeDeclaration) {
				ProbeDeclaration probeDeclaration = (ProbeDeclaration) cf;

				for (Statement statement : probeDeclaration.getStatements()) {
					EList<Statement> statements = probeDeclaration.getStatements();
					if (statements == null) {
						addError("Broken statements in probe.", probeDeclaration);
					}

					if (statement instanceof EventStatement) {
						EventStatement es = (EventStatement) statement;
						if (es.getCommand() == type) {
							ess.add(es);
						}
					}
				}
			}
		}
		return ess;
	}

	private EventTypeDescriptor getDescriptorByIdentfier(String identifier) {
		return m_producer.lookupEventType(identifier);
	}

	/**
	 * Reports the end line of the element's node-model node. An element without a node is reported
	 * without a line.
	 */
	void addError(String message, EObject e) {
		ICompositeNode node = NodeModelUtils.getNode(e);
		if (node != null) {
			m_progress.addError(message, node.getEndLine());
		} else {
			m_progress.addError(message);
		}
		m_error = true;
	}

	void addError(String message) {
		m_progress.addError(message);
		m_error = true;
	}

	void clearErrors() {
		m_error = false;
	}

	boolean hasError() {
		return m_error;
	}

	public void verifyBeginStatementOnlyReferenceFieldOnce() {
		verifyStatementOnlyReferenceFieldOnce(m_beginStatements, "begin");
	}

	public void verifyEndStatementOnlyReferenceFieldOnce() {
		verifyStatementOnlyReferenceFieldOnce(m_endStatements, "end");
	}

	public void verifyEmitStatementOnlyReferenceFieldOnce() {
		verifyStatementOnlyReferenceFieldOnce(m_emitStatements, "emit");
	}

	/**
	 * Each repeat of a key after its first use in the same statement is reported on that property,
	 * so a key used three times gives two errors.
	 */
	private void verifyStatementOnlyReferenceFieldOnce(List<EventStatement> statements, String statementType) {
		for (EventStatement s : statements) {
			Set<String> used = new HashSet<String>();
			for (Property p : s.getListOfArgs()) {
				if (!used.contains(p.getKey())) {
					used.add(p.getKey());
				} else {
					addError("Field " + p.getKey() + " already used in " + statementType + " statement.", p);
				}
			}
		}
	}

	public void verifyBeginStamentsUseSameArguments() {
		verifyStamentsUseSameArguments(m_beginStatements);
	}

	public void verifyEndStamentsUseSameArguments() {
		verifyStamentsUseSameArguments(m_endStatements);
	}

	public void verifyEmitStatmentsComplete() {
		verifyStamentsUseSameArguments(m_emitStatements);
	}
	
	/**
	 * The first statement seen for each event fixes the allowed field set, and each later
	 * statement gets one error per key outside that set. Example: the first begin uses a and b and
	 * a second uses a and c, giving one error for c. Keys present in the first statement but
	 * absent from later ones are not reported.
	 */
	private void verifyStamentsUseSameArguments(List<EventStatement> statements) {
		Map<String, Set<String>> fieldSetLookup = new HashMap<String, Set<String>>();
		for (EventStatement b : statements) {
			Set<String> fieldSet = fieldSetLookup.get(b.getName().getName());
			if (fieldSet == null) {
				fieldSet = new HashSet<String>();

				for (Property p : b.getListOfArgs()) {
					fieldSet.add(p.getKey());
				}

				fieldSetLookup.put(b.getName().getName(), fieldSet);
			} else {
				for (Property p : b.getListOfArgs()) {
					if (!fieldSet.contains(p.getKey())) {
						addError("All " + b.getCommand().getName().toLowerCase() + " statements for the event "
								+ b.getName().getName() + " must reference the same fields.", b);
					}
				}
			}
		}
	}
}
