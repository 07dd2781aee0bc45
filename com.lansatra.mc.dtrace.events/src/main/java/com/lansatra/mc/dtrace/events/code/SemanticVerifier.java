package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.dtrace.language.dEL.Program;

final class SemanticVerifier {
	private final ProducerDescriptor m_producer;

	/**
	 * Creates a new semantic verifier. Invoke <code>verify</code> to verify the code.
	 * @param producer
	 */
	public SemanticVerifier(ProducerDescriptor producer) {
		m_producer = producer;

	}

	/**
	 * Performs a semantic verification of the program
	 * @param program to verify.
	 * @param progress port to report progress and errors to.
	 * @return true if verification is without error, false otherwise.
	 */
	boolean verify(Program program, IProgress progress) {
		// Each stage runs only if the earlier stages found no error, so later checks can assume
		// intact statements that match event types. Checks within one stage all run, so their
		// errors are reported together.
		Verification v = new Verification(progress, program, m_producer);

		if (!v.hasError()) {
			v.verifyEventStatmentsNotBroken();
			if (!v.hasError()) {
				v.verfiryEventStatementsMatchEventTypes();
				if (!v.hasError()) {
					v.verifyBeginStatementOnlyReferenceFieldOnce();
					v.verifyEndStatementOnlyReferenceFieldOnce();
					v.verifyEmitStatementOnlyReferenceFieldOnce();
					if (!v.hasError()) {
						v.verifyBeginStamentsUseSameArguments();
						v.verifyEndStamentsUseSameArguments();
						v.verifyEmitStatmentsComplete();
						if (!v.hasError()) {
							v.verifyBeginAndEndUsesAllFields();
							v.verifyEmitStatmentNotUSedWithBeginAndEnd();
						}
					}
				}
			}
		}

		return !v.hasError();

	}

}
