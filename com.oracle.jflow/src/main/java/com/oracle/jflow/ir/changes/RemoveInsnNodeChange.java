/*
 * Removes one captured instruction node from the target list when executed; the node itself is
 * held, so later index shifts don't matter.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;

/**
 * Removes an instruction from a method's list.
 */
public class RemoveInsnNodeChange extends InsnChange {

    private final AbstractInsnNode insn;
    private final InsnList target;

    public RemoveInsnNodeChange(AbstractInsnNode insn, InsnList target) {
        this.insn = insn;
        this.target = target;
    }

    @Override
    public void execute() {
        target.remove(insn);
    }
}
