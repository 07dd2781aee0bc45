/*
 * Flags a method that calls the same method twice with equal arguments when nothing between the
 * two calls changes those arguments. The profile-level detect walks hot call chains upward from
 * each top node and records caller/callee pairs per caller method. When two nodes show the same
 * caller method invoking the same callee from different lines, it stores the earlier line and the
 * callee name in fields, then asks the proxy to run static detection on the later caller. The
 * method-level detect scans bytecode and indexes calls by name and descriptor. It reports a later
 * call whose earlier twin dominates it, takes equal arguments and has no store to its
 * local-variable arguments in between. In hybrid mode it reports only calls matching the stored
 * line and name.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.BasicBlock;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.CallArgs;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.IntArrayList;
import com.oracle.jflow.util.MethodRecord;
import com.oracle.jflow.util.Utils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.IincInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class RedundantMethodCalls extends Detector {
    
    /**
     * Tag passed with every report from this detector to the bug reporter.
     */
    static final String BUG_PREFIX = "M P PRMC";
    
    /**
     * Keyed by caller class and method name; each value is a flat list of alternating caller and
     * callee nodes, so even indexes hold callers and the next odd index holds that caller's
     * callee.
     */
    private HashMap<MethodRecord, ArrayList<Node>> callerCallee;
    /**
     * Line of the earlier of two profiled calls, paired with expectedCalleeName; both are written
     * by checkSuspiciousCalleeCallerPairs just before static detection is requested, and read only
     * in hybrid mode.
     */
    private int expectedFirstCallLine;
    private String expectedCalleeName;
    private Environment env;
    private DetectorProxy proxy;
    
    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;
        // Initial capacity is a tenth of the profile's node count; a profile with fewer than ten
        // nodes gives capacity 0, which HashMap accepts and grows from.
        callerCallee = new HashMap<>(profile.getTotalNodes() / 10);
        
        for (Node node : profile.getTopNodes()) {
            checkCallChain(node);
        }
    }
    
    private void checkCallChain(Node node) {
        // Stops the upward walk at the first node below the profile's percentage threshold, so the
        // callers of a cold node are not visited through it.
        if (node.percentageTooLow()) {
            return;
        }
        
        // Each caller is paired with this node before the walk continues depth first into the
        // caller's own callers.
        for (Node caller : node.getCallers()) {
            checkCallerCalleePair(caller, node);
            checkCallChain(caller);
        }
    }
    
    private void checkCallerCalleePair(Node caller, Node callee) {
        MethodRecord callerRec = new MethodRecord(caller.getClassName(),
                                                  caller.getMethodName());
        
        ArrayList<Node> nodes = callerCallee.get(callerRec);
        // A caller method seen for the first time only records its pair, since there is nothing
        // yet to compare against.
        if (nodes == null) {
            nodes = new ArrayList<>(5);
            nodes.add(caller);
            nodes.add(callee);
            callerCallee.put(callerRec, nodes);
            return;
        }
        
        int size = nodes.size();
        String calleeClassName = callee.getClassName();
        String calleeMethodName = callee.getMethodName();
        boolean foundExactMatch = false;
        // The index advances two entries per pass, once in the get below and once in the loop
        // header. For a list of four entries, i visits 0 and 2, reading the pairs (0,1) and (2,3).
        for (int i = 0; i < size; i++) {
            Node existingCaller = nodes.get(i++);
            
            // For hybrid mode, search for two identical (caller_x; callee)
            // pairs
            Node existingCallee = nodes.get(i);
            // Callees are matched by class and method name only, so overloads with different
            // descriptors are compared with each other.
            if (existingCallee.getClassName().equals(calleeClassName) &&
                    existingCallee.getMethodName().equals(calleeMethodName)) {
                
                // OR-accumulation keeps the scan going after a match, so every stored pair with
                // this callee is compared and each can trigger its own static detection.
                foundExactMatch |= checkSuspiciousCalleeCallerPairs(
                        existingCaller,
                        existingCallee, caller,
                        callee);
            }
        }

        
        // If this is "caller, callee" pair hasn't been added to the list
        // before - add it now
        if (!foundExactMatch) {
            // The pair is appended unless a stored pair came from the same caller line, which
            // checkSuspiciousCalleeCallerPairs signals by returning true.
            nodes.add(caller);
            nodes.add(callee);
        }
    }
    
    private boolean checkSuspiciousCalleeCallerPairs(Node caller1, Node callee1,
                                                      Node caller2, Node callee2) {
        // A null MethodInfo is treated as library code with no bytecode to scan, so the pair is
        // dropped.
        MethodInfo caller1Method = env.getMethodInfo(caller1);
        if (caller1Method == null) { // caller1 belongs to library code
            return false;
        }
        
        MethodInfo caller2Method = env.getMethodInfo(caller2);
        if (caller2Method == null) { // caller2 belongs to library code
            return false;
        }
        
        // Reference comparison: both nodes must resolve to the very same MethodInfo instance.
        if (caller1Method != caller2Method) { // make common sense check
            return false;
        }
        
        int caller1Line = caller1Method.getLineNumberForProfileNode(caller1);
        int caller2Line = caller2Method.getLineNumberForProfileNode(caller2);
        // Two nodes on the same caller line count as one call site; returning true keeps the new
        // pair from being stored a second time.
        if (caller1Line == caller2Line) {
            // TODO: mark callee1 & callee2 as redundant somehow
            return true;
        }
        
        MethodInfo callee1Method = env.getMethodInfo(callee1);
        if (callee1Method == null) { // callee1 belongs to library code
            return false;
        }
        
        MethodInfo callee2Method = env.getMethodInfo(callee2);
        if (callee2Method == null) { // callee2 belongs to library code
            return false;
        }
        
        if (callee1Method != callee2Method) { // make common sense check
            return false;
        }
        
        if (caller1Line > caller2Line) {
            expectedFirstCallLine = caller2Line;
            expectedCalleeName = callee2.getMethodName();
            // Both fields are written before this call because the hybrid-mode checks in the
            // method-level detect read them.
            proxy.callStaticDetect(caller1);
        } else {
            expectedFirstCallLine = caller1Line;
            expectedCalleeName = callee1.getMethodName();
            proxy.callStaticDetect(caller2);
        }
        
        // Returning false keeps the new pair in the list even after static detection was
        // requested.
        return false;
    }
    
    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        this.env = env;
        RiskyMethodManager rmm = RiskyMethodManager.getInstance(env);
        
        // List of previous method calls made from this method
        ArrayList<CallRecord> callRecords = new ArrayList<>();
        
        // Map with key - the method ID (name + descriptor) of a previously
        //                called method
        //      value - indexes of the previous calls in the list of previous
        //                method calls maintained in this method
        HashMap<String, IntArrayList> callsByName = new HashMap<>();
        
        // Iterate over instructions
        InsnList insns = methodInfo.getInsnList();
        // callRecords holds every accepted call in instruction order, and callsByName maps name
        // plus descriptor to indexes in callRecords, so matches are sought only among calls with
        // the same signature.
        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            
            // If this a method call
            if (insn.getType() == AbstractInsnNode.METHOD_INSN) {
                OpStack opStack = methodInfo.getOpStack();
                
                // if it happens in an unreachable block
                if (opStack.getStackSizeAtInsn(i) == -1) {
                    continue;
                }
                
                MethodInsnNode call = (MethodInsnNode)insn;
                
                if (call.name.equals("<init>")) { // not interested in ctor calls
                    continue;
                }
                
                // In hybrid mode only calls named expectedCalleeName pass; while that field is
                // still null, equals returns false and every call is skipped.
                if (env.isHybridMode() && 
                        !call.name.equals(expectedCalleeName)) { // not the
                                                                 // callee
                                                                 // we're
                                                                 // looking
                                                                 // for
                    continue;
                }
                
                boolean isRiskyCall = rmm.isRiskyCall(call);
                // Simple getters are ignored unless the risky-method manager also flags the call.
                if (!isRiskyCall && rmm.isSimpleGetter(call)) {
                    continue;
                }
                
                // Get information about params passed to currently
                // processed method call
                CallArgs args = opStack.getCallArgs(i);
                
                // If we don't know info about the params passed to the
                // method and this is not a risky method - skip this
                // call
                if (args == null && !isRiskyCall) {
                    continue;
                }
                
                // The size is read before the add, so it equals the new record's position in
                // callRecords.
                int callRecordIdx = callRecords.size();
                CallRecord callRecord = new CallRecord(i, call, args);
                callRecords.add(callRecord);
                
                // Risky calls are recorded but never entered into callsByName, so they never take
                // part in a match; their args may be null here.
                if (isRiskyCall) {
                    continue;
                }
                
                // Name plus descriptor keeps overloads apart, e.g. get(I) and
                // get(Ljava/lang/Object;) with their return types get separate keys.
                String methodId = call.name + call.desc;
                IntArrayList callRecordIdxs = callsByName.get(methodId);
                if (callRecordIdxs != null) {
                    // The count is taken before the current index is appended, so the loop
                    // compares only against earlier calls. With stored indexes [2, 5] and the
                    // current call at record 8, nPrevCalls is 2, and records 2 and 5 are checked.
                    int nPrevCalls = callRecordIdxs.size();
                    callRecordIdxs.add(callRecordIdx);
                    
                    for (int j = 0; j < nPrevCalls; j++) {
                        int prevCallRecordIdx = callRecordIdxs.get(j);
                        CallRecord prevCallRecord = callRecords.get(prevCallRecordIdx);
                        // args is non-null here, because non-risky calls with unknown arguments
                        // were skipped earlier and only non-risky calls are indexed.
                        if (!prevCallRecord.isSameCall(call, args)) { // not the same
                                                                      // static
                                                                      // owner
                                                                      // or not
                                                                      // the same
                                                                      // arguments
                                                                      // passed
                            continue;
                        }
                        
                        if (callsToIteratorInDifferentBBs(methodInfo, prevCallRecord,
                                                            callRecord)) {
                            continue;
                        }
                        
                        if (!callsConnectedWithoutChangesToParams(methodInfo, prevCallRecord,
                                                                  callRecord)) { // not
                                                                                 // connected
                                                                                 // or
                                                                                 // there
                                                                                 // are
                                                                                 // instructions
                                                                                 // which
                                                                                 // modify
                                                                                 // params
                                                                                 // passed
                                                                                 // to
                                                                                 // currently
                                                                                 // processed
                                                                                 // method
                                                                                 // call
                            continue;
                        }
                        
                        // If this is hybrid mode, make sure we're reporting
                        // the method call detected earlier by CPU profiler
                        int prevLine = methodInfo.getLineNumber(prevCallRecord.callInsnIdx);
                        // In hybrid mode only a pair whose earlier call sits on the line found
                        // from the profile is reported.
                        if (env.isHybridMode()) {
                            if (prevLine != expectedFirstCallLine) {
                                continue;
                            }
                        }                            
                        
                        String callName = call.name;
                        // A call on another class is shown as SimpleName.method; a call on this
                        // method's own class is shown by its bare name.
                        if (!call.owner.equals(methodInfo.getClassName())) {
                            callName = Utils.getSimpleClassName(call.owner) +
                                        '.' + callName;
                        }
                        
                        boolean bugMatchesHotLine = br.reportBug(methodInfo, i,
                                                              "makes redundant call to " + callName + "()"
                                                                        + " previously called at line " + prevLine,
                                                              BUG_PREFIX);
                        
                        // A true result from reportBug ends the scan of the whole method;
                        // otherwise the break below stops at the first earlier match, giving at
                        // most one report per call instruction.
                        if (bugMatchesHotLine) {
                            return;
                        }
                        
                        break;
                    }
                }
                else {
                    callRecordIdxs = new IntArrayList(4);
                    callRecordIdxs.add(callRecordIdx);
                    callsByName.put(methodId, callRecordIdxs);
                }
            }
        }
    }
    
    private boolean callsConnectedWithoutChangesToParams(MethodInfo methodInfo,
                                                       CallRecord c1, CallRecord c2) {
        BasicBlockList bbList = methodInfo.getBbList();
        BasicBlock bb1 = bbList.getBlockByInsn(c1.callInsnIdx);
        BasicBlock bb2 = bbList.getBlockByInsn(c2.callInsnIdx);
        
        if (!bbList.blockDominates(bb1, bb2)) { // bb1 doesn't dominate
                                                // bb2 - the 2
                                                // method calls aren't
                                                // connected
            return false;
        }
        
        // NO_ARGS is compared by reference, so only that shared instance takes this shortcut.
        if (c2.args == CallArgs.NO_ARGS) { // no parameters passed in, less
                                           // worrying
            return true;
        }
        
        // Each set bit is a local-variable slot number, matched against the var of store and IINC
        // instructions in storeOrIincFound.
        BitSet localVarSet = c2.args.getLocalVarSet();
        
        if (localVarSet.isEmpty()) { // no local vars passed in, less worrying
            return true;
        }
        
        InsnList insns = methodInfo.getInsnList();
        
        // Try to find store or iinc instructions modifying local vars passed
        // into this method invocation
        
        // Check the part of call1 basic block located after call1 insn
        int startIdx = c1.callInsnIdx + 1;
        // The first range runs from just after call 1 to the end of its block, cut to stop before
        // call 2 when both calls lie in one block.
        int endIdx = bb1.getEndIdx();
        if (endIdx >= c2.callInsnIdx) {
            endIdx = c2.callInsnIdx - 1;
        }
        if (storeOrIincFound(localVarSet, startIdx, endIdx, insns)) {
            return false;
        }
        
        // Check the part of call2 basic block located before call2 insn
        startIdx = bb2.getStartIdx();
        // When call 1 lies at or after the start of call 2's block, scanning starts after call 1
        // instead of at the block start. Example: calls at 10 and 14 in a block spanning 5 to 20
        // check 11 to 12 in the first range, then 11 to 13.
        if (c1.callInsnIdx >= startIdx) {
            startIdx = c1.callInsnIdx + 1;
        }
        endIdx = c2.callInsnIdx;
        if (storeOrIincFound(localVarSet, startIdx, endIdx, insns)) {
            return false;
        }
        
        return true;
    }
    
    private boolean storeOrIincFound(BitSet localVarSet, int startIdx, int endIdx,
                                     InsnList insns) {
        // The range is half-open, so endIdx itself is excluded; a startIdx at or past endIdx
        // checks nothing and returns false.
        for (int i = startIdx; i < endIdx; i++) {
            AbstractInsnNode insn = insns.get(i);
            int opcode = insn.getOpcode();
            // A store or IINC counts only when its slot is in the argument set; all other
            // instructions are passed over.
            if (IRUtils.isLocalVarStoreInsn(opcode)) {
                if (localVarSet.get(((VarInsnNode)insn).var)) {
                    return true;
                }
            }
            else if (opcode == Opcodes.IINC) {
                if (localVarSet.get(((IincInsnNode)insn).var)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    private boolean callsToIteratorInDifferentBBs(MethodInfo methodInfo,
                                                  CallRecord c1, CallRecord c2) {
        MethodInsnNode call = c1.call;
        // This applies only when the earlier call is named iterator and the class tree reports
        // that its owner implements java/lang/Iterable.
        if (call.name.equals("iterator") && env.getClassTree().classImplementsInterface(call.owner,
                                                                                        "java/lang/Iterable",
                                                                                        null)) {
            BasicBlockList bbList = methodInfo.getBbList();
            BasicBlock bb1 = bbList.getBlockByInsn(c1.callInsnIdx);
            BasicBlock bb2 = bbList.getBlockByInsn(c2.callInsnIdx);

            // Two such iterator calls in different blocks return true and are not reported; in the
            // same block they go on to the usual checks.
            if (bb1 != bb2) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * One accepted call: its instruction index, the call node, and the arguments from the
     * operand-stack analysis, which stay null for risky calls whose arguments are unknown.
     */
    private static class CallRecord {
        final int callInsnIdx;
        final MethodInsnNode call;
        final CallArgs args;
        
        CallRecord(int callInsnIdx, MethodInsnNode call, CallArgs args) {
            this.callInsnIdx = callInsnIdx;
            this.call = call;
            this.args = args;
        }
        
        boolean isSameCall(MethodInsnNode call, CallArgs args) {
            // The owner is compared only when the new call is INVOKESTATIC; for other invocation
            // kinds a match rests on CallArgs.equals alone.
            if (call.getOpcode() == Opcodes.INVOKESTATIC) {
                if (!call.owner.equals(this.call.owner)) {
                    return false;
                }
            }
            
            return args.equals(this.args);
        }
    }
}
