/*
 * Wraps one ASM method node of a class and builds analyses and source-line lookups on its
 * instruction list. The operand stack, basic blocks, control blocks, graph and non-escaping locals
 * are each built on first request and then kept in a field. Control blocks are built from both the
 * basic blocks and the operand stack. A per-instruction line table backs every line query, and
 * address resolution maps operand-stack addresses to locals or fields through the debug tables.
 * Call searches scan the methods of this method's own class and, when a profile is given, the
 * callers that the CPU profile records.
 */
package com.oracle.jflow.support;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.BasicBlockBuilder;
import com.oracle.jflow.ir.BasicBlockGraph;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.ControlBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.LocalEscapeAnalysis;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.ir.SyncBlock;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.util.IntArrayList;
import com.oracle.jflow.util.Range;
import com.oracle.jflow.util.Utils;

import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JFlowClassNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TryCatchBlockNode;

/**
 * A method of a ClassInfo, with the analyses built on its instructions (operand stack, basic
 * blocks, loops and synchronized blocks), each computed on first use.
 */
public class MethodInfo extends JFlowClassNode.JFlowMethodNode implements Opcodes {

    /**
     * Access level of a method.
     */
    public enum Permissions { PUBLIC, PROTECTED, PACKAGE, PRIVATE }

    /**
     * Owning class; its name is used in internal names and call matching, and its method list is
     * where callers are searched first.
     */
    private final ClassInfo classInfo;
    /**
     * Supplies the op-stack builder, class lookup, class tree and profile-node-to-method mapping
     * used below.
     */
    private final Environment env;

    /**
     * The analysis caches start null and are filled by their getters; once set, a cache is never
     * reset for the life of this object.
     */
    private OpStack opStack;
    private BasicBlockList bbList;
    private ControlBlockList controlBlocks;
    private BasicBlockGraph graph;
    private List<LocalVariableNode> nonEscapingLocals;
    /**
     * Source line of each instruction, -1 before the first line number.
     */
    private int[] insnLines;

    /**
     * Package-private, so instances are created together with their owning class and environment.
     */
    MethodInfo(int access, String name, String desc, String signature, String[] exceptions,
            ClassInfo classInfo, Environment env) {
        super(access, name, desc, signature, exceptions);
        this.classInfo = classInfo;
        this.env = env;
    }

    public ClassInfo getClassInfo() {
        return classInfo;
    }

