/*
 * Flags collection-typed fields that are used inside critical sections and could be replaced by a
 * concurrent collection. The profile-driven detect starts at each top profile node and walks up
 * through its callers. For each node whose percentage is not too low, it asks the proxy to run the
 * per-method detect. The per-method detect finds the method's critical sections and keeps the
 * shared fields declared in the method's own class. Fields whose type extends or implements Map or
 * Queue are mapped to a concurrent class, and calls whose receiver aliases one of them are
 * reported.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.ClassField;
import com.oracle.jflow.ir.FindLockedBlocks;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.MethodInstruction;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * <h2>P/RWC: Replace with Concurrent Collection</h2>
 * 
 * Report if some sub-optimal usage of Collection makes it a bottleneck
 * 
 */
public class ReplaceWithConcurrentCollection extends Detector {
	static final String BUG_PREFIX = "M P RWC";
	/**
	 * Keys are interfaces matched against a field's declared type, and values are the suggested
	 * replacement class, both in internal slash-separated form.
	 */
	private static final HashMap<String, String> normalToConcurrentClasses = new HashMap<String, String>();
	static {
		normalToConcurrentClasses.put("java/util/Map", "java/util/concurrent/ConcurrentHashMap");
		normalToConcurrentClasses.put("java/util/Queue", "java/util/concurrent/ConcurrentLinkedQueue");
	}
	private Environment env = null;
	/**
	 * Set only by the profile-driven detect and handed to alias analysis when reporting; it stays
	 * null until that detect has run.
	 */
	private CpuProfile profile = null;

	@Override
	public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
		this.profile = profile;
		this.env = env;
		CpuProfile.Node[] topNodes = profile.getTopNodes();
		for (CpuProfile.Node node : topNodes) {
			checkCallChain(node, proxy);
		}
	}

	/**
	 * Recursion ends at nodes whose percentage is too low or that have no callers; a node
	 * reachable through several call chains is visited once per chain.
	 */
	private void checkCallChain(CpuProfile.Node node, DetectorProxy proxy) {
		// if the method is high percentage, call the detect from here itself
		if (node.percentageTooLow()) {
			return;//ignore small overall computation percentages
		}
		proxy.callStaticDetect(node);
		CpuProfile.Node[] callers = node.getCallers();
		// Check if there are callers or not
		if (null == callers || 0 == callers.length) {
			return;
		}
		// Check for each caller, recursively.
		for (CpuProfile.Node caller : callers) {
			// For each caller check again
			checkCallChain(caller, proxy);
		}
	}

	@Override
	public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
		this.env = env;
		List<CriticalSection> criticalSections = FindLockedBlocks.getAllCriticalSections(methodInfo, env, null);
		for (CriticalSection cs : criticalSections) {
			List<ClassField> sharedVariables = cs.potentiallySharedVariables();
			// Only fields declared in the analysed method's own class are kept.
			List<ClassField> filteredShared = new ArrayList<ClassField>();
			for (ClassField shared : sharedVariables) {
				if (shared.getClassInfo().equals(methodInfo.getClassInfo())) {
					filteredShared.add(shared);
				}
			}
			HashMap<String, String> replaceable = getReplaceable(filteredShared);
			reportReferencesToReplaceable(cs, methodInfo, replaceable, br);
		}
	}

	public HashMap<String, String> getReplaceable(List<ClassField> fields) {
		HashMap<String, String> replaceable = new HashMap<String, String>();
		for (ClassField shared : fields) {
			FieldNode field = shared.getField();
			String fieldType = Utils.getClassNameFromFieldDesc(field.desc);
			// Field descriptors that yield no class name are skipped.
			if (fieldType == null) {
				continue;
			}
			String isReplaceable = null;
			// The first key the type extends or implements wins, so if a type matched both keys,
			// the HashMap's iteration order would decide the suggestion.
			for (String type : normalToConcurrentClasses.keySet()) {
				if (env.getClassTree().classExtendsOrImplements(fieldType, type, null)) {
					isReplaceable = normalToConcurrentClasses.get(type);
					break;
				}
			}
			if (isReplaceable != null) {
				replaceable.put(field.name, isReplaceable);
			}
		}
		return replaceable;
	}

	public void reportReferencesToReplaceable(CriticalSection cs, MethodInfo targetMethod, HashMap<String, String> replaceable, BugReporter br) {
		for (MethodInstruction methodInsn : cs) {
			// Instructions of a critical section may belong to other methods, but the op stack and
			// index used below belong to the target method.
			if (!methodInsn.getMethod().equals(targetMethod)) {
				continue;
			}
			AbstractInsnNode insn = methodInsn.getInsn();
			MethodInsnNode call = IRUtils.getCall(insn);
			if (call == null) {
				continue;
			}
			// Operand 0 of the call is taken as its receiver; calls with no tracked receiver
			// variable are skipped.
			JavaVariable recvrVariable = targetMethod.getOpStack().getVariableForMethodCallArg(methodInsn.getIndex(),0);
			if (recvrVariable == null) {
				continue;
			}
			HashSet<JavaVariable> aliases = env.getAliasAnalysis().getAliases(recvrVariable, profile);
			for (JavaVariable alias : aliases) {
				if (!alias.isField() || !alias.getClassInfo().equals(targetMethod.getClassInfo())) {
					continue;
				}
				FieldNode field = alias.getField();
				if (replaceable.containsKey(field.name)) {
					String fieldDesc = field.desc;
					// The descriptor is turned into a class name by dropping the first and last
					// characters and swapping slashes for dots, e.g. "Ljava/util/HashMap;" becomes
					// "java.util.HashMap".
					br.reportBug(targetMethod, methodInsn.getIndex(), "references a concurrently accessed field " + field.name + " of type "
							+ fieldDesc.substring(1,fieldDesc.length() - 1).replace('/', '.') + ". Consider replacing it with a "
							+ replaceable.get(field.name).replace('/', '.') + " and moving it out of the critical section (if possible)", BUG_PREFIX);
				}
			}
		}
	}
}
