package com.oracle.jflow.ir;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;

import java.lang.reflect.Modifier;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;

/**
 * The operand stack of a method before each instruction, as built by {@link OpStackBuilder}. Each
 * value on the stack knows the instruction that placed it there, so the arguments of a call can be
 * traced back to the loads that produced them.
 * <p>
 * Arguments of an instruction are numbered from the bottom (0 is the receiver of an instance
 * call, or the first argument), except in {@link #getIndexRangeForMethodArg(int, int)}, which
 * counts from the last argument. Stack sizes count values, so a long takes one place.
 */
public class OpStack implements Opcodes {

    /**
     * Called for each candidate instruction of a search.
     */
    public interface SearchInsnCallback {
        /**
         * @return false to stop the search at this instruction
         */
        boolean run(int insnIdx);
    }

    /**
     * Descriptor given to the null constant.
     */
    static final String NULL_TYPE = "null";

    /**
     * One value on the operand stack; the entries below it are reached through next.
     */
    static final class Entry {
        /**
         * Index of the instruction that placed the value (for a caught exception, the handler).
         */
        final int producer;
        /**
         * Descriptor of the value.
         */
        final String type;
        /**
         * True when paths from different producers meet here, so the producer is not the only one.
         */
        final boolean merged;
        final Entry next;
        final int depth;

        Entry(int producer, String type, boolean merged, Entry next) {
            this.producer = producer;
            this.type = type;
            this.merged = merged;
            this.next = next;
            this.depth = next == null ? 1 : next.depth + 1;
        }

        int size() {
            return "J".equals(type) || "D".equals(type) ? 2 : 1;
        }
    }

    private final MethodInfo methodInfo;
    private final InsnList insns;
    private final Entry[] stacks;
    private final int[] sizes;
    private final int[] sizesAfter;

    OpStack(MethodInfo methodInfo, Entry[] stacks, int[] sizes, int[] sizesAfter) {
        this.methodInfo = methodInfo;
        this.insns = methodInfo.getInsnList();
        this.stacks = stacks;
        this.sizes = sizes;
        this.sizesAfter = sizesAfter;
    }

    /**
     * The number of values on the stack before the instruction, or -1 if it is never reached.
     */
    public int getStackSizeAtInsn(int insnIdx) {
        if (insnIdx < 0 || insnIdx >= sizes.length) {
            return -1;
        }
        return sizes[insnIdx];
    }

    /**
     * The instruction that placed the top value of the stack before the given one, or null.
     */
    public AbstractInsnNode getInsnWhichPlacedCurrentTop(int insnIdx) {
        Entry e = getEntryFromBottom(insnIdx, 0, 1);
        if (e == null || e.producer < 0) {
            return null;
        }
        return insns.get(e.producer);
    }

    /**
     * The address loaded as the argument, for an instruction whose number of arguments follows
     * from the instruction itself.
     */
    public Addr getAddrForMethodCallArg(int insnIdx, int argIdx) {
        return getAddrForMethodCallArg(insnIdx, argIdx, getNumConsumedValues(insnIdx));
    }

    /**
     * The address (variable, field or constant) whose load placed the argument, or null if the
     * value was computed.
     */
    public Addr getAddrForMethodCallArg(int insnIdx, int argIdx, int nArgs) {
        return getAddr(getEntryFromBottom(insnIdx, argIdx, nArgs));
    }

    public JavaVariable getVariableForMethodCallArg(int insnIdx, int argIdx) {
        return getVariableForMethodCallArg(insnIdx, argIdx, getNumConsumedValues(insnIdx));
    }

    /**
     * The variable whose value is the argument, or null if it is none.
     */
    public JavaVariable getVariableForMethodCallArg(int insnIdx, int argIdx, int nArgs) {
        Entry e = getEntryFromBottom(insnIdx, argIdx, nArgs);
        Addr addr = getAddr(e);
        if (addr == null) {
            return null;
        }
        return methodInfo.resolveAddr(addr, e.producer);
    }

    /**
     * The variable the call is made on, or null for a static call or an unknown receiver.
     */
    public JavaVariable getReceiverForMethodCall(int insnIdx) {
        MethodInsnNode call = IRUtils.getCall(insns.get(insnIdx));
        if (call == null || !IRUtils.callHasReceiverObject(call)) {
            return null;
        }
        return getVariableForMethodCallArg(insnIdx, 0);
    }

