package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Probe Assignment</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeAssignment#getProbe <em>Probe</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.ProbeAssignment#getProperties <em>Properties</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeAssignment()
 * @model
 * @generated
 */
public interface ProbeAssignment extends EObject
{
	/**
	 * Returns the value of the '<em><b>Probe</b></em>' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Probe</em>' reference.
	 * @see #setProbe(ProbeDeclaration)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeAssignment_Probe()
	 * @model
	 * @generated
	 */
	ProbeDeclaration getProbe();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.ProbeAssignment#getProbe <em>Probe</em>}'
	 * reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Probe</em>' reference.
	 * @see #getProbe()
	 * @generated
	 */
	void setProbe(ProbeDeclaration value);

	/**
	 * Returns the value of the '<em><b>Properties</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Property}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Properties</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getProbeAssignment_Properties()
	 * @model containment="true"
	 * @generated
	 */
	EList<Property> getProperties();

} // ProbeAssignment
