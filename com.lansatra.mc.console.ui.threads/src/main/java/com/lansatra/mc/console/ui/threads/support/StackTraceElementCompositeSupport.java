/*
 * Presents one frame of a thread's stack trace as a method. The qualified class name is split into
 * package and type through MethodToolkit, and the method, file, line and native flag are read by
 * key.
 */
package com.lansatra.mc.console.ui.threads.support;

import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.internal.MethodToolkit;

import javax.management.openmbean.CompositeData;

/**
 * A frame (java.lang.StackTraceElement as composite data) of a thread's stack trace.
 */
public class StackTraceElementCompositeSupport extends CompositeSupport implements IMCMethod {

	public StackTraceElementCompositeSupport(CompositeData compositeData) {
		super(compositeData);
	}

	public String getPackageName() {
		return MethodToolkit.getPackageName(getString("className")); //$NON-NLS-1$
	}

	public String getClassName() {
		return MethodToolkit.getTypeName(getString("className")); //$NON-NLS-1$
	}

	public String getMethodName() {
		return getString("methodName"); //$NON-NLS-1$
	}

	/**
	 * A stack frame does not tell the descriptor of its method.
	 */
	public String getFormalDescriptor() {
		return null;
	}

	public Boolean getIsNative() {
		return getBoolean("nativeMethod"); //$NON-NLS-1$
	}

	public Integer getLineNumber() {
		return getInteger("lineNumber"); //$NON-NLS-1$
	}

	public String getFileName() {
		return getString("fileName"); //$NON-NLS-1$
	}

	/**
	 * Only the two class flags are used; the return value and argument flags have no effect. For
	 * example, with method run and both class flags true, the result is the formatted package and
	 * type name followed by ".run". With showClassName false, the result is just "run".
	 */
	public String getHumanReadable(boolean showReturnValue, boolean showReturnValuePackage, boolean showClassName,
			boolean showClassPackageName, boolean showArguments, boolean showArgumentsPackage) {
		StringBuilder text = new StringBuilder();
		if (showClassName) {
			text.append(showClassPackageName ? MethodToolkit.formatQualifiedName(getPackageName(), getClassName())
					: getClassName()).append('.');
		}
		return text.append(getMethodName()).toString();
	}
}
