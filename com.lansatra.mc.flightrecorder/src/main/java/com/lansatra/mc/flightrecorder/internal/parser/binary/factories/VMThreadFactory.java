/*
 * Records the pool index on a non-null entry, which must be an FLRThread, and returns that same
 * object.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;

final class VMThreadFactory implements IPoolFactory {
	@Override
	public Object createObject(long index, Object object) {
		if (object != null) {
			FLRThread thread = ((FLRThread) object);
			thread.setVMIndex(index);
			return thread;
		}
		// A null entry passes through as null and gets no index.
		return null;
	}
}
