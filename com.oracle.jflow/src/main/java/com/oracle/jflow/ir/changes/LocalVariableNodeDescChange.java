/*
 * Replaces the descriptor of one captured local variable table entry with a fixed new value when
 * the queued change is executed.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.LocalVariableNode;

/**
 * Sets the descriptor of a local variable.
 */
public class LocalVariableNodeDescChange extends InsnChange {

    private final LocalVariableNode node;
    private final String newValue;

    public LocalVariableNodeDescChange(LocalVariableNode node, String newValue) {
        this.node = node;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        node.desc = newValue;
    }
}
