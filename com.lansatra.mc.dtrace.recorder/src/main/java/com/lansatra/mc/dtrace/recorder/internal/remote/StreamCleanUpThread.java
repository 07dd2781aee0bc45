/*
 * Calls StreamManager.cleanUp repeatedly, sleeping the poll interval between passes, until kill
 * clears the volatile flag. An interrupt only ends a nap early. After kill, the loop exits once
 * the current nap ends.
 */
package com.lansatra.mc.dtrace.recorder.internal.remote;

/**
 * Thread that handles the clean up of the StreamHandles.
 */
final class StreamCleanUpThread extends Thread {
	private final StreamManager m_streamManager;
	private final long m_pollInterval;
	private volatile boolean m_keepAlive = true;

	StreamCleanUpThread(StreamManager streamManager, long pollInterval) {
		m_streamManager = streamManager;
		m_pollInterval = pollInterval;
	} 

	@Override
	public void run() {
		while (m_keepAlive) {
			m_streamManager.cleanUp();
			takeNap();
		}		
	}
	
	private void takeNap(){
		try {
			Thread.sleep(m_pollInterval);
		} catch (InterruptedException e) {
			//nothing to do here...
		}
	}
	
	public void kill(){
		m_keepAlive = false;
	}
}
