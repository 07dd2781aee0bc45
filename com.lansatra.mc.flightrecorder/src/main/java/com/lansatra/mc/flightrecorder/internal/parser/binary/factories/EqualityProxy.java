/*
 * Wraps an IHashable so that hash-based collections compare it with its own calculateHashCode and
 * isEqual instead of object identity.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

final class EqualityProxy<T extends IHashable<T>>
{
	private final T m_object;
	private final int m_hashCode;

	EqualityProxy(T t)
	{
		this.m_object = t;
		// The hash is computed once here, so later changes to the wrapped object do not change
		// hashCode.
		this.m_hashCode = t.calculateHashCode();
	}

	@Override
	public final int hashCode()
	{
		return m_hashCode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final boolean equals(Object otherObject)
	{
		if (otherObject == null) {
			return false;
		}
		EqualityProxy<T> otherProxy = (EqualityProxy<T>) otherObject;
		T other = otherProxy.getObject();
		return m_object.isEqual(other);
	}

	public T getObject() {
		return m_object;
	}
}
