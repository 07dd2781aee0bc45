package com.lansatra.console.rjmx;

/**
 * An exception thrown by the ServerOperations of the memleak server
 * if it fails to be started correctly.
 */
public class MemleakStartupException extends Exception {
	/** Serial version ID for compatibility. */
	private static final long serialVersionUID = -1955709003523537330L;


	/**
	 * Returned kind, {@code
	 * classOfThrowable == com.tbd.jrockit.memleak.bytecode.DataServerProtocolVersionException}
	 * represents that the D2 client isn't speaking a protocol version that this
	 * version of JRockit can handle at all. It's an unrecoverable condition.
	 */
	public static final int KIND_WRONG_PROTOCOL_VERSION = 1;

	/**
	 * Returned kind, {@code
	 * classOfThrowable == com.tbd.jrockit.memleak.bytecode.DataServerConnectedException}
	 * represents that another client is already connected to this server. It's a
	 * recoverable condition when the other client disconnects.
	 */
	public static final int KIND_ANOTHER_CLIENT_CONNECTED = 2;

	/**
	 * Returned kind, {@code classOfThrowable == java.net.BindException} represents
	 * that the requested port number is in use and cannot be used by the server.
	 */
	public static final int KIND_COULD_NOT_LISTEN_ON_PORT = 3;

	/**
	 * Returned kind, {@code
	 * classOfThrowable == com.tbd.jrockit.memleak.bytecode.DataServerThreadRunningException}
	 * represents that the server is already running. It's a recoverable condition
	 * just like {@code KIND_ANOTHER_CLIENT_CONNECTED} above.
	 */
	public static final int KIND_SERVER_ALREADY_RUNNING = 4;


	/** Default kind is unknown */
	public static final int KIND_UNKNOWN = 0;

	/**
	 * Constructors that take no kind leave it at 0, which is KIND_UNKNOWN.
	 */
	private int kind;
	/**
	 * Indication whether or not this exception is recoverable. Setting this parameter to
	 * {@code null} signals that recoverability is unknown.
	 */
	private Boolean recoverable;


	/**
	 * Creates a new MemleakStartupException.
	 *
	 * Kind is set to {@link #KIND_UNKNOWN} and it is assumed to be unknown if this
	 * exception is recoverable or not.
	 * @param message the exception message.
	 */
	public MemleakStartupException(String message) {
		// The cast selects the (String, Boolean) constructor, since a bare null would be ambiguous
		// with (String, Throwable).
		this(message,(Boolean)null);
	}

	/**
	 * Creates a new MemleakStartupException.
	 *
	 * Kind is set to {@link #KIND_UNKNOWN}
	 * @param message the exception message.
	 * @param isRecoverable {@code TRUE} if this exception is recoverable
	 *                      {@code FALSE} if it is not recoverable.
	 *                      {@code null} if it isn't known if
	 *                      this exception is recoverable.
	 */
	public MemleakStartupException(String message, Boolean isRecoverable) {
		super(message);
		recoverable = isRecoverable;
	}
	/**
	 * Creates a new MemleakStartupException.
	 *
	 * @param cause the original cause of the exception.
	 */
	public MemleakStartupException(Throwable cause) {
		// Kind stays KIND_UNKNOWN and recoverability stays null.
		this(cause, (Boolean)null);
	}
	/**
	 * Creates a new MemleakStartupException.
	 *
	 * @param cause the original cause of the exception.
	 * @param isRecoverable {@code TRUE} if this exception is recoverable
   	 *                      {@code FALSE} if it is not recoverable.
   	 *                      {@code null} if it is not known if
	 *          			this exception is recoverable.
	 */
	public MemleakStartupException(Throwable cause, Boolean isRecoverable) {
		// Without an explicit message, the exception's message is the cause's toString(), or null
		// when the cause is null.
		super(cause);
		recoverable = isRecoverable;
	}
	/**
	 * Creates a new MemleakStartupException.
	 *
	 * @param cause the original cause of the exception.
	 * @param kind the kind of the exception, use
	 *        {@link MemleakStartupException}.KIND_* to specify this.
	 * @param isRecoverable {@code TRUE} if this exception is recoverable
	 *                      {@code FALSE} if it is not recoverable.
	 *                      {@code null} if it is not known if
	 *          			this exception is recoverable.
	 */
	public MemleakStartupException(Throwable cause, int kind, Boolean isRecoverable) {
		super(cause);
		this.kind = kind;
		recoverable = isRecoverable;
	}
	/**
	 * Creates a new MemleakStartupException.
	 *
	 * @param message the exception message.
	 * @param cause the original cause of the exception.
	 */
	public MemleakStartupException(String message, Throwable cause) {
		// Recoverability stays null, so mayBeRecoverable() returns true and isRecoverable()
		// returns false.
		this(message,cause,KIND_UNKNOWN,null);
	}
	/**
	 * Creates a new MemleakStartupException.
	 *
	 * @param message the exception message.
	 * @param cause the original cause of the exception.
	 * @param isRecoverable {@code TRUE} if this exception is recoverable
	 *                      {@code FALSE} if it is not recoverable.
	 * 			            {@code null} if it is not known if
	 *           			this exception is recoverable.
	 */
	public MemleakStartupException(String message, Throwable cause, Boolean isRecoverable) {
		this(message,cause,KIND_UNKNOWN, isRecoverable);
	}

