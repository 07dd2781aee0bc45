/*
 * Finds the local variables of a method whose aliases never reach a field, a method argument or a
 * possibly returned variable. It uses the Environment's alias analysis together with MethodInfo's
 * set of returned variables.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.tree.LocalVariableNode;

public class LocalEscapeAnalysis {

	@SuppressWarnings("unchecked")
	public static List<LocalVariableNode> getObjectNonEscapingLocals(MethodInfo methodInfo, Environment env) {
		List<LocalVariableNode> locals = methodInfo.localVariables;

		// Copying into a HashSet collapses duplicate entries, and the result order then follows
		// hash iteration, not declaration order.
		HashSet<LocalVariableNode> candidates = new HashSet<LocalVariableNode>();

		for (LocalVariableNode local : locals) {
			candidates.add(local);
		}

		HashSet<JavaVariable> returnTargets = methodInfo.gatherPotentiallyReturnedVars();
		List<LocalVariableNode> results = new ArrayList<LocalVariableNode>();
		for (LocalVariableNode cand : candidates) {
			boolean invalidated = false;
			// A local escapes if any alias is a field, a method argument, or a returned variable
			HashSet<JavaVariable> localAliases = env.getAliasAnalysis().getLocalAliases(new JavaVariable(cand, methodInfo.getClassInfo(), methodInfo), null);
			for (JavaVariable jv: localAliases) {
				if (jv.isField()) {
					invalidated = true;
					break;
				}
				if (!jv.isField() && methodInfo.isVarInMethodArgs(jv)) {
					invalidated = true;
					break;
				}
				if (returnTargets.contains(jv)) {
					invalidated = true;
					break;
				}
			}
			if (!invalidated) {
				results.add(cand);
			}
		}
		return results;
	}

}
