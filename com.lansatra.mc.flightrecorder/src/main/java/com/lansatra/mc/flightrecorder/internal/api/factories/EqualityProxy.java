package com.lansatra.mc.flightrecorder.internal.api.factories;

/**
 * Simple wrapping class to enable calculation of unique hashcodes. The
 * hashcode of the wrapped object is calculated once, on construction.
 */
public class EqualityProxy<T extends IHashable<T>> {

	private final IHashable m_object;
	private final int m_hashCode;

	EqualityProxy(T t) {
		m_object = t;
		// The hash is taken once here, so the wrapped object must not change its hash while the
		// proxy is used as a key.
		m_hashCode = m_object.calculateHashCode();
	}

	@Override
	public int hashCode() {
		return m_hashCode;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object o) {
		EqualityProxy<? extends IHashable<T>> proxy = (EqualityProxy<? extends IHashable<T>>) o;
		// Equality goes to the wrapped object's isEqual, matching the cached hash.
		return m_object.isEqual((T) proxy.getObject());
	}

	public Object getObject() {
		return m_object;
	}

}
