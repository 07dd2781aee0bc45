package com.oracle.jflow.profiler;

import com.oracle.jflow.profiler.CpuProfile.StackSampleTimeUnits;
import com.oracle.jflow.util.CompactSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * Builds a CpuProfile
 */
class CpuProfileBuilder {
	private final StackSampleTimeUnits ssTimeUnits;
	private final boolean methodDescsProvided, lineNumsProvided;
	/**
	 * Method references indexed by method id
	 */
	private final ArrayList<String> methodRefs; // className|methodName|methodDesc|line
	/**
	 * The method info string is a key and the corresponding method id is a value
	 */
	private final HashMap<String, Integer> methodRefToMethodId;
	/**
	 * The first hash-map's component contains the method id
	 */
	private final HashMap<Integer, InternalNode> topMethods;

	private int nSamples;
	private long totalTimeMicros;
	/**
	 * A pointer to the node that is to receive the time at the current level
	 */
	private InternalNode curNode;
	/**
	 * Zero value means no frames of the current stack were added yet
	 */
	private int nodeLevel;
	/**
	 * The actual time interval between this sample and the previous one
	 */
	private long intervalMicros;

	/**
	 * Needed to generate a CpuProfile instance
	 */
	private CompactSet<String> internedStrings;
	/**
	 * Kept in memory: nodes are not deleted
	 */
	private int totalNodes;
	/**
	 * Depth of the current stack and the maximum depth seen so far
	 */
	private int curDepth, maxDepth;

	/**
	 * Compares nodes by time microseconds by making a descending sort. Uses singleton pattern
	 * (since the implementation is reusable)
	 */
	static class InternalNodeComparator implements Comparator<InternalNode> {
		/**
		 * Descending by time. Collections.sort is stable, so nodes with equal times keep their
		 * list order.
		 */
		public int compare(InternalNode node1, InternalNode node2) {
			if (node1.timeMicros > node2.timeMicros)
				return -1;
			else if (node1.timeMicros < node2.timeMicros)
				return 1;
			else
				return 0;
		}

		static InternalNodeComparator instance = new InternalNodeComparator();
	}

	CpuProfileBuilder(StackSampleTimeUnits ssTimeUnits, boolean methodDescsProvided,
			boolean lineNumsProvided) {
		this.ssTimeUnits = ssTimeUnits;
		if (ssTimeUnits == StackSampleTimeUnits.NONE) {
			// Without time units every sample adds 1, so node times become sample counts and
			// percentages are shares of the sample count.
			this.intervalMicros = 1; // samples
		}
		this.methodDescsProvided = methodDescsProvided;
		this.lineNumsProvided = lineNumsProvided;
		this.methodRefs = new ArrayList<String>();
		this.methodRefToMethodId = new HashMap<String, Integer>();
		this.topMethods = new HashMap<Integer, InternalNode>();
	}

	/**
	 * Indicates that a new stack trace will be added, with the given interval since the previous
	 * sample.
	 * This method is used when the builder has been constructed with time units.
	 * Throws UnsupportedOperationException if no time units have been specified at the time of
	 * construction.
	 */
	void stackTraceStart(long intervalMicros) {
		if (ssTimeUnits == StackSampleTimeUnits.NONE) {
			throw new UnsupportedOperationException(
					"No time units for this profile were specified at construction");
		}
		this.intervalMicros = intervalMicros;
		doStackTraceStart();
	}

	/**
	 * Indicates that a new stack trace will be added; each sample counts as one.
	 * It is thus meant to be called when the constructor specified time units NONE.
	 * Throws UnsupportedOperationException if time units have been specified at the time of
	 * construction.
	 */
	void stackTraceStart() {
		if (ssTimeUnits != StackSampleTimeUnits.NONE) {
			throw new UnsupportedOperationException(
					"Time units for this profile were specified at construction");
		}
		doStackTraceStart();
	}

