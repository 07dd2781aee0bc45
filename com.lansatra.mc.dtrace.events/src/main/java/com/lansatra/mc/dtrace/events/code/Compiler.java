/*
 * Parses program source text with the standalone language setup: it writes the text to a temporary
 * file and loads that file as an EMF resource. Parse diagnostics and file errors go to the
 * progress, and a Program is returned only if the progress then holds no errors at all.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.common.io.IOToolkit;
import com.lansatra.mc.dtrace.language.DELStandaloneSetup;
import com.lansatra.mc.dtrace.language.dEL.Program;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Logger;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

final class Compiler {
	Program compile(IProgress progress, String source) {
		Program p = null;
		progress.beginTask("Compiling");
		try {
			p = compileWIthException(progress, source);
		} catch (IOException e) {
			progress.addError("Error creating temporary compilation file. " + e.getMessage());
		}
		progress.endTask();
		return p;
	}

	private Program compileWIthException(IProgress progress, String source) throws IOException {
		DELStandaloneSetup.doSetup();
		ResourceSetImpl impl = new ResourceSetImpl();
		File temp = File.createTempFile("compilation", ".de");
		FileWriter fw = null;
		try {
			fw = new FileWriter(temp);
			fw.write(source);
		} finally {
			IOToolkit.closeSilently(fw);
		}
		Resource resource = impl.getResource(URI.createURI(temp.toURI().toString()), true);
		// The resource is already loaded by this point, and a failed delete is only logged.
		if (!temp.delete()) {
			Logger.getLogger("com.lansatra.mc.dtrace.events").severe(String.format("Could not delete temporary file %s", temp.toString()));
		}
		for (Resource.Diagnostic d : resource.getErrors()) {
			progress.addError(d.getMessage());
		}
		// Any earlier error in the progress also makes this null, not only errors from this parse.
		return progress.hasErrors() ? null : (Program) resource.getContents().get(0);
	}
}
