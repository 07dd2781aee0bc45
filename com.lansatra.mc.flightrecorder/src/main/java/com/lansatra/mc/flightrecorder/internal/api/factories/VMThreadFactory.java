/*
 * Casts the pooled value to FLRThread, stores the identifier as its VM index and returns that same
 * object, while null input returns null.
 */
package com.lansatra.mc.flightrecorder.internal.api.factories;

public final class VMThreadFactory implements IPoolFactory {

	public Object createObject(long identifier, Object object) {
		if (object != null) {
			FLRThread thread = (FLRThread) object;
			thread.setVMIndex(identifier);
			return thread;
		}
		return null;
	}

}