	/**
	 * Updates statistics and resets the current position to the top level
	 */
	private void doStackTraceStart() {
		nSamples++;
		totalTimeMicros += intervalMicros;
		this.curNode = null;
		this.nodeLevel = 0;
		// The previous stack's depth is only final once the next stack starts; getProfile does the
		// same for the last stack.
		if (curDepth > maxDepth) {
			maxDepth = curDepth;
		}
		curDepth = 0;
	}

	/**
	 * Add a stack element at the current level, and then increase the current level.
	 * <p/> Used if method descriptors are not provided. Throws UnsupportedOperationException if the
	 * constructor indicated that method descriptors would be provided for the stack frames of this
	 * profile.
	 */
	void addStackFrame(String className, String methodName, int lineNumber) {
		if (methodDescsProvided) {
			throw new UnsupportedOperationException(
					"This profile was specified as having proper method descriptors");
		}
		// An empty descriptor is stored, which fromInternalNode turns into a null descriptor.
		addStackFrame(className, methodName, "", Integer.toString(lineNumber));
	}

	/**
	 * Add a stack element at the current level, and then increase the current level.
	 * <p/> Used if method descriptors are provided. Throws UnsupportedOperationException if the
	 * constructor indicated that method descriptors would not be provided for the stack frames of
	 * this profile.
	 */
	void addStackFrame(String className, String methodName, String methodDesc, int lineNumber) {
		if (!methodDescsProvided) {
			throw new UnsupportedOperationException(
					"This profile was specified as having no method descriptors");
		}
		addStackFrame(className, methodName, methodDesc, Integer.toString(lineNumber));
	}

	/**
	 * Internal method used by the two methods above.
	 */
	void addStackFrame(String className, String methodName, String methodDesc, String lineOrBci) {
		curDepth++;
		// The key includes the line, so the same method at two lines gets two ids and two nodes.
		// Class and method names must not contain '|', or fromInternalNode cannot split the fields
		// back apart.
		String methodRef = className + '|' + methodName + '|' + methodDesc + '|'
				+ lineOrBci;
		// get the index of that method, add the method if necessary
		Integer methodIdObj = methodRefToMethodId.get(methodRef);
		int methodId;
		if (methodIdObj == null) {
			methodId = methodRefs.size();
			methodIdObj = methodId;
			methodRefToMethodId.put(methodRef, methodIdObj);
			methodRefs.add(methodRef);
		} else
			methodId = methodIdObj;
		// nodeLevel 0 means this is the innermost frame of the sample, so it creates or reuses a
		// top node. Later frames descend into the callers of the previous frame's node.
		if (nodeLevel != 0) {
			ArrayList<InternalNode> nodes = this.curNode.callers;
			InternalNode caller = null;
			for (InternalNode callerNode : nodes) {
				if (callerNode.methodId == methodId) {
					caller = callerNode;
					break;
				}
			}
			if (caller == null) {
				totalNodes++;
				caller = new InternalNode(methodId);
				nodes.add(caller);
			}
			curNode = caller;
		} else {
			curNode = topMethods.get(methodIdObj);
			if (curNode == null) {
				totalNodes++;
				curNode = new InternalNode(methodId);
				topMethods.put(methodIdObj, curNode);
			}
		}
		// Every node along the path receives the full interval, so a node's time is never less
		// than any of its callers' times. The top nodes together sum to totalTimeMicros when no
		// sample is empty.
		curNode.timeMicros += this.intervalMicros;
		nodeLevel++;
	}

	/**
	 * A convenience method adding a whole stack trace next to the others.
	 * 
	 * @param stack
	 *            the the stack trace array (element 0 being the last frame in the stack)
	 * @see Thread#getStackTrace()
	 */
	void addStackTrace(StackTraceElement[] stack, int intervalMicros) {
		stackTraceStart(intervalMicros);
		// Frames are added innermost first, matching element 0 of getStackTrace. Requires MICROS
		// units and no descriptors, or the called methods throw.
		for (StackTraceElement frame : stack) {
			addStackFrame(frame.getClassName(), frame.getMethodName(), frame.getLineNumber());
		}
	}

