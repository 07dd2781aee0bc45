package com.lansatra.mc.common;

/**
 * A Java method as shown by the program: where it is declared and its formal descriptor.
 */
public interface IMCMethod {

	/** Package name of the declaring class, e.g. "java.lang" */
	String getPackageName();

	/** Declaring class name without the package, e.g. "String" */
	String getClassName();

	String getMethodName();

	/** The JVM descriptor, e.g. "(I)Ljava/lang/String;" */
	String getFormalDescriptor();

	Boolean getIsNative();

	/** Line number, or null when unknown */
	Integer getLineNumber();

	/** Source file name, or null when unknown */
	String getFileName();

	String getHumanReadable(boolean showReturnValue, boolean showReturnValuePackage, boolean showClassName,
			boolean showClassPackageName, boolean showArguments, boolean showArgumentsPackage);
}
