/*
 * Flags array copy calls whose source and destination resolve to the same array address, and finds
 * them by following hot call chains in a CPU profile. The profile entry point walks from each top
 * node up through its callers until it reaches an array copy method. It then hands that method's
 * callers, through the proxy, to the per-method entry point. That pass scans the method for array
 * copy calls and compares the load instructions that start the two array argument expressions.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Detects data copied within the same array, i.e. where the two array
 * address expressions of an array copy call are determined to be the same.
 */
@Detector.DoNotRunInStaticMode
public class MemoryMove extends Detector {
    final static String BUG_PREFIX       = "M P MM";
    private static final String MESSAGE = "data copied within same array - " +
        "possibly too many insertions/removals into custom list";

    /**
     * Set by the profile entry point before the walk starts; checkCallChain needs it to forward
     * callers to the per-method pass.
     */
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile prof, Environment env, DetectorProxy proxy) {
        this.proxy = proxy;

        for (Node n : prof.getTopNodes()) {
            checkCallChain(n);
        }
    }

    /**
     * Recursion moves toward callers, not callees. It stops at any node below the percentage
     * threshold, or at the first array copy method on the path. The copy method's callers are then
     * analyzed without a threshold check of their own.
     */
    private void checkCallChain(Node root) {
        if (root.percentageTooLow()) {
            return;
        }

        Node[] callers = root.getCallers();
        if (ClassTree.isArrayCopyMethod(root.getClassName(), root.getMethodName())) {
            for (Node m : callers) {
                proxy.callStaticDetect(m);
            }
        } else {
            for (Node c : callers) {
                checkCallChain(c);
            }
        }
    }

    @Override
    public void detect(MethodInfo mi, Environment env, BugReporter br) {
        InsnList insns = mi.getInsnList();

        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
                continue;
            }

            MethodInsnNode min = (MethodInsnNode)insn;
            if (ClassTree.isArrayCopyMethod(min.owner, min.name)) {
                OpStack st = mi.getOpStack();
                int[] src;
                int[] dest;

                // Each call yields the instruction index range of one argument expression;
                // haveSameAddress uses only the first index of each range.
                src  = st.getIndexRangeForMethodArg(i, 4);
                dest = st.getIndexRangeForMethodArg(i, 2);

                if (haveSameAddress(src, dest, insns)) {
                    // reportBug tells whether the report matched a hot line; until one does,
                    // scanning continues so later copy calls in the same method can still be
                    // reported.
                    boolean foundHotLine = br.reportBug(mi, i, MESSAGE, BUG_PREFIX);
                    if (foundHotLine) {
                        return; //stop once a report matches a hot line
                    }
                }
            }
        }
    }

    /**
     * The first instruction of each range must be a load that getAddrForLoadInsn can turn into an
     * Addr; equality of the two Addr values alone decides the result.
     */
    private boolean haveSameAddress(int[] srcIndexExpr, int[] destIndexExpr, InsnList insns) {
        Addr src  = IRUtils.getAddrForLoadInsn(insns.get(srcIndexExpr[0]));
        Addr dest = IRUtils.getAddrForLoadInsn(insns.get(destIndexExpr[0]));

        return src.equals(dest);
    }
}
