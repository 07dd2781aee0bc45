package com.lansatra.console.event;

/** 
 * Creates a new exception event. 
 */
public class ExceptionEvent {

	private Throwable m_exception;
	private Object m_source;
	/**
	 * This is null when the two-argument constructor is used; getUserFriendlyMessage then falls
	 * back to the throwable's message.
	 */
	private String m_userFriendlyMessage;

	/** 
	 * Contructs an ExceptionEvent formed around a Throwable.
	 * @param source Source of the ExceptionEvent
	 * @param throwable Contains the exception that caused the 
	 *        exceptionEvent.
	 */
	public ExceptionEvent(Object source, Throwable throwable) {
		m_source = source;
		m_exception = throwable;
	}

	/**
	 * Constructs an ExceptionEvent formed around a Throwable and a more use friendly
	 * message in plain text form.
	 * @param source Source of the ExceptionEvent
	 * @param throwable Contains the exception that caused the 
	 *        exceptionEvent.
	 * @param userFriendlyMessage String describing the exception
	 * 		  for the user.
	 */
	public ExceptionEvent(Object source, Throwable throwable, String userFriendlyMessage) {
		m_source = source;
		m_exception = throwable;
		m_userFriendlyMessage = userFriendlyMessage;
	}

	/** 
	 * Retreives the exception that triggered the exception 
	 * event. 
	 * @return Throwable with the exception description.
	 */
	public Throwable getException() {
		return m_exception;
	}

	/** 
	 * Gets the source of the ExceptionEvent.
	 * @return Source Object that sent the ExceptionEvent.
	 */
	public Object getSource() {
		return m_source;
	}

	/**
	 * Returns a more user friendly message of the exception,
	 * if none such message was saved, the message from the
	 * Throwable cause is returned instead.
	 * @return String format of a more user friendly message detailing
	 * 		   the cause of the exception.
	 */
	public String getUserFriendlyMessage() {
		if (m_userFriendlyMessage == null) {
			// This may still return null when the throwable carries no message.
			return m_exception.getMessage();
		}
		return m_userFriendlyMessage;
	}
}
