/*
 * Plugs into Xtext's generation step as an IGenerator whose only method writes no output.
 */
package com.lansatra.mc.dtrace.language.generator;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.generator.IFileSystemAccess;
import org.eclipse.xtext.generator.IGenerator;

public class DELGenerator implements IGenerator {
	/**
	 * Ignores both the resource and fsa, so callers receive no generated artifacts.
	 */
	@Override
	public void doGenerate(Resource resource, IFileSystemAccess fsa) {
		// No files are generated.
	}
}
