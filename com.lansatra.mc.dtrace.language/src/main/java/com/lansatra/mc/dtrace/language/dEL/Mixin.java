package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Mixin</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.Mixin#getName <em>Name</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.Mixin#getMixins <em>Mixins</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.Mixin#getFieldDeclarations <em>Field Declarations</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMixin()
 * @model
 * @generated
 */
public interface Mixin extends EObject
{
	/**
	 * Returns the value of the '<em><b>Name</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Name</em>' attribute.
	 * @see #setName(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMixin_Name()
	 * @model
	 * @generated
	 */
	String getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.Mixin#getName <em>Name</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' attribute.
	 * @see #getName()
	 * @generated
	 */
	void setName(String value);

	/**
	 * Returns the value of the '<em><b>Mixins</b></em>' reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Mixin}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Mixins</em>' reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMixin_Mixins()
	 * @model
	 * @generated
	 */
	EList<Mixin> getMixins();

	/**
	 * Returns the value of the '<em><b>Field Declarations</b></em>' containment reference list. The list contents are
	 * of type {@link com.lansatra.mc.dtrace.language.dEL.FieldDeclaration}. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Field Declarations</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMixin_FieldDeclarations()
	 * @model containment="true"
	 * @generated
	 */
	EList<FieldDeclaration> getFieldDeclarations();

} // Mixin
