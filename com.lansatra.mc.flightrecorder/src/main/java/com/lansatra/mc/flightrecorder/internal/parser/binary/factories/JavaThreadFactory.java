package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

/**
 * Java thread factory. Very simple. Given an ID and an input of [Thread ID,
 * ThreadGroup] it will create a {@link FLRThread} object and assign it a Java
 * ID before returning it.
 */
public final class JavaThreadFactory implements IPoolFactory {

	private final int m_osThread;
	private final int m_threadGroup;

	public JavaThreadFactory(ValueDescriptor[] valueDescriptors) {
		m_osThread = ValueDescriptorToolkit.getIndex(valueDescriptors, "thread");
		m_threadGroup = ValueDescriptorToolkit.getIndex(valueDescriptors, "group");
	}

	public Object createObject(long id, Object input) {
		if (input != null) {
			Object[] objects = (Object[]) input;
			// The thread is taken from the input, not created, so the group name and Java id are
			// set on that same instance.
			FLRThread thread = (FLRThread) objects[m_osThread];

			if (thread != null) {
				// The thread group pool gives the group name (ThreadGroupFactory).
				String group = (String) objects[m_threadGroup];
				if (group != null) {
					thread.setThreadGroupName(group);
				} else {
					// Same text as the FLRThread default, so a missing group reads like an unset
					// one.
					thread.setThreadGroupName("Unknown Group");
				}
				// The pool id becomes the Java id.
				thread.setJavaId(id);

				return thread;
			}
		}
		return null;
	}

}
