package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.Bug;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.BitSet;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;

/*
Detects when arrays are allocated using constants and initialized in
the same method. These arrays might be better defined as static/global
constants.
*/
public class ConstArrayCreationInMethod extends Detector {
    private static final String BUG_PREFIX = "M P SACM";
    private static final String BUG_DESC = "creates array using constants";

    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile cpuProfile, Environment env, DetectorProxy proxy)  {
        this.proxy = proxy;
        for (CpuProfile.Node topNode: cpuProfile.getTopNodes()) {
            // Run the static check on each hot top method
            if (!topNode.percentageTooLow()) {
                proxy.callStaticDetect(topNode);
            }
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env,
                       BugReporter bugReporter) {
        // Arrays built in a static initializer are already created only once.
        if (methodInfo.getName().equals("<clinit>")) {
            // Static initializers are not reported
            return;
        }

        InsnList l = methodInfo.getInsnList();

        // Bitset used for not reporting about hot arrays in the same
        // line
        BitSet reportedLines = new BitSet();

        for (int i = 0; i < l.size(); i++) {
            AbstractInsnNode arrCreationInsn = l.get(i);
            int opcode = arrCreationInsn.getOpcode();
            if (opcode != Opcodes.ANEWARRAY &&
                opcode != Opcodes.NEWARRAY) {
                continue;
            }

            // Get the array initialization count
            AbstractInsnNode arrCountInsn = l.get(i - 1);
            int arrayLength = IRUtils.getPositiveConstantValueForIntPushInsn(arrCountInsn);
            if ((arrayLength == -1) || (arrayLength <= 3)) {
                continue;
            }

            // Check if the array is initialized by a sequence of
            // DUP, index push, constant push and XASTORE instructions
            int j = i + 1;
            int count;
            for (count = 0; count < arrayLength; count++) {
                AbstractInsnNode insn = l.get(j++);
                if (insn.getOpcode() != Opcodes.DUP) {
                    break;
                }

                insn = l.get(j++);
                int insnVal = IRUtils.getPositiveConstantValueForIntPushInsn(insn);
                if (insnVal != count) {
                    break;
                }

                insn = l.get(j++);
                if (!IRUtils.isConstantPushOpcode(insn.getOpcode())) {
                    break;
                }

                insn = l.get(j++);
                if (!IRUtils.isArrayStoreOpcode(insn.getOpcode())) {
                    break;
                }
            }

            if (count == arrayLength) {
                // All array elements assigned constants
                int lineNumber = methodInfo.getLineNumber(i);
                // BitSet rejects negative indices, so a missing line number is stored as 1.
                if (lineNumber == -1) {
                    // line table not available, use line 1
                    lineNumber = 1;
                }
                if (!reportedLines.get(lineNumber)) {
                    bugReporter.reportBug(methodInfo, i, BUG_DESC, BUG_PREFIX);

                    // This extra report happens only in hybrid mode and only while the proxy has
                    // no new bugs. It uses the index with bit 0x1000000 set.
                    if ((env.isHybridMode()) && !proxy.hasNewBugs()) {
                        // Also report the flagged instruction index
                        bugReporter.reportBug(methodInfo,
                                              i | Bug.MAY_NOT_MATCH_PROFILE,
                                              BUG_DESC, BUG_PREFIX);
                    }

                    reportedLines.set(lineNumber);
                }
            }
            // Scanning resumes at the last instruction examined as the initializer.
            i = j - 2;
        }

        return;
    }
}
