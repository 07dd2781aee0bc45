/*
 * Finds code that makes a StringBuilder or StringBuffer grow its buffer often, using CPU profile
 * samples. detect starts from hot top nodes that are copy or expansion methods listed in
 * SBRESIZE_CALLEES. checkCallChain then climbs their callers through further listed methods. A hot
 * caller that is not in the table and calls StringBuilder.append or StringBuffer.append gets the
 * report. detect stores the proxy in a field that checkCallChain reads, so detect must run first.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;

public class SBResize extends Detector {

    static final String BUG_PREFIX = "M P SBR";

    /**
     * Maps slash-form class names to the method names that count as part of a buffer resize;
     * inSBResizeCalls needs both the class and the method to match.
     */
    private static final HashMap<String, String[]> SBRESIZE_CALLEES = new HashMap<>();

    static {
        SBRESIZE_CALLEES.put("java/lang/StringBuilder", new String[] {"append"});
        SBRESIZE_CALLEES.put("java/lang/StringBuffer", new String[] {"append"});
        SBRESIZE_CALLEES.put("java/lang/AbstractStringBuilder", new String[]{"append", "expandCapacity"});
        SBRESIZE_CALLEES.put("java/util/Arrays", new String[]{"copyOf", "copyOfRange"});
        SBRESIZE_CALLEES.put("jrockt/vm/ArrayCopy", new String[]{"copy", "copy_checks_done1", "copy_checks_done2"});
        SBRESIZE_CALLEES.put("java/lang/System", new String[]{"arraycopy"});
    }

    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.proxy = proxy;
        for (CpuProfile.Node node : profile.getTopNodes()) {
            if (node.percentageTooLow()) {
                continue;
            }
            if (!inSBResizeCalls(node)) {
                continue;
            }
            // Append nodes are skipped only as starting points; they are still reached and handled
            // when climbing from a hot copy or expansion method below them.
            if (node.getMethodName().equals("append")) {
                continue;
            }
            checkCallChain(node);
        }
    }

    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        if (!inSBResizeCalls(node)) {
            return;
        }
        CpuProfile.Node[] callers = node.getCallers();
        if (callers == null) {
            return;
        }
        String className = node.getClassName();
        if (node.getMethodName().equals("append") &&
                (className.equals("java/lang/StringBuilder") || className.equals("java/lang/StringBuffer"))) {
            for (CpuProfile.Node caller : callers) {
                if (caller.percentageTooLow()) {
                    continue;
                }
                if (inSBResizeCalls(caller)) {
                    checkCallChain(caller);
                } else {
                    String simpleClassName = Utils.getSimpleClassName(className);
                    proxy.reportBug(caller, "calls " + simpleClassName + ".append(), that resizes " +
                            "the buffer frequently. Consider instatiating this buffer with proper capacity.",
                            BUG_PREFIX);
                }
            }
        } else {
            // Example: System.arraycopy <- Arrays.copyOf <- AbstractStringBuilder.expandCapacity
            // <- AbstractStringBuilder.append <- StringBuilder.append <- a user method. Each step
            // recurses, and the user method is reported from the StringBuilder.append level. A
            // chain whose first unlisted caller is not reached through StringBuilder or
            // StringBuffer append stops at the table check with no report.
            for (CpuProfile.Node caller : callers) {
                checkCallChain(caller);
            }
        }
    }

    private boolean inSBResizeCalls(CpuProfile.Node node) {
        String[] methodNames = SBRESIZE_CALLEES.get(node.getClassName());
        if (methodNames == null) {
            return false;
        }
        String methodName = node.getMethodName();

        for (String name : methodNames) {
            if (methodName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
