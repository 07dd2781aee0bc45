/*
 * Records a call site as the calling method, the instruction index in its list and the variable
 * the call targets. toString resolves the instruction through IRUtils.getCall and prints
 * caller->callee, or INVALID when no call is found there.
 */
package com.oracle.jflow.support;

import com.oracle.jflow.ir.IRUtils;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;

public class MethodCallWrapper {

    private final int insnIndex;
    private final MethodInfo caller;
    private final JavaVariable target;

    public MethodCallWrapper(MethodInfo setCaller, JavaVariable setTarget, int setInsnIndex) {
        insnIndex = setInsnIndex;
        caller = setCaller;
        target = setTarget;
    }

    public int getIndex() {
        return insnIndex;
    }

    public MethodInfo getCaller() {
        return caller;
    }

    public JavaVariable getTarget() {
        return target;
    }

    @Override
    public String toString() {
        // The stored index must be valid for the caller's current instruction list.
        AbstractInsnNode insn = caller.getInsnList().get(insnIndex);
        MethodInsnNode call = IRUtils.getCall(insn);

        if (call != null) {
            return caller.getName() + "->" + call.name;
        }

        return "INVALID";
    }
}
