package com.lansatra.mc.flightrecorder.internal.model;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.common.internal.MCMethod;
import com.lansatra.mc.flightrecorder.util.EqualsToolkit;

/**
 * This class represents a Java method.
 */
public final class FLRMethod extends MCMethod {

	private int m_hashCode;
	/**
	 * The type is ignored by both equals and hashCode.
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

	/**
	 * Calculates the hash code value for this method.
	 * <p>
	 * This method uses the formal descriptor, package name, class name and method name.
	 * 
	 * @return an integer hash code value
	 */
	@Override
	public int hashCode() {
		// The hash is cached on first use and a zero result is recomputed. The four fields must
		// not change after that, or hash-based collections lose the entry.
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

	/**
	 * Checks if this method is equal to the supplied object.
	 * <p>
	 * This method checks to see if the supplied object is a FLRMethod and compares the method name,
	 * formal descriptor, package name and class name.
	 * 
	 * @param object
	 *            the object to compare
	 * @return <code>true</code> if this method is equal to the supplied object, <code>false</code>
	 *         otherwise
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		} else if (object instanceof FLRMethod) {
			FLRMethod thatMethod = (FLRMethod) object;
			FLRMethod thisMethod = this;

			// Compares the same four fields hashCode uses, so equal methods hash equally. The type
			// and native flag play no part.
			return EqualsToolkit.nullSafeEquals(thatMethod.getMethodName(), thisMethod.getMethodName())
					&& EqualsToolkit.nullSafeEquals(thatMethod.getFormalDescriptor(), thisMethod.getFormalDescriptor())
					&& EqualsToolkit.nullSafeEquals(thatMethod.getPackageName(), thisMethod.getPackageName())
					&& EqualsToolkit.nullSafeEquals(thatMethod.getClassName(), thisMethod.getClassName());
		}

		return false;
	}
}
