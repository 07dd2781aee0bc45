package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Probe Set Assignment</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment#getProbeset <em>Probeset</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment#getProperties <em>Properties</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetAssignment()
 * @model
 * @generated
 */
public interface ProbeSetAssignment extends EObject
{
	/**
	 * Returns the value of the '<em><b>Probeset</b></em>' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Probeset</em>' reference.
	 * @see #setProbeset(ProbeSetDeclaration)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetAssignment_Probeset()
	 * @model
	 * @generated
	 */
	ProbeSetDeclaration getProbeset();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeSetAssignment#getProbeset <em>Probeset</em>}
	 * ' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Probeset</em>' reference.
	 * @see #getProbeset()
	 * @generated
	 */
	void setProbeset(ProbeSetDeclaration value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Property}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Properties</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeSetAssignment_Properties()
	 * @model containment="true"
	 * @generated
	 */
	EList<Property> getProperties();

} // ProbeSetAssignment
