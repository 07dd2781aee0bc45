/*
 * Content-assist parser that starts at a chosen grammar rule instead of Program. initializeFor
 * stores the rule, then getFollowElements calls the internal parser's entry method for that rule.
 */
package com.lansatra.mc.dtrace.language.ui.contentassist.antlr;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.ui.codetemplates.ui.partialEditing.IPartialContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.internal.AbstractInternalContentAssistParser;
import org.eclipse.xtext.util.PolymorphicDispatcher;

public class PartialDELContentAssistParser extends DELParser implements
		IPartialContentAssistParser {
	
	private AbstractRule rule;
	
	public void initializeFor(AbstractRule rule) {
		this.rule = rule;
	}
		
	@Override
	protected Collection<FollowElement> getFollowElements(
			AbstractInternalContentAssistParser parser) {
		// With no rule, or a rule that is an unresolved proxy, there is nothing to invoke, so the
		// result is empty.
		if(rule == null || rule.eIsProxy())
			return Collections.emptyList();
		// invokes the parser's entry method for the configured rule by name
		String methodName = "entryRule"+rule.getName();
		// Both argument counts are 0, so only a no-argument method of that name is called; rule
		// Program yields entryRuleProgram.
		PolymorphicDispatcher<Collection<FollowElement>> dispatcher = new PolymorphicDispatcher<Collection<FollowElement>>(methodName,0,0, Collections.singletonList(parser));
		dispatcher.invoke();
		return parser.getFollowElements();
	}
}
