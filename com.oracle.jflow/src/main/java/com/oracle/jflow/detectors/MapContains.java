package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.BasicBlock;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.CallArgs;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.HashMap;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public class MapContains extends Detector {
	
	static final String BUG_PREFIX = "M P MCG";
	private static final String GET = "get";
	private static final String CONTAINS_KEY = "containsKey";
	
	private Environment env;
	private DetectorProxy proxy;
	private CpuProfile.Node[] topNodes;
	/**
	 * Scratch state for the recursive search. It is set by currentNodeCallsMapGetAtLine before
	 * callsMapGetAtExpectedLine runs.
	 */
	private int expectedGetLine;
	private String expectedClassName;

	@Override
	public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
		this.env = env;
		this.proxy = proxy;
		this.topNodes = profile.getTopNodes();
		for (CpuProfile.Node node : topNodes) {
			checkCallChain(node);
		}
	}

	private void checkCallChain(CpuProfile.Node node) {
		if (node.percentageTooLow()) {
			return;
		}
		if(node.getMethodName().equals(CONTAINS_KEY) && 
				env.getClassTree().classImplementsInterface(node.getClassName(), "java/util/Map", null)) {
			for (CpuProfile.Node caller : node.getCallers()) {
				if (!caller.percentageTooLow()) {
					proxy.callStaticDetect(caller);
				}
			}
		}
		for (CpuProfile.Node caller : node.getCallers()) {
			checkCallChain(caller);
		}
	}
	
	private boolean currentNodeCallsMapGetAtLine(int line) {
		this.expectedGetLine = line;
		// Requires hybrid mode with a current profile node.
		this.expectedClassName = env.getHybridModeCurrentNode().getClassName();
		for (CpuProfile.Node node : topNodes) {
			if (callsMapGetAtExpectedLine(node)) {
				return true;
			}
		}
		return false;
	}
	
	private boolean callsMapGetAtExpectedLine(CpuProfile.Node node) {
		if (node.percentageTooLow()) {
			return false;
		}
		if(node.getMethodName().equals(GET) && 
				env.getClassTree().classImplementsInterface(node.getClassName(), "java/util/Map", null)) {
			for (CpuProfile.Node caller : node.getCallers()) {
				if (caller.getClassName().equals(expectedClassName)) {
					MethodInfo methodInfo = env.getMethodInfo(caller);
					if (methodInfo != null) {
						int getLine = methodInfo.getLineNumberForProfileNode(caller);
						if (getLine == expectedGetLine) {
							return true;
						}
					}
				}
			}
		}
		// There is no visited set, so subtrees reachable through several callers are searched
		// again.
		for (CpuProfile.Node caller : node.getCallers()) {
			if (callsMapGetAtExpectedLine(caller)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
		// 1. detect get(K) on x dominated by containsKey(K) on x where K equal.
		InsnList insns = methodInfo.getInsnList();
		// insns map argument OpStack->containsKey insn idx
		HashMap<CallArgs, Integer> calls = new HashMap<CallArgs, Integer>();
		AbstractInsnNode insn;
		MethodInsnNode call;
		int containsKeyInsnIdx;
		for (int i = 0; i < insns.size(); i++) {
			insn = insns.get(i);
			call = IRUtils.getCallByMethodAndDesc(insn, CONTAINS_KEY, "(Ljava/lang/Object;)Z");
			if (call != null) {
				if (env.getClassTree().classImplementsInterface(call.owner, "java/util/Map", methodInfo)) {
					CallArgs args = methodInfo.getOpStack().getCallArgs(i, 2);
					if (args != null) {
						// A later containsKey with the same arguments overwrites the earlier one,
						// so each get pairs with the latest preceding containsKey.
						calls.put(args, i);
					}
				}
			} else { // do not bother looking for get(K) if current call is a containsKey(K) call 
				call = IRUtils.getCallByMethodAndDesc(insn, GET, "(Ljava/lang/Object;)Ljava/lang/Object;");
				if (call != null && env.getClassTree().classImplementsInterface(call.owner, "java/util/Map", methodInfo)) {
					CallArgs args = methodInfo.getOpStack().getCallArgs(i, 2);
					if (args != null) {
						Integer containsKeyInsnIdx2 = calls.get(args);
						if (containsKeyInsnIdx2 != null) {
							// args are the same, check that the containsKey call dominates this call
							containsKeyInsnIdx = containsKeyInsnIdx2;
							BasicBlockList bbList = methodInfo.getBbList();
							BasicBlock bb1 = bbList.getBlockByInsn(containsKeyInsnIdx);
							BasicBlock bb2 = bbList.getBlockByInsn(i);
							// Dominance means containsKey runs on every path to get. For example,
							// containsKey inside one if-branch with get after the join is not
							// reported.
							if (bbList.blockDominates(bb1, bb2)) {
								// Aggressive hybrid mode skips both line checks below.
								if (env.isHybridMode() && !env.isHybridAggressive()) {
									int curNodeLine = methodInfo.getLineNumberForProfileNode(env.getHybridModeCurrentNode());
									// in hybrid mode check that the current node execution line is the line of the containsKey insn. Otherwise don't report this bug.
									if (curNodeLine != methodInfo.getLineNumber(containsKeyInsnIdx)) {
										continue;
									}
									// Scan the call chains, and check that the current node's class calls the 'get' at the line of this call. If not, 
									// we won't report this bug.
									if (!currentNodeCallsMapGetAtLine(methodInfo.getLineNumber(i))) {
										continue;
									}
								}
								// The bug is reported at the containsKey instruction, not at get.
								boolean bugFound = br.reportBug(methodInfo, containsKeyInsnIdx, "calls containsKey() and get() on same map with same argument", BUG_PREFIX);
								if (bugFound) { // Stop once a bug matches the hot line.
									return;
								}
							}
						}
					}
				}
			}
		}
	}
}
