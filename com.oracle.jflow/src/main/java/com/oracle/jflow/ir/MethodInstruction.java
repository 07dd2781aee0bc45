/*
 * Pairs an instruction index with its MethodInfo so the instruction can be found again later.
 * getInsn reads the method's instruction list on each call, so the index must stay valid for that
 * list.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.MethodInfo;

import org.objectweb.asm.tree.AbstractInsnNode;

/**
 * An instruction index together with the method it belongs to.
 */
public class MethodInstruction {

    private final int index;
    private final MethodInfo method;

    public MethodInstruction(int index, MethodInfo method) {
        this.index = index;
        this.method = method;
    }

    public int getIndex() {
        return index;
    }

    public MethodInfo getMethod() {
        return method;
    }

    public AbstractInsnNode getInsn() {
        return method.getInsnList().get(index);
    }
}
