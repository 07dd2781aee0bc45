/*
 * Supplies Xtext's parser infrastructure with the ANTLR token definitions file, read as a
 * classpath resource via this class's own class loader.
 */
package com.lansatra.mc.dtrace.language.parser.antlr;

import java.io.InputStream;

import org.eclipse.xtext.parser.antlr.IAntlrTokenFileProvider;

public class DELAntlrTokenFileProvider implements IAntlrTokenFileProvider {
	
	@Override
	public InputStream getAntlrTokenFile() {
		ClassLoader classLoader = getClass().getClassLoader();
		// If the resource is missing, getResourceAsStream returns null instead of throwing.
		return classLoader.getResourceAsStream("com/lansatra/mc/dtrace/language/parser/antlr/internal/InternalDEL.tokens");
	}

}
