/*
 * Marks event-type fields as begin or end values by scanning a parsed program. Each producer is
 * checked against every event statement in each probe declaration. Each argument of a BEGIN or END
 * statement then flags the field it names, in the event type that the producer knows by the
 * statement's name.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.dtrace.language.dEL.CodeFragment;
import com.lansatra.mc.dtrace.language.dEL.EventCommandType;
import com.lansatra.mc.dtrace.language.dEL.EventStatement;
import com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration;
import com.lansatra.mc.dtrace.language.dEL.Program;
import com.lansatra.mc.dtrace.language.dEL.Statement;

public class BeginEndAnnotater {
	private final Metadata m_metadata;
	private final Program m_program;

	BeginEndAnnotater(Metadata metadata, Program program) {
		m_metadata = metadata;
		m_program = program;
	}

	void annotate() {
		for (ProducerDescriptor p : m_metadata.getProducers()) {
			annotate(p);
		}
	}

	private void annotate(ProducerDescriptor producer) {
		for (CodeFragment cf : m_program.getCodeFragments()) {
			if (cf instanceof ProbeDeclaration) {
				ProbeDeclaration probeDeclaration = (ProbeDeclaration) cf;
				for (Statement statement : probeDeclaration.getStatements()) {
					if (statement instanceof EventStatement) {
						EventStatement es = (EventStatement) statement;
						// Statements that name event types this producer does not define yield
						// null here and are skipped.
						EventTypeDescriptor etd = producer.lookupEventType(es.getName().getName());
						if (etd != null) {
							for (com.lansatra.mc.dtrace.language.dEL.Property p : es.getListOfArgs()) {
								FieldDescriptor f = etd.getField(p.getKey());
								if (es.getCommand() == EventCommandType.BEGIN) {
									f.setBeginValue(true);
								}
								if (es.getCommand() == EventCommandType.END) {
									f.setEndValue(true);
								}
							}
						}
					}
				}
			}
		}
	}
}
