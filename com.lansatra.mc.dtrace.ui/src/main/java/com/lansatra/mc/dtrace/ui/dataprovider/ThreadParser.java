package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.dtrace.ui.parser.text.IParser;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;

/**
 * Parset a thread from the input and creates an FLRThread. A thread is identified by a platformId.
 */
final class ThreadParser implements IParser {
	private final ParserEnviroment m_environment;
	private final IParser m_platformIdParser;

	/**
	 * Constructs a new parser for an FLRThread. It depends on a parser for the platform id.
	 * 
	 * @param environment
	 *            the parser's external environment.
	 * @param platformIdParser
	 *            a parser that can parse the platformId.
	 */
	public ThreadParser(ParserEnviroment environment, IParser platformIdParser) {
		m_environment = environment;
		m_platformIdParser = platformIdParser;
	}

	@Override
	public Object read(CharacterChunk chunk) {
		// The platform id parser must yield a Number. Ids outside the int range are narrowed by
		// intValue.
		Number platformId = (Number) m_platformIdParser.read(chunk);
		FLRThread thread = m_environment.getThread(platformId.intValue());
		// Every read also makes the parsed thread the environment's current thread.
		m_environment.setCurrentThread(thread);
		return thread;
	}
}