    public String getClassName() {
        return classInfo.getName();
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public InsnList getInsnList() {
        return instructions;
    }

    public boolean isStatic() {
        return Modifier.isStatic(access);
    }

    public boolean isSynchronized() {
        return Modifier.isSynchronized(access);
    }

    public boolean isAbstract() {
        return Modifier.isAbstract(access);
    }

    public boolean isPrivate() {
        return Modifier.isPrivate(access);
    }

    /**
     * Checks public, protected and private in that order; when none of these flags is set, the
     * method is package-private.
     */
    public Permissions getPermission() {
        if (Modifier.isPublic(access)) {
            return Permissions.PUBLIC;
        } else if (Modifier.isProtected(access)) {
            return Permissions.PROTECTED;
        } else if (Modifier.isPrivate(access)) {
            return Permissions.PRIVATE;
        }
        return Permissions.PACKAGE;
    }

    public int getNumFormalArgs() {
        return Utils.getNumFormalMethodArgs(desc);
    }

    public String getSourceFileName() {
        return classInfo.sourceFile;
    }

    /**
     * For example "java.lang.String.indexOf(int)".
     */
    public String getFullUserFormatMethodName() {
        return Utils.getFullUserFormatMethodName(getClassName(), name, desc);
    }

    /**
     * For example "java/lang/String.indexOf(I)I".
     */
    public String getFullInternalMethodName() {
        // The name and descriptor are joined as plain text, so the descriptor stays whole, return
        // type included.
        return getClassName() + '.' + name + desc;
    }

    public OpStack getOpStack() {
        if (opStack == null) {
            opStack = env.getOpStackBuilder().build(this);
        }
        return opStack;
    }

    public BasicBlockList getBbList() {
        if (bbList == null) {
            bbList = BasicBlockBuilder.buildBasicBlocks(this);
        }
        return bbList;
    }

    public ControlBlockList getControlBlocks() {
        if (controlBlocks == null) {
            // Needs both the basic blocks and the operand stack, so this call builds either of
            // them if it has not been built yet.
            controlBlocks = getBbList().buildControlBlocks(getOpStack());
        }
        return controlBlocks;
    }

    public BasicBlockGraph buildGraph() {
        if (graph == null) {
            graph = BasicBlockGraph.BasicBlockGraphBuilder.getGraph(this);
        }
        return graph;
    }

    public List<LocalVariableNode> getObjectNonEscapingLocals() {
        if (nonEscapingLocals == null) {
            nonEscapingLocals = LocalEscapeAnalysis.getObjectNonEscapingLocals(this, env);
        }
        return nonEscapingLocals;
    }

    /**
     * The source line of the instruction, or -1 when the method has no line numbers there. Flag
     * bits that detectors add to an index (see Bug) are ignored.
     */
    public int getLineNumber(int insnIdx) {
        int[] lines = getInsnLines();
        // Masking drops the flag bits, so a flagged index still maps to its instruction; an index
        // outside the table after masking gives -1 rather than an exception.
        int idx = insnIdx & Bug.NO_FLAGS_MASK;
        if (idx < 0 || idx >= lines.length) {
            return -1;
        }
        return lines[idx];
    }

    /**
     * True if the line lies between the first and the last line of this method.
     */
    public boolean lineInMethod(int line) {
        // When the method has no line number nodes, min stays MAX_VALUE and max stays MIN_VALUE,
        // so every line is reported as outside the method.
        int min = Integer.MAX_VALUE;
        int max = Integer.MIN_VALUE;
        for (int i = 0; i < instructions.size(); i++) {
            LineNumberNode ln = IRUtils.getLineNumber(instructions.get(i));
            if (ln != null) {
                min = Math.min(min, ln.line);
                max = Math.max(max, ln.line);
            }
        }
        return line >= min && line <= max;
    }

    /**
     * The line the profile gives for the node, or -1 when it gives none.
     */
    public int getLineNumberForProfileNode(CpuProfile.Node node) {
        // Only the node is consulted, so a line that belongs to another method is still returned
        // as is.
        if (node == null || !node.lineNumberAvailable() || node.getLine() < 0) {
            return -1;
        }
        return node.getLine();
    }

    /**
     * The first instruction on the node's line, or -1.
     */
    public int getFirstInsnIndexForProfileNode(CpuProfile.Node node) {
        int line = getLineNumberForProfileNode(node);
        if (line < 0) {
            return -1;
        }
        int[] lines = getInsnLines();
        for (int i = 0; i < lines.length; i++) {
            if (lines[i] == line) {
                return i;
            }
        }
        return -1;
    }

    public int getStartLineForBlock(SyncBlock block) {
        int result = Integer.MAX_VALUE;
        // The body end is clamped to the last instruction, so an end index past the list does not
        // throw.
        int end = Math.min(block.getBodyEndIdx(), instructions.size() - 1);
        for (int i = block.getBodyStartIdx(); i <= end; i++) {
            int line = getLineNumber(i);
            // Instructions with no known line (-1) are skipped, and if none has a line the result
            // is -1. Example: lines -1, 8, 7 give 7.
            if (line > 0 && line < result) {
                result = line;
            }
        }
        return result == Integer.MAX_VALUE ? -1 : result;
    }

    public int getEndLineForBlock(SyncBlock block) {
        int result = -1;
        int end = Math.min(block.getBodyEndIdx(), instructions.size() - 1);
        for (int i = block.getBodyStartIdx(); i <= end; i++) {
            // The maximum starts from -1, so a body with no line numbers gives -1.
            result = Math.max(result, getLineNumber(i));
        }
        return result;
    }

    public boolean insnInTryBlock(int insnIdx) {
        for (TryCatchBlockNode tcb : tryCatchBlocks) {
            // Start label inclusive, end label exclusive, as in the JVM exception table; indexOf
            // is linear, so each handler costs a scan of the list.
            if (insnIdx >= instructions.indexOf(tcb.start) && insnIdx < instructions.indexOf(tcb.end)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The instruction indices of the local's start and end labels.
     */
    public Range getScope(LocalVariableNode local) {
        // The end is the index of the end label, which the JVM treats as exclusive.
        return new Range(instructions.indexOf(local.start), instructions.indexOf(local.end));
    }

    /**
     * The variable an address stands for at the instruction: the field, or the local variable
     * whose scope holds the instruction (or begins right after it, as for a store). Null for
     * constants and for variables without debug information.
     */
    public JavaVariable resolveAddr(Addr addr, int insnIdx) {
        if (addr == null) {
            return null;
        }
        switch (addr.getKind()) {
        case LOCAL_VAR: {
            // Local slot numbers are reused across scopes, so the instruction index is needed to
            // pick the right table entry for the slot.
            LocalVariableNode local = findLocal(((Addr.Var) addr).getVarNo(), insnIdx);
            return local == null ? null : new JavaVariable(local, classInfo, this);
        }
        case INSTANCE_FIELD:
        case STATIC_FIELD: {
            Addr.Field field = (Addr.Field) addr;
            // A field owner that the environment cannot load gives null.
            ClassInfo owner = env.getClassInfo(field.getOwner(), this);
            if (owner == null) {
                return null;
            }
            org.objectweb.asm.tree.FieldNode fieldNode = owner.findFieldNode(field.getName());
            return fieldNode == null ? null : new JavaVariable(fieldNode, owner, this);
        }
        default:
            return null;
        }
    }

    private LocalVariableNode findLocal(int varNo, int insnIdx) {
        if (localVariables == null) {
            return null;
        }
        // A store comes before the start label of its local's scope, so its own index lies outside
        // that scope; a local whose scope starts just after the store is remembered here as a
        // fallback.
        LocalVariableNode startsAfter = null;
        for (LocalVariableNode local : localVariables) {
            if (local.index != varNo) {
                continue;
            }
            int start = instructions.indexOf(local.start);
            int end = instructions.indexOf(local.end);
            // End exclusive, matching the JVM local variable table.
            if (start <= insnIdx && insnIdx < end) {
                return local;
            }
            // Keeps only the first such local in table order, and only if nothing but opcode -1
            // nodes lie between. Example: ASTORE at 10 and a scope label at 11 check the empty
            // range 11..10, so it matches.
            if (start > insnIdx && startsAfter == null && noRealInsnBetween(insnIdx + 1, start)) {
                startsAfter = local;
            }
        }
        // Null when no scope covers the instruction and none starts right after it.
        return startsAfter;
    }

    private boolean noRealInsnBetween(int from, int to) {
        for (int i = from; i < to; i++) {
            // ASM gives labels, line number nodes and frames opcode -1, so they are skipped.
            if (instructions.get(i).getOpcode() >= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True for a local in a parameter slot, the receiver included.
     */
    public boolean isVarInMethodArgs(JavaVariable var) {
        if (var.isField()) {
            return false;
        }
        // Parameters occupy the lowest slots, so comparing the slot number with the parameter slot
        // count is enough.
        return var.getLocal().index < getParameterSlots();
    }

    private int getParameterSlots() {
        // Slot 0 holds the receiver of an instance method, and long and double take two slots
        // each. Example: instance method (JI)V uses 1+2+1 = 4 slots, so locals 0 to 3 are
        // arguments.
        int slots = isStatic() ? 0 : 1;
        for (Type t : Type.getArgumentTypes(desc)) {
            slots += t.getSize();
        }
        return slots;
    }

    /**
     * Indices of all method call instructions.
     */
    public IntArrayList gatherAllMethodCalls() {
        IntArrayList result = new IntArrayList(16);
        for (int i = 0; i < instructions.size(); i++) {
            // Only METHOD_INSN nodes count; invokedynamic nodes have a different type and are not
            // gathered.
            if (instructions.get(i).getType() == AbstractInsnNode.METHOD_INSN) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * The variables whose values the method returns.
     */
    public HashSet<JavaVariable> gatherPotentiallyReturnedVars() {
        HashSet<JavaVariable> result = new HashSet<JavaVariable>();
        for (int i = 0; i < instructions.size(); i++) {
            // Only ARETURN is checked, so primitive returns are ignored.
            if (instructions.get(i).getOpcode() == ARETURN) {
                // Treats the return as consuming one stack value and asks for that value's
                // variable; null when it is not a known variable.
                JavaVariable var = getOpStack().getVariableForMethodCallArg(i, 0, 1);
                if (var != null) {
                    result.add(var);
                }
            }
        }
        return result;
    }

    /**
     * The calls to this method from the methods of its own class and, when a profile is given,
     * from the callers the profile records, at their profiled lines.
     */
    public HashSet<MethodCallWrapper> getAllCallsTo(CpuProfile profile) {
        HashSet<MethodCallWrapper> result = new HashSet<MethodCallWrapper>();
        for (MethodInfo caller : classInfo.getMethods()) {
            // Line -1 turns off the line filter in addCallsFrom, so every matching call in the
            // class counts.
            addCallsFrom(caller, -1, result);
        }
        if (profile != null && profile.getTopNodes() != null) {
            // The caller graph can contain cycles from recursion and can share callers, so each
            // node is visited only once.
            HashSet<CpuProfile.Node> seen = new HashSet<CpuProfile.Node>();
            for (CpuProfile.Node node : profile.getTopNodes()) {
                addProfiledCalls(node, seen, result);
            }
        }
        return result;
    }

    private void addProfiledCalls(CpuProfile.Node node, HashSet<CpuProfile.Node> seen, HashSet<MethodCallWrapper> result) {
        if (!seen.add(node)) {
            return;
        }
        // The profile descriptor is matched as a prefix of the full descriptor, and a null
        // descriptor matches any overload with this name.
        if (node.getClassName().equals(getClassName()) && node.getMethodName().equals(name)
                && (node.getMethodDesc() == null || desc.startsWith(node.getMethodDesc()))) {
            for (CpuProfile.Node callerNode : node.getCallers()) {
                MethodInfo caller = env.getMethodInfo(callerNode);
                // Callers in this class are skipped, since the loop above already scanned them
                // without a line filter.
                if (caller != null && caller.getClassInfo() != classInfo) {
                    // Limits the scan to calls on the profiled line; when the node has no line, -1
                    // turns the filter off and every matching call in that caller counts.
                    addCallsFrom(caller, caller.getLineNumberForProfileNode(callerNode), result);
                }
            }
        }
        // Recurses into every caller whether or not this node matched, so the whole caller tree
        // under each top node is searched, to the depth of its longest chain.
        for (CpuProfile.Node callerNode : node.getCallers()) {
            addProfiledCalls(callerNode, seen, result);
        }
    }

    private void addCallsFrom(MethodInfo caller, int line, HashSet<MethodCallWrapper> result) {
        InsnList insns = caller.getInsnList();
        for (int i = 0; i < insns.size(); i++) {
            MethodInsnNode call = IRUtils.getCall(insns.get(i));
            // Both the name and the full descriptor must equal this method's.
            if (call == null || !call.name.equals(name) || !call.desc.equals(desc)) {
                continue;
            }
            if (line > 0 && caller.getLineNumber(i) != line) {
                continue;
            }
            // A call counts when its owner is this class or a class that, according to the class
            // tree, extends or implements it from the caller's point of view.
            if (call.owner.equals(getClassName())
                    || env.getClassTree().classExtendsOrImplements(call.owner, getClassName(), caller)) {
                // Records the caller, the receiver its op stack finds for the call, and the call's
                // index.
                result.add(new MethodCallWrapper(caller, caller.getOpStack().getReceiverForMethodCall(i), i));
            }
        }
    }

    private int[] getInsnLines() {
        // Rebuilt whenever the instruction count differs from the table length, so adding or
        // removing instructions refreshes it; edits that keep the count do not.
        if (insnLines == null || insnLines.length != instructions.size()) {
            int[] lines = new int[instructions.size()];
            // Instructions before the first line number node get -1.
            int line = -1;
            for (int i = 0; i < lines.length; i++) {
                LineNumberNode ln = IRUtils.getLineNumber(instructions.get(i));
                // A label that starts a line, such as the first node of a method, is on that line.
                if (ln == null && i + 1 < lines.length) {
                    ln = IRUtils.getLineNumber(instructions.get(i + 1));
                    ln = ln != null && ln.start == instructions.get(i) ? ln : null;
                }
                if (ln != null) {
                    line = ln.line;
                }
                // Each instruction carries the last line seen, so a line holds until the next line
                // number node.
                lines[i] = line;
            }
            insnLines = lines;
        }
        return insnLines;
    }

    @Override
    public String toString() {
        return getFullUserFormatMethodName();
    }
}
