/*
 * Binds a provider to an input stream, which createRepository passes to the subclass hook. It
 * returns null on IOException without printing anything.
 */
package com.lansatra.mc.flightrecorder.spi;

import java.io.IOException;
import java.io.InputStream;

public abstract class StreamProvider extends Provider {

	private InputStream m_inputStream;
	
	public final void setInputStream(InputStream inputStream) {
		m_inputStream = inputStream;
	}

	public final InputStream getInputStream() {
		return m_inputStream;
	}

	@Override
	public final  IRepository createRepository() {	
		try {
			// The stream may be null if setInputStream was never called; the subclass receives it
			// unchanged.
			return createRepositoryFromStream(getInputStream());
		} catch (IOException e) {
			return null;
		}		
	}

	public abstract IRepository createRepositoryFromStream(InputStream inputStream) throws IOException;
}
