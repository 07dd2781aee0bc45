package com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.input;

import com.lansatra.mc.flightrecorder.internal.api.binary.jrockit.model.BinaryChunk;

import java.io.IOException;

/**
 * Some chunks could be big. This reader enables reading chunks in the background thread. To avoid too
 * much memory utilizing, the queue size limits the amount of chunks buffered.
 * 
 * As exception could be occur, it's done pooling approach instead of asynchronous. A single
 * reader thread is used.
 *
 */
public final class BackgroundInput implements IBinaryChunkInput {
	private final TerminatableQueue<BinaryChunk> m_queue;
	private final IBinaryChunkInput m_input;
	private volatile IOException m_error;

	/**
	 * Creates background reader for provided input with the max queue size.
	 * 
	 * @param input specify input which shall work in the background
	 * @param capacity the amount of records to buffer
	 */
	public BackgroundInput(IBinaryChunkInput input, int capacity) {
		m_queue = new TerminatableQueue<BinaryChunk>(capacity);
		m_input = input;

		start();
	}

	/**
	 * Start background reader thread
	 */
	void start() {
		new Thread(createReader()).start();
	}
	
	private Runnable createReader() {
		return new Runnable() {
			public void run() {
				read();
			}
		};
	}
	
	/**
	 * Reading chunks until queue not closed (explicitly
	 * or because of exception)
	 */
	private void read() {
		while (!m_queue.isTerminated()) {
			try {
				m_queue.add(m_input.nextChunk());
			} catch (IOException e) {
				// exposed to the client from nextChunk once the queue is drained
				m_error = e;
				m_queue.terminate();
			}
		}
	}

	void stop() {
		m_queue.terminate();
	}
	
	public BinaryChunk nextChunk() throws IOException {
		BinaryChunk chunk = m_queue.poll();
		if (chunk == null && m_error != null) {
			throw m_error;
		}
		return chunk;
	}
	
	public void close() throws IOException {
		m_input.close();

		stop();
	}
}
