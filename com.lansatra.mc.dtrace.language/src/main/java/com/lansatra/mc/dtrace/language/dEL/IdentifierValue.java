package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Identifier Value</b></em>'. <!--
 * end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.IdentifierValue#getContents <em>Contents</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getIdentifierValue()
 * @model
 * @generated
 */
public interface IdentifierValue extends EObject
{
	/**
	 * Returns the value of the '<em><b>Contents</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Contents</em>' attribute.
	 * @see #setContents(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getIdentifierValue_Contents()
	 * @model
	 * @generated
	 */
	String getContents();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.IdentifierValue#getContents <em>Contents</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Contents</em>' attribute.
	 * @see #getContents()
	 * @generated
	 */
	void setContents(String value);

} // IdentifierValue
