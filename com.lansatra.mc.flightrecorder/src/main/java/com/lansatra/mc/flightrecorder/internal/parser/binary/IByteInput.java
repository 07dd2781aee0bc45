package com.lansatra.mc.flightrecorder.internal.parser.binary;

import java.io.IOException;

/**
 * The interface for how to read a ranges of bytes from an arbitrary source.
 *
 */
public interface IByteInput {
  /**
   * Reads a range of bytes from this source and returns it in a byte buffer
   *
   * @param offset
   *          the offset to start reading from
   * @param size
   *          the number of bytes to read
   * @return the bytes requested
   * @throws IOException
   *           if reading data fails
   */
  byte[] read(long offset, int size) throws IOException;

}
