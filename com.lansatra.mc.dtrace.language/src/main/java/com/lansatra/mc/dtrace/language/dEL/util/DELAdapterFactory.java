package com.lansatra.mc.dtrace.language.dEL.util;

import com.lansatra.mc.dtrace.language.dEL.BooleanValue;
import com.lansatra.mc.dtrace.language.dEL.CodeFragment;
import com.lansatra.mc.dtrace.language.dEL.Color;
import com.lansatra.mc.dtrace.language.dEL.ColorAnnotation;
import com.lansatra.mc.dtrace.language.dEL.DELPackage;
import com.lansatra.mc.dtrace.language.dEL.DTraceStatement;
import com.lansatra.mc.dtrace.language.dEL.DescriptionAnnotation;
import com.lansatra.mc.dtrace.language.dEL.DoubleValue;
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

import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterFactoryImpl;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> The <b>Adapter Factory</b> for the model. It provides an adapter
 * <code>createXXX</code> method for each class of the model. <!-- end-user-doc -->
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage
 * @generated
 */
public class DELAdapterFactory extends AdapterFactoryImpl {
	/**
	 * The cached model package. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	protected static DELPackage modelPackage;

	/**
	 * Creates an instance of the adapter factory. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @generated
	 */
	public DELAdapterFactory() {
		if (modelPackage == null) {
			modelPackage = DELPackage.eINSTANCE;
		}
	}

