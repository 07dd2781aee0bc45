package com.lansatra.mc.dtrace.language.dEL;

import org.eclipse.emf.ecore.EObject;

/**
 * <!-- begin-user-doc --> A representation of the model object '<em><b>Statement</b></em>'. <!-- end-user-doc -->
 * 
 * 
 * @see com.lansatra.mc.dtrace.language.dEL.DELPackage#getStatement()
 * @model
 * @generated
 */
public interface Statement extends EObject
{
} // Statement