	/**
	 * The final step (may be called only once) - after all the stack traces have been added.
	 */
	CpuProfile getProfile() {
		if (curDepth > maxDepth) {
			maxDepth = curDepth;
		}
		internedStrings = new CompactSet<String>(totalNodes / 10);
		// HashMap order is arbitrary; fillNodes sorts before converting.
		ArrayList<InternalNode> internalNodes = new ArrayList<InternalNode>(topMethods.values());
		CpuProfile.Node[] topNodes = new CpuProfile.Node[internalNodes.size()];
		fillNodes(topNodes, internalNodes);
		return new CpuProfile(topNodes, ssTimeUnits, totalTimeMicros, nSamples, totalNodes, maxDepth);
	}

	private void fillNodes(CpuProfile.Node[] nodes, ArrayList<InternalNode> internalNodes) {
		Collections.sort(internalNodes, InternalNodeComparator.instance);
		int nodeIdx = 0;
		for (InternalNode internalNode : internalNodes) {
			nodes[nodeIdx] = fromInternalNode(internalNode);
			if (!internalNode.callers.isEmpty()) {
				// getCallers returns the very array allocated in fromInternalNode, so the
				// recursion fills it in place.
				fillNodes(nodes[nodeIdx].getCallers(), internalNode.callers);
			}
			// we don't need these lists any more
			internalNode.callers = null;
			nodeIdx++;
		}
	}

	private CpuProfile.Node fromInternalNode(InternalNode internalNode) {
		String methodRef = methodRefs.get(internalNode.methodId);
		int sepIdx1 = methodRef.indexOf('|');
		// Class names are stored with '/' instead of '.', e.g. java.lang.String becomes
		// java/lang/String. CpuProfileReader relies on this to treat the first '.' as the
		// class/method separator.
		String className = internedStrings.add(methodRef.substring(0, sepIdx1).replace('.', '/'));
		int sepIdx2 = methodRef.indexOf('|', sepIdx1 + 1);
		String methodName = internedStrings.add(methodRef.substring(sepIdx1 + 1, sepIdx2));
		int sepIdx3 = methodRef.indexOf('|', sepIdx2 + 1);
		// An empty descriptor field ("||") yields null, which equalsByMethod treats as matching
		// any descriptor.
		String methodDesc = (sepIdx3 - sepIdx2 > 1) ? internedStrings.add(methodRef.substring(
				sepIdx2 + 1, sepIdx3)) : null;
		int lineOrBci = Integer.parseInt(methodRef.substring(sepIdx3 + 1));
		// Share of the total, e.g. 250 µs of 1000 µs gives 25.0.
		float percentage = (float) (internalNode.timeMicros * 100.0 / totalTimeMicros);
		int nCallers = internalNode.callers.size();
		// Passing null lets the Node fall back to its shared empty array.
		CpuProfile.Node[] callers = (nCallers > 0) ? new CpuProfile.Node[nCallers] : null;
		// Without line numbers the parsed value is discarded and LINE_UNDEFINED is stored, so
		// getLine throws. Node keeps an int time, the form .jfc profiles are read back in, so a
		// node time past Integer.MAX_VALUE µs (about 35 minutes) is stored as that maximum.
		return new CpuProfile.Node(className, methodName, methodDesc, (lineNumsProvided) ? lineOrBci
				: CpuProfile.Node.LINE_UNDEFINED,
				(int) Math.min(internalNode.timeMicros, Integer.MAX_VALUE), percentage, callers);
	}

	/**
	 * An internal node representation for internal use to quickly build the tree (the public class
	 * supports only reading).
	 */
	static class InternalNode {
		/**
		 * Index into methodRefs
		 */
		int methodId;
		long timeMicros;
		ArrayList<InternalNode> callers;

		InternalNode(int methodId) {
			this.methodId = methodId;
			this.callers = new ArrayList<InternalNode>();
		}
	}
}
