/*
 * Reads a class name as a symbol from the chunk and returns whatever type the shared parser
 * environment resolves for that name, so equal names map to the environment's type.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.dtrace.ui.parser.text.IParser;
import com.lansatra.mc.dtrace.ui.parser.text.SymbolParser;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

final class TypeParser implements IParser {

	private final ParserEnviroment m_parserEnvironment;
	private final SymbolParser m_classParser;
	
	public TypeParser(ParserEnviroment pe) {
		m_parserEnvironment = pe;
		m_classParser = new SymbolParser();
	}
	
	@Override
	public Object read(CharacterChunk chunk) {
		return m_parserEnvironment.getType(m_classParser.read(chunk));
	}
}
