package com.lansatra.jra.model.parser;

import java.util.logging.Level;

/**
 * Log levels the parser uses on the recording's logger to report its progress. They lie between
 * INFO and WARNING, so a logger at INFO passes them on.
 */
public final class ParseConstants {

	/** A parse task begins; the message names it. */
	public static final Level PARSE_BEGIN_TASK_INFO = new ParseLevel("PARSE_BEGIN_TASK_INFO", Level.INFO.intValue() + 1); //$NON-NLS-1$
	/** A parse task has ended; the message names it. */
	public static final Level PARSE_END_TASK_INFO = new ParseLevel("PARSE_END_TASK_INFO", Level.INFO.intValue() + 2); //$NON-NLS-1$
	/** An element the parser does not know was skipped; the message names it. */
	public static final Level PARSE_UNKNOWN_XML_INFO = new ParseLevel("PARSE_UNKNOWN_XML_INFO", Level.INFO.intValue() + 3); //$NON-NLS-1$
	/** How far the current task has come. */
	public static final Level PARSE_PROGRESS_INFO = new ParseLevel("PARSE_PROGRESS_INFO", Level.INFO.intValue() + 4); //$NON-NLS-1$

	private ParseConstants() {
	}

	private static final class ParseLevel extends Level {
		private static final long serialVersionUID = 1L;

		ParseLevel(String name, int value) {
			super(name, value);
		}
	}
}
