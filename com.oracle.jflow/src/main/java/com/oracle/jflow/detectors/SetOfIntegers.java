/*
 * Flags Set add, remove or contains calls whose argument is a boxed Integer, Byte or Short. The
 * profile pass climbs from hot top nodes to the nearest hot Set operation or integer valueOf, then
 * hands each hot caller to the proxy. The instruction pass looks for such Set calls, and after a
 * valueOf sample in non-aggressive hybrid mode it also uses ValueOfSearcher. The fields insns, env
 * and calledMethod are shared between passes and must be set before the pass that reads them.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.Bug;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.HashSet;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

// replace with BitSet
public class SetOfIntegers extends Detector {

    static final String BUG_PREFIX = "M P SOI";

    private static final HashSet<String> SET_METHODS = new HashSet<>();

    static {
        SET_METHODS.add("add");
        SET_METHODS.add("remove");
        SET_METHODS.add("contains");
    }

    private InsnList insns;
    private Environment env;

    private String calledMethod;
    /**
     * Search callback: returning true continues the search and false stops it. found becomes true
     * at the first valueOf call owned by Integer, Byte or Short. It reads the outer insns, so it
     * is only usable during the instruction pass.
     */
    private class ValueOfSearcher implements OpStack.SearchInsnCallback {
        boolean found;

        private ValueOfSearcher() {
            found = false;
        }

        @Override
        public boolean run(int insnIdx) {
            AbstractInsnNode insn = insns.get(insnIdx);
            MethodInsnNode callInsn = IRUtils.getCallByMethod(insn, "valueOf");
            if (callInsn == null) {
                return true;
            }

            if (isIntegerType(callInsn.owner)) {
                found = true;
                return false;
            }
            return true;
        }
    }

    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.proxy = proxy;
        this.env = env;
        for (CpuProfile.Node node : profile.getTopNodes()) {
            checkCallChain(node);
        }
    }

    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        // && binds tighter than ||, so this reads as (Set method on a Set implementation) or
        // (valueOf on Integer, Byte or Short).
        if (SET_METHODS.contains(node.getMethodName()) &&
                env.getClassTree().classImplementsInterface(node.getClassName(), "java/util/Set", null) ||
                node.getMethodName().equals("valueOf") && isIntegerType(node.getClassName())) {
            for (CpuProfile.Node caller : node.getCallers()) {
                if (caller.percentageTooLow()) {
                    continue;
                }
                // Set before each proxy call, so the instruction pass can read which sampled
                // method led to this caller.
                calledMethod = node.getMethodName();
                proxy.callStaticDetect(caller);
            }
        } else {
            for (CpuProfile.Node caller : node.getCallers()) {
                checkCallChain(caller);
            }
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        insns = methodInfo.getInsnList();
        for (int i = 0; i < insns.size(); i++) {

            MethodInsnNode call = IRUtils.getCallByMethodNameSet(insns.get(i), SET_METHODS);
            if (call == null) {
                continue;
            }
            if (!env.getClassTree().classImplementsInterface(call.owner, "java/util/Set", methodInfo)) {
                continue;
            }
            OpStack opStack = methodInfo.getOpStack();
            // add, remove and contains take one argument, so the stack top before the call is that
            // argument; null means its type is unknown.
            String argType = opStack.getStackTopTypeName(i);
            if (argType == null) {
                continue;
            }
            if (isIntegerType(argType)) {
                // When the hot node was valueOf, a report needs a boxing valueOf inside the
                // argument expression, so it matches the sampled call. The aggressive pass has no
                // sampled call.
                if (env.isHybridMode() && !env.isHybridAggressive() && calledMethod.equals("valueOf")) {
                    ValueOfSearcher searcher = new ValueOfSearcher();
                    opStack.searchWithinMethodArgExpression(i, 1, Opcodes.INVOKESTATIC, searcher);
                    if (!searcher.found) {
                        continue;
                    }
                }

                String shortTypeName = Utils.getSimpleClassName(argType);
                // The instruction index and the MAY_NOT_MATCH_PROFILE flag bit are OR-ed into one
                // int.
                br.reportBug(methodInfo, i | Bug.MAY_NOT_MATCH_PROFILE,
                        "uses Set of " + shortTypeName + "s. Consider replacing it with BitSet.", BUG_PREFIX);
            }
        }
    }

    /**
     * Only these three slash-form boxed types count; Long and Character return false.
     */
    static boolean isIntegerType(final String type) {
        if (type.equals("java/lang/Integer") || type.equals("java/lang/Byte") || type.equals("java/lang/Short")) {
            return true;
        }
        return false;
    }
}
