package com.lansatra.mc.dtrace.language.dEL.impl;

import com.lansatra.mc.dtrace.language.dEL.CodeFragment;
import com.lansatra.mc.dtrace.language.dEL.DELPackage;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Code Fragment</b></em>'. <!-- end-user-doc -->
 * 
 * @generated
 */
public class CodeFragmentImpl extends MinimalEObjectImpl.Container implements CodeFragment
{
	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected CodeFragmentImpl()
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
		return DELPackage.Literals.CODE_FRAGMENT;
	}

} // CodeFragmentImpl
