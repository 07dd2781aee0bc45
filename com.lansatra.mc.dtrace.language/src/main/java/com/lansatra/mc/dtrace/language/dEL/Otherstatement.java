package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Otherstatement</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.Otherstatement#getP <em>P</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getOtherstatement()
 * @model
 * @generated
 */
public interface Otherstatement extends Statement
{
	/**
	 * Returns the value of the '<em><b>P</b></em>' attribute list. The list contents are of type
	 * {@link java.lang.String}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>P</em>' attribute list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getOtherstatement_P()
	 * @model unique="false"
	 * @generated
	 */
	EList<String> getP();

} // Otherstatement
