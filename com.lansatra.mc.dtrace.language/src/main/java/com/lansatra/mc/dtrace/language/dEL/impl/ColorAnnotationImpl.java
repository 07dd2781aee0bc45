package com.lansatra.mc.dtrace.language.dEL.impl;

import com.lansatra.mc.dtrace.language.dEL.Color;
import com.lansatra.mc.dtrace.language.dEL.ColorAnnotation;
import com.lansatra.mc.dtrace.language.dEL.DELPackage;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * <!-- begin-user-doc --> An implementation of the model object '<em><b>Color Annotation</b></em>'. <!-- end-user-doc
 * -->
 * <p>
 * The following features are implemented:
 * <ul>
 * <li>{@link com.lansatra.mc.dtrace.language.dEL.impl.ColorAnnotationImpl#getColor <em>Color</em>}</li>
 * </ul>
 * </p>
 * 
 * @generated
 */
public class ColorAnnotationImpl extends MinimalEObjectImpl.Container implements ColorAnnotation
{
	/**
	 * The cached value of the '{@link #getColor() <em>Color</em>}' containment reference. <!-- begin-user-doc -->
	 * <!-- end-user-doc -->
	 * 
	 * @see #getColor()
	 * @generated
	 * @ordered
	 */
	protected Color	color;

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	protected ColorAnnotationImpl()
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
		return DELPackage.Literals.COLOR_ANNOTATION;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public Color getColor()
	{
		return color;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public NotificationChain basicSetColor(Color newColor, NotificationChain msgs)
	{
		Color oldColor = color;
		color = newColor;
		if (eNotificationRequired())
		{
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
					DELPackage.COLOR_ANNOTATION__COLOR, oldColor, newColor);
			if (msgs == null)
			{
				msgs = notification;
			}
			else
			{
				msgs.add(notification);
			}
		}
		return msgs;
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	public void setColor(Color newColor)
	{
		if (newColor != color)
		{
			NotificationChain msgs = null;
			if (color != null)
			{
				msgs = ((InternalEObject) color).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
						- DELPackage.COLOR_ANNOTATION__COLOR, null, msgs);
			}
			if (newColor != null)
			{
				msgs = ((InternalEObject) newColor).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
						- DELPackage.COLOR_ANNOTATION__COLOR, null, msgs);
			}
			msgs = basicSetColor(newColor, msgs);
			if (msgs != null)
			{
				msgs.dispatch();
			}
		}
		else if (eNotificationRequired())
		{
			eNotify(new ENotificationImpl(this, Notification.SET, DELPackage.COLOR_ANNOTATION__COLOR, newColor,
					newColor));
		}
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
			case DELPackage.COLOR_ANNOTATION__COLOR:
				return basicSetColor(null, msgs);
		}
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
		{
			case DELPackage.COLOR_ANNOTATION__COLOR:
				return getColor();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
		{
			case DELPackage.COLOR_ANNOTATION__COLOR:
				setColor((Color) newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public void eUnset(int featureID)
	{
		switch (featureID)
		{
			case DELPackage.COLOR_ANNOTATION__COLOR:
				setColor((Color) null);
				return;
		}
		super.eUnset(featureID);
	}

	/**
	 * <!-- begin-user-doc --> <!-- end-user-doc -->
	 * 
	 * @generated
	 */
	@Override
	public boolean eIsSet(int featureID)
	{
		switch (featureID)
		{
			case DELPackage.COLOR_ANNOTATION__COLOR:
				return color != null;
		}
		return super.eIsSet(featureID);
	}

} // ColorAnnotationImpl
