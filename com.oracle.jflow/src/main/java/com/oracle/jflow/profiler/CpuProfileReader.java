/*
 * Parses the text written by CpuProfile.asStringList or toString back into a CpuProfile. An
 * optional header line gives the total time and the sample count, and each later line becomes a
 * node whose depth is its count of leading spaces divided by two. readProfile first builds a tree
 * of InternalNode objects, attaching each line under the last node read one level up. fillNodes
 * then converts that tree depth-first into CpuProfile.Node arrays. The static totalNodes counter
 * is reset when readProfile starts and bumped once per converted node.
 */
package com.oracle.jflow.profiler;

import com.oracle.jflow.profiler.CpuProfile.StackSampleTimeUnits;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StreamCorruptedException;
import java.util.ArrayList;

/**
 * Can restore a CpuProfile saved as a string.
 */
public class CpuProfileReader {

	/**
	 * These markers match the text that appendNodeString writes; MS matches only lines in
	 * millisecond form.
	 */
	private final static String TOTAL_TIME = "Total time: ";
	private final static String SAMPLES = "Samples: ";
	private final static String LINE = " line ";
	private final static String COLON = " : ";
	private final static String MS = " ms (";
	private final static String PERCENT = "%)";

	private static int totalNodes;

	/**
	 * Read an earlier saved profile.
	 */
	public static CpuProfile readProfile(Reader unbufferedIn) throws IOException {
		BufferedReader in = new BufferedReader(unbufferedIn);
		String s;
		boolean readTitle = false;
		int pos0, pos1, depth, line, timeMs, totalTimeMs = 0, nSamples = 0, maxDepth = 0;
		float percent;
		String classAndMethod;
		totalNodes = 0;
		ArrayList<InternalNode> topLevelNodes = new ArrayList<InternalNode>();
		// Holds the last node read at each depth, so stack[depth - 1] is the parent of a line at
		// that depth.
		InternalNode[] stack = new InternalNode[30];
		InternalNode node;
		int lineNo = 0;
		try {
		while ((s = in.readLine()) != null) {
			lineNo++;
			if (s.equals(""))
				continue;
			// Only the first non-empty line is checked as a header, and it is consumed only when
			// it begins with TOTAL_TIME.
			if (!readTitle) {
				readTitle = true;
				if (s.startsWith(TOTAL_TIME)) {
					pos0 = s.indexOf(TOTAL_TIME) + TOTAL_TIME.length();
					pos1 = s.indexOf(' ', pos0);
					if (pos1 == -1)
						throw new StreamCorruptedException(lineNo + ":" + pos0);
					// For "Total time: 1234 ms, Samples: 56, Max recorded stack depth: 3", this
					// yields 1234 and then 56; the header's depth is not read but recomputed from
					// indentation.
					totalTimeMs = Integer.parseInt(s.substring(pos0, pos1));
					pos0 = s.indexOf(SAMPLES) + SAMPLES.length();
					pos1 = s.indexOf(',', pos0);
					if (pos1 == -1)
						pos1 = s.length();
					nSamples = Integer.parseInt(s.substring(pos0, pos1));
					continue;
				}
			}
			pos0 = 0;
			while (s.charAt(pos0) == ' ')
				pos0++;
			// Four leading spaces give depth 2, matching the two spaces appendNodeString adds per
			// level.
			depth = pos0 / 2;
			pos1 = s.indexOf(LINE);
			if (pos1 == -1)
				throw new StreamCorruptedException(lineNo + ":" + pos1);
			classAndMethod = s.substring(pos0, pos1);
			pos0 = pos1 + LINE.length();
			pos1 = s.indexOf(COLON, pos0);
			if (pos1 == -1)
				throw new StreamCorruptedException(lineNo + ":" + pos1);
			line = Integer.parseInt(s.substring(pos0, pos1));
			pos0 = pos1 + COLON.length();
			pos1 = s.indexOf(MS, pos0);
			if (pos1 == -1)
				throw new StreamCorruptedException(lineNo + ":" + pos1);
			timeMs = Integer.parseInt(s.substring(pos0, pos1));
			pos0 = pos1 + MS.length();
			pos1 = s.indexOf(PERCENT, pos0);
			if (pos1 == -1)
				throw new StreamCorruptedException(lineNo + ":" + pos1);
			percent = Float.parseFloat(s.substring(pos0, pos1));
			node = new InternalNode(classAndMethod, line, timeMs, percent);
			if (depth == 0) {
				topLevelNodes.add(node);
			} else {
				stack[depth - 1].callers.add(node);
			}
			stack[depth] = node;
			if (depth > maxDepth)
				maxDepth = depth;
		}
		} finally {
			in.close();
		}
		CpuProfile.Node[] topNodes = new CpuProfile.Node[topLevelNodes.size()];
		fillNodes(topNodes, topLevelNodes);
		// Depth is zero-based, hence the + 1, and the time comes back only to whole milliseconds.
		return new CpuProfile(topNodes, StackSampleTimeUnits.MICROS, totalTimeMs * 1000L, nSamples,
				totalNodes, maxDepth + 1);
	}

	private static void fillNodes(CpuProfile.Node[] nodes, ArrayList<InternalNode> internalNodes) {
		int nodeIdx = 0;
		for (InternalNode internalNode : internalNodes) {
			nodes[nodeIdx] = fromInternalNode(internalNode);
			if (!internalNode.callers.isEmpty()) {
				// The Node constructor keeps the array it was given, so filling getCallers() fills
				// that node's own callers.
				fillNodes(nodes[nodeIdx].getCallers(), internalNode.callers);
			}
			nodeIdx++;
		}
	}

	private static CpuProfile.Node fromInternalNode(InternalNode internalNode) {
		totalNodes++;
		// The builder writes class names with '/', so the first '.' separates the class from the
		// method.
		int dotIdx = internalNode.classAndMethod.indexOf('.');
		String className = internalNode.classAndMethod.substring(0, dotIdx);
		String methodName = internalNode.classAndMethod.substring(dotIdx + 1);
		int nCallers = internalNode.callers.size();
		CpuProfile.Node[] callers = (nCallers > 0) ? new CpuProfile.Node[nCallers] : null;
		// Descriptors are not saved, so they read back as null and match any descriptor. As in
		// CpuProfileBuilder, a node time past Integer.MAX_VALUE µs is stored as that maximum.
		return new CpuProfile.Node(className, methodName, null, internalNode.line,
				(int) Math.min(internalNode.timeMs * 1000L, Integer.MAX_VALUE), internalNode.percent,
				callers);
	}

	private static class InternalNode {
		final String classAndMethod;
		final int line;
		final int timeMs;
		final float percent;
		final ArrayList<InternalNode> callers = new ArrayList<InternalNode>();

		InternalNode(String classAndMethod, int line, int timeMs, float percent) {
			this.classAndMethod = classAndMethod;
			this.line = line;
			this.timeMs = timeMs;
			this.percent = percent;
		}
	}
}