    public CallArgs getCallArgs(int insnIdx) {
        return getCallArgs(insnIdx, getNumConsumedValues(insnIdx));
    }

    /**
     * The addresses of the arguments, the receiver first. Null when the stack before the
     * instruction is not known.
     */
    public CallArgs getCallArgs(int insnIdx, int nArgs) {
        int size = getStackSizeAtInsn(insnIdx);
        if (size < nArgs) {
            return null;
        }
        if (nArgs == 0) {
            return CallArgs.NO_ARGS;
        }
        Addr[] addrs = new Addr[nArgs];
        Entry e = stacks[insnIdx];
        for (int i = nArgs - 1; i >= 0; i--) {
            addrs[i] = getAddr(e);
            e = e.next;
        }
        return new CallArgs(addrs);
    }

    /**
     * The address loaded by the instructions of the range, if they are just one load (or a field
     * read from a local variable); otherwise null.
     */
    public Addr getAddrForLoadInsnRange(int startIdx, int endIdx) {
        AbstractInsnNode first = null;
        AbstractInsnNode second = null;
        for (int i = startIdx; i <= endIdx; i++) {
            AbstractInsnNode insn = insns.get(i);
            if (insn.getOpcode() < 0) {
                continue;
            }
            if (first == null) {
                first = insn;
            } else if (second == null) {
                second = insn;
            } else {
                return null;
            }
        }
        if (first == null) {
            return null;
        }
        if (second == null) {
            return IRUtils.getAddrForLoadInsn(first);
        }
        if (first.getOpcode() == ALOAD && second.getOpcode() == GETFIELD) {
            return IRUtils.getAddrForLoadInsn(second);
        }
        return null;
    }

    /**
     * The first and last index (both included) of the instructions that compute an argument of the
     * instruction; argNoFromBack 0 is the last argument.
     */
    public int[] getIndexRangeForMethodArg(int insnIdx, int argNoFromBack) {
        int size = getStackSizeAtInsn(insnIdx);
        if (size <= argNoFromBack) {
            return new int[] { insnIdx, insnIdx - 1 };
        }
        int end = insnIdx - 1;
        int start = insnIdx;
        for (int n = 0; n <= argNoFromBack; n++) {
            start = searchBackForStackSize(size - 1 - n, end);
            if (start < 0) {
                return new int[] { insnIdx, insnIdx - 1 };
            }
            if (n < argNoFromBack) {
                end = start - 1;
            }
        }
        return new int[] { start, end };
    }

    /**
     * The internal name of the class of the top value before the instruction (an array
     * descriptor for arrays), or null for primitives, null and unknown values.
     */
    public String getStackTopTypeName(int insnIdx) {
        Entry e = getEntryFromBottom(insnIdx, 0, 1);
        if (e == null || e.type == null) {
            return null;
        }
        char c = e.type.charAt(0);
        if (c == 'L' || c == '[') {
            return Type.getType(e.type).getInternalName();
        }
        return null;
    }

    /**
     * True if the top value before the instruction is a constant: a constant push, a static
     * final field, or a valueOf() of a constant.
     */
    public boolean isConstantAssignment(int insnIdx, Environment env) {
        Entry e = getEntryFromBottom(insnIdx, 0, 1);
        if (e == null || e.merged || e.producer < 0) {
            return false;
        }
        AbstractInsnNode insn = insns.get(e.producer);
        if (IRUtils.isConstantPushInsn(insn)) {
            return true;
        }
        if (insn.getOpcode() == GETSTATIC) {
            FieldInsnNode fieldInsn = (FieldInsnNode) insn;
            ClassInfo owner = env.getClassInfo(fieldInsn.owner, methodInfo);
            FieldNode field = owner == null ? null : owner.findFieldNode(fieldInsn.name);
            return field != null && Modifier.isStatic(field.access) && Modifier.isFinal(field.access);
        }
        MethodInsnNode call = IRUtils.getCall(insn);
        if (call != null && call.getOpcode() == INVOKESTATIC && call.name.equals("valueOf")
                && (ClassTree.isNumberClass(call.owner) || call.owner.equals("java/lang/String"))
                && Type.getArgumentTypes(call.desc).length == 1) {
            return isConstantAssignment(e.producer, env);
        }
        return false;
    }

