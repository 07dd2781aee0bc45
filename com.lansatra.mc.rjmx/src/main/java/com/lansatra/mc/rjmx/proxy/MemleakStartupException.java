/*
 * Checked exception for a failed MEMLEAK server start, carrying a kind code and a three-state
 * recoverability flag. Constructors chain down to set message, cause, kind and recoverable, and
 * those that omit kind leave it at 0, KIND_UNKNOWN. A null recoverable means unknown:
 * mayBeRecoverable treats it as true and isRecoverable as false, while getRecoverability returns
 * the raw Boolean.
 */
package com.lansatra.mc.rjmx.proxy;

public final class MemleakStartupException extends Exception {

	public static final int KIND_UNKNOWN = 0;
	public static final int KIND_WRONG_PROTOCOL_VERSION = 1;
	public static final int KIND_ANOTHER_CLIENT_CONNECTED = 2;
	public static final int KIND_COULD_NOT_LISTEN_ON_PORT = 3;
	public static final int KIND_SERVER_ALREADY_RUNNING = 4;

	private static final long serialVersionUID = -1955709003523537330L;
	/**
	 * Holds null, TRUE or FALSE; for example, null makes mayBeRecoverable true and isRecoverable
	 * false.
	 */
	private Boolean recoverable;
	private int kind;

	public MemleakStartupException(String message) {
		// The cast selects the (String, Boolean) overload, because a bare null would match
		// (String, Throwable) as well.
		this(message, (Boolean) null);
	}

	public MemleakStartupException(String message, Boolean recoverable) {
		super(message);
		this.recoverable = recoverable;
	}

	public MemleakStartupException(Throwable cause) {
		this(cause, null);
	}

	public MemleakStartupException(Throwable cause, Boolean recoverable) {
		super(cause);
		this.recoverable = recoverable;
	}

	public MemleakStartupException(Throwable cause, int kind,
			Boolean recoverable) {
		super(cause);
		this.kind = kind;
		this.recoverable = recoverable;
	}

	public MemleakStartupException(String message, Throwable cause) {
		this(message, cause, KIND_UNKNOWN, null);
	}

	public MemleakStartupException(String message, Throwable cause,
			Boolean recoverable) {
		this(message, cause, KIND_UNKNOWN, recoverable);
	}

	public MemleakStartupException(String message, Throwable cause, int kind,
			Boolean recoverable) {
		super(message, cause);
		this.recoverable = recoverable;
		this.kind = kind;
	}

	public boolean mayBeRecoverable() {
		if (recoverable == null || recoverable.booleanValue()) {
			return true;
		}
		return false;
	}

	public boolean isRecoverable() {
		if (recoverable != null && recoverable.booleanValue()) {
			return true;
		}
		return false;
	}

	public Boolean getRecoverability() {
		return recoverable;
	}

	public int getKind() {
		return kind;
	}

}
