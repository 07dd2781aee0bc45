/*
 * Replaces the descriptor of one captured field access instruction with a fixed new value when the
 * queued change is executed.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.FieldInsnNode;

/**
 * Sets the descriptor of a field access.
 */
public class FieldInsnNodeDescChange extends InsnChange {

    private final FieldInsnNode node;
    private final String newValue;

    public FieldInsnNodeDescChange(FieldInsnNode node, String newValue) {
        this.node = node;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        node.desc = newValue;
    }
}
