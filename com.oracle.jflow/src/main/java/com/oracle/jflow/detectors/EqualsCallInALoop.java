/*
 * Reports equals(Object) calls found inside loop bodies, and on the hottest methods also object
 * comparison instructions. For each top profile node that is above the cutoff and outside the JDK
 * collection classes, the static pass runs first with checkForEqInsn set. Only if that adds no
 * bugs does the walk climb the callers; at every hot node named equals, it runs the static pass on
 * that node's hot callers outside the collection classes, where only equals calls count.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.ControlBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.LoopBlock;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.BitSet;
import java.util.List;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

@Detector.DoNotRunInStaticMode
public class EqualsCallInALoop extends Detector {
        
    static final String BUG_PREFIX = "M P EIL";
    
    /**
     * proxy and env are set by the profile pass and read by checkCallChain and
     * isJdkCollectionMethod, so that pass must run before either of them.
     */
    private DetectorProxy proxy;
    
    private Environment env;

    /**
     * True only while a top node itself is being scanned; scans of callers see false.
     */
    private boolean checkForEqInsn;

    @Override
    public void detect(CpuProfile profile, Environment env,
            DetectorProxy proxy) {
        this.proxy = proxy;
        this.env = env;
        Node[] topNodes = profile.getTopNodes();
        
        for (Node node : topNodes) {
            if (node.percentageTooLow()) {
                continue;
            }
            if (isJdkCollectionMethod(node))
                continue;

            checkForEqInsn = true;
            proxy.callStaticDetect(node);
            checkForEqInsn = false;
            if (proxy.hasNewBugs())
                continue;
            
            checkCallChain(node);
        }
    }
    
    private void checkCallChain(Node node) {
        if (node.percentageTooLow())
            return;
        if (node.getMethodName().equals("equals")) { // start at this node
            for (Node caller : node.getCallers()) {
                if (caller.percentageTooLow() || isJdkCollectionMethod(caller))
                    continue;
                
                proxy.callStaticDetect(caller);
            }
        }
        // The walk keeps climbing past an equals node, so each equals node on a chain triggers
        // scans of its own callers.
        for (Node caller : node.getCallers()) {
            checkCallChain(caller);
        }
        return;
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env,
            BugReporter br) {
        
        InsnList insns = methodInfo.getInsnList();
        ControlBlockList cbList = methodInfo.getControlBlocks();
        // Holds one bit per instruction index and grows past the initial 30 as needed; an
        // instruction inside nested loops is scanned only under the first listed loop that covers
        // it, so it is reported at most once.
        BitSet scannedInsns = new BitSet(30);
 
        List<LoopBlock> loops = cbList.getLoops();
        
        if (loops.isEmpty())
            return;
        
        for (LoopBlock loop : loops) {
            int startIdx = loop.getBodyStartIdx();
            int endIdx = loop.getBodyEndIdx();

            // skip instructions already scanned as part of another loop
            for (int i = startIdx; i < endIdx; ++i) {
                if (scannedInsns.get(i))
                    continue;
                scannedInsns.set(i);
                
                // Only the exact descriptor (Object)Z matches, so overloads such as equals(String)
                // are ignored.
                MethodInsnNode call = IRUtils.getCallByMethodAndDesc(insns.get(i), "equals", "(Ljava/lang/Object;)Z");
                if (call != null) {
                    String message = "calls " + Utils.getSimpleClassName(call.owner) + ".equals(Object) in a loop";
                    boolean bugMatchesHotLine = br.reportBug(methodInfo, i, message, BUG_PREFIX);

                    if (bugMatchesHotLine) // stop after the first bug on a hot line
                        return;
                } else if (checkForEqInsn && IRUtils.isObjectCompareOpcode(insns.get(i).getOpcode())) {
                    String message = "compares objects in a loop";
                    boolean bugMatchesHotLine = br.reportBug(methodInfo, i, message, BUG_PREFIX);

                    if (bugMatchesHotLine) // stop after the first bug on a hot line
                        return;
                }
            }
        }

    }
    
    private boolean isJdkCollectionMethod(Node node) {
        return env.getClassTree().isJdkCollection(node.getClassName());
    }

}
