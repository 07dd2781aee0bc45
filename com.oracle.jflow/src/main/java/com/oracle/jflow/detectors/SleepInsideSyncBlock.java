/*
 * Reports Thread.sleep calls made while a monitor is held, either by a synchronized method or
 * inside a synchronized block. Without a profile, the instruction pass scans each synchronized
 * body for a direct Thread.sleep call. In hybrid mode, the profile pass starts from hot
 * Thread.sleep nodes and walks their callers depth-first. Before asking the proxy to analyse each
 * caller, it sets currentLineNum and keeps the frames below in currentCallStack. The instruction
 * pass then reports when that line lies in a synchronized region and prints the call path.
 * currentCallStack exists only while the profile pass runs.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.SyncBlock;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;

public class SleepInsideSyncBlock extends Detector {

    static final String BUG_PREFIX = "M P SISB";

    private MethodInfo methodInfo;
    private BugReporter bugReporter;
    private InsnList insns;
    private boolean isSyncMethod;

    /**
     * Holds the nodes from Thread.sleep up to the node being checked, with sleep at the bottom.
     * The checked node is pushed only after its static check, so it is not yet on the stack during
     * that check.
     */
    private Stack<CpuProfile.Node> currentCallStack = null;
    private int currentLineNum;
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy detectorProxy) {
        CpuProfile.Node[] topNodes = profile.getTopNodes();
        proxy = detectorProxy;

        currentCallStack = new Stack<>();

        for (CpuProfile.Node node : topNodes) {
            if (!node.getClassName().equals("java/lang/Thread")) {
                continue;
            }
            if (!node.getMethodName().equals("sleep")) {
                continue;
            }
            checkCallChain(node);
        }

        currentCallStack = null;
    }

    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        currentLineNum = node.getLine();
        // Example: for sleep <- helper <- worker, the stack is empty when sleep is checked,
        // [sleep] for helper and [sleep, helper] for worker.
        proxy.callStaticDetect(node);

        currentCallStack.push(node);

        for (CpuProfile.Node caller : node.getCallers()) {
            checkCallChain(caller);
        }

        currentCallStack.pop();
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        this.methodInfo = methodInfo;
        this.bugReporter = br;
        insns = methodInfo.getInsnList();
        isSyncMethod = false;
        if (env.isHybridMode()) {
            boolean insideSync = false;
            if (!methodInfo.isSynchronized()) {
                List<SyncBlock> syncBlocks = methodInfo.getControlBlocks().getSyncBlocks();
                if (syncBlocks.isEmpty()) {
                    return;
                }
                for (SyncBlock block : syncBlocks) {
                    // Line ranges are inclusive at both ends; nested blocks that both contain the
                    // line still give one report.
                    if (currentLineNum < methodInfo.getStartLineForBlock(block)) {
                        continue;
                    }
                    if (currentLineNum > methodInfo.getEndLineForBlock(block)) {
                        continue;
                    }
                    insideSync = true;
                }
            } else {
                isSyncMethod = true;
                insideSync = true;
            }
            if (insideSync) {
                generateHybridBugReport(currentLineNum);
            }
            return;
        } else {
            if (!methodInfo.isSynchronized()) {
                List<SyncBlock> syncBlocks = methodInfo.getControlBlocks().getSyncBlocks();
                if (syncBlocks.isEmpty()) {
                    return;
                }
                for (SyncBlock block : syncBlocks) {
                    // Scans only the body instructions, from the start index up to but not
                    // including the end index.
                    analyzeBlock(block.getBodyStartIdx(), block.getBodyEndIdx());
                }
            } else {
                isSyncMethod = true;
                // A synchronized method holds the monitor for its whole body, so every instruction
                // is scanned.
                analyzeBlock(0, insns.size());
            }
        }
    }

    private void analyzeBlock(int start, int stop) {
        for (int i = start; i < stop; i++) {
            AbstractInsnNode insn = insns.get(i);
            if (IRUtils.isCallToClassAndMethod(insn, "java/lang/Thread", "sleep")) {
                bugReporter.reportBug(methodInfo, i, "calls Thread.sleep() inside a synchronized " +
                        (isSyncMethod ? "method" : "block"), BUG_PREFIX);
            }
        }
    }

    private void generateHybridBugReport(int lineNum) {
        String stackTrace = getStackTrace(currentCallStack, methodInfo);
        stackTrace = stackTrace.replace('/', '.');
        bugReporter.reportBugWithLine(methodInfo, lineNum,
                "calls an embedded Thread.sleep() via " + stackTrace + " from inside a synchronized " +
                        (isSyncMethod ? "method" : "block"), BUG_PREFIX);
    }

    private static final List<String> popularClasses =
            Arrays.asList("java/lang/Thread", "java/lang/String", "java/util/Map", "java/lang/Integer");

    /**
     * The stack iterates from bottom to top and each name is prepended, so the text runs from the
     * synchronized method to Thread.sleep. Example: trace [sleep, helper] in the same class as
     * worker gives worker()-->helper()-->Thread.sleep().
     */
    private String getStackTrace(Stack<CpuProfile.Node> trace, MethodInfo syncMethod) {
        StringBuilder sb = new StringBuilder();

        for (CpuProfile.Node curr : trace) {
            sb.insert(0, genFullMethodName(curr, syncMethod.getClassName()));
            sb.insert(0, "-->");
        }

        sb.insert(0, genFullMethodName(syncMethod, syncMethod.getClassName()));

        return sb.toString();
    }

    private String genFullMethodName(CpuProfile.Node n, String prevClass) {
        return genFullMethodName(n.getClassName(), n.getMethodName(), prevClass);
    }

    private String genFullMethodName(MethodInfo m, String prevClass) {
        return genFullMethodName(m.getClassName(), m.getName(), prevClass);
    }

    /**
     * Classes in popularClasses keep only their simple name. A class equal to prevClass is
     * dropped, and any other class keeps its full slash name, which generateHybridBugReport turns
     * into dots. prevClass is always the synchronized method's class, not the preceding frame's
     * class.
     */
    private String genFullMethodName(String className, String methodName, String prevClass) {
        if (popularClasses.contains(className)) {
            String justClass = className.substring(className.lastIndexOf('/') + 1);
            return justClass + '.' + methodName + "()";
        } else if (prevClass.equals(className)) {
            return methodName + "()";
        } else {
            return className + "." + methodName + "()";
        }
    }
}
