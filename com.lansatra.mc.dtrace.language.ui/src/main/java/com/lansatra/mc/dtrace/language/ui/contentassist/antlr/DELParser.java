/*
 * Supplies Xtext's content-assist machinery with a parser for the DEL grammar; the base class
 * calls the overrides here. createParser builds an InternalDELParser wired to the injected grammar
 * access. getInitialHiddenTokens names the tokens that parser skips from the start.
 * getFollowElements runs it over the whole input from the Program rule and returns what it
 * collected. getRuleName maps a grammar element to the name of the parser rule that handles that
 * element. All of these depend on the grammarAccess field, so it must be set, by injection or the
 * setter, before any of them runs.
 */
package com.lansatra.mc.dtrace.language.ui.contentassist.antlr;

import com.google.inject.Inject;
import com.lansatra.mc.dtrace.language.services.DELGrammarAccess;
import com.lansatra.mc.dtrace.language.ui.contentassist.antlr.internal.InternalDELParser;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.RecognitionException;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.AbstractContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.internal.AbstractInternalContentAssistParser;

/**
 * Extended by PartialDELContentAssistParser, which overrides getFollowElements to start from a
 * chosen rule instead of Program, while keeping createParser, the name table and the hidden tokens
 * from here.
 */
public class DELParser extends AbstractContentAssistParser {
	
	/**
	 * Filled by Guice field injection after the constructor has run, so it is still null during
	 * construction. createParser and the first getRuleName call both read it.
	 */
	@Inject
	private DELGrammarAccess grammarAccess;
	
	/**
	 * Cache from grammar element to parser rule name. It is null until the first getRuleName call
	 * fills it, and it is never cleared or rebuilt afterwards.
	 */
	private Map<AbstractElement, String> nameMappings;
	
	@Override
	protected InternalDELParser createParser() {
		// The parser is created with no token stream, so its input has to be supplied before any
		// of its rule methods is called.
		InternalDELParser result = new InternalDELParser(null);
		// Hands the parser the same grammar access this class uses, so both work with the same
		// grammar element objects that key nameMappings.
		result.setGrammarAccess(grammarAccess);
		return result;
	}

