package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Probe Declaration</b></em>'. <!--
 * end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getLabel <em>Label</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getDescription <em>Description</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getName <em>Name</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getProbes <em>Probes</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getPredicare <em>Predicare</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getStatements <em>Statements</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration()
 * @model
 * @generated
 */
public interface ProbeDeclaration extends CodeFragment
{
	/**
	 * Returns the value of the '<em><b>Label</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Label</em>' containment reference.
	 * @see #setLabel(LabelAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration_Label()
	 * @model containment="true"
	 * @generated
	 */
	LabelAnnotation getLabel();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getLabel <em>Label</em>}'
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
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration_Description()
	 * @model containment="true"
	 * @generated
	 */
	DescriptionAnnotation getDescription();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getDescription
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
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getName <em>Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Probes</b></em>' attribute list. The list contents are of type
	 * {@link java.lang.String}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Probes</em>' attribute list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration_Probes()
	 * @model unique="false"
	 * @generated
	 */
	EList<String> getProbes();

	/**
	 * Returns the value of the '<em><b>Predicare</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Predicare</em>' attribute.
	 * @see #setPredicare(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration_Predicare()
	 * @model
	 * @generated
	 */
	String getPredicare();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration#getPredicare <em>Predicare</em>}
	 * ' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Predicare</em>' attribute.
	 * @see #getPredicare()
	 * @generated
	 */
	void setPredicare(String value);

	/**
	 * Returns the value of the '<em><b>Statements</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Statement}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Statements</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeDeclaration_Statements()
	 * @model containment="true"
	 * @generated
	 */
	EList<Statement> getStatements();

} // ProbeDeclaration
