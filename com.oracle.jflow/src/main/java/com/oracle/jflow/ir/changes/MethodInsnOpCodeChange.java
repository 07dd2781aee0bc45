package com.oracle.jflow.ir.changes;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsNodeAccessor;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Sets the opcode of a call, such as INVOKEINTERFACE to INVOKEVIRTUAL.
 */
public class MethodInsnOpCodeChange extends InsnChange {

    private final MethodInsnNode call;
    private final int newOpcode;

    public MethodInsnOpCodeChange(MethodInsnNode call, int newOpcode) {
        this.call = call;
        this.newOpcode = newOpcode;
    }

    @Override
    public void execute() {
        AbstractInsNodeAccessor.setOpcode(call, newOpcode);
        // The class writer takes the kind of method reference from this flag.
        call.itf = newOpcode == Opcodes.INVOKEINTERFACE;
    }
}
