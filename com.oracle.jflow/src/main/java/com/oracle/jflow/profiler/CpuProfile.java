package com.oracle.jflow.profiler;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.util.MethodRecord;
import com.oracle.jflow.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Represents a tree (or forest) based on CPU activity samples.
 * The tree nodes represent method frames, a path from a node to a root represents a
 * stack frame.
 */
public class CpuProfile implements Serializable {
	/**
	 * Changing this value makes previously serialized profiles unreadable. The same applies to
	 * Node's own value.
	 */
	static final long serialVersionUID = 1000002L;

	public static enum StackSampleTimeUnits {
		MICROS, NONE
	};

	/**
	 * These are the roots of an inverted call tree. Each root is a sampled innermost frame, and
	 * its callers are its children, so walking down a branch moves outward through the stack.
	 */
	private final Node[] topNodes;

	private final StackSampleTimeUnits ssTimeUnits;
	private final long totalTimeMicros;
	private final int nSamples;
	private final int totalNodes;
	private final int maxDepth;

	/**
	 * Constructor for internal use.
	 */
	CpuProfile(Node[] topNodes, StackSampleTimeUnits ssTimeUnits, long totalTimeMicros, int nSamples,
			int totalNodes, int maxDepth) {
		this.topNodes = topNodes;
		this.ssTimeUnits = ssTimeUnits;
		this.totalTimeMicros = totalTimeMicros;
		this.nSamples = nSamples;
		this.totalNodes = totalNodes;
		this.maxDepth = maxDepth;
	}

	/**
	 * Nodes with the top methods
	 */
	public Node[] getTopNodes() {
		return topNodes;
	}

	/**
	 * Total CPU time in microseconds
	 */
	public long getTotalTimeMicros() {
		return totalTimeMicros;
	}

	/**
	 * Total CPU time in milliseconds
	 */
	public int getTotalTimeMs() {
		// Rounded to the nearest millisecond, e.g. 1500 µs gives 2 ms and 1499 µs gives 1 ms.
		return (int) Math.round(totalTimeMicros / 1000.0);
	}

	/**
	 * Number of samples
	 */
	public int getNSamples() {
		return nSamples;
	}

	/**
	 * Total number of nodes
	 */
	public int getTotalNodes() {
		return totalNodes;
	}

	/**
	 * The profile as a string list.
	 * 
	 * @param maxNodes
	 *            the maximum number of levels displayed for each top node
	 * @param minPercentage
	 *            the smallest percentage a node should have to be displayed
	 * @return the profile as a string list
	 */
	public List<String> asStringList(int maxNodes, float minPercentage) {
		List<String> r = new ArrayList<String>(topNodes.length);
		// Only MICROS profiles print a time in the header. With NONE the node times are sample
		// counts, not microseconds.
		String timeStr = (ssTimeUnits == StackSampleTimeUnits.MICROS) ? "Total time: " + getTotalTimeMs()
				+ " ms, " : "";
		r.add(timeStr + "Samples: " + nSamples + ", Max recorded stack depth: " + maxDepth);
		r.add("");
		// A top node below minPercentage yields null and is left out together with its whole
		// subtree.
		for (Node n : topNodes) {
			StringBuilder tree = n.toStringBuilder(maxNodes, ssTimeUnits, minPercentage);
			if (tree != null) {
				r.add(tree.toString());
			}
		}
		return r;
	}

	/**
	 * The profile as a string with '\n' line endings, showing all levels and not suppressing
	 * anything
	 */
	@Override
	public String toString() {
		// Integer.MAX_VALUE levels and a 0% threshold print every node.
		List<String> sl = this.asStringList(Integer.MAX_VALUE, 0f);
		int len = 0;
		for (String s : sl) {
			// One extra character per line for the appended '\n', so the builder never has to
			// grow.
			len += 1 + s.length();
		}
		StringBuilder sb = new StringBuilder(len);
		for (String s : sl) {
			sb.append(s);
			sb.append('\n');
		}
		return sb.toString();
	}

	public static class Node implements Serializable {
		static final long serialVersionUID = 2000002L;

		public static final int LINE_UNDEFINED = 0;
		/**
		 * isNative tests for "< 0", so any negative line counts as native.
		 */
		public static final int LINE_NATIVE = -1;

