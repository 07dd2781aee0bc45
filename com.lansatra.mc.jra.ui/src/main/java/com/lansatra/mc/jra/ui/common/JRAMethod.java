/*
 * Turns a sampled method name into an IMCMethod. A name shaped like pkg/Class#name(descriptor) is
 * split, its slashes become dots, and the parts go to an MIMethod that answers most queries. Any
 * failure while parsing leaves the raw name, or a placeholder for null, and marks the method
 * native. Exactly one of the two fields is non-null, and each getter checks the MIMethod first.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.common.util.MethodIdentifier;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.console.ui.profiler.method.MIMethod;

public class JRAMethod implements IMCMethod {

	protected final String m_nativeMethodName;

	protected final MIMethod m_miMethod;

	public JRAMethod(String methodName) {
		MethodIdentifier id = null;
		try {
			// Example: "java/lang/String#valueOf(I)Ljava/lang/String;" gives class
			// "java.lang.String", method "valueOf" and descriptor "(I)Ljava.lang.String;"; a name
			// without '#' or '(' makes substring throw and lands in the catch.
			id = new MethodIdentifier(getClassName(methodName), getMethodName(methodName),
					getFormalDescriptor(methodName));
		} catch (Throwable t) {
			// Not in the form class#method(descriptor); treated as a native method
			m_nativeMethodName = methodName == null ? Messages.JRAMethod_UNKNOWN_METHOD0
					: methodName;
			m_miMethod = null;
			return;
		}
		m_nativeMethodName = null;
		m_miMethod = new MIMethod(id);
	}

	public JRAMethod(MethodSample methodSample) {
		this(methodSample.getMethodName());
	}

	protected static String getFormalDescriptor(String methodName) {
		return dottify(methodName.substring(methodName.indexOf('(')));
	}

	protected static String dottify(String slashString) {
		return slashString.replace('/', '.');
	};

	protected static String getClassName(String methodName) {
		return dottify(methodName.substring(0, methodName.indexOf('#')));
	}

	protected static String getMethodName(String methodName) {
		// Takes the text between the first '#' and the first '(' without turning slashes into
		// dots.
		return methodName.substring(methodName.indexOf('#') + 1, methodName.indexOf('('));
	}

	public String getClassName() {
		return m_miMethod != null ? m_miMethod.getClassName() : null;
	}

	/**
	 * No source file or line information is known for sampled methods.
	 */
	public String getFileName() {
		return null;
	}

	public String getHumanReadable(boolean showReturnValue, boolean useQualifiedReturnValue,
			boolean showClassName, boolean useQualifiedClassName, boolean showArguments,
			boolean useQualifiedArguments) {
		if (m_miMethod != null) {
			return m_miMethod.getHumanReadable(showReturnValue, useQualifiedReturnValue,
					showClassName, useQualifiedClassName, showArguments, useQualifiedArguments);
		} else {
			// A native method is shown by its raw name, as getMethodName gives it.
			return m_nativeMethodName;
		}
	}

	public Integer getLineNumber() {
		return null;
	}

	public String getMethodName() {
		if (m_miMethod != null) {
			return m_miMethod.getMethodName();
		} else {
			return m_nativeMethodName;
		}
	}

	/**
	 * For a native method the raw name also stands in for the package name.
	 */
	public String getPackageName() {
		if (m_miMethod != null) {
			return m_miMethod.getPackageName();
		} else {
			return m_nativeMethodName;
		}
	}

	/**
	 * True only when parsing the name failed.
	 */
	public Boolean isNativeMethod() {
		return m_nativeMethodName != null;
	}

	public Boolean getIsNative() {
		return isNativeMethod();
	}

	public String getFormalDescriptor() {
		return m_miMethod != null ? m_miMethod.getFormalDescriptor() : null;
	}

}
