/*
 * Replaces the descriptor of one captured field declaration with a fixed new value when the queued
 * change is executed.
 */
package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.FieldNode;

/**
 * Sets the descriptor of a field.
 */
public class FieldNodeDescChange extends InsnChange {

    private final FieldNode node;
    private final String newValue;

    public FieldNodeDescChange(FieldNode node, String newValue) {
        this.node = node;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        node.desc = newValue;
    }
}
