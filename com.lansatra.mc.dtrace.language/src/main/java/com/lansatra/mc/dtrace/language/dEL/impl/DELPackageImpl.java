/*
 * Builds and registers the Ecore metamodel for the dEL language: 31 EClasses and one EEnum, each
 * with its attributes and references, published under a single namespace URI. init() drives the
 * life cycle. It reuses a registered instance or constructs one, then calls createPackageContents
 * to allocate every classifier and feature with a numeric ID. It then calls
 * initializePackageContents to attach names, types, multiplicities, supertypes and enum literals,
 * and finally freezes and registers the package. Every feature getter finds its feature by
 * position in the owning class's feature list, so those positions must agree with the order in
 * which createPackageContents creates the features.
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

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * An implementation of the model <b>Package</b>.
 */
public class DELPackageImpl extends EPackageImpl implements DELPackage {
	/**
	 * Each EClass field stays null until createPackageContents fills it. Before that step the
	 * class getters return null and the feature getters throw NullPointerException. The IDs passed
	 * to createEClass run from 0 for Program to 30 for TypeAnnotation, in the same order as these
	 * fields.
	 */
	private EClass programEClass = null;
	private EClass codeFragmentEClass = null;
	private EClass macroStatementEClass = null;
	private EClass dTraceStatementEClass = null;
	private EClass probeSetDeclarationEClass = null;
	private EClass probeDeclarationEClass = null;
	private EClass statementEClass = null;
	private EClass eventStatementEClass = null;
	private EClass otherstatementEClass = null;
	private EClass identifierValueEClass = null;
	private EClass stringValueEClass = null;
	private EClass integerValueEClass = null;
	private EClass doubleValueEClass = null;
	private EClass booleanValueEClass = null;
	private EClass eventDeclarationEClass = null;
	private EClass mixinDeclarationEClass = null;
	private EClass mixinEClass = null;
	private EClass parameterDeclarationEClass = null;
	private EClass fieldDeclarationEClass = null;
	private EClass templateDeclarationEClass = null;
	private EClass probeAssignmentEClass = null;
	private EClass probeSetAssignmentEClass = null;
	private EClass parameterAssignmentEClass = null;
	private EClass propertyEClass = null;
	private EClass colorEClass = null;
	private EClass rgbEClass = null;
	private EClass colorAnnotationEClass = null;
	private EClass labelAnnotationEClass = null;
	private EClass descriptionAnnotationEClass = null;
	private EClass pathAnnotationEClass = null;
	private EClass typeAnnotationEClass = null;
	/**
	 * The only enum classifier; it gets ID 31, one past the last EClass, and receives its three
	 * literals in initializePackageContents.
	 */
	private EEnum eventCommandTypeEEnum = null;

	/**
	 * Creates an instance of the model <b>Package</b>, registered with
	 * {@link org.eclipse.emf.ecore.EPackage.Registry EPackage.Registry} by the package
	 * package URI value.
	 * <p>Note: the correct way to create the package is via the static
	 * factory method {@link #init init()}, which also performs
	 * initialization of the package, or returns the registered package,
	 * if one already exists.
	 * @see org.eclipse.emf.ecore.EPackage.Registry
	 * @see #init()
	 */
	private DELPackageImpl() {
		// Passes the namespace URI and the factory singleton to EPackageImpl; getDELFactory later
		// casts that same factory back to DELFactory. The URI string is repeated in init,
		// initializePackageContents and createResource, and all registry lookups key on it, so
		// every copy must stay identical.
		super("http://www.lansatra.com/mc/dtrace/language/DtracEvents", DELFactory.eINSTANCE);
	}

	/**
	 * Static, so one flag covers every caller of init in the class loader: once any call has
	 * started, later calls skip construction and only query the global registry.
	 */
	private static boolean isInited = false;

	/**
	 * Returns the registered package, creating, initializing and registering it on the
	 * first call.
	 * @see #createPackageContents()
	 * @see #initializePackageContents()
	 */
	public static DELPackage init() {
		// Fast path after the first call: it returns whatever the registry holds under the URI,
		// which after a completed first call is the frozen instance stored below.
		if (isInited) {
			return (DELPackage) EPackage.Registry.INSTANCE.getEPackage("http://www.lansatra.com/mc/dtrace/language/DtracEvents");
		}

		// Obtain or create the package
		DELPackageImpl theDELPackage = (DELPackageImpl) (EPackage.Registry.INSTANCE.get("http://www.lansatra.com/mc/dtrace/language/DtracEvents") instanceof DELPackageImpl
				? EPackage.Registry.INSTANCE.get("http://www.lansatra.com/mc/dtrace/language/DtracEvents")
				: new DELPackageImpl());

		// Raised before the build steps, so a nested init call made during creation or
		// initialization takes the fast path instead of building a second copy. The steps that
		// follow must run in this order: contents are created, then initialized, then frozen, and
		// only then registered.
		isInited = true;

		// Create package meta-data objects
		theDELPackage.createPackageContents();

		// Initialize created meta-data
		theDELPackage.initializePackageContents();

		// Mark meta-data to indicate it can't be changed
		theDELPackage.freeze();

		// Update the registry and return the package
		EPackage.Registry.INSTANCE.put("http://www.lansatra.com/mc/dtrace/language/DtracEvents", theDELPackage);
		// The object returned here is the one just put in the registry, so this first call and
		// every fast-path call hand out the same instance.
		return theDELPackage;
	}

	/**
	 * Classifier ID 0; Program is the root class whose one feature holds the code fragments.
	 */
	public EClass getProgram() {
		return programEClass;
	}

