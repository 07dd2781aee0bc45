package com.oracle.jflow.ir.changes;

import com.oracle.jflow.support.MethodInfo;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Turns "new SomeSet()" into "EnumSet.noneOf(ElementType.class)", with the element type taken
 * from the field signature.
 */
public class EnumSetInitializationTransformer extends FieldInitializationTransformer {

    private static final String ENUM_SET = "java/util/EnumSet";

    @Override
    public void submitChanges(MethodInfo constructor, int newInsnIdx, String fieldSignature, ByteCodeTransformations bct) {
        InsnList loadElementClass = loadFirstTypeArgumentClass(fieldSignature);
        if (loadElementClass == null) {
            return;
        }
        InsnList insns = constructor.getInsnList();
        MethodInsnNode init = (MethodInsnNode) insns.get(newInsnIdx + 2);
        // NEW and DUP go; the element class is placed where the DUP was and the constructor call
        // becomes the static factory call.
        bct.addInsnChange(constructor, new InsertInsnListChange(loadElementClass, insns.get(newInsnIdx + 1), insns));
        bct.addInsnChange(constructor, new RemoveInsnNodeChange(insns.get(newInsnIdx), insns));
        bct.addInsnChange(constructor, new RemoveInsnNodeChange(insns.get(newInsnIdx + 1), insns));
        bct.addInsnChange(constructor, new MethodInsnOpCodeChange(init, INVOKESTATIC));
        bct.addInsnChange(constructor, new MethodInsnNodeOwnerChange(init, ENUM_SET));
        bct.addInsnChange(constructor, new MethodInsnNodeNameChange(init, "noneOf"));
        bct.addInsnChange(constructor, new MethodInsnNodeDescChange(init, "(Ljava/lang/Class;)Ljava/util/EnumSet;"));
    }
}
