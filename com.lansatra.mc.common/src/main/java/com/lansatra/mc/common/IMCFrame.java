package com.lansatra.mc.common;

/**
 * Represents a single frame in a stack trace. A frame consists of a method
 * and the bytecode index.
 */
public interface IMCFrame {

	/** MCMethod of the frame */
	IMCMethod getMethod();

	/** Bytecode index of the frame (also known as bytecode location or bci) */
	Integer getBCI();

	/** Optional line number of the frame */
	Integer getFrameLineNumber();
	
	/**
	 * Type of the frame.
	 */
	enum Type {
		/** A JIT compiled frame. */
		JIT_COMPILED,
		/** An interpreted frame. */
		INTERPRETED, INLINED,
		/** Type is unknown */
		UNKNOWN
	}

	/** Gets the frame type (a hint to what the JVM was doing) */
	Type getType();
}
