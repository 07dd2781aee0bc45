/*
 * Replaces the owner class of one captured call instruction with a fixed new value when the queued
 * change is executed.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Sets the owner of a call.
 */
public class MethodInsnNodeOwnerChange extends InsnChange {

    private final MethodInsnNode node;
    private final String newValue;

    public MethodInsnNodeOwnerChange(MethodInsnNode node, String newValue) {
        this.node = node;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        node.owner = newValue;
    }
}
