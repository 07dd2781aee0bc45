package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.MethodSample;

/**
 * Takes the call traces of the recording and links their methods: each method learns the traces
 * it is part of, its callers (predecessors) and its callees (successors). Frame 0 of a trace is
 * the innermost method.
 */
public class CallTraceHandler {

	public void addTrace(CallTrace trace) {
		int count = trace.getMethodCount();
		for (int k = 0; k < count; k++) {
			MethodSample method = trace.getMethod(k);
			method.addCalltrace(trace);
			if (k > 0) {
				method.addSuccessor(trace.getMethod(k - 1));
			}
			if (k < count - 1) {
				method.addPredecessor(trace.getMethod(k + 1));
			}
		}
	}
}
