package com.lansatra.mc.ide.ui.idesupport;

import com.lansatra.mc.core.MCFile;
import com.lansatra.mc.core.idesupport.IDESupportToolkit;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class contains the logic to create a workspace file.
 */
public class ActionCreate extends ActionWriteUnique {
	/**
	 * Ignores the given stream and writes an empty stream, so the file is created empty under a
	 * unique name.
	 */
	public IPath execute(InputStream stream, IProgressMonitor monitor, MCFile mcFile) throws IOException {
		return super.execute(IDESupportToolkit.createStream(""), monitor, mcFile); //$NON-NLS-1$
	}
}
