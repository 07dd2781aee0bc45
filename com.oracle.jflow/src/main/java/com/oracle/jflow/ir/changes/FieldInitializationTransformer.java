package com.oracle.jflow.ir.changes;

import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LdcInsnNode;

/**
 * Rewrites the initialization of a field whose type is changed, when the new type cannot be
 * created the way the old one was. The constructor holds NEW, DUP, INVOKESPECIAL of a no-argument
 * constructor, PUTFIELD, starting at the given index.
 */
public abstract class FieldInitializationTransformer implements Opcodes {

    /**
     * Queues the changes of the initialization in the transformations.
     * @param constructor the constructor that initializes the field
     * @param newInsnIdx index of the NEW instruction
     * @param fieldSignature generic signature of the field
     */
    public abstract void submitChanges(MethodInfo constructor, int newInsnIdx, String fieldSignature,
            ByteCodeTransformations bct);

    /**
     * An instruction list loading the class of the first type argument of the signature, or null
     * when the signature has none.
     */
    static InsnList loadFirstTypeArgumentClass(String fieldSignature) {
        String[] typeArgs = Utils.getParamsFromGeneric(fieldSignature);
        if (typeArgs == null || typeArgs.length == 0 || Utils.getClassNameFromFieldDesc(typeArgs[0]) == null) {
            return null;
        }
        InsnList insns = new InsnList();
        insns.add(new LdcInsnNode(Type.getType(typeArgs[0])));
        return insns;
    }
}
