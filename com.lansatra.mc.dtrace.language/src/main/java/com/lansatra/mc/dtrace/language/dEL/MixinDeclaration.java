package com.lansatra.mc.dtrace.language.dEL;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Mixin Declaration</b></em>'. <!--
 * end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.MixinDeclaration#getMixin <em>Mixin</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMixinDeclaration()
 * @model
 * @generated
 */
public interface MixinDeclaration extends CodeFragment
{
	/**
	 * Returns the value of the '<em><b>Mixin</b></em>' containment reference. <!-- begin-user-doc --> <!--
	 * end-user-doc -->
	 * 
	 * @return the value of the '<em>Mixin</em>' containment reference.
	 * @see #setMixin(Mixin)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getMixinDeclaration_Mixin()
	 * @model containment="true"
	 * @generated
	 */
	Mixin getMixin();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.MixinDeclaration#getMixin <em>Mixin</em>}'
	 * containment reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Mixin</em>' containment reference.
	 * @see #getMixin()
	 * @generated
	 */
	void setMixin(Mixin value);

} // MixinDeclaration
