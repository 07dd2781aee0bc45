/*
 * Builds the objects of the DEL language model for the EMF framework and converts its single
 * enumerated data type to and from text. init reuses a factory already registered in the global
 * EPackage registry and constructs a new one only if none is found or the lookup fails. The
 * reflective create method maps an EClass to one of the typed createX methods by its classifier
 * ID. createFromString and convertToString do the same for data types, where only EventCommandType
 * is handled. getDELPackage exposes the package this factory instance belongs to.
 */
package com.lansatra.mc.dtrace.language.dEL.impl;

import com.lansatra.mc.dtrace.language.dEL.BooleanValue;
import com.lansatra.mc.dtrace.language.dEL.CodeFragment;
import com.lansatra.mc.dtrace.language.dEL.Color;
import com.lansatra.mc.dtrace.language.dEL.ColorAnnotation;
import com.lansatra.mc.dtrace.language.dEL.DELFactory;
import com.lansatra.mc.dtrace.language.dEL.DELPackage;
import com.lansatra.mc.dtrace.language.dEL.DTraceStatement;
import com.lansatra.mc.dtrace.language.dEL.DescriptionAnnotation;
import com.lansatra.mc.dtrace.language.dEL.DoubleValue;
import com.lansatra.mc.dtrace.language.dEL.EventCommandType;
import com.lansatra.mc.dtrace.language.dEL.EventDeclaration;
import com.lansatra.mc.dtrace.language.dEL.EventStatement;
import com.lansatra.mc.dtrace.language.dEL.FieldDeclaration;
import com.lansatra.mc.dtrace.language.dEL.IdentifierValue;
import com.lansatra.mc.dtrace.language.dEL.IntegerValue;
import com.lansatra.mc.dtrace.language.dEL.LabelAnnotation;
import com.lansatra.mc.dtrace.language.dEL.MacroStatement;
import com.lansatra.mc.dtrace.language.dEL.Mixin;
import com.lansatra.mc.dtrace.language.dEL.MixinDeclaration;
import com.lansatra.mc.dtrace.language.dEL.Otherstatement;
import com.lansatra.mc.dtrace.language.dEL.ParameterAssignment;
import com.lansatra.mc.dtrace.language.dEL.ParameterDeclaration;
import com.lansatra.mc.dtrace.language.dEL.PathAnnotation;
import com.lansatra.mc.dtrace.language.dEL.ProbeAssignment;
import com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration;
import com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment;
import com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration;
import com.lansatra.mc.dtrace.language.dEL.Program;
import com.lansatra.mc.dtrace.language.dEL.Property;
import com.lansatra.mc.dtrace.language.dEL.RGB;
import com.lansatra.mc.dtrace.language.dEL.Statement;
import com.lansatra.mc.dtrace.language.dEL.StringValue;
import com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration;
import com.lansatra.mc.dtrace.language.dEL.TypeAnnotation;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.plugin.EcorePlugin;

/**
 * An implementation of the model <b>Factory</b>.
 */
public class DELFactoryImpl extends EFactoryImpl implements DELFactory {
	/**
	 * Creates the default factory implementation.
	 */
	public static DELFactory init() {
		try {
			// Asks the global registry for the factory bound to this package's namespace URI, so
			// callers share the same instance the registered package uses. If the registered
			// factory is not a DELFactory, the cast throws and the catch below handles it.
			DELFactory theDELFactory = (DELFactory)EPackage.Registry.INSTANCE.getEFactory("http://www.lansatra.com/mc/dtrace/language/DtracEvents");
			if (theDELFactory != null) {
				return theDELFactory;
			}
		}
		catch (Exception exception) {
			// A failed lookup is logged, not rethrown, so init still falls through and returns a
			// usable factory.
			EcorePlugin.INSTANCE.log(exception);
		}
		// Reached when nothing is registered or the lookup failed. The new instance is not put
		// into the registry here, so repeated calls in that state each return a different factory.
		return new DELFactoryImpl();
	}

	/**
	 * Creates an instance of the factory.
	 */
	public DELFactoryImpl() {
		super();
	}

