package com.lansatra.mc.flightrecorder.internal.parser.binary;

import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileInput implements IByteInput {
  private final RandomAccessFile raf;
  private byte[] buffer;

  public RandomAccessFileInput(RandomAccessFile raf, int initSize) {
    this.raf = raf;
    buffer = new byte[initSize];
  }

  // The returned array is reused between calls and may be longer than size.
  @Override
  public byte[] read(long offset, int size) throws IOException {
    // Holds the file lock across growing the buffer, seek and read so another thread cannot
    // replace the buffer or move the file position between them.
    synchronized (raf) {
      // The buffer only grows; it is never shrunk.
      if (buffer == null || size > buffer.length) {
        buffer = new byte[size];
      }
      raf.seek(offset);
      raf.readFully(buffer, 0, size);
      return buffer;
    }
  }
}