	/**
	 * Creates a new MemleakStartupException.
	 *
	 * @param message the exception message.
	 * @param cause the original cause of the exception.
	 * @param kind the kind of the exception, use
	 *        {@link MemleakStartupException}.KIND_* to specify this.
	 * @param isRecoverable {@code TRUE} if the condition that caused this
	 *                      exception no longer persists, otherwise
	 *                      FALSE. {@code null} if it is not known if
	 *           			this exception is recoverable.
	 */
	public MemleakStartupException(String message, Throwable cause, int kind, Boolean isRecoverable) {
		// Both message and cause are kept, unlike the cause-only constructors, whose message comes
		// from the cause.
		super(message, cause);
		this.recoverable = isRecoverable;
		this.kind = kind;
	}
	/**
	 * Tells if this MemleakStartupException may be caused by a recoverable error condition.
	 * It may e.g. be recoverable if another client was using the port that was requested
	 * by the server.
	 * @return {@code true} if it is not known whether this condition might be resolved, or {@code true} if it is known to be resolved; false otherwise
	 */
	public boolean mayBeRecoverable() {
		// Unknown recoverability counts as possibly recoverable: null gives true here but false
		// from isRecoverable().
		return recoverable == null || recoverable.booleanValue();
	}
	/**
	 * Tells if this MemleakStartupException is caused by a known recoverable error condition.
	 * It may e.g. be recoverable if another client was using the port that was requested
	 * by the server.
	 * @return {@code true} if this condition is known to be resolvable; false otherwise
	 */
	public boolean isRecoverable() {
		// Only an explicit TRUE gives true; null and FALSE both give false.
		return recoverable == null ? false : recoverable.booleanValue();
	}
	/**
	 * Returns the recoverability of the condition if it was indicated by
	 * the exception.
	 *
	 * @return {@link java.lang.Boolean#TRUE} if the error condition is recoverable,
	 *         {@link java.lang.Boolean#FALSE} if the error condition is not recoverable and
	 *         {@code null} if the recoverability of the error condition is not set/known.
	 */
	public Boolean getRecoverability() {
		return recoverable;
	}


	/**
	 * Returns the kind of this MemleakStartupException.
	 *
	 * @return kind of MemleakStartupException. The kind can have the following values:
	 *         KIND_WRONG_PROTOCOL_VERSION : MemleakStartupException was caused
	 *                                        by a wrong protocol version. It is not
	 *                                        recoverable. Neither by restarting the
	 *                                        server, nor within this session.
	 *         KIND_ANOTHER_CLIENT_CONNECTED : MemleakStartupException was caused
	 *                                         because an old memory leak session wasn't
	 *                                         properly cancelled. It is usually recoverable
	 *                                         during this session. If it isn't one should
	 *                                         try to restart the server.
	 *         KIND_COULD_NOT_LISTEN_ON_PORT : MemleakStartupException was caused by
	 *                                         the specified port being used. It is
	 *                                         usually recoverable by restarting the server
	 *                                         with another port number.
	 *         KIND_SERVER_ALREADY_RUNNING : MemleakStartupException was caused by the
	 *                                       fact that we were trying to start up a
	 *                                       server that was already
	 *                                       running. It is usually
	 *                                       recoverable during this session, or by
	 *                                       restarting the server.
	 *         KIND_UNKNOWN : The kind of issue isn't specified and is unknown. If
	 *                        possible the start of a new memory leak session should be
	 *                        cancelled.
	 *
	 */
	public int getKind() {
		// Kind is not derived from the cause. A cause of one of the listed classes still reports
		// KIND_UNKNOWN unless the kind was passed to the constructor.
		return kind;
	}

}
