package com.lansatra.mc.rjmx.services.flr;

import com.lansatra.mc.rjmx.IConnectionDescriptor;

import java.util.Date;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Describes one recording on a server, including its state, options, data time range and limits.
 */
public interface IRecordingDescriptor {
	
	/**
	 * This is the ID used internally by the server when handling the recording.
	 * @return ID
	 */
	Long getId();
	
	/**
	 * The name, ties to the ID
	 * @return name
	 */
	String getName();
	
	/**
	 * Represents the RecordingState of the recording.
	 * @see {@link RecordingState}
	 * @return State object
	 */
	RecordingState getState();
	
	/**
	 * Returns a map of options for this recording.
	 * @return Map of the options
	 */
	Map getOptions();
	
	/**
	 * This is the descriptor for the connection that it is currently
	 * associated with.
	 * @return Connection descriptor
	 */
	IConnectionDescriptor getConnectionDescriptor();
	
	ObjectName getObjectName();
	
	/**
	 * The first sampled event in stream.
	 * @return Date when event was taken. May be null.
	 */
	Date getDataStartTime();
	
	/**
	 * The last sampled event in stream.
	 * @return Date when event was taken. May be null.
	 */
	Date getDataEndTime();
	
	/**
	 * The time when this recording was started
	 * @return Start time
	 */
	Date getStartTime();
	
	/**
	 * The duration of the recording in milliseconds
	 * @return the duration in milliseconds
	 */
	long getDuration();
	
	/**
	 * Whether the recording contains continuous events
	 * @return Is continuous
	 */
	boolean isContinuous();
	
	/**
	 * Whether the continuous data goes to disk
	 * @return To disk
	 */
	boolean getToDisk();
	
	/**
	 * Maximum data size (bytes)
	 * @return Maximum data size
	 */
	long getMaxSize();
	
	/**
	 * Maximum age of the continuous event data (ms)
	 * @return maximum age
	 */
	long getMaxAge();
	
	/**
	 * equals is not overridden, so states compare by identity. A new RecordingState("RUNNING") is
	 * not equal to RUNNING. Compare with the constants below or by toString().
	 */
	public final class RecordingState {
		private final String state;
		
		
		public RecordingState(String state) {
			this.state = state;
		}

		@Override
		public String toString() {
			// Returns the raw state text, such as "STOPPED".
			return state;
		}

		public static final RecordingState CREATED = new RecordingState("CREATED"); //$NON-NLS-1$
		public static final RecordingState RUNNING = new RecordingState("RUNNING"); //$NON-NLS-1$
		public static final RecordingState STOPPING = new RecordingState("STOPPING"); //$NON-NLS-1$
		public static final RecordingState STOPPED = new RecordingState("STOPPED"); //$NON-NLS-1$
		
	}

}
