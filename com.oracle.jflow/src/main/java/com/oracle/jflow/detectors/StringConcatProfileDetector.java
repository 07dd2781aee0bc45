package com.oracle.jflow.detectors;

import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.HashMap;

/**
 * Base class for profiling detectors that try to detect excessive or
 * unnecessary string concatenation. String concatenation via the '+'
 * operator is seen as StringBuilder calls, except in the case of simple
 * String constant expressions (e.g. "a" + "b" => "ab").
 * 
 * General patterns:
 * 
 * StringBuilder Call Pattern (new or existing instance) ->
 * StringBuilder.append() [1+] -> StringBuilder.toString() -> String
 * constructor(s)
 *
 * SBAppend Call Pattern (new or existing instance) ->
 * AbstractStringBuilder.append() [1+] ->
 * AbstractStringBuilder.expandCapacity() (optional) ->
 *      Arrays.copyOf() / Arrays.copyOfRange() ->
 *      ArrayCopy.copy() / ArrayCopy.copy_checks_done1() / ArrayCopy.copy_checks_done2()
 */
public abstract class StringConcatProfileDetector extends Detector {

    // hash table class-name -> method names
    // a list of hard-coded methods invoked as part of a string
    // concatenation or copy. The call chain is walked past these
    // methods to reach the code that performs the concatenation.
    private static final HashMap<String, String[]> SBAPPEND_CALLEES;

    static {
        // Frames of these methods are passed through while walking up toward the code that does
        // the concatenation.
        SBAPPEND_CALLEES = new HashMap<String, String[]>();
        SBAPPEND_CALLEES.put("java/lang/StringBuilder",
                new String[]{"append", "toString", "<init>"});
        SBAPPEND_CALLEES.put("jrockit/vm/StringMaker",
                new String[]{"toString", "<init>"});
        SBAPPEND_CALLEES.put("java/lang/AbstractStringBuilder",
                new String[]{"append", "expandCapacity", "<init>"});
        SBAPPEND_CALLEES.put("java/util/Arrays",
                new String[]{"copyOf", "copyOfRange"});
        SBAPPEND_CALLEES.put("jrockit/vm/ArrayCopy",
                new String[]{"copy", "copy_checks_done1", "copy_checks_done2"});
        SBAPPEND_CALLEES.put("java/lang/String",
                new String[]{"<init>"});
        SBAPPEND_CALLEES.put("java/lang/System",
                new String[]{"arraycopy"});
    }

    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.proxy = proxy;
        // Each top node starts a walk with no callee.
        for (CpuProfile.Node node : profile.getTopNodes()) {
            checkCallChain(node, null);
        }
    }

    // check candidate string builder methods just above caller chain,
    // and ask proxy to call detect() on them. This only gives resolution
    // to the string concatenation point, not on the invocation of the actual
    // .toString().
    private void checkCallChain(CpuProfile.Node node, CpuProfile.Node calleeNode) {
        // A node below the threshold ends the walk, so its callers are not visited either.
        if (node.percentageTooLow()) {
            // we are not interested in methods that have small percentage of time used
            return;
        }
        // Only the class and method name are compared, so every overload matches.
        boolean isSBAppendCall = inSBAppendCalls(node.getClassName(), node.getMethodName());

        // walk up the caller chain until we find a method
        // other than the string concatenation methods
        if (isSBAppendCall) {
            CpuProfile.Node[] callers = node.getCallers();
            if (callers == null) {
                return;
            }
            for (CpuProfile.Node caller : callers) {
                // The current node is passed as the callee, so the first caller outside the list
                // knows which method it called.
                checkCallChain(caller, node);
            }
            return;
        }

        // a direct caller of a StringBuilder method is a candidate
        if (calleeNode != null) {
            String calleeMethod = calleeNode.getMethodName();
            if (calleeNode.getClassName().equals("java/lang/StringBuilder")
                    && (calleeMethod.equals("append")
                    || calleeMethod.equals("toString")
                    || calleeMethod.equals("<init>"))) {
                // The proxy then runs the subclass's static detect on this caller.
                proxy.callStaticDetect(node);
            }
        }
    }

    /**
     * Derived detector should find the corresponding string concatenation
     * operation.
     */
    @Override
    public abstract void detect(MethodInfo methodInfo, Environment env, BugReporter br);

    private boolean inSBAppendCalls(String className, String methodName) {
        String[] methodNames = SBAPPEND_CALLEES.get(className);
        if (methodNames == null) {
            return false;
        }

        for (String name : methodNames) {
            if (methodName.equals(name)) {
                return true;
            }
        }

        return false;
    }
}
