package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Parameter Assignment</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ParameterAssignment#getParameter <em>Parameter</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ParameterAssignment#getProperties <em>Properties</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getParameterAssignment()
 * @model
 * @generated
 */
public interface ParameterAssignment extends EObject
{
	/**
	 * Returns the value of the '<em><b>Parameter</b></em>' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Parameter</em>' reference.
	 * @see #setParameter(ParameterDeclaration)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getParameterAssignment_Parameter()
	 * @model
	 * @generated
	 */
	ParameterDeclaration getParameter();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ParameterAssignment#getParameter
	 * <em>Parameter</em>}' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Parameter</em>' reference.
	 * @see #getParameter()
	 * @generated
	 */
	void setParameter(ParameterDeclaration value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Property}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Properties</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getParameterAssignment_Properties()
	 * @model containment="true"
	 * @generated
	 */
	EList<Property> getProperties();

} // ParameterAssignment
