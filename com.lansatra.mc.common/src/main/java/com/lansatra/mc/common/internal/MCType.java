/*
 * Holds a type's package, name, array flag and primitive flag, which callers fill through the
 * setters. The descriptor is always null, and toString joins package and name.
 */
package com.lansatra.mc.common.internal;

import com.lansatra.mc.common.IMCType;

/**
 * Mutable type holder. Every field stays null until its setter is called.
 */
public class MCType implements IMCType {
	private String m_packageName;
	private String m_typeName;
	private Boolean m_isArray;
	private Boolean m_isPrimitive;

	public String getPackageName() {
		return m_packageName;
	}

	public void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	public String getTypeName() {
		return m_typeName;
	}

	public void setTypeName(String typeName) {
		m_typeName = typeName;
	}

	public Boolean getIsArray() {
		return m_isArray;
	}

	public void setIsArray(Boolean isArray) {
		m_isArray = isArray;
	}

	public Boolean getIsPrimitive() {
		return m_isPrimitive;
	}

	public void setIsPrimitive(Boolean isPrimitive) {
		m_isPrimitive = isPrimitive;
	}

	/**
	 * No descriptor is recorded for these types.
	 */
	public String getDescriptor() {
		return null;
	}

	@Override
	public String toString() {
		// "java.lang" and "String" give "java.lang.String". An empty or null package gives the
		// name alone, so "" and "int" give "int". The array flag is not shown.
		return MethodToolkit.formatQualifiedName(m_packageName, m_typeName);
	}
}