	/**
	 * Returns the parser rule name for a grammar element, building the whole table on the first
	 * call. Elements not in the table, including null, yield null, because HashMap.get returns
	 * null for an absent key.
	 */
	@Override
	protected String getRuleName(AbstractElement element) {
		// Lazy build: grammarAccess must already be set at this point, because every entry below
		// calls one of its getters, and a null grammarAccess would fail on the first put.
		if (nameMappings == null) {
			// Anonymous HashMap subclass filled by an instance initializer block. The
			// serialVersionUID is declared because HashMap is Serializable, so the subclass would
			// otherwise get a computed one.
			nameMappings = new HashMap<AbstractElement, String>() {
				private static final long serialVersionUID = 1L;
				{
					// Alternatives entries come first. Each maps a choice point to a rule ending
					// in Alternatives plus the element's position. For example, the Property value
					// alternatives at position 2_0 become rule__Property__ValueAlternatives_2_0.
					put(grammarAccess.getCodeFragmentAccess().getAlternatives(), "rule__CodeFragment__Alternatives");
					put(grammarAccess.getDTraceStatementAccess().getTokensAlternatives_0_0(), "rule__DTraceStatement__TokensAlternatives_0_0");
					put(grammarAccess.getStatementAccess().getAlternatives(), "rule__Statement__Alternatives");
					put(grammarAccess.getNonWhiteSpaceAccess().getAlternatives(), "rule__NonWhiteSpace__Alternatives");
					put(grammarAccess.getBooleanValueAccess().getAlternatives(), "rule__BooleanValue__Alternatives");
					put(grammarAccess.getOtherTokenAccess().getAlternatives(), "rule__OtherToken__Alternatives");
					put(grammarAccess.getKeywordsAccess().getAlternatives(), "rule__Keywords__Alternatives");
					put(grammarAccess.getPropertyAccess().getValueAlternatives_2_0(), "rule__Property__ValueAlternatives_2_0");
					put(grammarAccess.getDataTypeAccess().getAlternatives(), "rule__DataType__Alternatives");
					put(grammarAccess.getEventCommandTypeAccess().getAlternatives(), "rule__EventCommandType__Alternatives");
					// Group entries map each group to the rule for its first step, which carries
					// the suffix __0. For example, getGroup_5 of ProbeSetDeclaration gives
					// rule__ProbeSetDeclaration__Group_5__0, and the whole-rule getGroup gives
					// rule__ProbeSetDeclaration__Group__0.
					put(grammarAccess.getDTraceStatementAccess().getGroup(), "rule__DTraceStatement__Group__0");
					put(grammarAccess.getProbeSetDeclarationAccess().getGroup(), "rule__ProbeSetDeclaration__Group__0");
					put(grammarAccess.getProbeSetDeclarationAccess().getGroup_5(), "rule__ProbeSetDeclaration__Group_5__0");
					put(grammarAccess.getProbeDeclarationAccess().getGroup(), "rule__ProbeDeclaration__Group__0");
					put(grammarAccess.getProbeDeclarationAccess().getGroup_5(), "rule__ProbeDeclaration__Group_5__0");
					put(grammarAccess.getProbeDeclarationAccess().getGroup_8(), "rule__ProbeDeclaration__Group_8__0");
					put(grammarAccess.getEventStatementAccess().getGroup(), "rule__EventStatement__Group__0");
					put(grammarAccess.getEventStatementAccess().getGroup_2(), "rule__EventStatement__Group_2__0");
					put(grammarAccess.getEventStatementAccess().getGroup_2_1(), "rule__EventStatement__Group_2_1__0");
					put(grammarAccess.getEventStatementAccess().getGroup_2_1_1(), "rule__EventStatement__Group_2_1_1__0");
					put(grammarAccess.getConstraintAccess().getGroup(), "rule__Constraint__Group__0");
					put(grammarAccess.getPredicateAccess().getGroup(), "rule__Predicate__Group__0");
					put(grammarAccess.getEventDeclarationAccess().getGroup(), "rule__EventDeclaration__Group__0");
					put(grammarAccess.getEventDeclarationAccess().getGroup_6(), "rule__EventDeclaration__Group_6__0");
					put(grammarAccess.getEventDeclarationAccess().getGroup_6_2(), "rule__EventDeclaration__Group_6_2__0");
					put(grammarAccess.getMixinAccess().getGroup(), "rule__Mixin__Group__0");
					put(grammarAccess.getMixinAccess().getGroup_2(), "rule__Mixin__Group_2__0");
					put(grammarAccess.getMixinAccess().getGroup_2_2(), "rule__Mixin__Group_2_2__0");
					put(grammarAccess.getParameterDeclarationAccess().getGroup(), "rule__ParameterDeclaration__Group__0");
					put(grammarAccess.getFieldDeclarationAccess().getGroup(), "rule__FieldDeclaration__Group__0");
					put(grammarAccess.getTemplateDeclarationAccess().getGroup(), "rule__TemplateDeclaration__Group__0");
					put(grammarAccess.getProbeAssignmentAccess().getGroup(), "rule__ProbeAssignment__Group__0");
					put(grammarAccess.getProbeAssignmentAccess().getGroup_2(), "rule__ProbeAssignment__Group_2__0");
					put(grammarAccess.getProbeAssignmentAccess().getGroup_2_1(), "rule__ProbeAssignment__Group_2_1__0");
					put(grammarAccess.getProbeAssignmentAccess().getGroup_2_1_1(), "rule__ProbeAssignment__Group_2_1_1__0");
					put(grammarAccess.getProbeSetAssignmentAccess().getGroup(), "rule__ProbeSetAssignment__Group__0");
					put(grammarAccess.getProbeSetAssignmentAccess().getGroup_2(), "rule__ProbeSetAssignment__Group_2__0");
					put(grammarAccess.getProbeSetAssignmentAccess().getGroup_2_1(), "rule__ProbeSetAssignment__Group_2_1__0");
					put(grammarAccess.getProbeSetAssignmentAccess().getGroup_2_1_1(), "rule__ProbeSetAssignment__Group_2_1_1__0");
					put(grammarAccess.getParameterAssignmentAccess().getGroup(), "rule__ParameterAssignment__Group__0");
					put(grammarAccess.getParameterAssignmentAccess().getGroup_2(), "rule__ParameterAssignment__Group_2__0");
					put(grammarAccess.getParameterAssignmentAccess().getGroup_2_1(), "rule__ParameterAssignment__Group_2_1__0");
					put(grammarAccess.getParameterAssignmentAccess().getGroup_2_1_1(), "rule__ParameterAssignment__Group_2_1_1__0");
					put(grammarAccess.getPropertyAccess().getGroup(), "rule__Property__Group__0");
					put(grammarAccess.getRGBAccess().getGroup(), "rule__RGB__Group__0");
					put(grammarAccess.getColorAnnotationAccess().getGroup(), "rule__ColorAnnotation__Group__0");
					put(grammarAccess.getLabelAnnotationAccess().getGroup(), "rule__LabelAnnotation__Group__0");
					put(grammarAccess.getDescriptionAnnotationAccess().getGroup(), "rule__DescriptionAnnotation__Group__0");
					put(grammarAccess.getPathAnnotationAccess().getGroup(), "rule__PathAnnotation__Group__0");
					put(grammarAccess.getTypeAnnotationAccess().getGroup(), "rule__TypeAnnotation__Group__0");
					// Assignment entries map each feature assignment to a rule named after the
					// feature and its position, with no __0 suffix. For example,
					// getNameAssignment_3 of ProbeSetDeclaration gives
					// rule__ProbeSetDeclaration__NameAssignment_3. Every key has to be a distinct
					// element, because a repeated key would let the later put silently replace the
					// earlier name.
					put(grammarAccess.getProgramAccess().getCodeFragmentsAssignment(), "rule__Program__CodeFragmentsAssignment");
					put(grammarAccess.getMacroStatementAccess().getTokensAssignment(), "rule__MacroStatement__TokensAssignment");
					put(grammarAccess.getDTraceStatementAccess().getTokensAssignment_0(), "rule__DTraceStatement__TokensAssignment_0");
					put(grammarAccess.getDTraceStatementAccess().getTokensAssignment_1(), "rule__DTraceStatement__TokensAssignment_1");
					put(grammarAccess.getProbeSetDeclarationAccess().getLabelAssignment_0(), "rule__ProbeSetDeclaration__LabelAssignment_0");
					put(grammarAccess.getProbeSetDeclarationAccess().getDescriptionAssignment_1(), "rule__ProbeSetDeclaration__DescriptionAssignment_1");
					put(grammarAccess.getProbeSetDeclarationAccess().getNameAssignment_3(), "rule__ProbeSetDeclaration__NameAssignment_3");
					put(grammarAccess.getProbeSetDeclarationAccess().getProbesAssignment_5_1(), "rule__ProbeSetDeclaration__ProbesAssignment_5_1");
					put(grammarAccess.getProbeDeclarationAccess().getLabelAssignment_0(), "rule__ProbeDeclaration__LabelAssignment_0");
					put(grammarAccess.getProbeDeclarationAccess().getDescriptionAssignment_1(), "rule__ProbeDeclaration__DescriptionAssignment_1");
					put(grammarAccess.getProbeDeclarationAccess().getNameAssignment_3(), "rule__ProbeDeclaration__NameAssignment_3");
					put(grammarAccess.getProbeDeclarationAccess().getProbesAssignment_4(), "rule__ProbeDeclaration__ProbesAssignment_4");
					put(grammarAccess.getProbeDeclarationAccess().getProbesAssignment_5_1(), "rule__ProbeDeclaration__ProbesAssignment_5_1");
					put(grammarAccess.getProbeDeclarationAccess().getPredicareAssignment_6(), "rule__ProbeDeclaration__PredicareAssignment_6");
					put(grammarAccess.getProbeDeclarationAccess().getStatementsAssignment_8_0(), "rule__ProbeDeclaration__StatementsAssignment_8_0");
					put(grammarAccess.getEventStatementAccess().getCommandAssignment_0(), "rule__EventStatement__CommandAssignment_0");
					put(grammarAccess.getEventStatementAccess().getNameAssignment_1(), "rule__EventStatement__NameAssignment_1");
					put(grammarAccess.getEventStatementAccess().getListOfArgsAssignment_2_1_0(), "rule__EventStatement__ListOfArgsAssignment_2_1_0");
					put(grammarAccess.getEventStatementAccess().getListOfArgsAssignment_2_1_1_1(), "rule__EventStatement__ListOfArgsAssignment_2_1_1_1");
					put(grammarAccess.getOtherstatementAccess().getPAssignment(), "rule__Otherstatement__PAssignment");
					put(grammarAccess.getIdentifierValueAccess().getContentsAssignment(), "rule__IdentifierValue__ContentsAssignment");
					put(grammarAccess.getStringValueAccess().getContentsAssignment(), "rule__StringValue__ContentsAssignment");
					put(grammarAccess.getIntegerValueAccess().getContentsAssignment(), "rule__IntegerValue__ContentsAssignment");
					put(grammarAccess.getDoubleValueAccess().getContentsAssignment(), "rule__DoubleValue__ContentsAssignment");
					put(grammarAccess.getBooleanValueAccess().getContentsAssignment_0(), "rule__BooleanValue__ContentsAssignment_0");
					put(grammarAccess.getBooleanValueAccess().getContentsAssignment_1(), "rule__BooleanValue__ContentsAssignment_1");
					put(grammarAccess.getEventDeclarationAccess().getLabelAssignment_0(), "rule__EventDeclaration__LabelAssignment_0");
					put(grammarAccess.getEventDeclarationAccess().getDescriptionAssignment_1(), "rule__EventDeclaration__DescriptionAssignment_1");
					put(grammarAccess.getEventDeclarationAccess().getColorAssignment_2(), "rule__EventDeclaration__ColorAssignment_2");
					put(grammarAccess.getEventDeclarationAccess().getPathAssignment_3(), "rule__EventDeclaration__PathAssignment_3");
					put(grammarAccess.getEventDeclarationAccess().getNameAssignment_5(), "rule__EventDeclaration__NameAssignment_5");
					put(grammarAccess.getEventDeclarationAccess().getMixinsAssignment_6_1(), "rule__EventDeclaration__MixinsAssignment_6_1");
					put(grammarAccess.getEventDeclarationAccess().getMixinsAssignment_6_2_1(), "rule__EventDeclaration__MixinsAssignment_6_2_1");
					put(grammarAccess.getEventDeclarationAccess().getFieldDeclarationsAssignment_8(), "rule__EventDeclaration__FieldDeclarationsAssignment_8");
					put(grammarAccess.getMixinDeclarationAccess().getMixinAssignment(), "rule__MixinDeclaration__MixinAssignment");
					put(grammarAccess.getMixinAccess().getNameAssignment_1(), "rule__Mixin__NameAssignment_1");
					put(grammarAccess.getMixinAccess().getMixinsAssignment_2_1(), "rule__Mixin__MixinsAssignment_2_1");
					put(grammarAccess.getMixinAccess().getMixinsAssignment_2_2_1(), "rule__Mixin__MixinsAssignment_2_2_1");
					put(grammarAccess.getMixinAccess().getFieldDeclarationsAssignment_4(), "rule__Mixin__FieldDeclarationsAssignment_4");
					put(grammarAccess.getParameterDeclarationAccess().getLabelAssignment_0(), "rule__ParameterDeclaration__LabelAssignment_0");
					put(grammarAccess.getParameterDeclarationAccess().getDescriptionAssignment_1(), "rule__ParameterDeclaration__DescriptionAssignment_1");
					put(grammarAccess.getParameterDeclarationAccess().getTypeAssignment_2(), "rule__ParameterDeclaration__TypeAssignment_2");
					put(grammarAccess.getParameterDeclarationAccess().getNameAssignment_4(), "rule__ParameterDeclaration__NameAssignment_4");
					put(grammarAccess.getFieldDeclarationAccess().getLabelAssignment_0(), "rule__FieldDeclaration__LabelAssignment_0");
					put(grammarAccess.getFieldDeclarationAccess().getDescriptionAssignment_1(), "rule__FieldDeclaration__DescriptionAssignment_1");
					put(grammarAccess.getFieldDeclarationAccess().getTypeAssignment_2(), "rule__FieldDeclaration__TypeAssignment_2");
					put(grammarAccess.getFieldDeclarationAccess().getDataTypeAssignment_3(), "rule__FieldDeclaration__DataTypeAssignment_3");
					put(grammarAccess.getFieldDeclarationAccess().getNameAssignment_4(), "rule__FieldDeclaration__NameAssignment_4");
					put(grammarAccess.getTemplateDeclarationAccess().getLabelAssignment_0(), "rule__TemplateDeclaration__LabelAssignment_0");
					put(grammarAccess.getTemplateDeclarationAccess().getDescriptionAssignment_1(), "rule__TemplateDeclaration__DescriptionAssignment_1");
					put(grammarAccess.getTemplateDeclarationAccess().getNameAssignment_3(), "rule__TemplateDeclaration__NameAssignment_3");
					put(grammarAccess.getTemplateDeclarationAccess().getParameterAssignmentsAssignment_5(), "rule__TemplateDeclaration__ParameterAssignmentsAssignment_5");
					put(grammarAccess.getTemplateDeclarationAccess().getProbeSetAssignmentsAssignment_6(), "rule__TemplateDeclaration__ProbeSetAssignmentsAssignment_6");
					put(grammarAccess.getTemplateDeclarationAccess().getProbeAssignmentsAssignment_7(), "rule__TemplateDeclaration__ProbeAssignmentsAssignment_7");
					put(grammarAccess.getProbeAssignmentAccess().getProbeAssignment_1(), "rule__ProbeAssignment__ProbeAssignment_1");
					put(grammarAccess.getProbeAssignmentAccess().getPropertiesAssignment_2_1_0(), "rule__ProbeAssignment__PropertiesAssignment_2_1_0");
					put(grammarAccess.getProbeAssignmentAccess().getPropertiesAssignment_2_1_1_1(), "rule__ProbeAssignment__PropertiesAssignment_2_1_1_1");
					put(grammarAccess.getProbeSetAssignmentAccess().getProbesetAssignment_1(), "rule__ProbeSetAssignment__ProbesetAssignment_1");
					put(grammarAccess.getProbeSetAssignmentAccess().getPropertiesAssignment_2_1_0(), "rule__ProbeSetAssignment__PropertiesAssignment_2_1_0");
					put(grammarAccess.getProbeSetAssignmentAccess().getPropertiesAssignment_2_1_1_1(), "rule__ProbeSetAssignment__PropertiesAssignment_2_1_1_1");
					put(grammarAccess.getParameterAssignmentAccess().getParameterAssignment_1(), "rule__ParameterAssignment__ParameterAssignment_1");
					put(grammarAccess.getParameterAssignmentAccess().getPropertiesAssignment_2_1_0(), "rule__ParameterAssignment__PropertiesAssignment_2_1_0");
					put(grammarAccess.getParameterAssignmentAccess().getPropertiesAssignment_2_1_1_1(), "rule__ParameterAssignment__PropertiesAssignment_2_1_1_1");
					put(grammarAccess.getPropertyAccess().getKeyAssignment_0(), "rule__Property__KeyAssignment_0");
					put(grammarAccess.getPropertyAccess().getValueAssignment_2(), "rule__Property__ValueAssignment_2");
					put(grammarAccess.getRGBAccess().getRedAssignment_2(), "rule__RGB__RedAssignment_2");
					put(grammarAccess.getRGBAccess().getGreenAssignment_4(), "rule__RGB__GreenAssignment_4");
					put(grammarAccess.getRGBAccess().getBlueAssignment_6(), "rule__RGB__BlueAssignment_6");
					put(grammarAccess.getColorAnnotationAccess().getColorAssignment_3(), "rule__ColorAnnotation__ColorAssignment_3");
					put(grammarAccess.getLabelAnnotationAccess().getValueAssignment_3(), "rule__LabelAnnotation__ValueAssignment_3");
					put(grammarAccess.getDescriptionAnnotationAccess().getValueAssignment_3(), "rule__DescriptionAnnotation__ValueAssignment_3");
					put(grammarAccess.getPathAnnotationAccess().getValueAssignment_3(), "rule__PathAnnotation__ValueAssignment_3");
					put(grammarAccess.getTypeAnnotationAccess().getValueAssignment_3(), "rule__TypeAnnotation__ValueAssignment_3");
				}
			};
		}
		// Reads from the cached table. Setting a different grammarAccess later does not refresh
		// it, so the table keeps the first instance's elements.
		return nameMappings.get(element);
	}
	
