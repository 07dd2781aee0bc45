package com.lansatra.jra.model.la;

/**
 * A method that latency stack frames refer to. The class name is dotted ("java.lang.String"); the
 * line number is the method's first line, or 0 or less when not known.
 */
public class Method {

	private final Long m_id;
	private final String m_className;
	private final String m_methodName;
	private final String m_formalDescriptor;
	private final String m_fileName;
	private final int m_lineNumber;
	private final boolean m_native;

	public Method(Long id, String className, String methodName, String formalDescriptor, String fileName,
			int lineNumber, boolean isNative) {
		m_id = id;
		m_className = className;
		m_methodName = methodName;
		m_formalDescriptor = formalDescriptor;
		m_fileName = fileName;
		m_lineNumber = lineNumber;
		m_native = isNative;
	}

	public Long getId() {
		return m_id;
	}

	public String getClassName() {
		return m_className;
	}

	public String getMethodName() {
		return m_methodName;
	}

	public String getFormalDescriptor() {
		return m_formalDescriptor;
	}

	public String getFileName() {
		return m_fileName;
	}

	/**
	 * "class.method"
	 */
	public String getName() {
		return m_className + '.' + m_methodName;
	}

	/**
	 * The line of the frame; only the method's first line is known, whatever the bytecode index.
	 * -1 when not known.
	 */
	public int getLineNumber(short bci) {
		return m_lineNumber > 0 ? m_lineNumber : -1;
	}

	public boolean isNative() {
		return m_native;
	}
}
