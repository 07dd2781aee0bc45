package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.dtrace.ui.parser.text.IParser;
import com.lansatra.mc.dtrace.ui.parser.text.LongParser;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;

/**
 * Parses the class identifier (long) and resolves the class.
 */
final class TypeReferenceParser implements IParser {

	private final ParserEnviroment m_parserEnvironment;
	private final IParser m_classIdentifier;

	/**
	 * Constructs a new instance.
	 * 
	 * @param pe
	 *            the parser's environment.
	 */
	public TypeReferenceParser(ParserEnviroment pe) {
		m_parserEnvironment = pe;
		m_classIdentifier = new LongParser();
	}

	@Override
	public Object read(CharacterChunk chunk) {
		Number classIdentifier = (Number) m_classIdentifier.read(chunk);
		// The identifier is parsed as a long but narrowed to int, so the high bits are dropped.
		// The second argument is always -1.
		return m_parserEnvironment.getClassById(classIdentifier.intValue(), -1L);
	}
}
