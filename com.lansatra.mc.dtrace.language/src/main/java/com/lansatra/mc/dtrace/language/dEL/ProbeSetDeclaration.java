package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Probe Set Declaration</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getLabel <em>Label</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getDescription <em>Description</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getName <em>Name</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getProbes <em>Probes</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetDeclaration()
 * @model
 * @generated
 */
public interface ProbeSetDeclaration extends CodeFragment
{
	/**
	 * Returns the value of the '<em><b>Label</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Label</em>' containment reference.
	 * @see #setLabel(LabelAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetDeclaration_Label()
	 * @model containment="true"
	 * @generated
	 */
	LabelAnnotation getLabel();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getLabel <em>Label</em>}'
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
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetDeclaration_Description()
	 * @model containment="true"
	 * @generated
	 */
	DescriptionAnnotation getDescription();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getDescription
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
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetDeclaration_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration#getName <em>Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Probes</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Probes</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetDeclaration_Probes()
	 * @model containment="true"
	 * @generated
	 */
	EList<ProbeDeclaration> getProbes();

} // ProbeSetDeclaration
