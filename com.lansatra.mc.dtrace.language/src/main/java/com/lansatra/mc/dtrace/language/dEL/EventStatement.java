package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.common.util.EList;

/**
 * <!-- begin-user-doc --> A representation of the model object '
 * <em><b>Event Statement</b></em>'. <!-- end-user-doc -->
 * 
 * <p>
 * The following features are supported:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventStatement#getCommand <em>Command</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventStatement#getName <em>Name</em>}</li>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.EventStatement#getListOfArgs <em>List Of Args</em>}</li>
 * </ul>
 * </p>
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventStatement()
 * @model
 * @generated
 */
public interface EventStatement extends Statement
{
	/**
	 * Returns the value of the '<em><b>Command</b></em>' attribute. The literals are from the enumeration
	 * {@link com.lansatra.mc.dtrace.language.dEL.EventCommandType}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Command</em>' attribute.
	 * @see com.lansatra.mc.dtrace.language.dEL.EventCommandType
	 * @see #setCommand(EventCommandType)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventStatement_Command()
	 * @model
	 * @generated
	 */
	EventCommandType getCommand();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventStatement#getCommand <em>Command</em>}'
	 * attribute. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Command</em>' attribute.
	 * @see com.lansatra.mc.dtrace.language.dEL.EventCommandType
	 * @see #getCommand()
	 * @generated
	 */
	void setCommand(EventCommandType value);

	/**
	 * Returns the value of the '<em><b>Name</b></em>' reference. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>Name</em>' reference.
	 * @see #setName(EventDeclaration)
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventStatement_Name()
	 * @model
	 * @generated
	 */
	EventDeclaration getName();

	/**
	 * Sets the value of the '{@link com.lansatra.mc.dtrace.language.dEL.EventStatement#getName <em>Name</em>}' reference.
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @param value the new value of the '<em>Name</em>' reference.
	 * @see #getName()
	 * @generated
	 */
	void setName(EventDeclaration value);

	/**
	 * Returns the value of the '<em><b>List Of Args</b></em>' containment reference list. The list contents are of type
	 * {@link com.lansatra.mc.dtrace.language.dEL.Property}. <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @return the value of the '<em>List Of Args</em>' containment reference list.
	 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getEventStatement_ListOfArgs()
	 * @model containment="true"
	 * @generated
	 */
	EList<Property> getListOfArgs();

} // EventStatement
