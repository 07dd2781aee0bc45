/*
 * Computes, for each instruction of a method, the abstract operand stack before it and the stack
 * depth before and after it, by a worklist data flow pass. build seeds instruction 0 with an empty
 * stack and drains the worklist: execute runs simulate on one instruction and hands the resulting
 * stack to each successor through flowTo, which merges it into what is already known with merge
 * and mergeTypes and requeues the successor only when that changed something. After each drain,
 * every try/catch handler whose protected range holds a reached instruction is seeded once with a
 * stack holding just the caught exception, and draining repeats. Stacks are chains of Entry
 * values, top first, which the code never edits in place, so instructions share tails; all
 * per-method state lives in fields, so one builder runs one build at a time.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.ir.OpStack.Entry;
import com.oracle.jflow.support.MethodInfo;

import java.util.Arrays;
import java.util.List;

import org.objectweb.asm.ConstantDynamic;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Builds the {@link OpStack} of a method by following its control flow: each instruction is
 * executed on an abstract stack whose values remember the instruction that placed them, and where
 * paths meet the stacks are merged. Exception handlers start with the caught exception once any
 * instruction they protect is reached.
 */
public class OpStackBuilder implements Opcodes {

    /**
     * Fallback reference type for values whose exact class is not known, and the type two
     * different reference types meet at.
     */
    private static final String OBJECT = "Ljava/lang/Object;";
    /**
     * Indexed by opcode distance: INEG through DNEG, and each group of four from IADD through
     * DREM, run in int, long, float, double order.
     */
    private static final String[] ARITH_TYPES = { "I", "J", "F", "D" };
    /**
     * Result types of I2L through I2S.
     */
    private static final String[] CONVERSION_TYPES = { "J", "F", "D", "I", "F", "D", "I", "J", "D", "I", "J", "F", "I", "I", "I" };

    /**
     * The method's instruction list; every per-instruction array below is indexed by positions in
     * it.
     */
    private InsnList insns;
    private MethodInfo methodInfo;
    /**
     * Stack before each instruction, top entry first; null means either empty or not reached,
     * which only sizes tells apart.
     */
    private Entry[] stacks;
    /**
     * Depth before each instruction, -1 while the instruction has not been reached; anyReached and
     * flowTo rely on this marker.
     */
    private int[] sizes;
    /**
     * Depth after each executed instruction; stays -1 for unreached ones.
     */
    private int[] sizesAfter;
    /**
     * Pending instruction indices, used as a stack; n slots suffice because queued keeps any index
     * from being held twice.
     */
    private int[] workList;
    private int workSize;
    /**
     * Whether an index is currently held in workList.
     */
    private boolean[] queued;

    /**
     * Each call replaces all per-method fields, then drops the references to this method's
     * instructions and stacks before returning the OpStack.
     */
    public OpStack build(MethodInfo methodInfo) {
        this.methodInfo = methodInfo;
        insns = methodInfo.getInsnList();
        int n = insns.size();
        stacks = new Entry[n];
        sizes = new int[n];
        sizesAfter = new int[n];
        // -1 marks an instruction as not reached, in both arrays.
        Arrays.fill(sizes, -1);
        Arrays.fill(sizesAfter, -1);
        // A method with no instructions gets empty arrays and no pass at all.
        if (n > 0) {
            workList = new int[n];
            queued = new boolean[n];
            workSize = 0;
            // Execution starts at the first instruction with an empty stack, given as null.
            flowTo(0, null);
            List<TryCatchBlockNode> handlers = methodInfo.tryCatchBlocks;
            // Each handler is seeded at most once; later arrivals at the handler label through
            // normal flow are merged by flowTo as usual.
            boolean[] seeded = new boolean[handlers.size()];
            boolean again = true;
            // A handler's range may only become reached from code inside another handler, so
            // scanning repeats until one full scan seeds nothing new.
            while (again) {
                while (workSize > 0) {
                    int i = workList[--workSize];
                    queued[i] = false;
                    execute(i);
                }
                again = false;
                for (int h = 0; h < seeded.length; h++) {
                    TryCatchBlockNode tcb = handlers.get(h);
                    // The protected range is half-open, start inclusive and end exclusive,
                    // matching anyReached.
                    if (!seeded[h] && anyReached(insns.indexOf(tcb.start), insns.indexOf(tcb.end))) {
                        seeded[h] = true;
                        int handlerIdx = insns.indexOf(tcb.handler);
                        // A handler without a type catches everything, so Throwable is used.
                        String type = tcb.type == null ? "Ljava/lang/Throwable;" : "L" + tcb.type + ";";
                        // The exception entry names the handler's own index as its producer.
                        flowTo(handlerIdx, new Entry(handlerIdx, type, false, null));
                        again = true;
                    }
                }
            }
        }
        OpStack result = new OpStack(methodInfo, stacks, sizes, sizesAfter);
        // The builder is reused for the next method; drop the references to this one.
        this.methodInfo = null;
        insns = null;
        stacks = null;
        workList = null;
        queued = null;
        return result;
    }

