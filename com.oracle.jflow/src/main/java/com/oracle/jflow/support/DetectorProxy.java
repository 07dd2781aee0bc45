package com.oracle.jflow.support;

import com.oracle.jflow.profiler.CpuProfile;

/**
 * Connects a detector's walk over a CPU profile with its static detect(): a profile node is
 * resolved to its method, which the detector then analyzes, and the bugs it reports are checked
 * against the node's line by the hybrid bug reporter.
 */
public class DetectorProxy {

    private final Detector detector;
    private final Environment env;
    private final HybridBugReporter br;
    private boolean exceptionReported;

    private DetectorProxy(Detector detector, Environment env) {
        this.detector = detector;
        this.env = env;
        this.br = (HybridBugReporter) env.getBugReporter();
        br.setMatchBugLines(true);
    }

    public static DetectorProxy create(Detector detector, Environment env) {
        return new DetectorProxy(detector, env);
    }

    /**
     * Runs the detector's static detect() on the method of the node, with the node as the hot
     * location. JDK methods and methods that cannot be found are skipped.
     */
    public void callStaticDetect(CpuProfile.Node node) {
        if (ClassTree.isJdkClass(node.getClassName())) {
            return;
        }
        MethodInfo methodInfo = env.getMethodInfo(node);
        if (methodInfo == null) {
            return;
        }
        env.setHybridModeCurrentNode(node);
        br.setCurrentNode(node);
        br.setHasNewBugs(false);
        try {
            detector.detect(methodInfo, env, br);
        } catch (RuntimeException ex) {
            // One failing method does not stop the analysis; the failure is shown once per
            // detector.
            if (!exceptionReported) {
                exceptionReported = true;
                br.reportException(ex);
            }
        }
    }

    /**
     * Reports a bug at the node's line directly, without a static pass.
     */
    public boolean reportBug(CpuProfile.Node node, String description, String prefix) {
        return br.reportBug(node, description, prefix, env);
    }

    public boolean hasBugAt(CpuProfile.Node node) {
        return br.hasBugAt(node, env);
    }

    /**
     * True if the last static pass reported a bug.
     */
    public boolean hasNewBugs() {
        return br.hasNewBugs();
    }

    public void setMatchBugLines(boolean value) {
        br.setMatchBugLines(value);
    }

    /**
     * Moves the bugs of this detector into the accumulated list.
     */
    public void finishWithDetectorBugs() {
        br.addCurrentBugsToAccumulated();
        br.setMatchBugLines(true);
    }
}
