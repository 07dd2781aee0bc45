package org.objectweb.asm.tree;

/**
 * Accessors for instruction node fields that ASM keeps to its own package.
 */
public class AbstractInsNodeAccessor {

    /**
     * The index of the label in its instruction list, as set when the list was last indexed (for
     * example by InsnList.get()).
     */
    public static int getIndex(LabelNode label) {
        return label.index;
    }

    public static void setOpcode(MethodInsnNode insn, int opcode) {
        insn.opcode = opcode;
    }
}
