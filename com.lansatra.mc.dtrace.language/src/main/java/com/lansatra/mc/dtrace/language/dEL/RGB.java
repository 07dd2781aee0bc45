package com.lansatra.mc.dtrace.language.dEL;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>RGB</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.RGB#getRed <em>Red</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.RGB#getGreen <em>Green</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.RGB#getBlue <em>Blue</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getRGB()
 * @model
 * @generated
 */
public interface RGB extends Color
{
	/**
	 * Returns the value of the '<em><b>Red</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Red</em>' attribute.
	 * @see #setRed(int)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getRGB_Red()
	 * @model
	 * @generated
	 */
	int getRed();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.RGB#getRed <em>Red</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Red</em>' attribute.
	 * @see #getRed()
	 * @generated
	 */
	void setRed(int value);

	/**
	 * Returns the value of the '<em><b>Green</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Green</em>' attribute.
	 * @see #setGreen(int)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getRGB_Green()
	 * @model
	 * @generated
	 */
	int getGreen();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.RGB#getGreen <em>Green</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Green</em>' attribute.
	 * @see #getGreen()
	 * @generated
	 */
	void setGreen(int value);

	/**
	 * Returns the value of the '<em><b>Blue</b></em>' attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Blue</em>' attribute.
	 * @see #setBlue(int)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getRGB_Blue()
	 * @model
	 * @generated
	 */
	int getBlue();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.RGB#getBlue <em>Blue</em>}' attribute. <!--
	 * begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Blue</em>' attribute.
	 * @see #getBlue()
	 * @generated
	 */
	void setBlue(int value);

} // RGB