    /**
     * The nearest index at or before fromIdx where the stack holds the given number of values, or
     * -1.
     */
    public int searchBackForStackSize(int size, int fromIdx) {
        for (int i = Math.min(fromIdx, sizes.length - 1); i >= 0; i--) {
            if (sizes[i] == size) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like searchBackForStackSize, with the size given relative to the size at fromIdx.
     */
    public int searchBackForStackSizeDifference(int diff, int fromIdx) {
        int size = getStackSizeAtInsn(fromIdx);
        if (size < 0) {
            return -1;
        }
        return searchBackForStackSize(size + diff, fromIdx);
    }

    /**
     * Calls back for each instruction with the opcode that places a value directly at the place
     * of the argument (the outermost operations of the argument expression).
     * @return the instruction at which the callback stopped the search, or -1
     */
    public int searchWithinMethodArgExpression(int insnIdx, int argNo, int opcode, SearchInsnCallback callback) {
        return searchMethodArgExpression(insnIdx, argNo, opcode, callback, false);
    }

    /**
     * Calls back for each instruction with the opcode anywhere in the expression of the argument.
     * @return the instruction at which the callback stopped the search, or -1
     */
    public int searchDeepWithinMethodArgExpression(int insnIdx, int argNo, int opcode, SearchInsnCallback callback) {
        return searchMethodArgExpression(insnIdx, argNo, opcode, callback, true);
    }

    private int searchMethodArgExpression(int insnIdx, int argNo, int opcode, SearchInsnCallback callback, boolean deep) {
        int size = getStackSizeAtInsn(insnIdx);
        int nArgs = getNumConsumedValues(insnIdx);
        if (size < nArgs || argNo >= nArgs) {
            return -1;
        }
        int[] range = getIndexRangeForMethodArg(insnIdx, nArgs - 1 - argNo);
        int argDepth = size - nArgs + argNo;
        for (int i = range[0]; i <= range[1]; i++) {
            if (insns.get(i).getOpcode() != opcode) {
                continue;
            }
            if (!deep && sizesAfter[i] != argDepth + 1) {
                continue;
            }
            if (!callback.run(i)) {
                return i;
            }
        }
        return -1;
    }

    private Entry getEntryFromBottom(int insnIdx, int argIdx, int nArgs) {
        int size = getStackSizeAtInsn(insnIdx);
        if (size < nArgs || argIdx < 0 || argIdx >= nArgs) {
            return null;
        }
        Entry e = stacks[insnIdx];
        for (int i = nArgs - 1; i > argIdx; i--) {
            e = e.next;
        }
        return e;
    }

    private Addr getAddr(Entry e) {
        if (e == null || e.merged || e.producer < 0) {
            return null;
        }
        return IRUtils.getAddrForLoadInsn(insns.get(e.producer));
    }

    /**
     * How many values the instruction takes from the stack.
     */
    private int getNumConsumedValues(int insnIdx) {
        AbstractInsnNode insn = insns.get(insnIdx);
        switch (insn.getType()) {
        case AbstractInsnNode.METHOD_INSN:
            return IRUtils.getNumPushedArgsForMethod((MethodInsnNode) insn);
        case AbstractInsnNode.INVOKE_DYNAMIC_INSN:
            return Type.getArgumentTypes(((InvokeDynamicInsnNode) insn).desc).length;
        case AbstractInsnNode.MULTIANEWARRAY_INSN:
            return ((MultiANewArrayInsnNode) insn).dims;
        default:
            break;
        }
        int opcode = insn.getOpcode();
        if (opcode >= IASTORE && opcode <= SASTORE) {
            return 3;
        }
        if ((opcode >= IALOAD && opcode <= SALOAD) || (opcode >= IADD && opcode <= DREM)
                || (opcode >= ISHL && opcode <= LXOR) || opcode == PUTFIELD || (opcode >= IF_ICMPEQ && opcode <= IF_ACMPNE) || (opcode >= LCMP && opcode <= DCMPG)) {
            return 2;
        }
        if ((opcode >= ISTORE && opcode <= ASTORE) || (opcode >= IRETURN && opcode <= ARETURN) || opcode == ATHROW
                || opcode == MONITORENTER || opcode == MONITOREXIT || (opcode >= IFEQ && opcode <= IFLE)
                || opcode == IFNULL || opcode == IFNONNULL || opcode == PUTSTATIC || opcode == GETFIELD
                || opcode == CHECKCAST || opcode == INSTANCEOF || opcode == ARRAYLENGTH || opcode == NEWARRAY
                || opcode == ANEWARRAY || opcode == TABLESWITCH || opcode == LOOKUPSWITCH || opcode == POP) {
            return 1;
        }
        return 0;
    }
}
