package com.oracle.jflow.ir.changes;

import com.oracle.jflow.support.MethodInfo;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;

/**
 * Turns "new SomeMap()" into "new EnumMap(KeyType.class)", with the key type taken from the field
 * signature.
 */
public class EnumMapInitializationTransformer extends FieldInitializationTransformer {

    private static final String ENUM_MAP = "java/util/EnumMap";

    @Override
    public void submitChanges(MethodInfo constructor, int newInsnIdx, String fieldSignature, ByteCodeTransformations bct) {
        InsnList loadKeyClass = loadFirstTypeArgumentClass(fieldSignature);
        if (loadKeyClass == null) {
            return;
        }
        InsnList insns = constructor.getInsnList();
        TypeInsnNode newInsn = (TypeInsnNode) insns.get(newInsnIdx);
        MethodInsnNode init = (MethodInsnNode) insns.get(newInsnIdx + 2);
        bct.addInsnChange(constructor, new TypeInsnNodeDescChange(newInsn, ENUM_MAP));
        // The key class goes after the DUP, as the argument of the constructor.
        bct.addInsnChange(constructor, new InsertInsnListChange(loadKeyClass, insns.get(newInsnIdx + 1), insns));
        bct.addInsnChange(constructor, new MethodInsnNodeOwnerChange(init, ENUM_MAP));
        bct.addInsnChange(constructor, new MethodInsnNodeDescChange(init, "(Ljava/lang/Class;)V"));
    }
}