		/**
		 * Shared by every node without callers. The fillNodes methods only write into caller
		 * arrays that are non-empty, so this one is never modified.
		 */
		final private static Node[] EMPTY_CALLERS = new Node[0];

		final private String className;
		final private String methodName;
		final private String methodDesc;
		/**
		 * <0 means a native method.
		 * == 0 means that this information is not available (packaged profile). Use
		 * {@link #lineNumberAvailable()} to determine that.
		 */
		final private int line;
		/**
		 * With NONE time units this holds a sample count. For a top node it is the time spent as
		 * the innermost frame; for a deeper node it is the time of samples that passed through the
		 * whole path to it.
		 */
		final private int timeMicros;
		final private float percentage;
		final private Node[] callers;

		/**
		 * Constructor for internal use
		 */
		Node(String className, String methodName, String methodDesc, int line, int timeMicros,
				float percentage, Node[] callers) {
			this.className = className;
			this.methodName = methodName;
			this.methodDesc = methodDesc;
			this.line = line;
			this.timeMicros = timeMicros;
			this.percentage = percentage;
			// Guarantees getCallers never returns null.
			this.callers = (callers != null) ? callers : EMPTY_CALLERS;
		}

		/**
		 * Name of the class where the method is defined
		 */
		public String getClassName() {
			return this.className;
		}

		/**
		 * Name of the method
		 */
		public String getMethodName() {
			return this.methodName;
		}

		/**
		 * Method's descriptor
		 */
		public String getMethodDesc() {
			return methodDesc;
		}

		/**
		 * Whether this is a native method
		 */
		public boolean isNative() {
			return (this.line < 0);
		}

		/**
		 * Whether the line number information is available in this profile (a packaged profile may not
		 * contain it). If not available, {@link #getLine()} throws
		 * UnsupportedOperationException.
		 */
		public boolean lineNumberAvailable() {
			return (this.line != LINE_UNDEFINED);
		}

		/**
		 * Line where the method is
		 */
		public int getLine() {
			if (lineNumberAvailable())
				return this.line;
			else
				throw new UnsupportedOperationException(
						"Line numbers are not available in this profile");
		}

		/**
		 * CPU time of this method (without its descendants)
		 */
		public int getTimeMicros() {
			return this.timeMicros;
		}

		/**
		 * Number of milliseconds this method was on the stack
		 */
		public int getTimeMs() {
			return (int) Math.round(timeMicros / 1000.0);
		}

		/**
		 * Percentage of total CPU time that this method consumed
		 */
		public float getPercentage() {
			return percentage;
		}

		/**
		 * ClassName.methodName string
		 */
		public String getSimpleClassAndMethodString() {
			return Utils.getSimpleClassName(className) + '.' + methodName;
		}

		/**
		 * Percentage as a string
		 */
		public String getPercentAsString() {
			return String.format("%.2f", percentage);
		}

		/**
		 * Another nodes that call this method
		 * 
		 * @return a non-null array
		 */
		public Node[] getCallers() {
			return this.callers;
		}

		/**
		 * Whether the percentage of the node is too low
		 */
		public boolean percentageTooLow() {
			return false;
		}

		/**
		 * Whether this node represents the same method (class, method name, method description (if
		 * available) but not line numbers)
		 */
		public boolean equalsByMethod(Node other) {
			// Line numbers are ignored. A null descriptor on this node matches any descriptor of
			// the other node, but a descriptor here never equals a null one there.
			if (this.className.equals(other.className) && this.methodName.equals(other.methodName)) {
				if (methodDesc != null)
					return methodDesc.equals(other.methodDesc);
				else
					return true;
			}
			return false;
		}

		/**
		 * Whether this node represents the same method (class, method name, method description (if
		 * available) but not line numbers) as the passed method record
		 */
		public boolean equalsByMethod(MethodRecord other) {
			if (this.className.equals(other.getOwner())
					&& this.methodName.equals(other.getName())) {
				if (methodDesc != null)
					return methodDesc.equals(other.getDesc());
				else
					return true;
			}
			return false;
		}

