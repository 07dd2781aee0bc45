package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Detects sb.append(a + b), where the argument is built with a StringBuilder of its own that
 * could have been avoided by appending the parts one by one.
 */
public class InefficientStringBuffering extends StringConcatProfileDetector {

    static final String BUG_PREFIX = "M P ISB";

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        InsnList insns = methodInfo.getInsnList();
        for (int i = 0; i < insns.size(); i++) {
            MethodInsnNode call = IRUtils.getCallByMethodAndDesc(insns.get(i), "append", "(Ljava/lang/String;)");
            if (call == null || !(call.owner.equals("java/lang/StringBuilder") || call.owner.equals("java/lang/StringBuffer"))) {
                continue;
            }
            // The argument is computed by the instructions just before the call; its last one
            // must be the toString() that ends another concatenation.
            int[] argRange = methodInfo.getOpStack().getIndexRangeForMethodArg(i, 0);
            int lastArgInsnIdx = IRUtils.getPrevInsnIdx(insns, argRange[1] + 1, 1);
            if (lastArgInsnIdx < argRange[0]
                    || !IRUtils.isCallToClassAndMethod(insns.get(lastArgInsnIdx), "java/lang/StringBuilder", "toString")) {
                continue;
            }
            boolean bugMatchesHotLine = br.reportBug(methodInfo, i, "passes a concatenated string to "
                    + Utils.getSimpleClassName(call.owner) + ".append(). Consider appending the parts separately",
                    BUG_PREFIX);
            if (bugMatchesHotLine) {
                return;
            }
        }
    }
}
