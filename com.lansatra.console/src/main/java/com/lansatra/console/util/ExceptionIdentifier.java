package com.lansatra.console.util;

import java.io.Serializable;

/**
 * Names an exception class whose instances the server counts, with or without its subclasses.
 */
public class ExceptionIdentifier implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String m_className;
	private final boolean m_includeSubclasses;

	public ExceptionIdentifier(String className, boolean includeSubclasses) {
		m_className = className;
		m_includeSubclasses = includeSubclasses;
	}

}
