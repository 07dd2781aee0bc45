package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.BasicBlock;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.ControlBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.LoopBlock;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.Bug;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Reports an object reference stored to a local variable, field or parameter slot that is then
 * overwritten, or never read, with no load in between.
 */
public class RedundantObjectAssignment extends Detector {
    
    static final String BUG_PREFIX = "M P ROA";
    
    /**
     * Opcode sequences of methods that only build and throw an exception, either with no argument
     * or with one constant argument.
     */
    private static final int[] PTRN_THROWS_PARAMLESS_EXCEPTON = {Opcodes.NEW,
                                                                 Opcodes.DUP,
                                                                 Opcodes.INVOKESPECIAL,
                                                                 Opcodes.ATHROW};
    
    private static final int[] PTRN_THROWS_ONE_PARAM_EXCEPTION = {Opcodes.NEW,
                                                                   Opcodes.DUP,
                                                                   Opcodes.LDC,
                                                                   Opcodes.INVOKESPECIAL,
                                                                   Opcodes.ATHROW};
    
    private DetectorProxy proxy;
    
    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.proxy = proxy;
        
        for (Node node : profile.getTopNodes()) {
            checkCallChain(node);
        }
    }
    
    private void checkCallChain(Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        
        // Every node on a caller chain whose percentage is high enough gets a bytecode pass. A
        // method reached by several paths can be analysed more than once.
        proxy.callStaticDetect(node);
        
        for (Node caller : node.getCallers()) {
            checkCallChain(caller);
        }
    }
    
    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        InsnList insns = methodInfo.getInsnList();
        
        // First, look if method's contents matches a couple of typical
        // "throw-only" methods
        // Also, any
        // "store ref_type" insn in such a method is mostly an object
        // allocation, that doesn't represent a problem in itself
        if (insnsMatchThrowOnlyMethod(insns)) {
            // Bodies matching either throw-only pattern are skipped entirely.
            return;
        }
        
        // Map with key being virtual address under which an object is stored
        // (local variable, instance or static field)
        // value is the key's storage site StoreSite object
        HashMap<Addr, StoreSite> storeAddrs = new HashMap<>();
        // Parameters are seeded as store sites at index 0, so an object parameter overwritten
        // before any read is reported.
        createStoreSitesForMethodParameters(methodInfo, storeAddrs);
        
        // Iterate over instructions
        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            Addr addr = IRUtils.getAddrForObjStoreInsn(insn);
            if (addr != null) { // an object store insn
                // A non-ignorable store site with the given address and no
                // loads from it probably indicates a problem
                if (prevStoreSite(storeAddrs, addr) != null) {
                    StoreSite prevStoreSite = storeAddrs.get(addr);
                    // Each site is reported at most once.
                    if (!prevStoreSite.bugReported) {
                        BasicBlockList bbList = methodInfo.getBbList();
                        
                        BasicBlock bb1 = bbList.getBlockByInsn(prevStoreSite.storeInsnIdx);
                        BasicBlock bb2 = bbList.getBlockByInsn(i);
                        
                        if (bb1 != bb2) { // Store and re-assignment are in
                                          // different basic blocks
                            
                            // Across basic blocks, String objects and stores
                            // inside a try block are not reported
                            if (prevStoreSite.isString ||
                                    methodInfo.insnInTryBlock(prevStoreSite.storeInsnIdx)) {
                                continue;
                            }
                        }
                        
                        if (!bbList.blockDominates(bb1, bb2)) { // First store
                                                                // insn
                                                                // doesn't
                                                                // dominate
                                                                // re-assignment
                                                                // insn
                            continue;
                        }
                        
                        int reasgLine = methodInfo.getLineNumber(i);
                        
                        // ORed into the store index, the flag tells parameter sites apart from
                        // other store sites. Both reporting paths use the same two values.
                        int bugFlag = prevStoreSite.isMethodParam() ? Bug.SHOULD_NOT_REPORT_IMPACT : Bug.MAY_NOT_MATCH_PROFILE;
                        br.reportBug(methodInfo, prevStoreSite.storeInsnIdx | bugFlag,
                                      "at line " + reasgLine + " overwrites a reference to object, that has been " +
                                      prevStoreSite.getAsgType() + " but never used",
                                      BUG_PREFIX);
                        prevStoreSite.bugReported = true;
                    }
                }
                else { // No previous object store site, it has already been
                       // loaded from, or it is ignorable
                    StoreSite prevStoreSite = storeAddrs.get(addr);
                    
                    // Look at the insn preceding the store
                    AbstractInsnNode precInsn = insns.get(IRUtils.getPrevInsnIdx(insns,
                                                                                  i, 1));
                    int opcode = precInsn.getOpcode();
                    
                    // No site is recorded in these cases, so any existing entry for addr stays as
                    // it is.
                    if (opcode == Opcodes.GOTO ||
                            IRUtils.isReturnOpcode(opcode) ||   // return Some
                                                                // Object;
                            opcode == Opcodes.ATHROW ||         // throw new
                                                                // Some
                                                                // Exception();
                            opcode == Opcodes.DUP) {            // Assigning val
                                                                // returned by
                                                                // NEW to
                                                                // another var
                        continue;
                    }
                    
                    // The previously stored value has been loaded and both the
                    // store and the load are in the same loop
                    if (prevStoreSite != null && prevStoreSite.loadInsnIdx != -1) {
                        if (bothInsnsInLoop(i, prevStoreSite.loadInsnIdx,
                                            methodInfo)) {
                            continue;
                        }
                    }
                    
                    // Instance-field stores are tracked only when the instruction just before them
                    // is ALOAD 0. precInsn then steps back one more instruction.
                    if (addr.getKind() == Addr.Kind.INSTANCE_FIELD) {
                        if (precInsn.getOpcode() != Opcodes.ALOAD ||
                                ((VarInsnNode)precInsn).var != 0) {
                            continue;
                        }
                        
                        precInsn = insns.get(IRUtils.getPrevInsnIdx(insns,
                                                                    insns.indexOf(precInsn), 1));
                    }
                    
                    // Values loaded from local var 0 or from a field of
                    // local var 0 are ignorable
                    boolean isIgnorable = false;
                    Addr loadedAddr = IRUtils.getAddrForObjLoadInsn(precInsn);
                    if (loadedAddr != null) {
                        if (loadedAddr.getKind() == Addr.Kind.LOCAL_VAR) {
                            if (((Addr.Var)loadedAddr).getVarNo() == 0) {
                                isIgnorable = true;
                            }
                        }
                        else if (loadedAddr.getKind() == Addr.Kind.INSTANCE_FIELD) {
                            AbstractInsnNode ownerLoadInsn = insns.get(IRUtils.getPrevInsnIdx(insns,
                                                                                               insns.indexOf(precInsn), 1));
                            if (ownerLoadInsn.getOpcode() == Opcodes.ALOAD &&
                                    ((VarInsnNode)ownerLoadInsn).var == 0) {
                                isIgnorable = true;
                            }

                        }
                    }
                        
                    // If the object is assigned a constant, it's not
                    // interesting
                    if (!isIgnorable) {
                        // Consulted only when the value is not already ignorable.
                        isIgnorable = methodInfo.getOpStack().isConstantAssignment(i, env);
                    }
                    
                    // Selects "allocated" rather than "assigned" in the report text.
                    boolean isObjAllocation = IRUtils.isCallToMethod(precInsn,
                                                                    "<init>");
                    String typeName = methodInfo.getOpStack().getStackTopTypeName(i);
                    boolean isString = "java/lang/String".equals(typeName);
                    // Replaces any earlier site for addr, so the new site starts with no loads and
                    // no report.
                    storeAddrs.put(addr, new StoreSite(i, isObjAllocation, isIgnorable, isString));
                }
            }
            else { // There's no store insn. Check if it's an object load insn.
                addr = IRUtils.getAddrForObjLoadInsn(insn);
                if (addr != null) { // this is a load insn
                    StoreSite storeSite = storeAddrs.get(addr);
                    if (storeSite != null) {
                        // Any load marks the current site as used. Only the index of the last load
                        // is kept.
                        storeSite.loadInsnIdx = i;
                    }
                }
            }
        }
        
        // Check objects that have been stored and never used
        if (storeAddrs.isEmpty()) {
            return;
        }
        
        for (Map.Entry<Addr, StoreSite> entry : storeAddrs.entrySet()) {
            Addr addr = entry.getKey();
            // Only local variables are reported here. Field sites are reported only when
            // overwritten within the method.
            if (addr.getKind() != Addr.Kind.LOCAL_VAR) {
                continue;
            }
            
            StoreSite storeSite = entry.getValue();
            
            if (storeSite.isIgnorable) {
                continue;
            }
            
            if (storeSite.loadInsnIdx != -1) { // There're 1 or more load insns
                                               // with storeSite as the source.
                                               // Probably, no problem.
                continue;
            }
            
            if (storeSite.bugReported) {
                continue;
            }
            
            // Check if this is some special case pattern, that should not be
            // reported (OBJ = X.valueOf();)
            if (insnsMatchSpecialPattern(methodInfo, storeSite)) {
                continue;
            }
            
            int bugFlag = storeSite.isMethodParam() ? Bug.SHOULD_NOT_REPORT_IMPACT : Bug.MAY_NOT_MATCH_PROFILE;
            br.reportBug(methodInfo, storeSite.storeInsnIdx | bugFlag,
                          storeSite.getAsgType() + " object but never used it ",
                          BUG_PREFIX);
            
            storeSite.bugReported = true;
        }
    }
    
    // Returns the store site for addr if it has no loads yet and is not
    // ignorable, otherwise null
    private static StoreSite prevStoreSite(HashMap<Addr, StoreSite> storeAddrs, Addr addr) {
        StoreSite storeSite = storeAddrs.get(addr);
        if (storeSite != null && storeSite.loadInsnIdx == -1 && !storeSite.isIgnorable) {
            return storeSite;
        }
        return null;
    }
    
    /**
     * Maps object parameters to their local slots, two slots per long or double argument and one
     * slot per other argument. Slots start at 1 for
     * instance methods, since slot 0 holds this. Example: an instance method taking (String, int,
     * Object) gives slot 1 as parameter 1 and slot 3 as parameter 3. Primitives advance both
     * counters without creating a site.
     */
    private void createStoreSitesForMethodParameters(MethodInfo methodInfo,
                                       HashMap<Addr, StoreSite> storeAddrs) {
        List<String> args = Utils.getMethodArgs(methodInfo.getDesc());
        if (args.isEmpty()) {
            return;
        }
        
        int addrIdx = methodInfo.isStatic() ? 0 : 1;
        int paramNum = 1;
        for (String arg : args) {
            if (Utils.isObjTypeDesc(arg)) {
                Addr addr = IRUtils.getAddrForLocalVar(addrIdx);
                StoreSite storeSite = new StoreSite(0, false, false, false);
                storeSite.setInitParameter(paramNum);
                
                storeAddrs.put(addr, storeSite);
            }
            
            addrIdx += ("J".equals(arg) || "D".equals(arg)) ? 2 : 1;
            paramNum++;
        }
    }
    
    /**
     * True if some loop whose body or header holds the store also holds the load.
     */
    private boolean bothInsnsInLoop(int storeInsnIdx, int loadInsnIdx,
                                    MethodInfo methodInfo) {
        ControlBlockList cbList = methodInfo.getControlBlocks();
        List<LoopBlock> loops = cbList.getLoops();
        for (LoopBlock loop : loops) {
            if (!loop.bodyContains(storeInsnIdx) && !loop.headerContains(storeInsnIdx)) {
                continue;
            }
            
            if (loop.bodyContains(loadInsnIdx) || loop.headerContains(loadInsnIdx)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Matches INVOKESTATIC valueOf, DUP, ASTORE directly before the store, with the store inside a
     * loop body; loop headers do not count. Example: a store at 10 needs valueOf at 7, DUP at 8
     * and ASTORE at 9.
     */
    private boolean insnsMatchSpecialPattern(MethodInfo methodInfo,
                                             StoreSite storeSite) {
        if (storeSite.loadInsnIdx != -1) {
            return false;
        }
        
        int storeInsnIdx = storeSite.storeInsnIdx;
        // Keeps storeInsnIdx - 3 within the list.
        if (storeInsnIdx < 5) {
            return false;
        }
        
        List<LoopBlock> loops = methodInfo.getControlBlocks().getLoops();
        boolean found = false;
        for (LoopBlock loop : loops) {
            if (loop.bodyContains(storeInsnIdx)) {
                found = true;
                break;
            }
        }
        
        if (!found) {
            return false;
        }
        
        InsnList insns = methodInfo.getInsnList();
        int op0 = insns.get(storeInsnIdx - 3).getOpcode();
        int op1 = insns.get(storeInsnIdx - 2).getOpcode();
        int op2 = insns.get(storeInsnIdx - 1).getOpcode();
        
        // First op - should be call to some static method of some class
        // Second op - should be DUP
        // Third op - should be ASTORE
        if (op0 == Opcodes.INVOKESTATIC && op1 == Opcodes.DUP && op2 == Opcodes.ASTORE) {
            String staticMethodName = IRUtils.getCall(insns.get(storeInsnIdx - 3)).name;
            return staticMethodName.equals("valueOf");
        }
        
        return false;
    }
    
    private boolean insnsMatchThrowOnlyMethod(InsnList insns) {
        if (!IRUtils.matchesInsnPattern(insns, PTRN_THROWS_PARAMLESS_EXCEPTON) &&
                !IRUtils.matchesInsnPattern(insns, PTRN_THROWS_ONE_PARAM_EXCEPTION)) {
            return false;
        }
        return true;
    }
    
    /**
     * A loadInsnIdx of -1 means the site was never loaded. A paramNumber of 0 means it is not a
     * parameter, since parameter numbers start at 1.
     */
    private static class StoreSite {
        final int storeInsnIdx;
        final boolean isObjAllocation;
        final boolean isIgnorable;
        final boolean isString;
        int loadInsnIdx = -1;
        boolean bugReported;
        int paramNumber;
        
        StoreSite(int asgInsnIdx, boolean isObjAllocation, boolean isIgnorable,
                    boolean isString) {
            this.storeInsnIdx = asgInsnIdx;
            this.isObjAllocation = isObjAllocation;
            this.isIgnorable = isIgnorable;
            this.isString = isString;
        }
        
        void setInitParameter(int paramNumber) {
            this.paramNumber = paramNumber;
        }
        
        boolean isMethodParam() {
            if (paramNumber > 0) {
                return true;
            }
            else {
                return false;
            }
        }
        
        /**
         * Feeds the report text: parameter sites give their number, and other sites read
         * "allocated" or "assigned".
         */
        String getAsgType() {
            if (paramNumber > 0) {
                return "received parameter " + paramNumber;
            }
            
            return isObjAllocation ? "allocated" : "assigned";
        }
    }
}
