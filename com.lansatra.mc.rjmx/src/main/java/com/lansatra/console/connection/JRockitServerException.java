package com.lansatra.console.connection;

/**
 * An exception from the server whose cause is described by the class names of the server side
 * exception, since the client may not have those classes.
 */
public class JRockitServerException extends Exception {
	private static final long serialVersionUID = 1L;

	/** Class names of the server side cause and of its super classes. */
	private final String[] m_causeClassNames;

	public JRockitServerException(String message, String[] causeClassNames) {
		super(message);
		m_causeClassNames = causeClassNames;
	}

	/**
	 * @return true if the server side cause is an instance of the given class
	 */
	public boolean isCauseInstanceOf(Class expectedCause) {
		for (int i = 0; i < m_causeClassNames.length; i++) {
			if (m_causeClassNames[i].equals(expectedCause.getName())) {
				return true;
			}
		}
		return false;
	}
}
