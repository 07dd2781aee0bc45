package com.lansatra.mc.common.persistence;

/**
 * A class with optional type arguments, e.g. List of Foo is
 * <code>new Type(List.class, new Type(Foo.class))</code>. Tells the persistence which objects
 * to create for child settings.
 */
public final class Type {
	private final Class<?> m_clazz;
	private final Type[] m_children;

	public Type(Class<?> clazz, Type ... children) {
		m_clazz = clazz;
		m_children = children;
	}

	public Class<?> getClazz() {
		return m_clazz;
	}

	public Type getChild(int index) {
		return m_children[index];
	}
}
