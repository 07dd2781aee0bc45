package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>String Value</b></em>'. <!--
 * end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.StringValue#getContents <em>Contents</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getStringValue()
 * @model
 * @generated
 */
public interface StringValue extends EObject
{
	/**
	 * Returns the value of the '<em><b>Contents</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Contents</em>' attribute.
	 * @see #setContents(String)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getStringValue_Contents()
	 * @model
	 * @generated
	 */
	String getContents();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.StringValue#getContents <em>Contents</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Contents</em>' attribute.
	 * @see #getContents()
	 * @generated
	 */
	void setContents(String value);

} // StringValue