	@Override
	public EObject create(EClass eClass) {
		// Only the numeric classifier ID is compared, so the EClass is expected to come from
		// DELPackage. For example, an EClass whose ID equals DELPackage.RGB yields a fresh
		// RGBImpl. An ID without a case throws IllegalArgumentException naming the class.
		switch (eClass.getClassifierID()) {
			case DELPackage.PROGRAM: return createProgram();
			case DELPackage.CODE_FRAGMENT: return createCodeFragment();
			case DELPackage.MACRO_STATEMENT: return createMacroStatement();
			case DELPackage.DTRACE_STATEMENT: return createDTraceStatement();
			case DELPackage.PROBE_SET_DECLARATION: return createProbeSetDeclaration();
			case DELPackage.PROBE_DECLARATION: return createProbeDeclaration();
			case DELPackage.STATEMENT: return createStatement();
			case DELPackage.EVENT_STATEMENT: return createEventStatement();
			case DELPackage.OTHERSTATEMENT: return createOtherstatement();
			case DELPackage.IDENTIFIER_VALUE: return createIdentifierValue();
			case DELPackage.STRING_VALUE: return createStringValue();
			case DELPackage.INTEGER_VALUE: return createIntegerValue();
			case DELPackage.DOUBLE_VALUE: return createDoubleValue();
			case DELPackage.BOOLEAN_VALUE: return createBooleanValue();
			case DELPackage.EVENT_DECLARATION: return createEventDeclaration();
			case DELPackage.MIXIN_DECLARATION: return createMixinDeclaration();
			case DELPackage.MIXIN: return createMixin();
			case DELPackage.PARAMETER_DECLARATION: return createParameterDeclaration();
			case DELPackage.FIELD_DECLARATION: return createFieldDeclaration();
			case DELPackage.TEMPLATE_DECLARATION: return createTemplateDeclaration();
			case DELPackage.PROBE_ASSIGNMENT: return createProbeAssignment();
			case DELPackage.PROBE_SET_ASSIGNMENT: return createProbeSetAssignment();
			case DELPackage.PARAMETER_ASSIGNMENT: return createParameterAssignment();
			case DELPackage.PROPERTY: return createProperty();
			case DELPackage.COLOR: return createColor();
			case DELPackage.RGB: return createRGB();
			case DELPackage.COLOR_ANNOTATION: return createColorAnnotation();
			case DELPackage.LABEL_ANNOTATION: return createLabelAnnotation();
			case DELPackage.DESCRIPTION_ANNOTATION: return createDescriptionAnnotation();
			case DELPackage.PATH_ANNOTATION: return createPathAnnotation();
			case DELPackage.TYPE_ANNOTATION: return createTypeAnnotation();
			default:
				throw new IllegalArgumentException("The class '" + eClass.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public Object createFromString(EDataType eDataType, String initialValue) {
		// Only the EVENT_COMMAND_TYPE ID has a text form here. Any other data type ID throws
		// instead of returning null.
		switch (eDataType.getClassifierID()) {
			case DELPackage.EVENT_COMMAND_TYPE:
				return createEventCommandTypeFromString(eDataType, initialValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	@Override
	public String convertToString(EDataType eDataType, Object instanceValue) {
		// This mirrors createFromString: only EVENT_COMMAND_TYPE can be turned into text, and
		// every other ID throws.
		switch (eDataType.getClassifierID()) {
			case DELPackage.EVENT_COMMAND_TYPE:
				return convertEventCommandTypeToString(eDataType, instanceValue);
			default:
				throw new IllegalArgumentException("The datatype '" + eDataType.getName() + "' is not a valid classifier");
		}
	}

	/**
	 * Each typed create method builds a new implementation object on every call and keeps no
	 * reference to it, so two calls never return the same instance.
	 */
	public Program createProgram() {
		ProgramImpl program = new ProgramImpl();
		return program;
	}

	public CodeFragment createCodeFragment() {
		CodeFragmentImpl codeFragment = new CodeFragmentImpl();
		return codeFragment;
	}

	public MacroStatement createMacroStatement() {
		MacroStatementImpl macroStatement = new MacroStatementImpl();
		return macroStatement;
	}

	/**
	 * The result is a DTraceStatementImpl, which extends CodeFragmentImpl, so it can be used
	 * wherever a CodeFragment is expected.
	 */
	public DTraceStatement createDTraceStatement() {
		DTraceStatementImpl dTraceStatement = new DTraceStatementImpl();
		return dTraceStatement;
	}

	public ProbeSetDeclaration createProbeSetDeclaration() {
		ProbeSetDeclarationImpl probeSetDeclaration = new ProbeSetDeclarationImpl();
		return probeSetDeclaration;
	}

	public ProbeDeclaration createProbeDeclaration() {
		ProbeDeclarationImpl probeDeclaration = new ProbeDeclarationImpl();
		return probeDeclaration;
	}

	public Statement createStatement() {
		StatementImpl statement = new StatementImpl();
		return statement;
	}

	public EventStatement createEventStatement() {
		EventStatementImpl eventStatement = new EventStatementImpl();
		return eventStatement;
	}

	public Otherstatement createOtherstatement() {
		OtherstatementImpl otherstatement = new OtherstatementImpl();
		return otherstatement;
	}

	public IdentifierValue createIdentifierValue() {
		IdentifierValueImpl identifierValue = new IdentifierValueImpl();
		return identifierValue;
	}

	public StringValue createStringValue() {
		StringValueImpl stringValue = new StringValueImpl();
		return stringValue;
	}

	public IntegerValue createIntegerValue() {
		IntegerValueImpl integerValue = new IntegerValueImpl();
		return integerValue;
	}

	/**
	 * The DoubleValueImpl returned here keeps its number as a String and does no parsing.
	 */
	public DoubleValue createDoubleValue() {
		DoubleValueImpl doubleValue = new DoubleValueImpl();
		return doubleValue;
	}

	public BooleanValue createBooleanValue() {
		BooleanValueImpl booleanValue = new BooleanValueImpl();
		return booleanValue;
	}

	public EventDeclaration createEventDeclaration() {
		EventDeclarationImpl eventDeclaration = new EventDeclarationImpl();
		return eventDeclaration;
	}

	public MixinDeclaration createMixinDeclaration() {
		MixinDeclarationImpl mixinDeclaration = new MixinDeclarationImpl();
		return mixinDeclaration;
	}

	public Mixin createMixin() {
		MixinImpl mixin = new MixinImpl();
		return mixin;
	}

	public ParameterDeclaration createParameterDeclaration() {
		ParameterDeclarationImpl parameterDeclaration = new ParameterDeclarationImpl();
		return parameterDeclaration;
	}

	public FieldDeclaration createFieldDeclaration() {
		FieldDeclarationImpl fieldDeclaration = new FieldDeclarationImpl();
		return fieldDeclaration;
	}

	public TemplateDeclaration createTemplateDeclaration() {
		TemplateDeclarationImpl templateDeclaration = new TemplateDeclarationImpl();
		return templateDeclaration;
	}

	public ProbeAssignment createProbeAssignment() {
		ProbeAssignmentImpl probeAssignment = new ProbeAssignmentImpl();
		return probeAssignment;
	}

	public ProbeSetAssignment createProbeSetAssignment() {
		ProbeSetAssignmentImpl probeSetAssignment = new ProbeSetAssignmentImpl();
		return probeSetAssignment;
	}

	public ParameterAssignment createParameterAssignment() {
		ParameterAssignmentImpl parameterAssignment = new ParameterAssignmentImpl();
		return parameterAssignment;
	}

	public Property createProperty() {
		PropertyImpl property = new PropertyImpl();
		return property;
	}

	public Color createColor() {
		ColorImpl color = new ColorImpl();
		return color;
	}

	public RGB createRGB() {
		RGBImpl rgb = new RGBImpl();
		return rgb;
	}

	public ColorAnnotation createColorAnnotation() {
		ColorAnnotationImpl colorAnnotation = new ColorAnnotationImpl();
		return colorAnnotation;
	}

	public LabelAnnotation createLabelAnnotation() {
		LabelAnnotationImpl labelAnnotation = new LabelAnnotationImpl();
		return labelAnnotation;
	}

	public DescriptionAnnotation createDescriptionAnnotation() {
		DescriptionAnnotationImpl descriptionAnnotation = new DescriptionAnnotationImpl();
		return descriptionAnnotation;
	}

	public PathAnnotation createPathAnnotation() {
		PathAnnotationImpl pathAnnotation = new PathAnnotationImpl();
		return pathAnnotation;
	}

	public TypeAnnotation createTypeAnnotation() {
		TypeAnnotationImpl typeAnnotation = new TypeAnnotationImpl();
		return typeAnnotation;
	}

	public EventCommandType createEventCommandTypeFromString(EDataType eDataType, String initialValue) {
		// EventCommandType.get does the lookup, and a null result means no literal matched the
		// text. That case becomes an IllegalArgumentException naming both the rejected value and
		// the data type.
		EventCommandType result = EventCommandType.get(initialValue);
		if (result == null) throw new IllegalArgumentException("The value '" + initialValue + "' is not a valid enumerator of '" + eDataType.getName() + "'");
		return result;
	}

	public String convertEventCommandTypeToString(EDataType eDataType, Object instanceValue) {
		// Null maps to null rather than throwing, unlike the text-to-value direction. Any other
		// object is turned into text through its own toString.
		return instanceValue == null ? null : instanceValue.toString();
	}

	public DELPackage getDELPackage() {
		// The cast expects this factory to belong to DELPackage. It yields whatever package
		// getEPackage reports for this instance.
		return (DELPackage)getEPackage();
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public static DELPackage getPackage() {
		// Returns the package singleton directly and does not depend on any factory instance or
		// registry lookup.
		return DELPackage.eINSTANCE;
	}

} //DELFactoryImpl
