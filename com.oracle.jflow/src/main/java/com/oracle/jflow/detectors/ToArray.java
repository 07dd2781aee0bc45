/*
 * Flags calls to the array-taking toArray() of Collection classes in hot code, in two passes that
 * share the env and proxy fields. The profile pass climbs callers from each top node until it
 * reaches a toArray frame whose class implements java.util.Collection, then sends each caller of
 * that frame that is not too cold to static detection. The static pass reports toArray(Object[])
 * calls whose owner implements Collection, stopping at the first report that matches a hot line.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Detects calls to the Collection.toArray( T[] ) method
 * which takes in an array argument, suggesting the parameterless
 * toArray() method instead.
 */
@Detector.DoNotRunInStaticMode
public class ToArray extends Detector {

    static final String BUG_PREFIX = "M P TA";
    private Environment env;
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy detectorProxy) {
        this.env = env;
        this.proxy = detectorProxy;
        for (CpuProfile.Node node : profile.getTopNodes()) {
            checkCallChain(node);
        }
    }

    /**
     * Unlike the string detectors, any frame that is not a Collection toArray keeps the climb
     * going; it ends at cold nodes and at nodes without callers.
     */
    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        CpuProfile.Node[] callers = node.getCallers();
        if (callers == null) {
            return;
        }
        if (node.getMethodName().equals("toArray")
                && env.getClassTree().classImplementsInterface(node.getClassName(),
                "java/util/Collection", null)) {
            for (CpuProfile.Node caller : callers) {
                // These callers skip checkCallChain, so their percentage is tested here.
                if (!caller.percentageTooLow()) {
                    proxy.callStaticDetect(caller);
                }
            }
        } else {
            for (CpuProfile.Node caller : callers) {
                checkCallChain(caller);
            }
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        InsnList insns = methodInfo.getInsnList();
        for (int i = 0; i < insns.size(); i++) {
            // Generic erasure compiles T[] toArray(T[]) to this desc, while the parameterless
            // toArray() has a different desc and never matches.
            MethodInsnNode call = IRUtils.getCallByMethodAndDesc(insns.get(i),
                    "toArray", "([Ljava/lang/Object;)[Ljava/lang/Object;");
            if (call != null
                    && env.getClassTree().classImplementsInterface(
                    call.owner, "java/util/Collection", methodInfo)) {
                boolean bugMatchesHotLine = br.reportBug(methodInfo, i,
                        "invokes " + call.owner + ".toArray(Object[]). "
                        + "Consider replacing it with the faster parameterless "
                        + "toArray()", BUG_PREFIX);
                // Stop at the first hot-line match; otherwise keep looking for later calls.
                if (bugMatchesHotLine) {
                    return;
                }
            }
        }
    }
}
