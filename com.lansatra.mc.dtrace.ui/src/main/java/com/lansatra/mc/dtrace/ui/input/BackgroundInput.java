/*
 * Wraps a chunk input so a background thread reads chunks into a bounded TerminatableQueue while
 * callers take them through nextChunk. Construction starts the thread, and close stops it.
 */
package com.lansatra.mc.dtrace.ui.input;

import java.io.IOException;

/**
 * An input which allows chunks to be collected in the background while one also
 * processes chunks.
 */
public final class BackgroundInput<T> implements IChunkInput<T> {

    private final TerminatableQueue<T> m_queue;
    private final IChunkInput<T> m_input;

    public BackgroundInput(IChunkInput<T> input, int capacity) {
	m_queue = new TerminatableQueue<T>(capacity);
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
		// The exception is stored before terminate so that poll, finding the queue empty, rethrows
		// it instead of returning null.
		m_queue.setException(e);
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