	/**
	 * Position 0 is the only feature createPackageContents adds to Program, and it was made with
	 * createEReference, so the cast holds.
	 */
	public EReference getProgram_CodeFragments() {
		return (EReference) programEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * CodeFragment has no features of its own; it is the shared supertype that lets
	 * Program.codeFragments hold the declaration and statement classes listed in
	 * initializePackageContents.
	 */
	public EClass getCodeFragment() {
		return codeFragmentEClass;
	}

	public EClass getMacroStatement() {
		return macroStatementEClass;
	}

	/**
	 * MacroStatement and DTraceStatement each have exactly one feature, a string token list at
	 * position 0.
	 */
	public EAttribute getMacroStatement_Tokens() {
		return (EAttribute) macroStatementEClass.getEStructuralFeatures().get(0);
	}

	public EClass getDTraceStatement() {
		return dTraceStatementEClass;
	}

	/**
	 * Same shape as getMacroStatement_Tokens, read from the DTraceStatement class instead.
	 */
	public EAttribute getDTraceStatement_Tokens() {
		return (EAttribute) dTraceStatementEClass.getEStructuralFeatures().get(0);
	}

	public EClass getProbeSetDeclaration() {
		return probeSetDeclarationEClass;
	}

	/**
	 * ProbeSetDeclaration's four features sit at positions 0 to 3 in the order label, description,
	 * name, probes. Only position 2 is an attribute, matching
	 * createEAttribute(probeSetDeclarationEClass, 2).
	 */
	public EReference getProbeSetDeclaration_Label() {
		return (EReference) probeSetDeclarationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProbeSetDeclaration_Description() {
		return (EReference) probeSetDeclarationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProbeSetDeclaration_Name() {
		return (EAttribute) probeSetDeclarationEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Position 3 is a reference to ProbeDeclaration objects. Changing the cast without changing
	 * the matching create call would raise ClassCastException on first use.
	 */
	public EReference getProbeSetDeclaration_Probes() {
		return (EReference) probeSetDeclarationEClass.getEStructuralFeatures().get(3);
	}

	public EClass getProbeDeclaration() {
		return probeDeclarationEClass;
	}

	/**
	 * ProbeDeclaration has six features: references at 0, 1 and 5 and attributes at 2, 3 and 4.
	 */
	public EReference getProbeDeclaration_Label() {
		return (EReference) probeDeclarationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProbeDeclaration_Description() {
		return (EReference) probeDeclarationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getProbeDeclaration_Name() {
		return (EAttribute) probeDeclarationEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * Although it shares a name with the probes reference on ProbeSetDeclaration, this feature is
	 * a list of strings at position 3, so the cast is to EAttribute.
	 */
	public EAttribute getProbeDeclaration_Probes() {
		return (EAttribute) probeDeclarationEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * Position 4 is the single-valued string attribute registered as "predicare"; the getter name
	 * and the registered name use the same spelling.
	 */
	public EAttribute getProbeDeclaration_Predicare() {
		return (EAttribute) probeDeclarationEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * The last ProbeDeclaration feature, a contained list of Statement objects.
	 */
	public EReference getProbeDeclaration_Statements() {
		return (EReference) probeDeclarationEClass.getEStructuralFeatures().get(5);
	}

	public EClass getStatement() {
		return statementEClass;
	}

	/**
	 * Statement subtype with three features: command at 0 is an enum attribute, while name and
	 * listOfArgs at 1 and 2 are references.
	 */
	public EClass getEventStatement() {
		return eventStatementEClass;
	}

	public EAttribute getEventStatement_Command() {
		return (EAttribute) eventStatementEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Despite the name, this feature is an EReference to an EventDeclaration, not a string
	 * attribute.
	 */
	public EReference getEventStatement_Name() {
		return (EReference) eventStatementEClass.getEStructuralFeatures().get(1);
	}

	public EReference getEventStatement_ListOfArgs() {
		return (EReference) eventStatementEClass.getEStructuralFeatures().get(2);
	}

	public EClass getOtherstatement() {
		return otherstatementEClass;
	}

	/**
	 * Otherstatement's single feature, the string list named p, is at position 0.
	 */
	public EAttribute getOtherstatement_P() {
		return (EAttribute) otherstatementEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * IdentifierValue, StringValue, IntegerValue, DoubleValue and BooleanValue each have one
	 * attribute named contents at position 0. Only IntegerValue's is typed EInt; the other four
	 * are EString.
	 */
	public EClass getIdentifierValue() {
		return identifierValueEClass;
	}

	public EAttribute getIdentifierValue_Contents() {
		return (EAttribute) identifierValueEClass.getEStructuralFeatures().get(0);
	}

	public EClass getStringValue() {
		return stringValueEClass;
	}

	public EAttribute getStringValue_Contents() {
		return (EAttribute) stringValueEClass.getEStructuralFeatures().get(0);
	}

	public EClass getIntegerValue() {
		return integerValueEClass;
	}

	public EAttribute getIntegerValue_Contents() {
		return (EAttribute) integerValueEClass.getEStructuralFeatures().get(0);
	}

	public EClass getDoubleValue() {
		return doubleValueEClass;
	}

	public EAttribute getDoubleValue_Contents() {
		return (EAttribute) doubleValueEClass.getEStructuralFeatures().get(0);
	}

	public EClass getBooleanValue() {
		return booleanValueEClass;
	}

	public EAttribute getBooleanValue_Contents() {
		return (EAttribute) booleanValueEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * EventDeclaration has seven features, all references except name at position 4. In order they
	 * are label, description, color, path, name, mixins and fieldDeclarations.
	 */
	public EClass getEventDeclaration() {
		return eventDeclarationEClass;
	}

	public EReference getEventDeclaration_Label() {
		return (EReference) eventDeclarationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getEventDeclaration_Description() {
		return (EReference) eventDeclarationEClass.getEStructuralFeatures().get(1);
	}

	public EReference getEventDeclaration_Color() {
		return (EReference) eventDeclarationEClass.getEStructuralFeatures().get(2);
	}

	public EReference getEventDeclaration_Path() {
		return (EReference) eventDeclarationEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getEventDeclaration_Name() {
		return (EAttribute) eventDeclarationEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * Positions 5 and 6 follow the name attribute, so inserting a new feature before them would
	 * shift both indexes.
	 */
	public EReference getEventDeclaration_Mixins() {
		return (EReference) eventDeclarationEClass.getEStructuralFeatures().get(5);
	}

	public EReference getEventDeclaration_FieldDeclarations() {
		return (EReference) eventDeclarationEClass.getEStructuralFeatures().get(6);
	}

	/**
	 * MixinDeclaration's only feature, at position 0, is an optional contained Mixin.
	 */
	public EClass getMixinDeclaration() {
		return mixinDeclarationEClass;
	}

	public EReference getMixinDeclaration_Mixin() {
		return (EReference) mixinDeclarationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Mixin does not extend CodeFragment, so a Program can hold one only through a
	 * MixinDeclaration.
	 */
	public EClass getMixin() {
		return mixinEClass;
	}

	/**
	 * Mixin's name attribute is at 0, and its two references are at 1 and 2.
	 */
	public EAttribute getMixin_Name() {
		return (EAttribute) mixinEClass.getEStructuralFeatures().get(0);
	}

	public EReference getMixin_Mixins() {
		return (EReference) mixinEClass.getEStructuralFeatures().get(1);
	}

	public EReference getMixin_FieldDeclarations() {
		return (EReference) mixinEClass.getEStructuralFeatures().get(2);
	}

	/**
	 * ParameterDeclaration: label, description and type references at 0 to 2, then the name
	 * attribute at 3.
	 */
	public EClass getParameterDeclaration() {
		return parameterDeclarationEClass;
	}

	public EReference getParameterDeclaration_Label() {
		return (EReference) parameterDeclarationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getParameterDeclaration_Description() {
		return (EReference) parameterDeclarationEClass.getEStructuralFeatures().get(1);
	}

	public EReference getParameterDeclaration_Type() {
		return (EReference) parameterDeclarationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getParameterDeclaration_Name() {
		return (EAttribute) parameterDeclarationEClass.getEStructuralFeatures().get(3);
	}

	/**
	 * FieldDeclaration: three references (label, description, type) followed by two string
	 * attributes, dataType at 3 and name at 4.
	 */
	public EClass getFieldDeclaration() {
		return fieldDeclarationEClass;
	}

	public EReference getFieldDeclaration_Label() {
		return (EReference) fieldDeclarationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getFieldDeclaration_Description() {
		return (EReference) fieldDeclarationEClass.getEStructuralFeatures().get(1);
	}

	public EReference getFieldDeclaration_Type() {
		return (EReference) fieldDeclarationEClass.getEStructuralFeatures().get(2);
	}

	public EAttribute getFieldDeclaration_DataType() {
		return (EAttribute) fieldDeclarationEClass.getEStructuralFeatures().get(3);
	}

	public EAttribute getFieldDeclaration_Name() {
		return (EAttribute) fieldDeclarationEClass.getEStructuralFeatures().get(4);
	}

	/**
	 * TemplateDeclaration: label and description at 0 and 1, the name attribute at 2, then three
	 * assignment lists at 3, 4 and 5.
	 */
	public EClass getTemplateDeclaration() {
		return templateDeclarationEClass;
	}

	public EReference getTemplateDeclaration_Label() {
		return (EReference) templateDeclarationEClass.getEStructuralFeatures().get(0);
	}

	public EReference getTemplateDeclaration_Description() {
		return (EReference) templateDeclarationEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getTemplateDeclaration_Name() {
		return (EAttribute) templateDeclarationEClass.getEStructuralFeatures().get(2);
	}

	public EReference getTemplateDeclaration_ParameterAssignments() {
		return (EReference) templateDeclarationEClass.getEStructuralFeatures().get(3);
	}

	public EReference getTemplateDeclaration_ProbeSetAssignments() {
		return (EReference) templateDeclarationEClass.getEStructuralFeatures().get(4);
	}

	public EReference getTemplateDeclaration_ProbeAssignments() {
		return (EReference) templateDeclarationEClass.getEStructuralFeatures().get(5);
	}

	/**
	 * ProbeAssignment, ProbeSetAssignment and ParameterAssignment share one layout: a
	 * cross-reference to a declaration at 0 and a contained Property list at 1.
	 */
	public EClass getProbeAssignment() {
		return probeAssignmentEClass;
	}

	public EReference getProbeAssignment_Probe() {
		return (EReference) probeAssignmentEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProbeAssignment_Properties() {
		return (EReference) probeAssignmentEClass.getEStructuralFeatures().get(1);
	}

	public EClass getProbeSetAssignment() {
		return probeSetAssignmentEClass;
	}

	public EReference getProbeSetAssignment_Probeset() {
		return (EReference) probeSetAssignmentEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProbeSetAssignment_Properties() {
		return (EReference) probeSetAssignmentEClass.getEStructuralFeatures().get(1);
	}

	public EClass getParameterAssignment() {
		return parameterAssignmentEClass;
	}

	public EReference getParameterAssignment_Parameter() {
		return (EReference) parameterAssignmentEClass.getEStructuralFeatures().get(0);
	}

	public EReference getParameterAssignment_Properties() {
		return (EReference) parameterAssignmentEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Property keeps its string key at position 0 and its contained value at position 1.
	 */
	public EClass getProperty() {
		return propertyEClass;
	}

	public EAttribute getProperty_Key() {
		return (EAttribute) propertyEClass.getEStructuralFeatures().get(0);
	}

	public EReference getProperty_Value() {
		return (EReference) propertyEClass.getEStructuralFeatures().get(1);
	}

	/**
	 * Color has no features, and RGB is its only subtype. That is why ColorAnnotation.color, typed
	 * Color, can hold an RGB.
	 */
	public EClass getColor() {
		return colorEClass;
	}

	public EClass getRGB() {
		return rgbEClass;
	}

	/**
	 * RGB's red, green and blue are EInt attributes at positions 0, 1 and 2.
	 */
	public EAttribute getRGB_Red() {
		return (EAttribute) rgbEClass.getEStructuralFeatures().get(0);
	}

	public EAttribute getRGB_Green() {
		return (EAttribute) rgbEClass.getEStructuralFeatures().get(1);
	}

	public EAttribute getRGB_Blue() {
		return (EAttribute) rgbEClass.getEStructuralFeatures().get(2);
	}

	public EClass getColorAnnotation() {
		return colorAnnotationEClass;
	}

	/**
	 * ColorAnnotation has one reference, color, at position 0.
	 */
	public EReference getColorAnnotation_Color() {
		return (EReference) colorAnnotationEClass.getEStructuralFeatures().get(0);
	}

	public EClass getLabelAnnotation() {
		return labelAnnotationEClass;
	}

	/**
	 * The Label, Description, Path and Type annotation classes each expose one string attribute
	 * named value at position 0.
	 */
	public EAttribute getLabelAnnotation_Value() {
		return (EAttribute) labelAnnotationEClass.getEStructuralFeatures().get(0);
	}

	public EClass getDescriptionAnnotation() {
		return descriptionAnnotationEClass;
	}

	public EAttribute getDescriptionAnnotation_Value() {
		return (EAttribute) descriptionAnnotationEClass.getEStructuralFeatures().get(0);
	}

	public EClass getPathAnnotation() {
		return pathAnnotationEClass;
	}

	public EAttribute getPathAnnotation_Value() {
		return (EAttribute) pathAnnotationEClass.getEStructuralFeatures().get(0);
	}

	public EClass getTypeAnnotation() {
		return typeAnnotationEClass;
	}

	public EAttribute getTypeAnnotation_Value() {
		return (EAttribute) typeAnnotationEClass.getEStructuralFeatures().get(0);
	}

	/**
	 * Returns null until createPackageContents has created the enum.
	 */
	public EEnum getEventCommandType() {
		return eventCommandTypeEEnum;
	}

	/**
	 * The cast succeeds because the constructor passed DELFactory.eINSTANCE as this package's
	 * factory.
	 */
	public DELFactory getDELFactory() {
		return (DELFactory) getEFactoryInstance();
	}

	/**
	 * A per-instance guard, unlike the static isInited, so a second call on the same package
	 * object cannot create duplicate classifiers.
	 */
	private boolean isCreated = false;

	/**
	 * Creates the meta-model objects for the package. This method is guarded to have no
	 * affect on any invocation but its first.
	 */
	public void createPackageContents() {
		if (isCreated) {
			return;
		}
		// Raised before any creation, so a re-entrant call made while this method runs also
		// returns at once.
		isCreated = true;

		// Create classes and their features
		programEClass = createEClass(0);
		// createEClass registers each classifier under the given ID. Each createEReference or
		// createEAttribute call appends a feature to its class under the given feature ID. Inside
		// a class the IDs run 0, 1, 2 in append order, which keeps ID and list position equal for
		// the getters.
		createEReference(programEClass, 0);

		// CodeFragment gets ID 1 but no features; the classes that extend it are linked in
		// initializePackageContents.
		codeFragmentEClass = createEClass(1);

		macroStatementEClass = createEClass(2);
		createEAttribute(macroStatementEClass, 0);

		dTraceStatementEClass = createEClass(3);
		createEAttribute(dTraceStatementEClass, 0);

		// The order of reference and attribute calls fixes the kind of each position. Swapping two
		// calls would break the casts in the matching getters.
		probeSetDeclarationEClass = createEClass(4);
		createEReference(probeSetDeclarationEClass, 0);
		createEReference(probeSetDeclarationEClass, 1);
		createEAttribute(probeSetDeclarationEClass, 2);
		createEReference(probeSetDeclarationEClass, 3);

		// ProbeDeclaration, ID 5: two references, three attributes, then the statements reference
		// at 5.
		probeDeclarationEClass = createEClass(5);
		createEReference(probeDeclarationEClass, 0);
		createEReference(probeDeclarationEClass, 1);
		createEAttribute(probeDeclarationEClass, 2);
		createEAttribute(probeDeclarationEClass, 3);
		createEAttribute(probeDeclarationEClass, 4);
		createEReference(probeDeclarationEClass, 5);

		// Statement, like CodeFragment, is a featureless base class; EventStatement and
		// Otherstatement extend it.
		statementEClass = createEClass(6);

		// EventStatement starts with an attribute, the command enum, so position 0 here is created
		// with createEAttribute.
		eventStatementEClass = createEClass(7);
		createEAttribute(eventStatementEClass, 0);
		createEReference(eventStatementEClass, 1);
		createEReference(eventStatementEClass, 2);

		otherstatementEClass = createEClass(8);
		createEAttribute(otherstatementEClass, 0);

		// Five single-attribute value classes with consecutive IDs 9 to 13.
		identifierValueEClass = createEClass(9);
		createEAttribute(identifierValueEClass, 0);

		stringValueEClass = createEClass(10);
		createEAttribute(stringValueEClass, 0);

		integerValueEClass = createEClass(11);
		createEAttribute(integerValueEClass, 0);

		doubleValueEClass = createEClass(12);
		createEAttribute(doubleValueEClass, 0);

		booleanValueEClass = createEClass(13);
		createEAttribute(booleanValueEClass, 0);

		// EventDeclaration, ID 14: only position 4 is an attribute, which matches the cast in
		// getEventDeclaration_Name.
		eventDeclarationEClass = createEClass(14);
		createEReference(eventDeclarationEClass, 0);
		createEReference(eventDeclarationEClass, 1);
		createEReference(eventDeclarationEClass, 2);
		createEReference(eventDeclarationEClass, 3);
		createEAttribute(eventDeclarationEClass, 4);
		createEReference(eventDeclarationEClass, 5);
		createEReference(eventDeclarationEClass, 6);

		mixinDeclarationEClass = createEClass(15);
		createEReference(mixinDeclarationEClass, 0);

		// Mixin, ID 16: its attribute comes first, then its two references.
		mixinEClass = createEClass(16);
		createEAttribute(mixinEClass, 0);
		createEReference(mixinEClass, 1);
		createEReference(mixinEClass, 2);

		parameterDeclarationEClass = createEClass(17);
		createEReference(parameterDeclarationEClass, 0);
		createEReference(parameterDeclarationEClass, 1);
		createEReference(parameterDeclarationEClass, 2);
		createEAttribute(parameterDeclarationEClass, 3);

		fieldDeclarationEClass = createEClass(18);
		createEReference(fieldDeclarationEClass, 0);
		createEReference(fieldDeclarationEClass, 1);
		createEReference(fieldDeclarationEClass, 2);
		createEAttribute(fieldDeclarationEClass, 3);
		createEAttribute(fieldDeclarationEClass, 4);

		// TemplateDeclaration, ID 19: two references, the name attribute at 2, then three
		// references.
		templateDeclarationEClass = createEClass(19);
		createEReference(templateDeclarationEClass, 0);
		createEReference(templateDeclarationEClass, 1);
		createEAttribute(templateDeclarationEClass, 2);
		createEReference(templateDeclarationEClass, 3);
		createEReference(templateDeclarationEClass, 4);
		createEReference(templateDeclarationEClass, 5);

		// The three assignment classes get IDs 20, 21 and 22, each with two references.
		probeAssignmentEClass = createEClass(20);
		createEReference(probeAssignmentEClass, 0);
		createEReference(probeAssignmentEClass, 1);

		probeSetAssignmentEClass = createEClass(21);
		createEReference(probeSetAssignmentEClass, 0);
		createEReference(probeSetAssignmentEClass, 1);

		parameterAssignmentEClass = createEClass(22);
		createEReference(parameterAssignmentEClass, 0);
		createEReference(parameterAssignmentEClass, 1);

		// Attribute first, reference second: getProperty_Key casts position 0 to EAttribute and
		// getProperty_Value casts position 1 to EReference.
		propertyEClass = createEClass(23);
		createEAttribute(propertyEClass, 0);
		createEReference(propertyEClass, 1);

		// Color, ID 24, has no features; RGB at ID 25 is given three EInt attributes.
		colorEClass = createEClass(24);

		rgbEClass = createEClass(25);
		createEAttribute(rgbEClass, 0);
		createEAttribute(rgbEClass, 1);
		createEAttribute(rgbEClass, 2);

		colorAnnotationEClass = createEClass(26);
		createEReference(colorAnnotationEClass, 0);

		labelAnnotationEClass = createEClass(27);
		createEAttribute(labelAnnotationEClass, 0);

		descriptionAnnotationEClass = createEClass(28);
		createEAttribute(descriptionAnnotationEClass, 0);

		pathAnnotationEClass = createEClass(29);
		createEAttribute(pathAnnotationEClass, 0);

		// TypeAnnotation takes ID 30, the last EClass, so the enum created next gets 31.
		typeAnnotationEClass = createEClass(30);
		createEAttribute(typeAnnotationEClass, 0);

		// Create enums
		eventCommandTypeEEnum = createEEnum(31);
	}

	private boolean isInitialized = false;

	/**
	 * Complete the initialization of the package and its meta-model. This method is
	 * guarded to have no affect on any invocation but its first.
	 */
	public void initializePackageContents() {
		// This guard does not check isCreated. The method therefore requires createPackageContents
		// to have run first, as init ensures; otherwise the getters it calls return null.
		if (isInitialized) {
			return;
		}
		isInitialized = true;

		// Initialize package
		setName("dEL");
		// Name and namespace prefix are both dEL. The namespace URI is the same string given to
		// the constructor and used by init.
		setNsPrefix("dEL");
		setNsURI("http://www.lansatra.com/mc/dtrace/language/DtracEvents");

		// Add supertypes to classes
		macroStatementEClass.getESuperTypes().add(this.getCodeFragment());
		// Eight classes extend CodeFragment: MacroStatement, DTraceStatement, ProbeSetDeclaration,
		// ProbeDeclaration, EventDeclaration, MixinDeclaration, ParameterDeclaration and
		// TemplateDeclaration. Only instances of these, or of CodeFragment itself, fit in
		// Program.codeFragments.
		dTraceStatementEClass.getESuperTypes().add(this.getCodeFragment());
		probeSetDeclarationEClass.getESuperTypes().add(this.getCodeFragment());
		probeDeclarationEClass.getESuperTypes().add(this.getCodeFragment());
		// EventStatement and Otherstatement are the only Statement subtypes, so
		// ProbeDeclaration.statements holds these two kinds or plain Statement objects.
		eventStatementEClass.getESuperTypes().add(this.getStatement());
		otherstatementEClass.getESuperTypes().add(this.getStatement());
		eventDeclarationEClass.getESuperTypes().add(this.getCodeFragment());
		mixinDeclarationEClass.getESuperTypes().add(this.getCodeFragment());
		parameterDeclarationEClass.getESuperTypes().add(this.getCodeFragment());
		templateDeclarationEClass.getESuperTypes().add(this.getCodeFragment());
		// RGB is the only subtype of Color.
		rgbEClass.getESuperTypes().add(this.getColor());

		// Initialize classes and features; add operations and parameters
		initEClass(programEClass, Program.class, "Program", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// An unbounded list (upper bound -1) held by containment, so each fragment belongs to a
		// single Program. Adding a fragment to another container removes it from the first. The
		// list keeps order and is declared unique.
		initEReference(getProgram_CodeFragments(), this.getCodeFragment(), null,
				"codeFragments", null, 0, -1, Program.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// CodeFragment and the other featureless classes are not abstract, so plain instances of
		// them can be created.
		initEClass(codeFragmentEClass, CodeFragment.class, "CodeFragment", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(macroStatementEClass, MacroStatement.class, "MacroStatement",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Declared non-unique, so if the same token string appears twice both entries are kept in
		// order. The lower bound 0 allows an empty list.
		initEAttribute(getMacroStatement_Tokens(), ecorePackage.getEString(), "tokens",
				null, 0, -1, MacroStatement.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(dTraceStatementEClass, DTraceStatement.class, "DTraceStatement",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDTraceStatement_Tokens(), ecorePackage.getEString(), "tokens",
				null, 0, -1, DTraceStatement.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(probeSetDeclarationEClass, ProbeSetDeclaration.class,
				"ProbeSetDeclaration", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// label and description are optional single-valued children (bounds 0 to 1) held by
		// containment. The same pair appears on every declaration class below.
		initEReference(getProbeSetDeclaration_Label(), this.getLabelAnnotation(), null,
				"label", null, 0, 1, ProbeSetDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProbeSetDeclaration_Description(),
				this.getDescriptionAnnotation(), null, "description", null, 0, 1,
				ProbeSetDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getProbeSetDeclaration_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, ProbeSetDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// probes is a cross-reference, not containment, so the ProbeDeclarations are owned
		// elsewhere. Proxies to them are resolved on access, and because the list is non-unique
		// the same probe may be listed twice.
		initEReference(getProbeSetDeclaration_Probes(), this.getProbeDeclaration(), null,
				"probes", null, 0, -1, ProbeSetDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(probeDeclarationEClass, ProbeDeclaration.class, "ProbeDeclaration",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getProbeDeclaration_Label(), this.getLabelAnnotation(), null,
				"label", null, 0, 1, ProbeDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProbeDeclaration_Description(),
				this.getDescriptionAnnotation(), null, "description", null, 0, 1,
				ProbeDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getProbeDeclaration_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, ProbeDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// Unlike the probes reference on ProbeSetDeclaration, this probes is a non-unique list of
		// plain strings.
		initEAttribute(getProbeDeclaration_Probes(), ecorePackage.getEString(), "probes",
				null, 0, -1, ProbeDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getProbeDeclaration_Predicare(), ecorePackage.getEString(),
				"predicare", null, 0, 1, ProbeDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		// statements owns its children in order; moving a statement into another ProbeDeclaration
		// takes it out of this one.
		initEReference(getProbeDeclaration_Statements(), this.getStatement(), null,
				"statements", null, 0, -1, ProbeDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(statementEClass, Statement.class, "Statement", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);

		initEClass(eventStatementEClass, EventStatement.class, "EventStatement",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// Typed by EventCommandType with no default given. Ecore then takes the enum's first
		// literal, EMIT, as the attribute's default.
		initEAttribute(getEventStatement_Command(), this.getEventCommandType(), "command",
				null, 0, 1, EventStatement.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// name points at an EventDeclaration by cross-reference with proxy resolution, so using an
		// event in a statement leaves the declaration in its own container.
		initEReference(getEventStatement_Name(), this.getEventDeclaration(), null, "name",
				null, 0, 1, EventStatement.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The arguments are Property objects owned by the statement and kept in order.
		initEReference(getEventStatement_ListOfArgs(), this.getProperty(), null,
				"listOfArgs", null, 0, -1, EventStatement.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(otherstatementEClass, Otherstatement.class, "Otherstatement",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// p keeps repeated entries (non-unique), like the token lists.
		initEAttribute(getOtherstatement_P(), ecorePackage.getEString(), "p", null, 0,
				-1, Otherstatement.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(identifierValueEClass, IdentifierValue.class, "IdentifierValue",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getIdentifierValue_Contents(), ecorePackage.getEString(),
				"contents", null, 0, 1, IdentifierValue.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(stringValueEClass, StringValue.class, "StringValue", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getStringValue_Contents(), ecorePackage.getEString(), "contents",
				null, 0, 1, StringValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(integerValueEClass, IntegerValue.class, "IntegerValue", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// EInt maps to a Java int, so an unset contents reads as 0 rather than null.
		initEAttribute(getIntegerValue_Contents(), ecorePackage.getEInt(), "contents",
				null, 0, 1, IntegerValue.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(doubleValueEClass, DoubleValue.class, "DoubleValue", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDoubleValue_Contents(), ecorePackage.getEString(), "contents",
				null, 0, 1, DoubleValue.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(booleanValueEClass, BooleanValue.class, "BooleanValue", !IS_ABSTRACT,
				!IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getBooleanValue_Contents(), ecorePackage.getEString(), "contents",
				null, 0, 1, BooleanValue.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(eventDeclarationEClass, EventDeclaration.class, "EventDeclaration",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getEventDeclaration_Label(), this.getLabelAnnotation(), null,
				"label", null, 0, 1, EventDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getEventDeclaration_Description(),
				this.getDescriptionAnnotation(), null, "description", null, 0, 1,
				EventDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		// color and path are optional contained annotations; among the declaration classes, only
		// EventDeclaration has them.
		initEReference(getEventDeclaration_Color(), this.getColorAnnotation(), null,
				"color", null, 0, 1, EventDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getEventDeclaration_Path(), this.getPathAnnotation(), null, "path",
				null, 0, 1, EventDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getEventDeclaration_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, EventDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// mixins refers to Mixin objects owned elsewhere and, being non-unique, may name the same
		// mixin twice. fieldDeclarations, by contrast, owns its children.
		initEReference(getEventDeclaration_Mixins(), this.getMixin(), null, "mixins",
				null, 0, -1, EventDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				!IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getEventDeclaration_FieldDeclarations(),
				this.getFieldDeclaration(), null, "fieldDeclarations", null, 0, -1,
				EventDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(mixinDeclarationEClass, MixinDeclaration.class, "MixinDeclaration",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The Mixin is contained here, which is how a Mixin becomes part of a Program even though
		// it is not a CodeFragment.
		initEReference(getMixinDeclaration_Mixin(), this.getMixin(), null, "mixin", null,
				0, 1, MixinDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(mixinEClass, Mixin.class, "Mixin", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getMixin_Name(), ecorePackage.getEString(), "name", null, 0, 1,
				Mixin.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A reference from Mixin back to Mixin, by cross-reference and non-unique; the metamodel
		// puts no limit on which mixins are listed.
		initEReference(getMixin_Mixins(), this.getMixin(), null, "mixins", null, 0, -1,
				Mixin.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE,
				IS_RESOLVE_PROXIES, !IS_UNSETTABLE, !IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// A FieldDeclaration can be owned by an EventDeclaration or by a Mixin. Because both
		// references are containment, it can have only one of these owners at a time.
		initEReference(getMixin_FieldDeclarations(), this.getFieldDeclaration(), null,
				"fieldDeclarations", null, 0, -1, Mixin.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(parameterDeclarationEClass, ParameterDeclaration.class,
				"ParameterDeclaration", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getParameterDeclaration_Label(), this.getLabelAnnotation(), null,
				"label", null, 0, 1, ParameterDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getParameterDeclaration_Description(),
				this.getDescriptionAnnotation(), null, "description", null, 0, 1,
				ParameterDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		// type is a contained TypeAnnotation; FieldDeclaration has one as well, next to its
		// separate dataType string.
		initEReference(getParameterDeclaration_Type(), this.getTypeAnnotation(), null,
				"type", null, 0, 1, ParameterDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getParameterDeclaration_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, ParameterDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(fieldDeclarationEClass, FieldDeclaration.class, "FieldDeclaration",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEReference(getFieldDeclaration_Label(), this.getLabelAnnotation(), null,
				"label", null, 0, 1, FieldDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getFieldDeclaration_Description(),
				this.getDescriptionAnnotation(), null, "description", null, 0, 1,
				FieldDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(getFieldDeclaration_Type(), this.getTypeAnnotation(), null, "type",
				null, 0, 1, FieldDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// dataType is a plain optional string held beside the contained type annotation.
		initEAttribute(getFieldDeclaration_DataType(), ecorePackage.getEString(),
				"dataType", null, 0, 1, FieldDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getFieldDeclaration_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, FieldDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(templateDeclarationEClass, TemplateDeclaration.class,
				"TemplateDeclaration", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEReference(getTemplateDeclaration_Label(), this.getLabelAnnotation(), null,
				"label", null, 0, 1, TemplateDeclaration.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getTemplateDeclaration_Description(),
				this.getDescriptionAnnotation(), null, "description", null, 0, 1,
				TemplateDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEAttribute(getTemplateDeclaration_Name(), ecorePackage.getEString(), "name",
				null, 0, 1, TemplateDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// The template owns all three assignment lists, so its assignments move with it when it is
		// reparented.
		initEReference(getTemplateDeclaration_ParameterAssignments(),
				this.getParameterAssignment(), null, "parameterAssignments", null, 0, -1,
				TemplateDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(getTemplateDeclaration_ProbeSetAssignments(),
				this.getProbeSetAssignment(), null, "probeSetAssignments", null, 0, -1,
				TemplateDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);
		initEReference(getTemplateDeclaration_ProbeAssignments(),
				this.getProbeAssignment(), null, "probeAssignments", null, 0, -1,
				TemplateDeclaration.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(probeAssignmentEClass, ProbeAssignment.class, "ProbeAssignment",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// probe refers to a ProbeDeclaration without owning it, while the assignment's properties
		// are contained.
		initEReference(getProbeAssignment_Probe(), this.getProbeDeclaration(), null,
				"probe", null, 0, 1, ProbeAssignment.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES, !IS_UNSETTABLE,
				IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProbeAssignment_Properties(), this.getProperty(), null,
				"properties", null, 0, -1, ProbeAssignment.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(probeSetAssignmentEClass, ProbeSetAssignment.class,
				"ProbeSetAssignment", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// probeset refers to a ProbeSetDeclaration without owning it; proxies resolve on access.
		initEReference(getProbeSetAssignment_Probeset(), this.getProbeSetDeclaration(),
				null, "probeset", null, 0, 1, ProbeSetAssignment.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getProbeSetAssignment_Properties(), this.getProperty(), null,
				"properties", null, 0, -1, ProbeSetAssignment.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(parameterAssignmentEClass, ParameterAssignment.class,
				"ParameterAssignment", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// parameter refers to a ParameterDeclaration in the same way, leaving the declaration
		// where it is.
		initEReference(getParameterAssignment_Parameter(), this.getParameterDeclaration(),
				null, "parameter", null, 0, 1, ParameterAssignment.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_COMPOSITE, IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEReference(getParameterAssignment_Properties(), this.getProperty(), null,
				"properties", null, 0, -1, ParameterAssignment.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, IS_COMPOSITE, !IS_RESOLVE_PROXIES,
				!IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(propertyEClass, Property.class, "Property", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getProperty_Key(), ecorePackage.getEString(), "key", null, 0, 1,
				Property.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		// value is typed EObject, the root of all Ecore objects, so any model object can be
		// contained as a property value, for example an IntegerValue or an RGB.
		initEReference(getProperty_Value(), ecorePackage.getEObject(), null, "value",
				null, 0, 1, Property.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(colorEClass, Color.class, "Color", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);

		initEClass(rgbEClass, RGB.class, "RGB", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		// The bounds 0 and 1 are multiplicity (optional, single-valued), not a range for the
		// colour channel, so any int value is accepted.
		initEAttribute(getRGB_Red(), ecorePackage.getEInt(), "red", null, 0, 1, RGB.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);
		initEAttribute(getRGB_Green(), ecorePackage.getEInt(), "green", null, 0, 1,
				RGB.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE,
				!IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);
		initEAttribute(getRGB_Blue(), ecorePackage.getEInt(), "blue", null, 0, 1, RGB.class,
				!IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE,
				!IS_DERIVED, IS_ORDERED);

		initEClass(colorAnnotationEClass, ColorAnnotation.class, "ColorAnnotation",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// The contained child is typed by the featureless Color class, so it can be an RGB or a
		// plain Color.
		initEReference(getColorAnnotation_Color(), this.getColor(), null, "color", null,
				0, 1, ColorAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				IS_COMPOSITE, !IS_RESOLVE_PROXIES, !IS_UNSETTABLE, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(labelAnnotationEClass, LabelAnnotation.class, "LabelAnnotation",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		// LabelAnnotation, DescriptionAnnotation, PathAnnotation and TypeAnnotation differ only in
		// class; each carries one optional string named value.
		initEAttribute(getLabelAnnotation_Value(), ecorePackage.getEString(), "value",
				null, 0, 1, LabelAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE,
				IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(descriptionAnnotationEClass, DescriptionAnnotation.class,
				"DescriptionAnnotation", !IS_ABSTRACT, !IS_INTERFACE,
				IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getDescriptionAnnotation_Value(), ecorePackage.getEString(),
				"value", null, 0, 1, DescriptionAnnotation.class, !IS_TRANSIENT,
				!IS_VOLATILE, IS_CHANGEABLE, !IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED,
				IS_ORDERED);

		initEClass(pathAnnotationEClass, PathAnnotation.class, "PathAnnotation",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getPathAnnotation_Value(), ecorePackage.getEString(), "value", null,
				0, 1, PathAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		initEClass(typeAnnotationEClass, TypeAnnotation.class, "TypeAnnotation",
				!IS_ABSTRACT, !IS_INTERFACE, IS_GENERATED_INSTANCE_CLASS);
		initEAttribute(getTypeAnnotation_Value(), ecorePackage.getEString(), "value", null,
				0, 1, TypeAnnotation.class, !IS_TRANSIENT, !IS_VOLATILE, IS_CHANGEABLE,
				!IS_UNSETTABLE, !IS_ID, IS_UNIQUE, !IS_DERIVED, IS_ORDERED);

		// Initialize enums and add enum literals
		initEEnum(eventCommandTypeEEnum, EventCommandType.class, "EventCommandType");
		// Literals are added in the order EMIT, BEGIN, END. That order sets their positions in the
		// enum's literal list and makes EMIT the first.
		addEEnumLiteral(eventCommandTypeEEnum, EventCommandType.EMIT);
		addEEnumLiteral(eventCommandTypeEEnum, EventCommandType.BEGIN);
		// After the last literal, the package is attached to a new resource under its namespace
		// URI, so its classifiers can be addressed through that URI.
		addEEnumLiteral(eventCommandTypeEEnum, EventCommandType.END);

		// Create resource
		createResource("http://www.lansatra.com/mc/dtrace/language/DtracEvents");
	}

}
