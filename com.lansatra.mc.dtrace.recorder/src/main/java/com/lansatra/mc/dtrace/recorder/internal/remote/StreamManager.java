package com.lansatra.mc.dtrace.recorder.internal.remote;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class that manages the access to InputStreams through the StreamHandles.
 * StreamHandles are identified by int identifiers.
 */
final class StreamManager {

  /**
   * Static, so identifiers are unique across all managers in the JVM. The first identifier handed
   * out is 1.
   */
  private static volatile AtomicInteger s_streamIdentifier = new AtomicInteger();
  private final List<StreamHandle> m_streams = new ArrayList<>();
  private final int m_timeOut;
  private StreamCleanUpThread m_cleanUpThread;

  /**
   * @param timeOut
   *        the time out, in milliseconds, used when cleaning up streams.
   */
  StreamManager(int timeOut) {
    m_timeOut = timeOut;
  }

  /**
   * Registers the input stream. When the first stream is registered, a
   * background thread that cleans up the list of streams is started.
   * 
   * @param is
   *        InputStream to get.
   * @return StreamHandle to be passed around.
   */
  public synchronized StreamHandle registerStream(InputStream is) {
    int streamIdentifier = s_streamIdentifier.incrementAndGet();
    // Each handle gets its own 131072-byte (128 KiB) read buffer.
    StreamHandle stream = new StreamHandle(is, streamIdentifier, 131072);
    // A new stream counts as accessed now, so the clean up does not close it before its first read.
    stream.updateAccess();
    m_streams.add(stream);
    // The thread is started only when the list goes from empty to one stream.
    if (m_streams.size() == 1) {
      startCleanUpThread();
    }
    return stream;
  }

  /**
   * Goes through the list of streams and closes and removes the ones whose
   * last access plus the time out is earlier than the current time. When no
   * streams remain the clean up thread is stopped.
   */
  public synchronized void cleanUp() {
    long now = System.currentTimeMillis();
    for (Iterator<StreamHandle> it = m_streams.iterator(); it.hasNext();) {
      StreamHandle s = it.next();
      if (s.getLastAccess() + m_timeOut < now) {
        s.close();
        it.remove();
      }
    }
    if (m_streams.size() == 0) {
      stopCleanUpThread();
    }
  }

  /**
   * Removes the stream from the list of streams.
   * 
   * @param s
   *        StreamHandle to remove.
   */
  public synchronized void unregisterStream(StreamHandle s) {
    // This does not close the stream; closing stays with the caller.
    m_streams.remove(s);
  }

  /**
   * Finds a stream with the matching identifier in the list of streams.
   * 
   * @param identifier
   * @return found StreamHandle or null.
   */
  public synchronized StreamHandle findStream(int identifier) {
    for (StreamHandle stream : m_streams) {
      if (stream.getIdentifier() == identifier) {
        return stream;
      }
    }
    // Also null for an identifier whose stream has already been removed.
    return null;
  }

  private void stopCleanUpThread() {
    m_cleanUpThread.kill();
    // Cleared so the next first registration creates a new thread, since a Thread cannot be
    // started twice.
    m_cleanUpThread = null;
  }

  private void startCleanUpThread() {
    // Poll every 120000 ms, that is, every two minutes.
    m_cleanUpThread = new StreamCleanUpThread(this, 120000);
    m_cleanUpThread.start();
  }

}