    /**
     * True when any instruction in [start, end) has a depth recorded; an empty range gives false.
     */
    private boolean anyReached(int start, int end) {
        for (int i = start; i < end; i++) {
            if (sizes[i] >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges the stack into the one known before instruction idx, and queues the instruction if
     * that changed anything.
     */
    private void flowTo(int idx, Entry stack) {
        // Successors outside the list, such as i + 1 after the last instruction, are ignored.
        if (idx < 0 || idx >= sizes.length) {
            return;
        }
        // A null stack counts as depth 0.
        int size = stack == null ? 0 : stack.depth;
        // On first arrival the incoming stack is stored as is, shared with the predecessor.
        if (sizes[idx] < 0) {
            stacks[idx] = stack;
            sizes[idx] = size;
        } else {
            if (sizes[idx] != size) {
                // Invalid code: keep the first stack.
                return;
            }
            // merge returns the stored stack itself when nothing differs, so the identity check
            // below tells that no requeue is needed.
            Entry merged = merge(stacks[idx], stack);
            if (merged == stacks[idx]) {
                return;
            }
            stacks[idx] = merged;
        }
        // A queued instruction reads stacks[idx] only when executed, so updating the stored stack
        // is enough while it waits.
        if (!queued[idx]) {
            queued[idx] = true;
            workList[workSize++] = idx;
        }
    }

    /**
     * Walks both chains from the top down, stopping at a shared tail or the end of either. The
     * first stack's producer is kept, and merged becomes true when producers differ: merging
     * ICONST_1 at 3 with ICONST_2 at 7 gives producer 3, type I, merged true. a itself is returned
     * when no level changed.
     */
    private static Entry merge(Entry a, Entry b) {
        if (a == b || a == null || b == null) {
            return a;
        }
        Entry next = merge(a.next, b.next);
        String type = mergeTypes(a.type, b.type);
        boolean merged = a.merged || b.merged || a.producer != b.producer;
        if (next == a.next && merged == a.merged && (type == null ? a.type == null : type.equals(a.type))) {
            return a;
        }
        // A new entry is made at this level whenever a lower level, the type or the flag changed.
        return new Entry(a.producer, type, merged, next);
    }

    private static String mergeTypes(String t1, String t2) {
        if (t1 == null || t2 == null) {
            return null;
        }
        if (t1.equals(t2)) {
            return t1;
        }
        if (t1.equals(OpStack.NULL_TYPE) && isReference(t2)) {
            return t2;
        }
        if (t2.equals(OpStack.NULL_TYPE) && isReference(t1)) {
            return t1;
        }
        if (isReference(t1) && isReference(t2)) {
            return OBJECT;
        }
        return t1;
    }

    /**
     * Reference when the descriptor starts with L or [, or is the null constant's type.
     */
    private static boolean isReference(String type) {
        char c = type.charAt(0);
        return c == 'L' || c == '[' || type.equals(OpStack.NULL_TYPE);
    }

    /**
     * The new entry sits on top of s without changing s, so other instructions holding s still see
     * their stack.
     */
    private static Entry push(Entry s, int producer, String type) {
        return new Entry(producer, type, false, s);
    }

    /**
     * Puts a copy of the value on top of the stack.
     */
    private static Entry pushCopy(Entry s, Entry value) {
        // Keeps the producer and merged flag of the copied value, so a DUP result still names the
        // instruction that made the value.
        return new Entry(value.producer, value.type, value.merged, s);
    }

    /**
     * Stops at an empty stack, so popping more entries than exist gives null rather than an error.
     */
    private static Entry pop(Entry s, int n) {
        for (int i = 0; i < n && s != null; i++) {
            s = s.next;
        }
        return s;
    }

    /**
     * Simulates one instruction on its stored stack, records the depth after it and passes the new
     * stack to each successor.
     */
    private void execute(int i) {
        AbstractInsnNode insn = insns.get(i);
        Entry s = stacks[i];
        int opcode = insn.getOpcode();
        Entry after = s;
        // Labels, line numbers and frames have a negative opcode and pass the stack through
        // unchanged.
        if (opcode >= 0) {
            after = simulate(insn, i, s);
        }
        sizesAfter[i] = after == null ? 0 : after.depth;

        switch (insn.getType()) {
        case AbstractInsnNode.JUMP_INSN: {
            int target = insns.indexOf(((JumpInsnNode) insn).label);
            // A JSR target starts with the return address pushed, typed R with the JSR as
            // producer; the next instruction gets the stack from before the JSR, since RET has no
            // successors here.
            if (opcode == JSR) {
                flowTo(target, push(s, i, "R"));
                flowTo(i + 1, s);
            } else {
                // Conditional jumps send the stack with their operands popped both to the target
                // and to the next instruction; GOTO only to the target.
                flowTo(target, after);
                if (opcode != GOTO) {
                    flowTo(i + 1, after);
                }
            }
            return;
        }
        case AbstractInsnNode.TABLESWITCH_INSN: {
            TableSwitchInsnNode sw = (TableSwitchInsnNode) insn;
            // The default and each case label get the stack after the key is popped; there is no
            // fall-through, hence the return.
            flowTo(insns.indexOf(sw.dflt), after);
            for (LabelNode label : sw.labels) {
                flowTo(insns.indexOf(label), after);
            }
            return;
        }
        case AbstractInsnNode.LOOKUPSWITCH_INSN: {
            LookupSwitchInsnNode sw = (LookupSwitchInsnNode) insn;
            flowTo(insns.indexOf(sw.dflt), after);
            for (LabelNode label : sw.labels) {
                flowTo(insns.indexOf(label), after);
            }
            return;
        }
        default:
            break;
        }
        // Returns, ATHROW and RET end the path; exceptional successors come only from handler
        // seeding in build.
        if ((opcode >= IRETURN && opcode <= RETURN) || opcode == ATHROW || opcode == RET) {
            return;
        }
        flowTo(i + 1, after);
    }

    /**
     * The stack after the instruction.
     */
    private Entry simulate(AbstractInsnNode insn, int i, Entry s) {
        // Builds the stack after insn from s, the stack before it, with every pushed value naming
        // index i as its producer. Short stacks never throw: pop stops at empty and the DUP forms
        // return a too-short stack unchanged.
        int opcode = insn.getOpcode();
        switch (opcode) {
        case NOP:
        case IINC:
        case GOTO:
        case RETURN:
        case RET:
        case JSR:
            // These leave the operand stack as is; for JSR the return address is pushed on the
            // target's stack by execute instead.
            return s;
        case ACONST_NULL:
            return push(s, i, OpStack.NULL_TYPE);
        case ICONST_M1: case ICONST_0: case ICONST_1: case ICONST_2: case ICONST_3: case ICONST_4: case ICONST_5:
        case BIPUSH: case SIPUSH:
            return push(s, i, "I");
        case LCONST_0: case LCONST_1:
            return push(s, i, "J");
        case FCONST_0: case FCONST_1: case FCONST_2:
            return push(s, i, "F");
        case DCONST_0: case DCONST_1:
            return push(s, i, "D");
        case LDC:
            return push(s, i, getLdcType(((LdcInsnNode) insn).cst));
        case ILOAD:
            return push(s, i, "I");
        case LLOAD:
            return push(s, i, "J");
        case FLOAD:
            return push(s, i, "F");
        case DLOAD:
            return push(s, i, "D");
        case ALOAD:
            // References loaded from locals get their declared type rather than a tracked one.
            return push(s, i, getLocalType(((VarInsnNode) insn).var, i));
        case IALOAD: case BALOAD: case CALOAD: case SALOAD:
            return push(pop(s, 2), i, "I");
        case LALOAD:
            return push(pop(s, 2), i, "J");
        case FALOAD:
            return push(pop(s, 2), i, "F");
        case DALOAD:
            return push(pop(s, 2), i, "D");
        case AALOAD: {
            String arrayType = s == null || s.next == null ? null : s.next.type;
            String elementType = arrayType != null && arrayType.startsWith("[") ? arrayType.substring(1) : OBJECT;
            return push(pop(s, 2), i, elementType);
        }
        case ISTORE: case LSTORE: case FSTORE: case DSTORE: case ASTORE:
        case POP:
        case IFEQ: case IFNE: case IFLT: case IFGE: case IFGT: case IFLE: case IFNULL: case IFNONNULL:
        case TABLESWITCH: case LOOKUPSWITCH:
        case IRETURN: case LRETURN: case FRETURN: case DRETURN: case ARETURN: case ATHROW:
        case PUTSTATIC:
        case MONITORENTER: case MONITOREXIT:
            // One operand consumed, no result.
            return pop(s, 1);
        case IF_ICMPEQ: case IF_ICMPNE: case IF_ICMPLT: case IF_ICMPGE: case IF_ICMPGT: case IF_ICMPLE:
        case IF_ACMPEQ: case IF_ACMPNE:
        case PUTFIELD:
            // Two operands consumed, no result.
            return pop(s, 2);
        case IASTORE: case LASTORE: case FASTORE: case DASTORE: case AASTORE: case BASTORE: case CASTORE: case SASTORE:
            // Array, index and value are consumed.
            return pop(s, 3);
        case POP2:
            // One entry of size 2 is popped alone; otherwise two entries go.
            return s != null && s.size() == 2 ? pop(s, 1) : pop(s, 2);
        case DUP:
            return s == null ? null : pushCopy(s, s);
        case DUP_X1: {
            if (s == null || s.next == null) {
                return s;
            }
            Entry v1 = s, v2 = s.next;
            // v1 v2 becomes v1 v2 v1 read top first: the copy of v1 goes beneath v2.
            return pushCopy(pushCopy(pushCopy(v2.next, v1), v2), v1);
        }
        case DUP_X2: {
            if (s == null || s.next == null) {
                return s;
            }
            Entry v1 = s, v2 = s.next;
            // With v2 of size 2 only two entries take part, as in DUP_X1; otherwise v1 v2 v3
            // becomes v1 v2 v3 v1.
            if (v2.size() == 2) {
                return pushCopy(pushCopy(pushCopy(v2.next, v1), v2), v1);
            }
            Entry v3 = v2.next;
            if (v3 == null) {
                return s;
            }
            return pushCopy(pushCopy(pushCopy(pushCopy(v3.next, v1), v3), v2), v1);
        }
        case DUP2: {
            if (s == null) {
                return s;
            }
            // A size-2 top, or a stack with one entry, is duplicated alone.
            if (s.size() == 2 || s.next == null) {
                return pushCopy(s, s);
            }
            // v1 v2 becomes v1 v2 v1 v2: v2 is copied first, then v1 on top.
            return pushCopy(pushCopy(s, s.next), s);
        }
        case DUP2_X1: {
            if (s == null || s.next == null) {
                return s;
            }
            Entry v1 = s, v2 = s.next;
            // A size-2 v1 goes under v2 alone; otherwise v1 v2 v3 becomes v1 v2 v3 v1 v2.
            if (v1.size() == 2) {
                return pushCopy(pushCopy(pushCopy(v2.next, v1), v2), v1);
            }
            Entry v3 = v2.next;
            if (v3 == null) {
                return s;
            }
            return pushCopy(pushCopy(pushCopy(pushCopy(pushCopy(v3.next, v2), v1), v3), v2), v1);
        }
        case DUP2_X2:
            return dup2x2(s);
        case SWAP: {
            if (s == null || s.next == null) {
                return s;
            }
            // Rebuilds the top two entries in reverse order over the unchanged rest.
            return pushCopy(pushCopy(s.next.next, s), s.next);
        }
        case INEG: case LNEG: case FNEG: case DNEG:
            // DNEG is INEG + 3, giving D.
            return push(pop(s, 1), i, ARITH_TYPES[opcode - INEG]);
        case ISHL: case LSHL: case ISHR: case LSHR: case IUSHR: case LUSHR:
            // Shifts alternate int and long from ISHL, so an even offset means int: LUSHR is ISHL
            // + 5, giving J. Both the value and the int count are popped.
            return push(pop(s, 2), i, (opcode - ISHL) % 2 == 0 ? "I" : "J");
        case IAND: case LAND: case IOR: case LOR: case IXOR: case LXOR:
            // Same even and odd pattern, counted from IAND.
            return push(pop(s, 2), i, (opcode - IAND) % 2 == 0 ? "I" : "J");
        case LCMP: case FCMPL: case FCMPG: case DCMPL: case DCMPG:
            return push(pop(s, 2), i, "I");
        case GETSTATIC:
            return push(s, i, normalize(((FieldInsnNode) insn).desc));
        case GETFIELD:
            return push(pop(s, 1), i, normalize(((FieldInsnNode) insn).desc));
        case INVOKEVIRTUAL: case INVOKESPECIAL: case INVOKESTATIC: case INVOKEINTERFACE: {
            MethodInsnNode call = (MethodInsnNode) insn;
            // Pops as many entries as IRUtils.getNumPushedArgsForMethod reports for the call, then
            // pushes the result, if any.
            return pushResult(pop(s, IRUtils.getNumPushedArgsForMethod(call)), i, call.desc);
        }
        case INVOKEDYNAMIC: {
            String desc = ((InvokeDynamicInsnNode) insn).desc;
            // One entry per argument, whatever its size; there is no receiver.
            return pushResult(pop(s, Type.getArgumentTypes(desc).length), i, desc);
        }
        case NEW:
            return push(s, i, "L" + ((TypeInsnNode) insn).desc + ";");
        case NEWARRAY:
            // T_INT, and any operand not listed, maps to I, so NEWARRAY T_INT pushes [I.
            return push(pop(s, 1), i, "[" + getPrimitiveArrayElementDesc(((IntInsnNode) insn).operand));
        case ANEWARRAY:
            return push(pop(s, 1), i, "[" + getObjectDesc(((TypeInsnNode) insn).desc));
        case ARRAYLENGTH:
        case INSTANCEOF:
            return push(pop(s, 1), i, "I");
        case CHECKCAST: {
            // The same reference stays on the stack, only its type changes.
            if (s == null) {
                return s;
            }
            return new Entry(s.producer, getObjectDesc(((TypeInsnNode) insn).desc), s.merged, s.next);
        }
        case MULTIANEWARRAY: {
            MultiANewArrayInsnNode multi = (MultiANewArrayInsnNode) insn;
            // Pops one count per dimension; the descriptor is already the full array type.
            return push(pop(s, multi.dims), i, multi.desc);
        }
        default:
            // Four consecutive opcodes per operation in int, long, float, double order: DMUL is
            // IADD + 11, and 11 % 4 = 3 gives D.
            if (opcode >= IADD && opcode <= DREM) {
                return push(pop(s, 2), i, ARITH_TYPES[(opcode - IADD) % 4]);
            }
            // L2I is I2L + 3, and entry 3 is I.
            if (opcode >= I2L && opcode <= I2S) {
                return push(pop(s, 1), i, CONVERSION_TYPES[opcode - I2L]);
            }
            // Any other opcode leaves the stack unchanged.
            return s;
        }
    }

    /**
     * Covers the four DUP2_X2 forms by the sizes of the top entries, read top first: both size 2
     * gives v1 v2 v1; a size-2 v1 over two other values gives v1 v2 v3 v1; two values over a
     * size-2 v3 give v1 v2 v3 v1 v2; four values give v1 v2 v3 v4 v1 v2. Too short a stack is
     * returned unchanged.
     */
    private static Entry dup2x2(Entry s) {
        if (s == null || s.next == null) {
            return s;
        }
        Entry v1 = s, v2 = s.next;
        if (v1.size() == 2) {
            if (v2.size() == 2) {
                return pushCopy(pushCopy(pushCopy(v2.next, v1), v2), v1);
            }
            Entry v3 = v2.next;
            if (v3 == null) {
                return s;
            }
            return pushCopy(pushCopy(pushCopy(pushCopy(v3.next, v1), v3), v2), v1);
        }
        Entry v3 = v2.next;
        if (v3 == null) {
            return s;
        }
        if (v3.size() == 2) {
            return pushCopy(pushCopy(pushCopy(pushCopy(pushCopy(v3.next, v2), v1), v3), v2), v1);
        }
        Entry v4 = v3.next;
        if (v4 == null) {
            return s;
        }
        return pushCopy(pushCopy(pushCopy(pushCopy(pushCopy(pushCopy(v4.next, v2), v1), v4), v3), v2), v1);
    }

    /**
     * A V return pushes nothing; other return types go through normalize, so a method returning Z
     * pushes I.
     */
    private static Entry pushResult(Entry s, int producer, String methodDesc) {
        String returnDesc = IRUtils.getReturnTypeDesc(methodDesc);
        if (returnDesc.equals("V")) {
            return s;
        }
        return push(s, producer, normalize(returnDesc));
    }

    /**
     * Values of types narrower than int are ints on the stack.
     */
    private static String normalize(String desc) {
        // Only the first character is checked, so array and object descriptors such as [Z stay as
        // they are.
        switch (desc.charAt(0)) {
        case 'Z': case 'B': case 'C': case 'S':
            return "I";
        default:
            return desc;
        }
    }

    /**
     * Array internal names are already descriptors; others are wrapped, so java/lang/String
     * becomes Ljava/lang/String;.
     */
    private static String getObjectDesc(String internalName) {
        return internalName.startsWith("[") ? internalName : "L" + internalName + ";";
    }

    private static String getPrimitiveArrayElementDesc(int operand) {
        switch (operand) {
        case T_BOOLEAN: return "Z";
        case T_CHAR: return "C";
        case T_FLOAT: return "F";
        case T_DOUBLE: return "D";
        case T_BYTE: return "B";
        case T_SHORT: return "S";
        case T_LONG: return "J";
        default: return "I";
        }
    }

    /**
     * Maps an LDC constant to the stack type it loads. A Type of METHOD sort loads a MethodType
     * and any other Type a Class; a ConstantDynamic uses its own descriptor through normalize;
     * unrecognized constants give Object.
     */
    private static String getLdcType(Object cst) {
        if (cst instanceof Integer) {
            return "I";
        } else if (cst instanceof Float) {
            return "F";
        } else if (cst instanceof Long) {
            return "J";
        } else if (cst instanceof Double) {
            return "D";
        } else if (cst instanceof String) {
            return "Ljava/lang/String;";
        } else if (cst instanceof Type) {
            return ((Type) cst).getSort() == Type.METHOD ? "Ljava/lang/invoke/MethodType;" : "Ljava/lang/Class;";
        } else if (cst instanceof Handle) {
            return "Ljava/lang/invoke/MethodHandle;";
        } else if (cst instanceof ConstantDynamic) {
            return normalize(((ConstantDynamic) cst).getDescriptor());
        }
        return OBJECT;
    }

    /**
     * The declared type of a local variable read at the instruction: from the local variable
     * table, else the class for the receiver, else the parameter type, else Object.
     */
    private String getLocalType(int var, int insnIdx) {
        // The first table entry for the slot whose live range, start inclusive and end exclusive,
        // holds the instruction wins.
        if (methodInfo.localVariables != null) {
            for (LocalVariableNode local : methodInfo.localVariables) {
                if (local.index == var && insns.indexOf(local.start) <= insnIdx && insnIdx < insns.indexOf(local.end)) {
                    return local.desc;
                }
            }
        }
        // Without a matching table entry the slot is matched against the parameters in order.
        int slot = 0;
        if (!methodInfo.isStatic()) {
            if (var == 0) {
                return "L" + methodInfo.getClassName() + ";";
            }
            // The receiver takes slot 0 in instance methods.
            slot = 1;
        }
        // Slots advance by each parameter's size: for a static (JLjava/lang/String;)V the long
        // takes slots 0 and 1, so slot 2 is the String.
        for (Type arg : Type.getArgumentTypes(methodInfo.getDesc())) {
            if (slot == var) {
                return arg.getDescriptor();
            }
            slot += arg.getSize();
        }
        // Slots past the parameters with no table entry are typed Object.
        return OBJECT;
    }
}
