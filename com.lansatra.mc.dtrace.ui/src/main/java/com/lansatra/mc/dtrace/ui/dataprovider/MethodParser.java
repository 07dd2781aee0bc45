/*
 * Reads a method reference as three consecutive strings (class, method name and descriptor) and
 * builds an FLRMethod from them. The class string goes through the ParserEnviroment type cache, so
 * methods of one class share the same type object, and an unseen class name creates a new entry.
 */
package com.lansatra.mc.dtrace.ui.dataprovider;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.dtrace.ui.parser.text.IParser;
import com.lansatra.mc.dtrace.ui.parser.text.StringParser;
import com.lansatra.mc.dtrace.ui.parser.text.input.CharacterChunk;
import com.lansatra.mc.flightrecorder.internal.model.FLRMethod;

final class MethodParser implements IParser {

	/**
	 * Parser for the java class name.
	 */
	private final StringParser CLASS_PARSER;

	/**
	 * Parser for the java method.
	 */
	private final StringParser METHOD_PARSER;

	/**
	 * Parser for the java method descriptor.
	 */
	private final StringParser DESCRIPTOR_PARSER;

	private final ParserEnviroment m_parserEnvironment;

	public MethodParser(ParserEnviroment parserEnviroment) {
		super();
		m_parserEnvironment = parserEnviroment;
		CLASS_PARSER = new StringParser();
		METHOD_PARSER = new StringParser();
		DESCRIPTOR_PARSER = new StringParser();
	}

	@Override
	public Object read(CharacterChunk chunk) {
		// The three reads must stay in this order, since each one consumes its part of the chunk.
		String clazzString = CLASS_PARSER.read(chunk);
		String methodString = METHOD_PARSER.read(chunk);
		String descriptorString = DESCRIPTOR_PARSER.read(chunk);
		IMCType type = m_parserEnvironment.getType(clazzString);
		FLRMethod method = new FLRMethod();
		method.setMethodName(methodString);
		method.setClassName(type.getTypeName());
		method.setPackageName(type.getPackageName());
		method.setType(type);
		method.setFormalDescriptor(descriptorString);
		return method;
	}
}
