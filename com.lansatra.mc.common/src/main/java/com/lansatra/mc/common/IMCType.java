package com.lansatra.mc.common;

/**
 * A Java type (class, interface, array or primitive) as shown by the program.
 */
public interface IMCType {

	/** Type name without the package, e.g. "String" */
	String getTypeName();

	/** Package name, e.g. "java.lang"; "" for the default package */
	String getPackageName();

	Boolean getIsArray();

	Boolean getIsPrimitive();

	/** The JVM descriptor of the type, or null when unknown */
	String getDescriptor();
}
