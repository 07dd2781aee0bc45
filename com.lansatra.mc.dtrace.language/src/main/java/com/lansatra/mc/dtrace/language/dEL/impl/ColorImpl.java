package com.lansatra.mc.dtrace.language.dEL.impl;

import com.lansatra.mc.dtrace.language.dEL.Color;
import com.lansatra.mc.dtrace.language.dEL.DELPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Color</b></em>'. <!-- end-user-doc -->
 * 
 * @generated
 */
public class ColorImpl extends MinimalEObjectImpl.Container implements Color
{
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected ColorImpl()
	{
		super();
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	protected EClass eStaticClass()
	{
		return DELPackage.Literals.COLOR;
	}

} // ColorImpl
