/*
 * Walks hot call chains from the profile's top nodes toward their callers, running the static
 * check on each non-JDK method that is above the profile threshold. The static check scans a
 * method's instructions in order for java.util.logging.Logger calls and remembers the most recent
 * isLoggable call. It reports log, logp and logrb calls whose first parameter is a Level, unless
 * that level is the constant SEVERE, WARNING or INFO, or an earlier isLoggable check is a
 * necessary condition for reaching the call.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.Addr.Field;
import com.oracle.jflow.ir.Addr.Kind;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public class UnguardedLogging extends Detector {
    
    private static final String LOGGER_CLASS_NAME = "java/util/logging/Logger";
    private static final String BUG_DESC = "uses logging without a current log level check";
    private static final String BUG_PREFIX = "M P UGL";
    
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.proxy = proxy;
        for (final Node node : profile.getTopNodes()) {
            checkCallChain(node);
        }
    }
    
    private void checkCallChain(Node node) {
        if (node.percentageTooLow())
            return;
        if (!ClassTree.isJdkClass(node.getClassName())) {
            proxy.callStaticDetect(node);
            // Once a bug is reported at this node, its callers are not examined, so each hot chain
            // yields at most one report from this walk.
            if (proxy.hasBugAt(node)) {
                return;
            }
        }
        for (final Node caller : node.getCallers()) {
            checkCallChain(caller);
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        final InsnList insns = methodInfo.getInsnList();
        // -1 means no isLoggable call has been seen yet; only the latest isLoggable before a log
        // call is compared against it.
        int lastIsLoggableCallIdx = -1;
        for (int i = 0; i < insns.size(); i++) {
            final AbstractInsnNode insn = insns.get(i);
            final MethodInsnNode methodInsn = IRUtils.getCallByClass(insn, LOGGER_CLASS_NAME);
            if (methodInsn != null) {
                String methodName = methodInsn.name;
                if (methodName.equals("isLoggable")) {
                    lastIsLoggableCallIdx = i;                    
                } else if ("log".equals(methodName) || "logp".equals(methodName) || "logrb".equals(methodName)) {
                    // Only overloads whose first declared parameter is a Level are checked;
                    // argument index 1 is that Level because index 0 is the Logger receiver.
                    if (methodInsn.desc.startsWith("(Ljava/util/logging/Level")) {
                        // calls with a constant SEVERE/WARNING/INFO level are not reported
                        Addr argAddr = methodInfo.getOpStack().getAddrForMethodCallArg(i, 1);
                        if (argAddr != null) {
                            if (argAddr.getKind() == Kind.STATIC_FIELD) {
                                Field field = (Field) argAddr;
                                if (field.getOwner().equals("java/util/logging/Level")) {
                                    if (field.getName().equals("SEVERE") || field.getName().equals("WARNING") || field.getName().equals("INFO")) {
                                        continue;
                                    }
                                }
                            }
                        }
                        // With no earlier isLoggable call, the report's result is ignored and the
                        // scan goes on, so one method can report several unguarded calls.
                        if (lastIsLoggableCallIdx == -1) {
                            br.reportBug(methodInfo, i, BUG_DESC, BUG_PREFIX);
                        } else if (!methodInfo.getBbList().conditionIsNecessary(lastIsLoggableCallIdx, i)) {
                            final boolean bugMatchesHotLine = br.reportBug(methodInfo, i, BUG_DESC, BUG_PREFIX);
                            if (bugMatchesHotLine) {
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

}
