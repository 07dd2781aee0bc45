/*
 * Follows a throwable's cause chain to its deepest cause and returns the throwable itself when it
 * has no cause, so A caused by B caused by C gives C.
 */
package com.lansatra.mc.console.common.util;

public final class ExceptionToolkit {
	private ExceptionToolkit() {

	}

	public static Throwable getRootException(Throwable t) {
		Throwable rootCandidate = t.getCause();
		if (rootCandidate == null) {
			return t;
		}
		while (rootCandidate != null) {
			Throwable parent = rootCandidate.getCause();
			if (parent == null) {
				break;
			} else {
				rootCandidate = parent;
			}
		}
		return rootCandidate;
	}
}
