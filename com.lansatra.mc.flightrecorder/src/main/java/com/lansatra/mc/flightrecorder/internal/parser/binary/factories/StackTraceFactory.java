package com.lansatra.mc.flightrecorder.internal.parser.binary.factories;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.flightrecorder.internal.model.FLRFrame;
import com.lansatra.mc.flightrecorder.internal.model.FLRStackTrace;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptor;
import com.lansatra.mc.flightrecorder.internal.parser.model.ValueDescriptorToolkit;

import java.util.HashMap;

/**
 * Stack trace factory. Given the values [truncated, frames] of a stack trace pool entry, where each
 * frame is [method, line, type] with the method from the method pool (MethodFactory), it creates
 * an {@link FLRStackTrace}. The frame type is the ordinal of {@link IMCFrame.Type} (0 JIT compiled,
 * 1 interpreted, 2 inlined, 3 unknown). Equal stack traces are shared.
 */
public final class StackTraceFactory implements IPoolFactory {
	private static final IMCFrame.Type[] FRAME_TYPES = IMCFrame.Type.values();

	private final int m_truncatedIndex;
	private final int m_framesIndex;
	private final int m_methodIndex;
	private final int m_lineIndex;
	private final int m_typeIndex;
	private final HashMap<EqualityProxy<FLRStackTrace>, EqualityProxy<FLRStackTrace>> m_traces = new HashMap<EqualityProxy<FLRStackTrace>, EqualityProxy<FLRStackTrace>>();

	public StackTraceFactory(ValueDescriptor[] descriptors) {
		m_truncatedIndex = ValueDescriptorToolkit.getIndex(descriptors, "truncated"); //$NON-NLS-1$
		m_framesIndex = ValueDescriptorToolkit.getIndex(descriptors, "frames"); //$NON-NLS-1$
		ValueDescriptor[] frameDescriptors = m_framesIndex != -1 ? descriptors[m_framesIndex].getChildren()
				: new ValueDescriptor[0];
		m_methodIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "method"); //$NON-NLS-1$
		m_lineIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "line"); //$NON-NLS-1$
		m_typeIndex = ValueDescriptorToolkit.getIndex(frameDescriptors, "type"); //$NON-NLS-1$
	}

	@Override
	public synchronized Object createObject(long identifier, Object object) {
		if (!(object instanceof Object[]) || m_framesIndex == -1) {
			return null;
		}
		Object[] values = (Object[]) object;
		Boolean truncated = m_truncatedIndex != -1 ? (Boolean) values[m_truncatedIndex] : null;
		Object[] frameValues = (Object[]) values[m_framesIndex];
		FLRFrame[] frames = new FLRFrame[frameValues.length];
		for (int n = 0; n < frames.length; n++) {
			frames[n] = createFrame(frameValues[n]);
		}
		EqualityProxy<FLRStackTrace> trace = new EqualityProxy<FLRStackTrace>(new FLRStackTrace(frames, truncated));
		EqualityProxy<FLRStackTrace> known = m_traces.get(trace);
		if (known == null) {
			m_traces.put(trace, trace);
			return trace.getObject();
		}
		return known.getObject();
	}

	/**
	 * A frame struct with only the method is read as the method itself.
	 */
	private FLRFrame createFrame(Object frameValue) {
		FLRFrame frame = new FLRFrame();
		if (frameValue instanceof Object[]) {
			Object[] values = (Object[]) frameValue;
			if (m_methodIndex != -1) {
				frame.setMethod((IMCMethod) values[m_methodIndex]);
			}
			if (m_lineIndex != -1 && values[m_lineIndex] instanceof Number) {
				frame.setFrameLineNumber(((Number) values[m_lineIndex]).intValue());
			}
			if (m_typeIndex != -1 && values[m_typeIndex] instanceof Number) {
				int type = ((Number) values[m_typeIndex]).intValue();
				frame.setType(type >= 0 && type < FRAME_TYPES.length ? FRAME_TYPES[type] : IMCFrame.Type.UNKNOWN);
			}
		} else {
			frame.setMethod((IMCMethod) frameValue);
		}
		if (frame.getType() == null) {
			frame.setType(IMCFrame.Type.UNKNOWN);
		}
		return frame;
	}
}