	/**
	 * Parses the complete input starting at the top-level Program rule and returns the follow
	 * elements the parser recorded during that pass.
	 */
	@Override
	protected Collection<FollowElement> getFollowElements(AbstractInternalContentAssistParser parser) {
		try {
			// The cast holds only for parsers made by createParser. Any other
			// AbstractInternalContentAssistParser makes it throw ClassCastException.
			InternalDELParser typedParser = (InternalDELParser) parser;
			// Parsing has to happen before getFollowElements is read, because the parser collects
			// the elements while it runs this rule.
			typedParser.entryRuleProgram();
			return typedParser.getFollowElements();
		} catch(RecognitionException ex) {
			// RecognitionException is a checked exception and the overridden method declares none,
			// so it is rethrown wrapped in an unchecked RuntimeException with the original as
			// cause.
			throw new RuntimeException(ex);
		}		
	}
	
	@Override
	protected String[] getInitialHiddenTokens() {
		// Token types treated as hidden from the first token on: whitespace, multi-line comments
		// and single-line comments. They are given by token name, so each string must match the
		// lexer's name for that token.
		return new String[] { "RULE_WS", "RULE_ML_COMMENT", "RULE_SL_COMMENT" };
	}

	/**
	 * Returns the grammar access held here, which is the same instance handed to each parser built
	 * by createParser.
	 */
	public DELGrammarAccess getGrammarAccess() {
		return this.grammarAccess;
	}

	/**
	 * Allows wiring without Guice; it must be called before createParser or the first getRuleName.
	 * If it replaces the value after the name table was built, the table stays keyed on the old
	 * instance's elements while later parsers get the new one.
	 */
	public void setGrammarAccess(DELGrammarAccess grammarAccess) {
		this.grammarAccess = grammarAccess;
	}
	
}