		/**
		 * A string builder with this node and its callers (to the specified maximum level).
		 * 
		 * @param maxLevel
		 *            the number of levels of descendants for this node that should appear in the
		 *            representation
		 * @param ssTimeUnits
		 *            the time units used in the stack samples
		 * @return the node's representation as a string builder
		 */
		public StringBuilder toStringBuilder(int maxLevel, StackSampleTimeUnits ssTimeUnits,
				float minPercentage) {
			if (percentage < minPercentage)
				return null;
			int nodesInSubtree = calculateTreeSize();
			String prefix = "";
			// Sized at about 50 characters per node in the subtree.
			StringBuilder buf = new StringBuilder(nodesInSubtree * 50);
			appendNodeString(buf, prefix, maxLevel, ssTimeUnits, minPercentage);
			return buf;
		}

		/**
		 * Calculates the number of nodes in this tree
		 */
		private int calculateTreeSize() {
			int size = 1;
			for (Node caller : callers)
				size += caller.calculateTreeSize();
			return size;
		}

		/**
		 * Recursive string representation of this node
		 * 
		 * @param buf
		 *            the string builder to receive the result
		 * @param prefix
		 *            prefix for each line (for indenting)
		 * @param remainingLevels
		 *            how many more recursive levels left (including the current)
		 * @param ssTimeUnits
		 *            the stack sample time units
		 * @param minPercentage
		 *            the smallest percentage a node should have to be displayed
		 */
		void appendNodeString(StringBuilder buf, String prefix, int remainingLevels,
				StackSampleTimeUnits ssTimeUnits, float minPercentage) {

			// A filtered-out node also hides all of its callers below it.
			if (percentage < minPercentage)
				return;

			buf.append(prefix).append(className).append('.').append(methodName).append(
					" line ").append(line).append(" : ");
			if (ssTimeUnits == StackSampleTimeUnits.NONE)
				buf.append(timeMicros).append(" samples (");
			else
				buf.append(getTimeMs()).append(" ms (");
			buf.append(getPercentAsString()).append("%)\n");
			if (this.callers == null)
				return;
			// The level count is decremented before the test, so maxLevel 1 prints only this node,
			// while 0 or a negative value never reaches zero and prints all levels.
			if (--remainingLevels == 0)
				return;
			// Two spaces per level; CpuProfileReader derives each node's depth from this
			// indentation.
			prefix += "  ";

			for (Node caller : callers)
				caller.appendNodeString(buf, prefix, remainingLevels, ssTimeUnits, minPercentage);
		}

		/**
		 * String representation on this node - without callers
		 */
		@Override
		public String toString() {
			return className + '.' + methodName + ", line " + this.line + " ("
					+ getPercentAsString() + "%)";
		}

	}

	/**
	 * Collects every non-JDK class appearing anywhere in the tree, resolved through env, together
	 * with all of its supertypes. Names env cannot resolve are skipped.
	 */
	public HashSet<ClassInfo> getAllNonJavaClasses(Environment env) {
		HashSet<ClassInfo> classes = new HashSet<ClassInfo>();
		HashSet<String> classNames = getAllNonJavaClassesStr();
		for (String className : classNames) {
			ClassInfo classInfo = env.getClassInfo(className);
			// A class already in the set had its supertypes added when it was first seen, so they
			// are not fetched again.
			if (classInfo != null && !classes.contains(classInfo)) {
				classes.add(classInfo);
				List<ClassInfo> supers = Utils.getAllSupers(classInfo, env);
				for (ClassInfo superClass : supers) {
					if (superClass != null && !classes.contains(superClass)) {
						classes.add(superClass);
					}
				}
			}
		}
		return classes;
	}

	private HashSet<String> getAllNonJavaClassesStr() {
		HashSet<String> classSet = new HashSet<String>();
		for (Node n : getTopNodes()) {
			classSet.addAll(getAllNonJavaClassesHelper(n));
		}
		return classSet;
	}

	/**
	 * Recursion depth equals the depth of the tree below current.
	 */
	private HashSet<String> getAllNonJavaClassesHelper(Node current) {
		HashSet<String> classes = new HashSet<String>();
		if (!ClassTree.isJdkClass(current.getClassName())) {
			classes.add(current.getClassName());
		}
		for (Node n : current.getCallers()) {
			classes.addAll(getAllNonJavaClassesHelper(n));
		}
		return classes;
	}

}
