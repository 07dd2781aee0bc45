package com.lansatra.mc.ide.tests;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.ui.IWorkbenchWindow;

import com.lansatra.mc.ui.idesupport.OpenHandler;

/**
 * The opener of the tests for flight recordings: keeps the files handed to it.
 */
public class RecordingOpener extends OpenHandler {
	static final List<File> OPENED = new ArrayList<File>();

	@Override
	public void open(IWorkbenchWindow window, Object object) {
		System.out.println("Recording handed on: " + object); //$NON-NLS-1$
		OPENED.add((File) object);
	}
}
