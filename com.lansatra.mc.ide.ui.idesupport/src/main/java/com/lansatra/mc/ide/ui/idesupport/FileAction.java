package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.core.MCFile;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This interface should be implemented by all IDE specific file actions, i.e. any concrete
 * implementor should have as much functionality as possible for a concrete IDE.
 */
public interface FileAction {
	
	/**
	 * This method should be implemented with the IDE specific code to read from
	 * or write to the specified Path
	 * 
	 * @param is
	 *            the InputStream to be written if write or append.
	 * @param monitor
	 * 			  A monitor for progress indicating and supporting cancellation.
	 * @param file
	 *            The MCFile identifying the file to be written, read or deleted
	 * @return IPath the Eclipse path of the file that was the result of the
	 *         execution.
	 * @throws IOException if the operation fails
	 */

	IPath execute(InputStream is, IProgressMonitor monitor, MCFile file) throws IOException;
}
