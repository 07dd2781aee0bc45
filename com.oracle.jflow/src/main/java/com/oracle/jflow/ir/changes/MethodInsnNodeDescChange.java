/*
 * Replaces the descriptor of one captured call instruction with a fixed new value when the queued
 * change is executed.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Sets the descriptor of a called method.
 */
public class MethodInsnNodeDescChange extends InsnChange {

    private final MethodInsnNode node;
    private final String newValue;

    public MethodInsnNodeDescChange(MethodInsnNode node, String newValue) {
        this.node = node;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        node.desc = newValue;
    }
}
