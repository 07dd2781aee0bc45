package com.lansatra.mc.dtrace.ui.input;

import java.io.Closeable;
import java.io.IOException;

/**
 * Inputs that read data in chunks. Typically sockets and files.
 * 
 * @param <T>
 *            type of the chunks
 */
public interface IChunkInput<T> extends Closeable {

    /**
     * @return next chunk or {@code null}.
     */
    T nextChunk() throws IOException;
}
