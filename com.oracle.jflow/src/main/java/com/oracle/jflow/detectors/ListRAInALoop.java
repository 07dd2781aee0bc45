package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.ControlBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.LoopBlock;
import com.oracle.jflow.profiler.CodeLocation;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.BitSet;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public class ListRAInALoop extends Detector {
	
	static final String BUG_PREFIX = "M P LCL";
	/**
	 * Matched by name only. Owner and descriptor are filtered by isRACallOnList.
	 */
	private static final HashSet<String> raMethods = new HashSet<String>();
	
	private Environment env;
	private DetectorProxy proxy;
	// The node of the list call for which we currently check the callers.
	private CpuProfile.Node listCallNode;
	
	static {
		raMethods.add("add");
		raMethods.add("contains");
		raMethods.add("containsAll");
		raMethods.add("equals");
		raMethods.add("get");
		raMethods.add("indexOf");
		raMethods.add("lastIndexOf");
		raMethods.add("remove");
		raMethods.add("removeAll");
		raMethods.add("retainAll");
		raMethods.add("set");
	}
	
	@Override
	public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
		this.env = env;
		this.proxy = proxy;
		for (CpuProfile.Node node : profile.getTopNodes()) {
			checkCallChain(node);
		}
	}

	private void checkCallChain(CpuProfile.Node node) {
		if (node.percentageTooLow()) {
			return;
		}
		if (isRACallOnList(node)) {
			// detectInHybridMode reads this field, so it refers to the node stored most recently
			// here.
			listCallNode = node;
			for (CpuProfile.Node caller : node.getCallers()) {
				// Callers that are themselves list random-access calls are not scheduled. The
				// recursion below visits them and schedules their own callers.
				if (!caller.percentageTooLow() && !isRACallOnList(caller)) {
					proxy.callStaticDetect(caller);
				} 
			}
		}
		for (CpuProfile.Node caller : node.getCallers()) {
			checkCallChain(caller);
		}
	}
	
	@Override
	public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
		this.env = env;
		// detect in hybrid mode for all random access methods in method. The aggressive pass has
		// no profiled list call, so it looks for them in loops as the static mode does.
		if (env.isHybridMode() && !env.isHybridAggressive()) {
			detectInHybridMode(methodInfo, br);
		} else {
			detectInStaticMode(methodInfo, br);
		}
	}
	
	private void detectInHybridMode(MethodInfo methodInfo, BugReporter br) {
		InsnList insns = methodInfo.getInsnList();
		for (int i = 0; i < insns.size(); i++) {
			MethodInsnNode call = IRUtils.getCallByMethodNameSet(insns.get(i), raMethods);
			if (call == null) {
				continue;
			}
			// Only calls with the same name as the profiled list call are reported.
			if (!call.name.equals(listCallNode.getMethodName())) {
				continue;
			}
			if (!isRACallOnList(call.owner, call.name, call.desc, methodInfo)) {
				continue;
			}
			// Skip checking of whether the method is in a loop.
			String message = "invokes list random access method " + listCallNode.getSimpleClassAndMethodString() + Utils.getUserFormatMethodDesc(call.desc);
			boolean bugMatchesHotLine = br.reportBug(methodInfo, i, message, BUG_PREFIX);
			// The transform is recorded before the hot-line check, so the matching call is
			// included too.
			if (env.doAutomaticTransforms()) {
				CodeLocation loc = new CodeLocation(methodInfo.getClassName(), methodInfo.name, methodInfo.desc, i);
				env.getAutoTransforms().addObj(methodInfo, loc);
			}
			if(bugMatchesHotLine) { // Stop once a bug matches the hot line.
				return;
			}
		}
	}

	private void detectInStaticMode(MethodInfo methodInfo, BugReporter br) {
		// detect static mode, for all random access methods in all loops.
		InsnList insns = methodInfo.getInsnList();
		ControlBlockList cbList = methodInfo.getControlBlocks();
		// A bitset for insns to keep track on insns which have been already scanned 
		// prevent us from scanning nested loop insns more than once.
		BitSet scannedInsns = new BitSet(30);
		List<LoopBlock> loops = cbList.getLoops();
		if (loops.isEmpty()) {
			return;
		}
		for (LoopBlock loop : loops) {
			int startIdx = loop.getBodyStartIdx();
			int endIdx =  loop.getBodyEndIdx();
			MethodInsnNode call;
			// The body end index is exclusive.
			for (int i = startIdx; i < endIdx; i++) {
				if(!scannedInsns.get(i)) {
					scannedInsns.set(i);
					call = IRUtils.getCallByMethodNameSet(insns.get(i), raMethods);
					if (call == null) {
						continue;
					}
					if (!isRACallOnList(call.owner, call.name, call.desc, methodInfo)) {
						continue;
					}
					String message = "invokes list random access method " + Utils.getSimpleClassName(call.owner) + '.' + 
							call.name + Utils.getUserFormatMethodDesc(call.desc) + " in a loop";
					boolean bugMatchesHotLine = br.reportBug(methodInfo, i, message, BUG_PREFIX);
					if(bugMatchesHotLine) { // Stop once a bug matches the hot line.
						return;
					}
				}
			}
		}
	}
	
	private boolean isRACallOnList(String className, String methodName, String methodDesc, MethodInfo callerMethod) {
		// Class names are in internal form, with slashes.
		if (!className.startsWith("java/")) { // only java classes are considered
			return false;
		}
		// Appending with 'add(E)Z' is not reported.
		if (methodName.equals("add") && methodDesc.equals("(Ljava/lang/Object;)Z")) {
			return false;
		}
		// Do not include calls to ArrayList.get(i).
		if (className.equals("java/util/ArrayList") && methodName.equals("get")) {
			return false;
		}
		ClassTree classTree = env.getClassTree();
		if (!classTree.classImplementsInterface(className, "java/util/List", callerMethod)) {
			return false; // not a list
		}
		// Do not include calls to get(i) on subclasses of ArrayList either.
		if (classTree.classExtends(className, "java/util/ArrayList", callerMethod) && methodName.equals("get")) {
			return false;
		}
		return true;
	}
	
	private boolean isRACallOnList(CpuProfile.Node node) {
		String methodName = node.getMethodName();
		if (!raMethods.contains(methodName)) {
			return false;
		}
		MethodInfo methodInfo = env.getMethodInfo(node);
		if (methodInfo == null) {
			return false;
		}
		// callerMethod is null here because there is no calling method for a profile node.
		return isRACallOnList(methodInfo.getClassName(), methodInfo.getName(), methodInfo.getDesc(), null);
	}

}
