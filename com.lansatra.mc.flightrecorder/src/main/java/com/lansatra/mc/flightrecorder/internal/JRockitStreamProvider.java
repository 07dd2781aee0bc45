/*
 * Builds an IRepository from a gzip-compressed recording stream. It uses the same BackgroundInput,
 * SortedInput, BackgroundInput chain as the file provider but sets no repository name.
 */
package com.lansatra.mc.flightrecorder.internal;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.BackgroundInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.SortedInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.StreamInput;
import com.lansatra.mc.flightrecorder.provider.RepositoryBuilder;
import com.lansatra.mc.flightrecorder.spi.IRepository;
import com.lansatra.mc.flightrecorder.spi.StreamProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class JRockitStreamProvider extends StreamProvider {

    @Override
    public IRepository createRepositoryFromStream(InputStream inputStream) throws IOException {
        RepositoryBuilder rb = new RepositoryBuilder();
        // GZIPInputStream reads the gzip header as soon as it is constructed, so a stream that is
        // not gzip data fails here with an IOException.
        rb.setInput(new BackgroundInput<>(new SortedInput(new BackgroundInput<>(new StreamInput(new GZIPInputStream(getInputStream())), 2)), 2));
        rb.setProgressMonitor(getProgressMonitor());
        rb.setFilter(getFilter());
        return rb.build();
    }

}
