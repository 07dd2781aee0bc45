package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Template Declaration</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getLabel <em>Label</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getDescription <em>Description</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getName <em>Name</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getParameterAssignments
 * <em>Parameter Assignments</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getProbeSetAssignments <em>Probe Set
 * Assignments</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getProbeAssignments <em>Probe Assignments</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration()
 * @model
 * @generated
 */
public interface TemplateDeclaration extends CodeFragment
{
	/**
	 * Returns the value of the '<em><b>Label</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Label</em>' containment reference.
	 * @see #setLabel(LabelAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration_Label()
	 * @model containment="true"
	 * @generated
	 */
	LabelAnnotation getLabel();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getLabel <em>Label</em>}'
	 * containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Label</em>' containment reference.
	 * @see #getLabel()
	 * @generated
	 */
	void setLabel(LabelAnnotation value);

	/**
	 * Returns the value of the '<em><b>Description</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Description</em>' containment reference.
	 * @see #setDescription(DescriptionAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration_Description()
	 * @model containment="true"
	 * @generated
	 */
	DescriptionAnnotation getDescription();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getDescription
	 * <em>Description</em>}' containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(DescriptionAnnotation value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.TemplateDeclaration#getName <em>Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Parameter Assignments</b></em>' containment reference list. The list contents
	 * are of type {@link com.lansatra.mc.dtrace.language.dEL.ParameterAssignment}. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Parameter Assignments</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration_ParameterAssignments()
	 * @model containment="true"
	 * @generated
	 */
	EList<ParameterAssignment> getParameterAssignments();

	/**
	 * Returns the value of the '<em><b>Probe Set Assignments</b></em>' containment reference list. The list contents
	 * are of type {@link com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment}. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Probe Set Assignments</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration_ProbeSetAssignments()
	 * @model containment="true"
	 * @generated
	 */
	EList<ProbeSetAssignment> getProbeSetAssignments();

	/**
	 * Returns the value of the '<em><b>Probe Assignments</b></em>' containment reference list. The list contents are of
	 * type {@link com.lansatra.mc.dtrace.language.dEL.ProbeAssignment}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Probe Assignments</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getTemplateDeclaration_ProbeAssignments()
	 * @model containment="true"
	 * @generated
	 */
	EList<ProbeAssignment> getProbeAssignments();

} // TemplateDeclaration
