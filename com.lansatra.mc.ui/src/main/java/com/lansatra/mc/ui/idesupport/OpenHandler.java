package com.lansatra.mc.ui.idesupport;

import java.io.File;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * Opens an object (a file, a connection ...) in the workbench window, usually in an editor.
 * Subclasses registered for a file extension (extension point com.lansatra.mc.ui.filetypes) open
 * files of that type.
 */
public abstract class OpenHandler {
	public abstract void open(IWorkbenchWindow window, Object object);

	public void open(IWorkbenchWindow window, File file) {
		open(window, (Object) file);
	}
}
