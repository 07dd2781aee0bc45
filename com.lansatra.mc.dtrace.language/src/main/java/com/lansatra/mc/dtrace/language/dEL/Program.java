package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Program</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.Program#getCodeFragments <em>Code Fragments</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProgram()
 * @model
 * @generated
 */
public interface Program extends EObject
{
	/**
	 * Returns the value of the '<em><b>Code Fragments</b></em>' containment reference list. The list contents are of
	 * type {@link com.lansatra.mc.dtrace.language.dEL.CodeFragment}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Code Fragments</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProgram_CodeFragments()
	 * @model containment="true"
	 * @generated
	 */
	EList<CodeFragment> getCodeFragments();

} // Program
