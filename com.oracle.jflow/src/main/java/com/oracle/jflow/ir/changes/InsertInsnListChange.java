/*
 * Inserts a prepared instruction list after a captured instruction of the target list when
 * executed. ASM's insert moves the nodes out of toInsert, so a second execution inserts nothing.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;

/**
 * Inserts instructions into a method's list right after a given instruction.
 */
public class InsertInsnListChange extends InsnChange {

    private final InsnList toInsert;
    private final AbstractInsnNode location;
    private final InsnList target;

    public InsertInsnListChange(InsnList toInsert, AbstractInsnNode location, InsnList target) {
        this.toInsert = toInsert;
        this.location = location;
        this.target = target;
    }

    @Override
    public void execute() {
        target.insert(location, toInsert);
    }
}
