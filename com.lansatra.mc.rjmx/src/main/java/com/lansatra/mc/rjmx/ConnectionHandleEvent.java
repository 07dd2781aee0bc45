/*
 * Pairs a connection handle with one of four connect or disconnect states, as passed to connection
 * state listeners; the manager sends PreConnect and PostConnect around connecting, and
 * PreDisconnect or PostDisconnect when a handle goes away.
 */
package com.lansatra.mc.rjmx;

/**
 * Event describing a state change when a connectionhandle is connected/disconnected.
 */
public final class ConnectionHandleEvent {

	public static final class State {
		private static final String PRE_CONNECT = "PreConnect"; //$NON-NLS-1$
		private static final String POST_CONNECT = "PostConnect"; //$NON-NLS-1$
		private static final String PRE_DISCONNECT = "PreDisconnect"; //$NON-NLS-1$
		private static final String POST_DISCONNECT = "PostDisconnect"; //$NON-NLS-1$
		
		public static final State PreConnect = new State(PRE_CONNECT);
		public static final State PostConnect = new State(POST_CONNECT);
		public static final State PreDisconnect = new State(PRE_DISCONNECT);
		public static final State PostDisconnect = new State(POST_DISCONNECT);
		
		private String value;

		/**
		 * The constructor is private, so the four constants are the only instances and states can
		 * be compared with ==.
		 */
		private State(String value) {
			this.value = value;
		}

		@Override
		public int hashCode() {
			return value.hashCode();
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private final IConnectionHandle m_handle;
	private final State m_state;

	/**
	 * Handle and state are stored as given, without null checks.
	 */
	public ConnectionHandleEvent(IConnectionHandle handle, State state) {
		this.m_handle = handle;
		this.m_state = state;
	}
	
	public State getState() {
		return m_state;
	}
	
	public IConnectionHandle getConnectionHandle() {
		return m_handle;
	}
}
