package com.oracle.jflow.ir.changes;

import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Sets the type of a type instruction (such as NEW).
 */
public class TypeInsnNodeDescChange extends InsnChange {

    private final TypeInsnNode node;
    private final String newValue;

    public TypeInsnNodeDescChange(TypeInsnNode node, String newValue) {
        this.node = node;
        this.newValue = newValue;
    }

    @Override
    public void execute() {
        node.desc = newValue;
    }
}
