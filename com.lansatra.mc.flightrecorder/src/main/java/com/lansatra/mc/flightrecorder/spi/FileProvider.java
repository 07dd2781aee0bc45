/*
 * Binds a provider to a file: createRepository passes the stored file to the subclass hook, and on
 * IOException prints the stack trace and returns null.
 */
package com.lansatra.mc.flightrecorder.spi;

import java.io.File;
import java.io.IOException;

public abstract class FileProvider extends Provider {

	private File m_file;
	
	public final void setFile(File file) {
		m_file = file;
	}

	public final File getFile() {
		return m_file;
	}

	@Override
	public final  IRepository createRepository() {	
		try {
			return createRepositoryFromFile(getFile());			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}		
	}

	public abstract IRepository createRepositoryFromFile(File file) throws IOException;
}
