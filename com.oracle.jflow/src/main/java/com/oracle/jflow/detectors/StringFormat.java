/*
 * Flags calls to String.format() or Formatter.format() in hot code, in two passes that share the
 * proxy field. The profile pass climbs from each top profile node up through callers in JDK
 * classes; the first non-JDK frame whose direct callee is format() on String or Formatter is
 * handed to proxy.callStaticDetect. The static pass then scans that method's instructions and
 * reports each format() call on either owner. It stops at the first report that matches a hot
 * line.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Detects cases where String.format() or Formatter.format() is invoked. Should
 * be able to easily convert a format string operation to a concatenation
 * StringBuilder operation.
 */
public class StringFormat extends Detector {

    static final String BUG_PREFIX = "M P SF"; // String.format
    private static final String FORMATTER = "java/util/Formatter";
    private static final String FORMAT = "format";

    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        // Must be set before the walk, since checkCallChain calls proxy.callStaticDetect.
        this.proxy = proxy;
        for (CpuProfile.Node node : profile.getTopNodes()) {
            checkCallChain(node, null);
        }
    }

    /**
     * calleeNode is the frame this node calls, null for top nodes; so a top node outside the JDK
     * is never reported, and the climb stops at the first non-JDK frame.
     */
    private void checkCallChain(CpuProfile.Node node, CpuProfile.Node calleeNode) {
        // Cold nodes end the climb, so their callers are never visited.
        if (node.percentageTooLow()) {
            return;
        }

        // check if this node's method is in the JDK. Note that
        // this will also check direct calls to Formatter.format, since
        // String.format simply delegates to the Formatter class.
        if (ClassTree.isJdkClass(node.getClassName())) {
            CpuProfile.Node[] callers = node.getCallers();
            if (callers == null) {
                return;
            }
            for (CpuProfile.Node caller : callers) {
                checkCallChain(caller, node);
            }
            return;
        }

        // Only the frame directly below matters: in user -> String.format -> Formatter.format ->
        // (JDK internals), the climb passes through the JDK frames and reaches the user frame with
        // String.format as its callee, which matches.
        if (calleeNode != null) {
            String calleeClass = calleeNode.getClassName();
            if (calleeNode.getMethodName().equals(FORMAT)
                    && (calleeClass.equals("java/lang/String")
                    || calleeClass.equals(FORMATTER))) {
                proxy.callStaticDetect(node);
            }
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        InsnList insns = methodInfo.getInsnList();
        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            // This matches on method name only, so the owner test below is what limits it to
            // String and Formatter.
            MethodInsnNode callToFormat = IRUtils.getCallByMethod(insn, FORMAT);
            if (callToFormat != null) {
                String owner = callToFormat.owner;
                if (owner.equals("java/lang/String") || owner.equals(FORMATTER)) {
                    final String simpleOwnerName = Utils.getSimpleClassName(owner);
                    boolean bugMatchesHotLine = br.reportBug(methodInfo, i,
                            "invokes " + simpleOwnerName + ".format(). "
                            + "Consider replacing it with string concatenation.",
                            BUG_PREFIX);
                    // On a match the method is done; otherwise the scan goes on to later format()
                    // calls.
                    if (bugMatchesHotLine) {
                        return;
                    }
                }
            }
        }
    }
}
