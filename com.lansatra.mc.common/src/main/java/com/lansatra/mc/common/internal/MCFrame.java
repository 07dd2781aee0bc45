/*
 * Mutable holder for one stack-trace frame: setters fill in the method, bytecode index, optional
 * line number and frame type, and the IMCFrame getters return them unchanged.
 */
package com.lansatra.mc.common.internal;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCMethod;

public class MCFrame implements IMCFrame {
	private IMCMethod m_method;
	private Integer m_bci;
	private Integer m_frameLineNumber;
	private IMCFrame.Type m_type;

	public final Integer getBCI() {
		return m_bci;
	}

	/**
	 * Takes a primitive int that is boxed when stored, so getBCI returns null only before this is
	 * first called.
	 */
	public final void setBCI(int bci) {
		m_bci = bci;
	}

	public final void setFrameLineNumber(Integer lineNumber) {
		m_frameLineNumber = lineNumber;
	}

	public final IMCMethod getMethod() {
		return m_method;
	}

	public final void setMethod(IMCMethod method) {
		m_method = method;
	}

	public final Integer getFrameLineNumber() {
		return m_frameLineNumber;
	}

	public void setType(IMCFrame.Type type) {
		m_type = type;
	}

	public IMCFrame.Type getType() {
		return m_type;
	}
}
