/*
 * Reports bytecode inside a loop where a StringBuilder's toString() result is stored straight back
 * into a local variable, static field or instance field whose old value is loaded within that
 * builder's expression. Methods without loops are skipped at once. Each toString call is checked
 * in order, and a report that the reporter matches to a hot line ends the scan.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.LoopBlock;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Detects s = s + x inside a loop, which copies the whole string on each iteration.
 */
public class StringConcatInALoop extends StringConcatProfileDetector {

    static final String BUG_PREFIX = "M P SBSC";

    private static final String MESSAGE = "concatenates strings using + in a loop. Consider using StringBuilder instead";

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        List<LoopBlock> loops = methodInfo.getControlBlocks().getLoops();
        if (loops.isEmpty()) {
            return;
        }
        final InsnList insns = methodInfo.getInsnList();
        // The bound of size() - 1 keeps i + 1, the store checked below, inside the list.
        for (int i = 0; i < insns.size() - 1; i++) {
            // s = s + x compiles to a StringBuilder chain whose toString result is stored back.
            MethodInsnNode methodInsn = IRUtils.getCallByClassAndMethod(insns.get(i), "java/lang/StringBuilder", "toString");
            if (methodInsn == null || !inLoop(loops, i)) {
                continue;
            }
            // The store must be the very next instruction, so a toString result that is passed on
            // or dropped is not reported.
            final Addr storeAddr = IRUtils.getAddrForObjStoreInsn(insns.get(i + 1));
            if (storeAddr == null) {
                continue;
            }
            Addr.Kind kind = storeAddr.getKind();
            // Picks the load opcode that reads the same kind of address; for example, a store to a
            // static field is matched only against GETSTATIC loads.
            int opcode = kind == Addr.Kind.LOCAL_VAR ? Opcodes.ALOAD :
                        (kind == Addr.Kind.STATIC_FIELD ? Opcodes.GETSTATIC : Opcodes.GETFIELD);
            OpStack opStack = methodInfo.getOpStack();
            // The builder must start from the old value of the variable it is stored to.
            int loadInsnIdx = opStack.searchDeepWithinMethodArgExpression(i, 0, opcode, new OpStack.SearchInsnCallback() {
                @Override
                public boolean run(int insnIdx) {
                    // Returning false stops the search at the first load of the stored address, so
                    // -1 means the builder never reads the old value.
                    return !storeAddr.equals(IRUtils.getAddrForObjLoadInsn(insns.get(insnIdx)));
                }
            });
            if (loadInsnIdx == -1) {
                continue;
            }
            boolean bugMatchesHotLine = br.reportBug(methodInfo, i, MESSAGE, BUG_PREFIX);
            // A report on a hot line ends the method, so at most one such report is made per
            // method.
            if (bugMatchesHotLine) {
                return;
            }
        }
    }

    /**
     * An instruction counts as in a loop when any loop's header or body holds it, so code in loop
     * conditions is checked too.
     */
    private static boolean inLoop(List<LoopBlock> loops, int insnIdx) {
        for (LoopBlock loop : loops) {
            if (loop.bodyContains(insnIdx) || loop.headerContains(insnIdx)) {
                return true;
            }
        }
        return false;
    }
}
