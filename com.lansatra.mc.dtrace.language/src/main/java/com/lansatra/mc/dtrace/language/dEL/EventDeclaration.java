package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Event Declaration</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getLabel <em>Label</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getDescription <em>Description</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getColor <em>Color</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getPath <em>Path</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getName <em>Name</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getMixins <em>Mixins</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getFieldDeclarations <em>Field Declarations</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration()
 * @model
 * @generated
 */
public interface EventDeclaration extends CodeFragment
{
	/**
	 * Returns the value of the '<em><b>Label</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Label</em>' containment reference.
	 * @see #setLabel(LabelAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_Label()
	 * @model containment="true"
	 * @generated
	 */
	LabelAnnotation getLabel();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getLabel <em>Label</em>}'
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
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_Description()
	 * @model containment="true"
	 * @generated
	 */
	DescriptionAnnotation getDescription();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getDescription <em>Description</em>}
	 * ' containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Description</em>' containment reference.
	 * @see #getDescription()
	 * @generated
	 */
	void setDescription(DescriptionAnnotation value);

	/**
	 * Returns the value of the '<em><b>Color</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Color</em>' containment reference.
	 * @see #setColor(ColorAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_Color()
	 * @model containment="true"
	 * @generated
	 */
	ColorAnnotation getColor();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getColor <em>Color</em>}'
	 * containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Color</em>' containment reference.
	 * @see #getColor()
	 * @generated
	 */
	void setColor(ColorAnnotation value);

	/**
	 * Returns the value of the '<em><b>Path</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Path</em>' containment reference.
	 * @see #setPath(PathAnnotation)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_Path()
	 * @model containment="true"
	 * @generated
	 */
	PathAnnotation getPath();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getPath <em>Path</em>}'
	 * containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Path</em>' containment reference.
	 * @see #getPath()
	 * @generated
	 */
	void setPath(PathAnnotation value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventDeclaration#getName <em>Name</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Mixins</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Mixin}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Mixins</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_Mixins()
	 * @model containment="true"
	 * @generated
	 */
	EList<Mixin> getMixins();

	/**
	 * Returns the value of the '<em><b>Field Declarations</b></em>' containment reference list. The list contents are
	 * of type {@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration}. <!-- begin-user-doc --> <!-- end-user-doc
	 * -->
	 * 
	 * @return the value of the '<em>Field Declarations</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventDeclaration_FieldDeclarations()
	 * @model containment="true"
	 * @generated
	 */
	EList<FieldDeclaration> getFieldDeclarations();

} // EventDeclaration
