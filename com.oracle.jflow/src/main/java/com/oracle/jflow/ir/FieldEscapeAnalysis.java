/*
 * Finds the private or protected, non-static, object-typed fields of a class whose values never
 * leave the object, by shrinking one shared candidate map keyed by field name. Every method is
 * checked once: a candidate counts as escaping if a non-private method returns it, if its load
 * feeds a call argument or an unresolved call receiver, or if it is loaded straight into another
 * field. Constructors also drop a candidate that is assigned a value aliasing a constructor
 * parameter. Each pass stops as soon as no candidates remain.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassNames;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.lang.reflect.Modifier;
import java.util.BitSet;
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

// Finds the private or protected object-typed instance fields of a class
// that do not escape, and returns them as an array of FieldNodes.
public class FieldEscapeAnalysis implements Opcodes, ClassNames {
    private static final FieldNode[] EMPTY_FIELD_ARRAY = new FieldNode[0];

    private final ClassInfo classInfo;
    private final String className;
    /**
     * Filled once from the field list and then only shrinks, since every helper removes names from
     * it; keying by name assumes field names are unique within the class.
     */
    private final Map<String, FieldNode> candidateFields;
    private final Environment env;

    /**
     * Builds a fresh instance per call, so the candidate map never carries over between classes.
     */
    public static FieldNode[] getPrivateObjectInstanceNonEscapingFields(ClassInfo classInfo, Environment env) {
        return new FieldEscapeAnalysis(classInfo, env).getPrivateObjectInstanceNonEscapingFields();
    }

    private FieldEscapeAnalysis(ClassInfo classInfo, Environment env) {
        this.classInfo = classInfo;
        this.className = classInfo.getName();
        this.candidateFields = new HashMap<>();
        this.env = env;
    }

    private FieldNode[] getPrivateObjectInstanceNonEscapingFields() {
        final List<FieldNode> allFields = classInfo.getFields();
        for (FieldNode field : allFields) {
            // Private and protected are OK;  public fields definitely "escape".
            if (!Modifier.isPrivate(field.access) && !Modifier.isProtected(field.access)) {
                continue;
            }
            // Static can't be calculated on a per object basis so don't consider it
            if (Modifier.isStatic(field.access)) {
                continue;
            }
            if (!Utils.isObjTypeDesc(field.desc)) {
                continue;
            }
            candidateFields.put(field.name, field);
        }
        if (candidateFields.isEmpty()) {
            return EMPTY_FIELD_ARRAY;
        }

        // The generic check runs first for every method; the constructor-only alias check then
        // runs on what is left.
        for (MethodInfo methodInfo : classInfo.getMethods()) {
            checkMethodForEscapingFields(methodInfo);
            if (methodInfo.getName().equals("<init>")) {
                final InsnList insns = methodInfo.getInsnList();
                for (int i = 0; i < insns.size(); i++) {
                    final AbstractInsnNode insn = insns.get(i);
                    final FieldInsnNode field = IRUtils.getField(insn);
                    if (field != null && field.getOpcode() == PUTFIELD) {
                        // Either side may be unresolvable, and such stores are skipped rather than
                        // treated as escapes.
                        final JavaVariable targetField = IRUtils.getStoreDest(field, i, methodInfo);
                        final JavaVariable source = IRUtils.getStoreSource(field, i, methodInfo, env);
                        if (targetField == null || source == null) {
                            continue;
                        }
                        // Stores into fields that are not, or are no longer, candidates need no
                        // further work.
                        if (!candidateFields.containsKey(targetField.getField().name)) {
                            continue;
                        }
                        // If the stored value aliases a constructor argument, the field escapes
                        final HashSet<JavaVariable> aliases = env.getAliasAnalysis().getAliases(source, null);
                        for (JavaVariable alias : aliases) {
                            // Only aliases that are local to this same constructor, are not
                            // fields, and are among its parameters count, so a value passed in by
                            // the caller ends up in the field.
                            if (alias.getMethodInfo().equals(methodInfo) &&
                                !alias.isField() && methodInfo.isVarInMethodArgs(alias)) {
                                candidateFields.remove(targetField.getField().name);
                                break;
                            }
                        }
                    }
                }
            }
            // Checked after each method so the remaining methods are not scanned once every
            // candidate has escaped.
            if (candidateFields.isEmpty()) {
                return EMPTY_FIELD_ARRAY;
            }
        }

        // Return all the remaining, non-escaping fields
        return candidateFields.values().toArray(new FieldNode[candidateFields.size()]);
    }

    private void checkMethodForEscapingFields(MethodInfo methodInfo) {
        final InsnList insns = methodInfo.getInsnList();
        // Gives the index of the last candidate load, or -1; an empty list gives a start of -1, so
        // the scan does not run.
        final int lastGetFieldIdx = scanBackForGetCandidateField(insns, insns.size() - 1, 0);
        if (lastGetFieldIdx == -1) {
            // No fields loaded-- no escape.
            return;
        }
        final boolean isPrivate = methodInfo.isPrivate();
        final OpStack opStack = methodInfo.getOpStack();
        // The size is only a capacity hint, because BitSet grows when a higher index is set.
        final BitSet scannedInsns = new BitSet(lastGetFieldIdx + 1);
        // Iterate over the instructions until the last candidate field load has been passed
        // or no candidate fields remain.
        for (int i = 0; i < insns.size(); i++) {
            final AbstractInsnNode insn = insns.get(i);
            // In a non-private method, returning a candidate field is an escape.
            if (insn.getOpcode() == ARETURN && !isPrivate) {
                // Asks the operand stack model for the address of the value the return consumes;
                // only a plain load of one of this class's candidate fields matches.
                final Addr addr = opStack.getAddrForMethodCallArg(i, 0, 1);
                if (addr != null && addr.getKind() == Addr.Kind.INSTANCE_FIELD) {
                    final Addr.Field fieldAddr = (Addr.Field) addr;
                    if (fieldAddr.getOwner().equals(className) &&
                        candidateFields.containsKey(fieldAddr.getName())) {
                        candidateFields.remove(fieldAddr.getName());
                        if (candidateFields.isEmpty()) {
                            return;
                        }
                    }
                }
                // No candidate field is loaded after this point
                if (i > lastGetFieldIdx) {
                    return;
                }
            } else if (insn instanceof MethodInsnNode) {
                final MethodInsnNode callInsn = (MethodInsnNode) insn;
                final int nMethodArgs = Utils.getNumFormalMethodArgs(callInsn.desc);
                int argStartIdx = i;
                if (nMethodArgs > 0) {
                    // Walks back until the stack is nMethodArgs deeper, giving the first
                    // instruction that pushes the arguments; every candidate load in that range
                    // escapes.
                    argStartIdx = opStack.searchBackForStackSizeDifference(-nMethodArgs, i);
                    checkForGetCandidateField(insns, scannedInsns, argStartIdx, i);
                }
                if (IRUtils.callHasReceiverObject(callInsn)) {
                    // The receiver is pushed just before the arguments, so its range ends one
                    // before argStartIdx; with no arguments that is i - 1.
                    int endIdx = argStartIdx - 1;
                    argStartIdx = opStack.searchBackForStackSizeDifference(-1, argStartIdx);
                    final Addr addr = opStack.getAddrForLoadInsnRange(argStartIdx, endIdx);
                    // A receiver that resolves to a single load address is not an escape, and its
                    // instructions are marked so later argument scans skip them.
                    if (addr != null) {
                        // Mark these insns as followed
                        for (int j = argStartIdx; j <= endIdx; j++) {
                            scannedInsns.set(j);
                        }
                    } else {
                        // Plus one because checkForGetCandidateField treats its end index as
                        // exclusive.
                        checkForGetCandidateField(insns, scannedInsns, argStartIdx, endIdx + 1);
                    }
                }
                if (i > lastGetFieldIdx) {
                    return;
                }
            } else if (insn.getOpcode() == PUTFIELD || insn.getOpcode() == PUTSTATIC) {
                // Only a GETFIELD directly before the store is detected, since the stored value is
                // on top of the stack; a value reached through more instructions is not.
                final String fieldName = isGetCandidateField(insns.get(i - 1));
                if (fieldName != null) {
                    candidateFields.remove(fieldName);
                }
                // No candidate field is loaded after this point
                if (i > lastGetFieldIdx) {
                    return;
                }
            }
        }
    }

    /**
     * Scans the half-open range [startIdx, endIdx); the BitSet makes each index be checked at most
     * once across overlapping argument and receiver ranges.
     */
    private void checkForGetCandidateField(InsnList insns, BitSet scannedInsns, int startIdx, int endIdx) {
        for (int j = startIdx; j < endIdx; j++) {
            if (scannedInsns.get(j)) {
                continue;
            }
            scannedInsns.set(j);
            final String fieldName = isGetCandidateField(insns.get(j));
            if (fieldName != null) {
                candidateFields.remove(fieldName);
            }
        }
    }

    /**
     * Walks downward and returns the highest matching index within [startIdx, endIdx], or -1.
     */
    private int scanBackForGetCandidateField(InsnList insns, int endIdx, int startIdx) {
        for (int i = endIdx; i >= startIdx; i--) {
            if (isGetCandidateField(insns.get(i)) != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the field name only for a GETFIELD on this class that names a current candidate, and
     * null otherwise; the cast holds because ASM always represents GETFIELD as a FieldInsnNode.
     */
    private String isGetCandidateField(AbstractInsnNode insn) {
        if (insn.getOpcode() == GETFIELD) {
            final FieldInsnNode getFieldInsn = (FieldInsnNode) insn;
            if (getFieldInsn.owner.equals(className)) {
                if (candidateFields.containsKey(getFieldInsn.name)) {
                    return getFieldInsn.name;
                }
            }
        }
        return null;
    }
}
