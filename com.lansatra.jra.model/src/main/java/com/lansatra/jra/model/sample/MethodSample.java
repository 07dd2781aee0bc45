package com.lansatra.jra.model.sample;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * One method of the recording with its sample count and the call traces it occurs in.
 * <p>
 * The method name has the form "pkg/Class#name(descriptor)" for Java methods (the mtd attribute
 * of the method map, "pkg.Class#name(descriptor)", with dots turned into slashes); native methods
 * keep their plain native name, for example "libjvm.so#foo".
 */
public class MethodSample {

	private final long m_id;
	private String m_methodName;
	private Boolean m_native;
	private Boolean m_optimized;
	private int m_sampleCount;
	private final Set m_calltraces = new LinkedHashSet();
	private final Set m_predecessors = new LinkedHashSet();
	private final Set m_successors = new LinkedHashSet();

	/**
	 * A method that is no method of the recording, such as the root of the GC call tree.
	 */
	public MethodSample() {
		this(-1);
	}

	public MethodSample(long id) {
		m_id = id;
	}

	public long getId() {
		return m_id;
	}

	public String getMethodName() {
		return m_methodName;
	}

	public void setMethodName(String name) {
		m_methodName = name;
	}

	/**
	 * The class part of the name, "pkg/Class", or null when the name has no '#'.
	 */
	public String getClassName() {
		if (m_methodName == null) {
			return null;
		}
		int hash = m_methodName.indexOf('#');
		return hash == -1 ? null : m_methodName.substring(0, hash);
	}

	/**
	 * The name with dots in the class part, "pkg.Class.name(descriptor)", or the plain name when it
	 * has no class part.
	 */
	public String getHumanReadableMethodName() {
		if (m_methodName == null) {
			return "Unknown method " + Long.toHexString(m_id); //$NON-NLS-1$
		}
		String className = getClassName();
		if (className == null) {
			return m_methodName;
		}
		return className.replace('/', '.') + '.' + m_methodName.substring(className.length() + 1);
	}

	/**
	 * @return null when the recording does not tell
	 */
	public Boolean isNative() {
		return m_native;
	}

	public void setNative(Boolean isNative) {
		m_native = isNative;
	}

	/**
	 * @return null when the recording does not tell
	 */
	public Boolean isOptimized() {
		return m_optimized;
	}

	public void setOptimized(Boolean optimized) {
		m_optimized = optimized;
	}

	public int getSampleCount() {
		return m_sampleCount;
	}

	public void increaseSampleCount() {
		m_sampleCount++;
	}

	public void increaseSampleCount(int count) {
		m_sampleCount += count;
	}

	public void addCalltrace(CallTrace trace) {
		m_calltraces.add(trace);
	}

	/**
	 * The traces this method occurs in.
	 */
	public CallTrace[] getCalltraces() {
		return (CallTrace[]) m_calltraces.toArray(new CallTrace[m_calltraces.size()]);
	}

	public void addPredecessor(MethodSample caller) {
		m_predecessors.add(caller);
	}

	public void addSuccessor(MethodSample callee) {
		m_successors.add(callee);
	}

	/**
	 * Counts, over the traces, the methods called from the end of a call path. The path runs from
	 * an outer method (path[0]) inward to this method (the last element); a trace counts where it
	 * holds the path as consecutive frames, and then adds one for the frame called next.
	 *
	 * @return Map of MethodSample to Integer counts
	 */
	public Map getSuccessorMap(CallTrace[] traces, Object[] path) {
		return getNeighbourMap(traces, path, -1);
	}

	/**
	 * Counts, over the traces, the callers of the start of a call path. The path runs from an inner
	 * method (path[0]) outward to this method (the last element); a trace counts where it holds the
	 * path as consecutive frames, and then adds one for the calling frame.
	 *
	 * @return Map of MethodSample to Integer counts
	 */
	public Map getPredecessorMap(CallTrace[] traces, Object[] path) {
		return getNeighbourMap(traces, path, 1);
	}

	/**
	 * Frames with a lower index are called by frames with a higher one, so step -1 walks towards
	 * callees and +1 towards callers. Each trace counts at its first match of the path.
	 */
	private static Map getNeighbourMap(CallTrace[] traces, Object[] path, int step) {
		Map result = new LinkedHashMap();
		for (int t = 0; t < traces.length; t++) {
			CallTrace trace = traces[t];
			int count = trace.getMethodCount();
			for (int i = 0; i < count; i++) {
				int j = i;
				int p = 0;
				while (p < path.length && j >= 0 && j < count && trace.getMethod(j) == path[p]) {
					p++;
					j += step;
				}
				if (p == path.length) {
					if (j >= 0 && j < count) {
						MethodSample next = trace.getMethod(j);
						Integer old = (Integer) result.get(next);
						result.put(next, Integer.valueOf(old == null ? 1 : old.intValue() + 1));
					}
					break;
				}
			}
		}
		return result;
	}
}
