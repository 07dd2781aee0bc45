/*
 * Wraps another IChunkInput and prefetches its chunks into a bounded TerminatableQueue of the
 * given size. The prefetching runs on a separate thread that the constructor starts, and nextChunk
 * blocks on that queue.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.input;

import java.io.IOException;

public final class BackgroundInput<T> implements IChunkInput<T> {

	private final TerminatableQueue<T> m_queue;

	private final IChunkInput<T> m_input;

	public BackgroundInput(IChunkInput<T> input, int size) {
		m_queue = new TerminatableQueue<T>(size);
		m_input = input;
		start();
	}

	void start() {
		new Thread(createReader()).start();
	}

	private Runnable createReader() {
		return new Runnable() {

			@Override
			public void run() {
				read();
			}
		};
	}

	private void read() {
		while (!m_queue.isTerminated()) {
			try {
				m_queue.add(m_input.nextChunk());
			} catch (IOException e) {
				e.printStackTrace();
				m_queue.terminate();
			}
		}
	}

	void stop() {
		m_queue.terminate();
	}

	@Override
	public T nextChunk() throws IOException {
		return m_queue.poll();
	}

	@Override
	public void close() throws IOException {
		m_input.close();
		stop();
	}

}
