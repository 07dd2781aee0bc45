package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Field Declaration</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getLabel <em>Label</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getDescription <em>Description</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getType <em>Type</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getDataType <em>Data Type</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getName <em>Name</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getFieldDeclaration()
 * @model
 * @generated
 */
public interface FieldDeclaration extends EObject
{
	/**
	 * Returns the value of the '<em><b>Label</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Label</em>' containment reference.
	 * @see #setLabel(LabelAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getFieldDeclaration_Label()
	 * @model containment="true"
	 * @generated
	 */
	LabelAnnotation getLabel();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getLabel <em>Label</em>}'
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
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getFieldDeclaration_Description()
	 * @model containment="true"
	 * @generated
	 */
	DescriptionAnnotation getDescription();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getDescription <em>Description</em>}
	 * ' containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(DescriptionAnnotation value);

	/**
	 * Returns the value of the '<em><b>Type</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Type</em>' containment reference.
	 * @see #setType(TypeAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getFieldDeclaration_Type()
	 * @model containment="true"
	 * @generated
	 */
	TypeAnnotation getType();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getType <em>Type</em>}'
	 * containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Type</em>' containment reference.
	 * @see #getType()
	 * @generated
	 */
	void setType(TypeAnnotation value);

	/**
	 * Returns the value of the '<em><b>Data Type</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Data Type</em>' attribute.
	 * @see #setDataType(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getFieldDeclaration_DataType()
	 * @model
	 * @generated
	 */
	String getDataType();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getDataType <em>Data Type</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Data Type</em>' attribute.
	 * @see #getDataType()
	 * @generated
	 */
	void setDataType(String value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getFieldDeclaration_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration#getName <em>Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

} // FieldDeclaration
