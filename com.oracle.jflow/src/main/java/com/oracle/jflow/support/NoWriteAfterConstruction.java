package com.oracle.jflow.support;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.CallArgs;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.util.Utils;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Finds the private fields of given types that keep the object set up at construction: no method
 * other than a constructor (a static initializer for static fields) assigns the field, calls an
 * update method on it, or hands its value on to other code.
 */
public class NoWriteAfterConstruction implements Opcodes, ClassNames {

    /**
     * Field type (internal name) to the names of the methods that update an object of that type.
     */
    private final HashMap<String, HashSet<String>> updateMethods;

    public NoWriteAfterConstruction(HashMap<String, HashSet<String>> updateMethods) {
        // Copied, so types registered in the given map later are not covered.
        this.updateMethods = new HashMap<String, HashSet<String>>(updateMethods);
    }

    /**
     * @return field name to field type (internal name) for every qualifying field of the class
     */
    public Map<String, String> findNoWriteAfterConstructionFields(ClassInfo classInfo) {
        return findNoWriteAfterConstructionFields(classInfo, null);
    }

    /**
     * Like {@link #findNoWriteAfterConstructionFields(ClassInfo)}, limited to the named fields
     * when fieldNames is not null.
     */
    public Map<String, String> findNoWriteAfterConstructionFields(ClassInfo classInfo, List<String> fieldNames) {
        HashMap<String, String> candidates = new HashMap<String, String>();
        HashSet<String> staticFields = new HashSet<String>();
        for (FieldNode field : classInfo.getFields()) {
            if (!Modifier.isPrivate(field.access)) {
                continue;
            }
            if (fieldNames != null && !fieldNames.contains(field.name)) {
                continue;
            }
            String type = Utils.getClassNameFromFieldDesc(field.desc);
            if (type == null || !updateMethods.containsKey(type)) {
                continue;
            }
            candidates.put(field.name, type);
            if (Modifier.isStatic(field.access)) {
                staticFields.add(field.name);
            }
        }
        if (candidates.isEmpty()) {
            return candidates;
        }

        String className = classInfo.getName();
        for (MethodInfo method : classInfo.getMethods()) {
            String name = method.getName();
            boolean constructor = name.equals("<init>");
            boolean classInit = name.equals("<clinit>");
            InsnList insns = method.getInsnList();
            for (int i = 0; i < insns.size() && !candidates.isEmpty(); i++) {
                AbstractInsnNode insn = insns.get(i);
                int opcode = insn.getOpcode();
                if (opcode == PUTFIELD || opcode == PUTSTATIC) {
                    FieldInsnNode fieldInsn = (FieldInsnNode) insn;
                    if (fieldInsn.owner.equals(className) && candidates.containsKey(fieldInsn.name)) {
                        boolean isStatic = staticFields.contains(fieldInsn.name);
                        if (!(isStatic ? classInit : constructor)) {
                            candidates.remove(fieldInsn.name);
                            continue;
                        }
                    }
                }
                removeWrittenOrEscaping(method, i, className, candidates, staticFields, constructor, classInit);
            }
        }
        return candidates;
    }

    /**
     * Drops the fields whose value the instruction updates or passes on.
     */
    private void removeWrittenOrEscaping(MethodInfo method, int i, String className, HashMap<String, String> candidates,
            HashSet<String> staticFields, boolean constructor, boolean classInit) {
        AbstractInsnNode insn = method.getInsnList().get(i);
        OpStack opStack = method.getOpStack();
        if (opStack.getStackSizeAtInsn(i) < 0) {
            return;
        }
        MethodInsnNode call = IRUtils.getCall(insn);
        if (call != null) {
            CallArgs args = opStack.getCallArgs(i);
            if (args == null) {
                return;
            }
            Addr[] addrs = args.getAddrs();
            for (int argNo = 0; argNo < addrs.length; argNo++) {
                String fieldName = getCandidate(addrs[argNo], className, candidates);
                if (fieldName == null) {
                    continue;
                }
                if (argNo == 0 && IRUtils.callHasReceiverObject(call)) {
                    // A call on the field itself writes it only if it is an update method.
                    boolean initializer = staticFields.contains(fieldName) ? classInit : constructor;
                    if (!initializer && updateMethods.get(candidates.get(fieldName)).contains(call.name)) {
                        candidates.remove(fieldName);
                    }
                } else {
                    candidates.remove(fieldName);
                }
            }
            return;
        }
        int opcode = insn.getOpcode();
        if (opcode == PUTFIELD || opcode == PUTSTATIC || opcode == ASTORE || opcode == AASTORE || opcode == ARETURN) {
            // The stored or returned value is the top of the stack.
            String fieldName = getCandidate(opStack.getAddrForMethodCallArg(i, 0, 1), className, candidates);
            if (fieldName != null) {
                candidates.remove(fieldName);
            }
        }
    }

    private static String getCandidate(Addr addr, String className, HashMap<String, String> candidates) {
        if (addr == null || (addr.getKind() != Addr.Kind.INSTANCE_FIELD && addr.getKind() != Addr.Kind.STATIC_FIELD)) {
            return null;
        }
        Addr.Field field = (Addr.Field) addr;
        if (field.getOwner().equals(className) && candidates.containsKey(field.getName())) {
            return field.getName();
        }
        return null;
    }
}
