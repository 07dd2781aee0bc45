/*
 * Adapts the generated InternalDELParser to Xtext's AbstractAntlrParser. Each parse builds a fresh
 * internal parser over the token stream using the injected grammar access, starts from the Program
 * rule, and treats whitespace and both comment kinds as hidden tokens.
 */
package com.lansatra.mc.dtrace.language.parser.antlr;

import com.google.inject.Inject;
import com.lansatra.mc.dtrace.language.parser.antlr.internal.InternalDELParser;
import com.lansatra.mc.dtrace.language.services.DELGrammarAccess;

import org.eclipse.xtext.parser.antlr.AbstractAntlrParser;
import org.eclipse.xtext.parser.antlr.XtextTokenStream;

public class DELParser extends AbstractAntlrParser {

	@Inject
	private DELGrammarAccess grammarAccess;

	protected void setInitialHiddenTokens(XtextTokenStream tokenStream) {
		tokenStream.setInitialHiddenTokens("RULE_WS", "RULE_ML_COMMENT", "RULE_SL_COMMENT");
	}
	

	@Override
	protected InternalDELParser createParser(XtextTokenStream stream) {
		// The grammar access must already be injected or set, because it is passed straight to the
		// internal parser.
		return new InternalDELParser(stream, getGrammarAccess());
	}

	@Override 
	protected String getDefaultRuleName() {
		return "Program";
	}

	public DELGrammarAccess getGrammarAccess() {
		return this.grammarAccess;
	}

	public void setGrammarAccess(DELGrammarAccess grammarAccess) {
		this.grammarAccess = grammarAccess;
	}
	
}
