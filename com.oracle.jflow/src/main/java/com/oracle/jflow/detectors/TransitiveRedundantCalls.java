package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.Addr.Kind;
import com.oracle.jflow.ir.Addr.Var;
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
import com.oracle.jflow.util.CompactSet;
import com.oracle.jflow.util.MethodRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/* Finds methods that make a call directly and also make it indirectly via an
 * intermediate call, where the intermediate method makes the same call with
 * identical arguments.
 */

@Detector.DoNotRunInStaticMode
public class TransitiveRedundantCalls extends Detector {
    
    static final String BUG_PREFIX = "M P TRC";
    
    private HashMap<MethodRecord, CompactSet<MethodRecord>> calleeToCallers;
    private CompactSet<MethodRecord> internedMethodRecords;
    private RiskyMethodManager rmm;
    private HashMap<String, ArrayList<MethodRecord[]>> redundantCallCandidates; // method name mapped to call chains of 3 records (base caller, intermediate caller, top call)
    private Environment env;
    private DetectorProxy proxy; // used to run the static detection on hot callers
    
    // calls being checked, set before each static detection run
    private MethodRecord topCall;
    private MethodRecord intermediateCall;

    /**
     * Runs in two phases. It first builds a callee-to-callers table from every profile path, then
     * derives candidate chains, then walks the profile again and runs the static check on each hot
     * base caller.
     */
    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;
        rmm = RiskyMethodManager.getInstance(env);
        final Node[] topNodes = profile.getTopNodes();
        calleeToCallers = new HashMap<MethodRecord, CompactSet<MethodRecord>>(topNodes.length);
        internedMethodRecords = new CompactSet<MethodRecord>(topNodes.length * 10);
        redundantCallCandidates =new HashMap<String, ArrayList<MethodRecord[]>>();
        for (final Node node : topNodes) {
            addToCallerTable(node);
        }
        analyzeForTransitiveCalls();
        // After analysis only redundantCallCandidates is used, so the tables are released before
        // the second walk.
        calleeToCallers = null; // these are not needed any more
        internedMethodRecords = null;
        for (final Node node : topNodes) {
            checkCallChain(node);
        }
    }
    
    /**
     * A method reached along several profile paths is walked once per path. The caller set keeps
     * each caller record only once. Nodes without callers add no table entry.
     */
    private void addToCallerTable(Node node) {
        final Node[] callers = node.getCallers();
        if (callers.length == 0) {
            return;
        }
        MethodRecord nodeRec = getMethodRecord(node);
        CompactSet<MethodRecord> callerMethodRecs = calleeToCallers.get(nodeRec);
        if (callerMethodRecs == null) {
            callerMethodRecs = new CompactSet<MethodRecord>(callers.length);
            calleeToCallers.put(nodeRec, callerMethodRecs);
        }
        for (final Node caller : callers) {
            callerMethodRecs.add(getMethodRecord(caller));
        }
        for (final Node caller : callers) {
            addToCallerTable(caller);
        }
    }
    
    /**
     * Goes through internedMethodRecords, so every profile node for the same method maps to one
     * table key.
     */
    private MethodRecord getMethodRecord(CpuProfile.Node node) {
        return internedMethodRecords.add(new MethodRecord(node.getClassName(),
                node.getMethodName(), node.getMethodDesc()));
    }
    
    /**
     * For a top call C with direct callers {A, B}, where A is also a caller of B, this records the
     * chain {A, B, C}. That means A calls C itself and again through B. Chains are grouped under
     * C's method name.
     */
    private void analyzeForTransitiveCalls() {
        // for every directly-called method...
        for (final Map.Entry<MethodRecord, CompactSet<MethodRecord>> entry : calleeToCallers.entrySet()) {
            final MethodRecord topCall = entry.getKey();
            if (rmm.isRiskyMethodName(topCall.getOwner(), topCall.getName())) {
                continue; // skip risky methods
            }
            final CompactSet<MethodRecord> directCallers = entry.getValue();
            // ...look for a direct caller that also calls another direct caller of that method
             for (final MethodRecord directCaller : directCallers) {
                 for (final MethodRecord intermediateCaller : directCallers) {
                     // Skips pairing a caller with itself, and an intermediate that is the top
                     // call itself, since that would be plain recursion.
                     if (intermediateCaller.equals(directCaller) || topCall.equals(intermediateCaller)) {
                         continue; // we're looking for cases where chain is different in the mid-record
                     }
                     final CompactSet<MethodRecord> baseCallers = calleeToCallers.get(intermediateCaller);
                    if (baseCallers == null) {
                        continue;
                    }
                    for (final MethodRecord baseCaller : baseCallers) {
                        if (baseCaller.equals(directCaller)) {
                            String topCallMethodName = topCall.getName();
                            ArrayList<MethodRecord[]> callChains = redundantCallCandidates.get(topCallMethodName);
                            if (callChains == null) {
                                callChains = new ArrayList<MethodRecord[]>(3);
                                redundantCallCandidates.put(topCallMethodName, callChains);
                            }
                            MethodRecord[] callChain = { directCaller, intermediateCaller, topCall };
                            callChains.add(callChain);
                        }
                    }
                }
             }
        }
    }
    
    /**
     * A node below the percentage threshold ends the walk for that branch. Its callers are not
     * visited.
     */
    private void checkCallChain(Node node) {
        if (node.percentageTooLow())
            return;
        // see if the last element of the call chain is in our list of callers to examine
        ArrayList<MethodRecord[]> callChains = redundantCallCandidates.get(node.getMethodName());
        if (callChains != null) {
            checkCandidateCallChainsFromNode(node, callChains);
        }
        // regardless of whether we found it, keep going back up the call chain
        for (final Node caller : node.getCallers()) {
            checkCallChain(caller);
        }
    }
    
    private void checkCandidateCallChainsFromNode(Node node, ArrayList<MethodRecord[]> callChains) {
        // The list is keyed by name only, so the top call is the chain record that matches the
        // node by method.
        topCall = null;
        for (final MethodRecord[] callChain : callChains) {
            if (node.equalsByMethod(callChain[2])) {
                topCall = callChain[2];
            }
        }
        if (topCall == null) {
            return; // candidates are keyed by method name only, so the node must match the actual method
        }
        final MethodInfo topCallMethodInfo = env.getMethodInfo(node);
        if (topCallMethodInfo == null) {
            return;
        }
        if (rmm.isRiskyMethod(topCallMethodInfo)) {
            return;
        }
        for (final MethodRecord[] callChain : callChains) {
            if (!topCall.equals(callChain[2])) {
                continue;
            }
            final MethodRecord intermeidateCaller = callChain[1];
            for (final Node intermNode : node.getCallers()) {
                if (intermNode.equalsByMethod(intermeidateCaller)) {
                    final MethodRecord baseCaller = callChain[0];
                    for (final Node baseCallerNode : intermNode.getCallers()) {
                        if (baseCallerNode.equalsByMethod(baseCaller)) {
                            // The static detect reads topCall and intermediateCall from these
                            // fields, so both must be set before callStaticDetect.
                            intermediateCall = intermeidateCaller; // place call in hot slot so we can proxy to static
                            proxy.callStaticDetect(baseCallerNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static phase. It relies on topCall and intermediateCall having been set by the profile walk
     * or by setCallsForTest.
     */
    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        this.env = env;
        int directCallIdx = -1;
        for(;;) {
            directCallIdx = findCallIdx(methodInfo, topCall, directCallIdx + 1);
            if (directCallIdx == -1)
                return;
            final OpStack opStack = methodInfo.getOpStack();
            final CallArgs directCallArgs = opStack.getCallArgs(directCallIdx);
            if (directCallArgs == null)
                continue;
            
            // skip calls with args loaded from local variables other than the receiver
            final Addr[] addrs = directCallArgs.getAddrs();
            // findCallWithArgs compares these addresses against a call inside a different method,
            // where local slot numbers mean something else. Only slot 0 of an instance method, the
            // receiver, is accepted.
            boolean thisMethodVirtual = !methodInfo.isStatic();
            boolean foundBadLocalVar = false;
            for (final Addr addr : addrs) {
                if (addr != null) {
                    if (addr.getKind() == Kind.LOCAL_VAR) {
                        // it's only ok if it's a reference to the receiver object (i.e. vno 0
                        // in an instance method)
                        if (!thisMethodVirtual || ((Var) addr).getVarNo() != 0) {
                            foundBadLocalVar = true;
                            break;
                        }
                    }
                }             
            }
            if (foundBadLocalVar)
                continue;
            int intermCallIdx = -1;
            for (;;) {
                intermCallIdx = findCallIdx(methodInfo, intermediateCall, intermCallIdx + 1);
                if (intermCallIdx == -1) {
                    break;
                }
                final BasicBlockList bbList = methodInfo.getBbList();
                final BasicBlock directCallBB = bbList.getBlockByInsn(directCallIdx);
                final BasicBlock intermCallBB = bbList.getBlockByInsn(intermCallIdx);
                // Only reported when the direct call's block dominates the intermediate call's
                // block, so every path to the intermediate call has already made the direct call.
                if (!bbList.blockDominates(directCallBB, intermCallBB)) {
                    continue;
                }
                final MethodInfo intermMethodInfo = env.getMethodInfo(intermediateCall.getOwner(),
                        intermediateCall.getName(), intermediateCall.getDesc());
                if (intermMethodInfo == null) {
                    continue;
                }
                // Redundant only if the intermediate method calls the top method with arguments
                // equal to this method's direct call.
                if (findCallWithArgs(intermMethodInfo, topCall, directCallArgs)) {
                    final String message = "invokes " + topCall + " both directly and via " + intermediateCall;
                    // Reported at the intermediate call. Scanning stops once a report matches the
                    // hot line; otherwise later call pairs are still tried.
                    final boolean bugMatchesHotLine = br.reportBug(methodInfo, intermCallIdx, message, BUG_PREFIX);
                    if (bugMatchesHotLine) {
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * Searches from index i inclusive and returns -1 when no later call matches. A call counts if
     * the class tree says it may resolve to callRecord, so virtual calls through subtypes are
     * included.
     */
    private int findCallIdx(MethodInfo methodInfo, MethodRecord callRecord, int i) {
        final InsnList insns = methodInfo.getInsnList();
        for (; i < insns.size(); i++) {
            final AbstractInsnNode insn = insns.get(i);
            final MethodInsnNode call = IRUtils.getCallByMethodAndDesc(insn, callRecord);
            if (call != null) {
                if (env.getClassTree().callMayResolveTo(call, callRecord, methodInfo)) {
                    return i;
                }
            }
        }
        return -1;        
    }
    
    private boolean findCallWithArgs(MethodInfo methodInfo, MethodRecord callRecord, CallArgs args) {
        int callInsnIdx = -1;
        for (;;) {
            callInsnIdx = findCallIdx(methodInfo, callRecord, callInsnIdx + 1);
            if (callInsnIdx == -1) {
                return false;
            }
            final CallArgs thisArgs = methodInfo.getOpStack().getCallArgs(callInsnIdx);
            // A matching call whose arguments are unknown is skipped. Later calls in the method
            // are still examined.
            if (thisArgs == null) {
                continue;
            }
            if (thisArgs.equals(args)) {
                return true;
            }
        }
    }
    
    /**
     * Lets tests run the static detect without a profile walk.
     */
    void setCallsForTest(MethodRecord topCall, MethodRecord intermediateCall) {
        this.topCall = topCall;
        this.intermediateCall = intermediateCall;
    }

}
