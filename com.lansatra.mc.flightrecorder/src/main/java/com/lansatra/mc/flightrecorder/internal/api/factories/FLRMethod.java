/*
 * Method descriptor, non-native unless told otherwise, with an extra type reference. Equality
 * compares method name, formal descriptor, package and class null-safely, and the hash is computed
 * lazily over those same four values, so equal methods always hash alike.
 */
package com.lansatra.mc.flightrecorder.internal.api.factories;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.common.internal.MCMethod;
import com.lansatra.mc.flightrecorder.api.EqualsToolkit;

/**
 * The method class
 */
public final class FLRMethod extends MCMethod {

	private int m_hashCode;
	/**
	 * The type takes no part in equals or hashCode, so methods differing only in type count as
	 * equal.
	 */
	public IMCType m_type;

	public FLRMethod() {
		setIsNativeMethod(Boolean.FALSE);
	}

	public void setType(IMCType type) {
		m_type = type;
	}
	
	public IMCType getType() {
		return m_type;
	}

	@Override
	public int hashCode() {
		// Zero marks an uncomputed hash; the four names feeding it should be set before the first
		// call.
		if (m_hashCode == 0) {
			int result = 23;
			result = EqualsToolkit.hash(result, getFormalDescriptor());
			result = EqualsToolkit.hash(result, getPackageName());
			result = EqualsToolkit.hash(result, getClassName());
			result = EqualsToolkit.hash(result, getMethodName());
			m_hashCode = result;
		}
		return m_hashCode;
	}

	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (object instanceof FLRMethod) {
			FLRMethod thatMethod = (FLRMethod) object;
			FLRMethod thisMethod = this;
			if (EqualsToolkit.nullSafeEquals(thatMethod.getMethodName(), thisMethod.getMethodName())) {
				if (EqualsToolkit.nullSafeEquals(thatMethod.getFormalDescriptor(), thisMethod.getFormalDescriptor())) {
					if (EqualsToolkit.nullSafeEquals(thatMethod.getPackageName(), thisMethod.getPackageName())) {
						if (EqualsToolkit.nullSafeEquals(thatMethod.getClassName(), thisMethod.getClassName())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

}
