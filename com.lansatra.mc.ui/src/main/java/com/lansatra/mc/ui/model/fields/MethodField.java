/*
 * Formats IMCMethod values through getHumanReadable, steered by six per-column flags, and holds
 * those flags with getters and setters; other values use the plain Field formatting.
 */
package com.lansatra.mc.ui.model.fields;

import com.lansatra.mc.common.IMCMethod;

/**
 * A column of methods. Which parts of the method are shown (return value, class, arguments, each
 * with or without package) is set per column.
 */
public class MethodField extends Field {
	/**
	 * By default the return type is hidden, the declaring class is shown with its package, and
	 * arguments are shown without packages.
	 */
	private boolean m_returnValueVisible = false;
	private boolean m_returnValuePackageVisible = false;
	private boolean m_classVisible = true;
	private boolean m_classPackageVisible = true;
	private boolean m_argumentVisible = true;
	private boolean m_argumentPackageVisible = false;

	public MethodField(int index) {
		super(index);
	}

	@Override
	public String formatObject(Object object) {
		if (object instanceof IMCMethod) {
			// The flags are passed by position, so their order must match the parameters of
			// getHumanReadable: return value, its package, class, its package, arguments, their
			// package.
			return ((IMCMethod) object).getHumanReadable(m_returnValueVisible, m_returnValuePackageVisible,
					m_classVisible, m_classPackageVisible, m_argumentVisible, m_argumentPackageVisible);
		}
		return super.formatObject(object);
	}

	public boolean isReturnValueVisible() {
		return m_returnValueVisible;
	}

	/**
	 * Flags belong to this field instance. A copy made by newInstance keeps the values current at
	 * copying, and later changes to either one do not reach the other.
	 */
	public void setReturnValueVisible(boolean visible) {
		m_returnValueVisible = visible;
	}

	public boolean isReturnValuePackageVisible() {
		return m_returnValuePackageVisible;
	}

	public void setReturnValuePackageVisible(boolean visible) {
		m_returnValuePackageVisible = visible;
	}

	public boolean isClassVisible() {
		return m_classVisible;
	}

	public void setClassVisible(boolean visible) {
		m_classVisible = visible;
	}

	public boolean isClassPackageVisible() {
		return m_classPackageVisible;
	}

	public void setClassPackageVisible(boolean visible) {
		m_classPackageVisible = visible;
	}

	public boolean isArgumentVisible() {
		return m_argumentVisible;
	}

	public void setArgumentVisible(boolean visible) {
		m_argumentVisible = visible;
	}

	public boolean isArgumentPackageVisible() {
		return m_argumentPackageVisible;
	}

	public void setArgumentPackageVisible(boolean visible) {
		m_argumentPackageVisible = visible;
	}
}