	/**
	 * Returns whether this factory is applicable for the type of the object. <!-- begin-user-doc -->
	 * This implementation returns <code>true</code> if the object is either the model's package or
	 * is an instance object of the model. <!-- end-user-doc -->
	 * @return whether this factory is applicable for the type of the object.
	 * @generated
	 */
	@Override
	public boolean isFactoryForType(Object object) {
		if (object == modelPackage) {
			return true;
		}
		if (object instanceof EObject) {
			if (((EObject) object).eClass().getEPackage() == modelPackage) {
				return true;
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * The switch that delegates to the <code>createXXX</code> methods. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * @generated
	 */
	protected DELSwitch<Adapter> modelSwitch = new DELSwitch<Adapter>() {
		@Override
		public Adapter caseProgram(Program object) {
			return createProgramAdapter();
		}

		@Override
		public Adapter caseCodeFragment(CodeFragment object) {
			return createCodeFragmentAdapter();
		}

		@Override
		public Adapter caseMacroStatement(MacroStatement object) {
			return createMacroStatementAdapter();
		}

		@Override
		public Adapter caseDTraceStatement(DTraceStatement object) {
			return createDTraceStatementAdapter();
		}

		@Override
		public Adapter caseProbeSetDeclaration(ProbeSetDeclaration object) {
			return createProbeSetDeclarationAdapter();
		}

		@Override
		public Adapter caseProbeDeclaration(ProbeDeclaration object) {
			return createProbeDeclarationAdapter();
		}

		@Override
		public Adapter caseStatement(Statement object) {
			return createStatementAdapter();
		}

		@Override
		public Adapter caseEventStatement(EventStatement object) {
			return createEventStatementAdapter();
		}

		@Override
		public Adapter caseOtherstatement(Otherstatement object) {
			return createOtherstatementAdapter();
		}

		@Override
		public Adapter caseIdentifierValue(IdentifierValue object) {
			return createIdentifierValueAdapter();
		}

		@Override
		public Adapter caseStringValue(StringValue object) {
			return createStringValueAdapter();
		}

		@Override
		public Adapter caseIntegerValue(IntegerValue object) {
			return createIntegerValueAdapter();
		}

		@Override
		public Adapter caseDoubleValue(DoubleValue object) {
			return createDoubleValueAdapter();
		}

		@Override
		public Adapter caseBooleanValue(BooleanValue object) {
			return createBooleanValueAdapter();
		}

		@Override
		public Adapter caseEventDeclaration(EventDeclaration object) {
			return createEventDeclarationAdapter();
		}

		@Override
		public Adapter caseMixinDeclaration(MixinDeclaration object) {
			return createMixinDeclarationAdapter();
		}

		@Override
		public Adapter caseMixin(Mixin object) {
			return createMixinAdapter();
		}

		@Override
		public Adapter caseParameterDeclaration(ParameterDeclaration object) {
			return createParameterDeclarationAdapter();
		}

		@Override
		public Adapter caseFieldDeclaration(FieldDeclaration object) {
			return createFieldDeclarationAdapter();
		}

		@Override
		public Adapter caseTemplateDeclaration(TemplateDeclaration object) {
			return createTemplateDeclarationAdapter();
		}

		@Override
		public Adapter caseProbeAssignment(ProbeAssignment object) {
			return createProbeAssignmentAdapter();
		}

		@Override
		public Adapter caseProbeSetAssignment(ProbeSetAssignment object) {
			return createProbeSetAssignmentAdapter();
		}

		@Override
		public Adapter caseParameterAssignment(ParameterAssignment object) {
			return createParameterAssignmentAdapter();
		}

		@Override
		public Adapter caseProperty(Property object) {
			return createPropertyAdapter();
		}

		@Override
		public Adapter caseColor(Color object) {
			return createColorAdapter();
		}

		@Override
		public Adapter caseRGB(RGB object) {
			return createRGBAdapter();
		}

		@Override
		public Adapter caseColorAnnotation(ColorAnnotation object) {
			return createColorAnnotationAdapter();
		}

		@Override
		public Adapter caseLabelAnnotation(LabelAnnotation object) {
			return createLabelAnnotationAdapter();
		}

		@Override
		public Adapter caseDescriptionAnnotation(DescriptionAnnotation object) {
			return createDescriptionAnnotationAdapter();
		}

		@Override
		public Adapter casePathAnnotation(PathAnnotation object) {
			return createPathAnnotationAdapter();
		}

		@Override
		public Adapter caseTypeAnnotation(TypeAnnotation object) {
			return createTypeAnnotationAdapter();
		}

		@Override
		public Adapter defaultCase(EObject object) {
			return createEObjectAdapter();
		}
	};

	/**
	 * Creates an adapter for the <code>target</code>. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * @param target the object to adapt.
	 * @return the adapter for the <code>target</code>.
	 * @generated
	 */
	@Override
	public Adapter createAdapter(Notifier target) {
		return modelSwitch.doSwitch((EObject) target);
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.Program
	 * <em>Program</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.Program
	 * @generated
	 */
	public Adapter createProgramAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.CodeFragment <em>Code Fragment</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.CodeFragment
	 * @generated
	 */
	public Adapter createCodeFragmentAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.MacroStatement <em>Macro Statement</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.MacroStatement
	 * @generated
	 */
	public Adapter createMacroStatementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.DTraceStatement <em>DTrace Statement</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.DTraceStatement
	 * @generated
	 */
	public Adapter createDTraceStatementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration <em>Probe Set Declaration</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration
	 * @generated
	 */
	public Adapter createProbeSetDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration <em>Probe Declaration</em>}'. <!-- begin-user-doc --> This default
	 * implementation returns null so that we can easily ignore cases; it's useful to ignore a case
	 * when inheritance will catch all the cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration
	 * @generated
	 */
	public Adapter createProbeDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.Statement <em>Statement</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.Statement
	 * @generated
	 */
	public Adapter createStatementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.EventStatement <em>Event Statement</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.EventStatement
	 * @generated
	 */
	public Adapter createEventStatementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.Otherstatement <em>Otherstatement</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.Otherstatement
	 * @generated
	 */
	public Adapter createOtherstatementAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.IdentifierValue <em>Identifier Value</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.IdentifierValue
	 * @generated
	 */
	public Adapter createIdentifierValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.StringValue <em>String Value</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.StringValue
	 * @generated
	 */
	public Adapter createStringValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.IntegerValue <em>Integer Value</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.IntegerValue
	 * @generated
	 */
	public Adapter createIntegerValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.DoubleValue <em>Double Value</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.DoubleValue
	 * @generated
	 */
	public Adapter createDoubleValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.BooleanValue <em>Boolean Value</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.BooleanValue
	 * @generated
	 */
	public Adapter createBooleanValueAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration <em>Event Declaration</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.EventDeclaration
	 * @generated
	 */
	public Adapter createEventDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.MixinDeclaration <em>Mixin Declaration</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.MixinDeclaration
	 * @generated
	 */
	public Adapter createMixinDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.Mixin <em>Mixin</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.Mixin
	 * @generated
	 */
	public Adapter createMixinAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ParameterDeclaration <em>Parameter Declaration</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ParameterDeclaration
	 * @generated
	 */
	public Adapter createParameterDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration <em>Field Declaration</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.FieldDeclaration
	 * @generated
	 */
	public Adapter createFieldDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration <em>Template Declaration</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration
	 * @generated
	 */
	public Adapter createTemplateDeclarationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ProbeAssignment <em>Probe Assignment</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ProbeAssignment
	 * @generated
	 */
	public Adapter createProbeAssignmentAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment <em>Probe Set Assignment</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment
	 * @generated
	 */
	public Adapter createProbeSetAssignmentAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ParameterAssignment <em>Parameter Assignment</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ParameterAssignment
	 * @generated
	 */
	public Adapter createParameterAssignmentAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.Property <em>Property</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.Property
	 * @generated
	 */
	public Adapter createPropertyAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.Color <em>Color</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.Color
	 * @generated
	 */
	public Adapter createColorAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.RGB <em>RGB</em>}'. <!-- begin-user-doc --> This default implementation returns null so that we
	 * can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.RGB
	 * @generated
	 */
	public Adapter createRGBAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.ColorAnnotation <em>Color Annotation</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.ColorAnnotation
	 * @generated
	 */
	public Adapter createColorAnnotationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.LabelAnnotation <em>Label Annotation</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.LabelAnnotation
	 * @generated
	 */
	public Adapter createLabelAnnotationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.DescriptionAnnotation <em>Description Annotation</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.DescriptionAnnotation
	 * @generated
	 */
	public Adapter createDescriptionAnnotationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.PathAnnotation <em>Path Annotation</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.PathAnnotation
	 * @generated
	 */
	public Adapter createPathAnnotationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for an object of class '{@link com.lansatra.mc.dtrace.language.dEL.TypeAnnotation <em>Type Annotation</em>}'. <!-- begin-user-doc --> This default implementation returns null so that
	 * we can easily ignore cases; it's useful to ignore a case when inheritance will catch all the
	 * cases anyway. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @see com.lansatra.mc.dtrace.language.dEL.TypeAnnotation
	 * @generated
	 */
	public Adapter createTypeAnnotationAdapter() {
		return null;
	}

	/**
	 * Creates a new adapter for the default case. <!-- begin-user-doc --> This default
	 * implementation returns null. <!-- end-user-doc -->
	 * @return the new adapter.
	 * @generated
	 */
	public Adapter createEObjectAdapter() {
		return null;
	}

} //DELAdapterFactory
