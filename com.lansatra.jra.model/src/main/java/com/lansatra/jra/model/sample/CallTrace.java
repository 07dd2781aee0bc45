package com.lansatra.jra.model.sample;

/**
 * One sampled call stack. Method 0 is the innermost method, the last one the outermost caller.
 */
public class CallTrace {

	private final MethodSample[] m_methods;

	public CallTrace(MethodSample[] methods) {
		m_methods = methods;
	}

	public int getMethodCount() {
		return m_methods.length;
	}

	public MethodSample getMethod(int index) {
		return m_methods[index];
	}
}
