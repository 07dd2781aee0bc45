package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Macro Statement</b></em>'. <!-- end-user-doc
 * -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.MacroStatement#getTokens <em>Tokens</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMacroStatement()
 * @model
 * @generated
 */
public interface MacroStatement extends CodeFragment
{
	/**
	 * Returns the value of the '<em><b>Tokens</b></em>' attribute list. The list contents are of type
	 * {@link java.lang.String}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Tokens</em>' attribute list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMacroStatement_Tokens()
	 * @model unique="false"
	 * @generated
	 */
	EList<String> getTokens();

} // MacroStatement
