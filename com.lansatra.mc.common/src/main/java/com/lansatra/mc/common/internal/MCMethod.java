/*
 * Holds one method's package, class, name, JVM descriptor and native flag in plain fields that
 * callers fill through the setters, and passes every display request to FormatToolkit. Line number
 * and file name are always null.
 */
package com.lansatra.mc.common.internal;

import com.lansatra.mc.common.IMCMethod;

/**
 * Mutable method holder. Every field stays null until its setter is called.
 */
public class MCMethod implements IMCMethod {
	private String m_packageName;
	private String m_className;
	private String m_methodName;
	private String m_formalDescriptor;
	private Boolean m_isNative;

	public String getPackageName() {
		return m_packageName;
	}

	public void setPackageName(String packageName) {
		m_packageName = packageName;
	}

	public String getClassName() {
		return m_className;
	}

	public void setClassName(String className) {
		m_className = className;
	}

	public String getMethodName() {
		return m_methodName;
	}

	public void setMethodName(String methodName) {
		m_methodName = methodName;
	}

	public String getFormalDescriptor() {
		return m_formalDescriptor;
	}

	public void setFormalDescriptor(String formalDescriptor) {
		m_formalDescriptor = formalDescriptor;
	}

	public Boolean getIsNative() {
		return m_isNative;
	}

	public void setIsNativeMethod(Boolean isNative) {
		m_isNative = isNative;
	}

	/**
	 * A method holds no line; lines belong to its frames.
	 */
	public Integer getLineNumber() {
		return null;
	}

	/**
	 * No source file information is recorded for a method.
	 */
	public String getFileName() {
		return null;
	}

	public String getHumanReadable(boolean showReturnValue, boolean showReturnValuePackage, boolean showClassName,
			boolean showClassPackageName, boolean showArguments, boolean showArgumentsPackage) {
		// The toolkit reads the fields back through the getters. With a null descriptor there is
		// no return value and the arguments show as "(...)".
		return FormatToolkit.getHumanReadable(this, showReturnValue, showReturnValuePackage, showClassName,
				showClassPackageName, showArguments, showArgumentsPackage);
	}

	@Override
	public String toString() {
		// Gives the qualified class, the method name and the argument types without packages, and
		// no return value. For example, "java.lang.Foo", "bar" and "(ILjava/lang/String;)V" give
		// "java.lang.Foo.bar(int, String)".
		return getHumanReadable(false, false, true, true, true, false);
	}
}
