/*
 * Holds a double literal as its raw String text in contents and never converts it to a number
 * here. setContents stores the new text and, only when listeners are attached, sends them a SET
 * notification carrying the old and new values. The reflective methods map the contents feature ID
 * onto these accessors and pass other IDs to the superclass. Unsetting restores the null default.
 */
package com.lansatra.mc.dtrace.language.dEL.impl;

import com.lansatra.mc.dtrace.language.dEL.DELPackage;
import com.lansatra.mc.dtrace.language.dEL.DoubleValue;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * An implementation of the model object '<em><b>Double Value</b></em>'.
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.lansatra.mc.dtrace.language.dEL.impl.DoubleValueImpl#getContents <em>Contents</em>}</li>
 * </ul>
 */
public class DoubleValueImpl extends MinimalEObjectImpl.Container implements DoubleValue {
	/**
	 * The default value of the '{@link #getContents() <em>Contents</em>}' attribute.
	 * @see #getContents()
	 */
	protected static final String CONTENTS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getContents() <em>Contents</em>}' attribute.
	 * @see #getContents()
	 */
	protected String contents = CONTENTS_EDEFAULT;

	protected DoubleValueImpl() {
		super();
	}

	@Override
	protected EClass eStaticClass() {
		return DELPackage.Literals.DOUBLE_VALUE;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String newContents) {
		String oldContents = contents;
		contents = newContents;
		// The notification is built only when a listener needs it. It is sent even if the old and
		// new text are equal.
		if (eNotificationRequired()) eNotify(new ENotificationImpl(this, Notification.SET, DELPackage.DOUBLE_VALUE__CONTENTS, oldContents, contents));
	}

	@Override
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case DELPackage.DOUBLE_VALUE__CONTENTS:
				return getContents();
		}
		return super.eGet(featureID, resolve, coreType);
	}

	@Override
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			case DELPackage.DOUBLE_VALUE__CONTENTS:
				// newValue must be a String or null; any other type fails the cast.
				setContents((String)newValue);
				return;
		}
		super.eSet(featureID, newValue);
	}

	@Override
	public void eUnset(int featureID) {
		switch (featureID) {
			case DELPackage.DOUBLE_VALUE__CONTENTS:
				// Unsetting goes through setContents, so listeners receive a SET notification from
				// the old text to null.
				setContents(CONTENTS_EDEFAULT);
				return;
		}
		super.eUnset(featureID);
	}

	@Override
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			case DELPackage.DOUBLE_VALUE__CONTENTS:
				// With a null default this reduces to contents != null. For example, "1.5" counts
				// as set and null does not. The equals branch is used only if the default is not
				// null.
				return CONTENTS_EDEFAULT == null ? contents != null : !CONTENTS_EDEFAULT.equals(contents);
		}
		return super.eIsSet(featureID);
	}

	@Override
	public String toString() {
		if (eIsProxy()) return super.toString();

		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (contents: ");
		// Prints null when no contents have been set.
		result.append(contents);
		result.append(')');
		return result.toString();
	}

} //DoubleValueImpl
