/*
 * Builds an IRepository from a recording file by giving a RepositoryBuilder a layered input chain,
 * plus the name, progress monitor and filter held by the FileProvider base.
 */
package com.lansatra.mc.flightrecorder.internal;

import com.lansatra.mc.flightrecorder.internal.parser.binary.input.BackgroundInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.BinaryStreamFactory;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.FileInput;
import com.lansatra.mc.flightrecorder.internal.parser.binary.input.SortedInput;
import com.lansatra.mc.flightrecorder.provider.RepositoryBuilder;
import com.lansatra.mc.flightrecorder.spi.FileProvider;
import com.lansatra.mc.flightrecorder.spi.IRepository;

import java.io.File;
import java.io.IOException;

public final class JRockitFileProvider extends FileProvider {

    @Override
    public IRepository createRepositoryFromFile(File file) throws IOException {
        RepositoryBuilder rb = new RepositoryBuilder();
        BinaryStreamFactory bsf = new BinaryStreamFactory();
        // At the center, FileInput reads the provider's own getFile() through the
        // BinaryStreamFactory. Its output then passes through a BackgroundInput, a SortedInput and
        // a second BackgroundInput before it reaches the builder.
        rb.setInput(new BackgroundInput<>(new SortedInput(new BackgroundInput<>(new FileInput<>(getFile(),
                bsf), 2)), 2));
        rb.setName(file.getName());
        rb.setProgressMonitor(getProgressMonitor());
        rb.setFilter(getFilter());
        return rb.build();
    }
}
