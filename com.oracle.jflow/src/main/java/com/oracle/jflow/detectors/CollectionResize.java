package com.oracle.jflow.detectors;

import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.HashMap;

// This detector not run in static mode only in dynamic mode
@Detector.DoNotRunInStaticMode
public class CollectionResize extends Detector {
    static final String BUG_PREFIX = "M P CR";

    /**
     * One growth method per collection class. A class missing from the table gives null, and
     * equals(null) is false, so it never matches.
     */
    private static final HashMap<String, String> RESIZE_METHODS = new HashMap<String, String>();
    static {
        RESIZE_METHODS.put("java/util/HashMap", "resize");
        RESIZE_METHODS.put("java/util/concurrent/ConcurrentHashMap$Segment", "rehash");
        RESIZE_METHODS.put("java/util/IdentityHashMap", "resize");
        RESIZE_METHODS.put("java/util/WeakHashMap", "resize");
        RESIZE_METHODS.put("java/util/Hashtable", "rehash");
        RESIZE_METHODS.put("java/util/ArrayList", "ensureCapacity");
        RESIZE_METHODS.put("java/util/Vector", "ensureCapacity");
        RESIZE_METHODS.put("java/util/PriorityQueue", "grow");
        RESIZE_METHODS.put("java/util/ArrayDeque", "doubleCapacity");
    }

    private Environment env;
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile cpuProfile, Environment env, DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;

        for (CpuProfile.Node topNode: cpuProfile.getTopNodes()) {
            checkCallChain(topNode, null);
        }
    }

    /**
     * resizeMethod is null until a resize frame is found. After that it carries the label of the
     * collection method to blame as the walk climbs.
     */
    private void checkCallChain(CpuProfile.Node node, String resizeMethod) {
        if (node.percentageTooLow()) {
            return;
        }

        String nodeMethod = node.getMethodName();
        String nodeClass = node.getClassName();

        // First check if it is a resize method or if this is the
        // method copying the elements
        boolean isArrayCopyMethod = false;
        if (resizeMethod == null) {
            if (nodeMethod.equals(RESIZE_METHODS.get(nodeClass))) {
                resizeMethod = node.getSimpleClassAndMethodString();
            } else if (ClassTree.isArrayCopyMethod(nodeClass, nodeMethod)) {
                isArrayCopyMethod = true;
            }
        }

        CpuProfile.Node[] callers = node.getCallers();
        // Without callers there is no frame to charge the resize to.
        if (callers == null) {
            return;
        }

        // Not in a resize yet, keep looking in the callers
        if ((resizeMethod == null) && !isArrayCopyMethod) {
            for (CpuProfile.Node callerNode: callers) {
                checkCallChain(callerNode, resizeMethod);
            }
            return;
        }

        for (CpuProfile.Node callerNode: callers) {
            if (callerNode.percentageTooLow()) {
                continue;
            }

            // We are in resize, we find the outermost collection
            // responsible for resizes. We continue to process above
            // in the parent collection until we find a non collection
            // method, that will be responsible for reporting the bug.
            if (isArrayCopyMethod) {
                if (env.getClassTree().isJdkCollection(callerNode.getClassName())) {
                    checkCallChain(callerNode, callerNode.getSimpleClassAndMethodString());
                }
            } else if (!env.getClassTree().isJdkCollection(callerNode.getClassName())) {
                proxy.reportBug(callerNode,
                                "calls " + resizeMethod + ", that causes frequent resizes",
                                BUG_PREFIX);
            } else {
                // The caller is a collection method too, continue
                // with it as the resize method
                checkCallChain(callerNode, callerNode.getSimpleClassAndMethodString());
            }
        }
    }

    // Rule only works in dynamic mode, not in static mode
    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter bugReporter) {
        // The DoNotRunInStaticMode annotation keeps this detector out of static runs, so reaching
        // this method is an error.
        throw new UnsupportedOperationException("This detector doesn't work in static mode");
    }
}
