/*
 * Adapts a stack frame to the method interface used for display. The constructor splits the class
 * name once and builds the class-plus-method full name, which serves as the compare string and the
 * basis for hashCode and equals. The package name is derived lazily on first request.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Frame;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.internal.FormatToolkit;

public class UIMethod implements IMCMethod {

	private final Frame m_frame;
	private final String m_className;
	private final String m_qualifiedClassName;
	private String m_packageName;
	private String m_fullName;
	private int m_hashCode;
	private String m_formalDescriptor;

	public UIMethod(Frame frame) {
		m_frame = frame;
		m_qualifiedClassName = frame.getMethod().getClassName();
		// Splits at the last dot, so "java.util.ArrayList" gives class "ArrayList"; with no dot,
		// the whole string becomes the class name.
		int dotIndex = m_qualifiedClassName.lastIndexOf('.');
		if (dotIndex >= 0) {
			m_className = m_qualifiedClassName.substring(dotIndex + 1);
			// Both branches build the same full name, for example "java.util.ArrayList.add".
			m_fullName = m_qualifiedClassName.concat(".").concat(getMethodName()); //$NON-NLS-1$
		} else {
			m_className = m_qualifiedClassName;
			m_fullName = m_qualifiedClassName.concat(".").concat(getMethodName()); //$NON-NLS-1$
		}
		// Cached because the full name never changes after construction, and it keeps hashCode
		// consistent with equals.
		m_hashCode = m_fullName.hashCode();
		m_formalDescriptor = frame.getMethod().getFormalDescriptor();
	}

	protected static String dottify(String slashString) {
		// Turns slash-separated names into dotted ones, for example "a/b/C" becomes "a.b.C".
		return slashString.replace('/', '.');
	}

	public String getPackageName() {
		// Computed lazily
		if (m_packageName == null) {
			if (m_qualifiedClassName.indexOf('.') >= 0) {
				// Everything before the last dot, for example "java.util"; a name without a dot
				// yields an empty package.
				m_packageName = m_qualifiedClassName.substring(0, m_qualifiedClassName.lastIndexOf('.'));
			} else {
				m_packageName = ""; //$NON-NLS-1$
			}
		}
		return m_packageName;
	}

	public String getClassName() {
		return m_className; // pre-computed
	}

	public String getFileName() {
		return m_frame.getFileName();
	}

	public String getHumanReadable(boolean showReturnValue, boolean showReturnValuePackage, boolean showClassName,
			boolean showClassPackageName, boolean showArguments, boolean showArgumentsPackage) {
		return FormatToolkit.getHumanReadable(this, showReturnValue, showReturnValuePackage, showClassName,
				showClassPackageName, showArguments, showArgumentsPackage);
	}

	public Integer getLineNumber() {
		return new Integer(m_frame.getLineNumber());
	}

	public String getMethodName() {
		return m_frame.getMethod().getMethodName();
	}

	public Boolean getIsNative() {
		// Frames from this model are always reported as non-native.
		return Boolean.FALSE;
	}

	public int hashCode() {
		return m_hashCode;
	}

	public String getCompareString() {
		return m_fullName;
	}

	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (!(that instanceof UIMethod)) {
			return false;
		}
		// Identity is the full class-plus-method name alone; line number, file and formal
		// descriptor take no part, so two frames of that method compare equal.
		return ((UIMethod) that).m_fullName.equals(m_fullName);
	}

	public Frame getFrame() {
		return m_frame;
	}

	public String getFormalDescriptor() {
		return m_formalDescriptor;
	}

}
