/*
 * Finds places in one class where a given collection type is constructed and the very next
 * instruction stores it into a named instance field of that class, and reports each place as a
 * sparse small collection with a suggested initial size. Unlike SmallCollectionAnalysis, it does
 * not first require the field to be private and non-escaping. getInstance returns null for a class
 * the Environment does not know. analyze scans every method, and getRecommendedSize turns the
 * average element count into the size placed in the message.
 */
package com.oracle.joverflow.codeanalysis;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassNames;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.joverflow.heap.model.JavaClass;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

 class SparseSmallCollectionAnalysis implements ClassNames {

    /**
     * Tag passed as the last argument to reportBug for every report from analyze.
     */
    static final String BUG_PREFIX = "M P SSCL";

    private final ClassInfo classInfo;

    private final MemoryBugReporter br;

    static SparseSmallCollectionAnalysis getInstance(String className, Environment env) {
        ClassInfo classInfo = env.getClassInfo(className);
        if (classInfo == null) {
            return null;
        }
        return new SparseSmallCollectionAnalysis(classInfo, env);
    }

    private SparseSmallCollectionAnalysis(ClassInfo classInfo, Environment env) {
        this.classInfo = classInfo;
        br = (MemoryBugReporter) env.getBugReporter();
    }

    void analyze(String fieldName, JavaClass colClazz, float ovhdInPercent, float avgNumEls,
            int maxNumEls, String fieldHolderClassName) {
        String thisClassName = classInfo.getName();
        // Converts the dotted heap name to the slash form used by bytecode owners so it can be
        // compared with callInsn.owner.
        String colClassJavaName = colClazz.getName().replace('.', '/');
        // Find all collection instantiations and check whether they initialize our field.
        for (MethodInfo methodInfo : classInfo.getMethods()) {
            InsnList insns = methodInfo.getInsnList();
            for (int i = 0; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                MethodInsnNode callInsn = IRUtils.getCall(insn);
                if (callInsn == null || !callInsn.name.equals("<init>")
                        || !callInsn.owner.equals(colClassJavaName)) {
                    continue;
                }
                // Now let's see if this new object is assigned to our field.
                i = IRUtils.getNextInsnIdx(insns, i);
                AbstractInsnNode storeInsn = insns.get(i);
                Addr addr = IRUtils.getAddrForObjStoreInsn(storeInsn);
                // A null address or any address that is not an instance field is skipped.
                if (addr == null || addr.getKind() != Addr.Kind.INSTANCE_FIELD) {
                    continue;
                }
                Addr.Field fieldAddr = (Addr.Field) addr;
                // Both owner and name must equal this class and the requested field.
                if (!fieldAddr.getOwner().equals(thisClassName) || !fieldAddr.getName().equals(fieldName)) {
                    continue;
                }
                // Adds the caller's holder class to the message as the subclass when it is not
                // this class.
                boolean differentFieldHolder = !thisClassName.equals(fieldHolderClassName);
                String avgNumElsStr = String.format("%.2f", avgNumEls);
                String colClassHumanName = colClazz.getHumanFriendlyName();
                // Depends only on the arguments, so every match in one analyze call gets the same
                // size.
                int recommendedSize = getRecommendedSize(colClazz, avgNumEls);
                // Set right before reportBug so that this report carries the given overhead.
                br.setCurrentBugImpactInPercent(ovhdInPercent);
                br.reportBug(methodInfo, i, "Sparse small " + colClassHumanName + "s referenced by field " + fieldName
                        + (differentFieldHolder ? " used in subclass " + fieldHolderClassName : "") + " have average size "
                        + avgNumElsStr + ", maximum size " + maxNumEls + ". Recommended initial size: " + recommendedSize,
                        BUG_PREFIX);
            }
        }
    }

    /**
     * For maps the average is multiplied by 4/3 and rounded up: avg 3.0 gives 4, and avg 2.5 gives
     * 3.33, rounded up to 4. Other collections round to the nearest int: 2.5 gives 3, 2.4 gives 2.
     */
    private int getRecommendedSize(JavaClass colClazz, float avgNumEls) {
        if (colClazz.getCollectionClassProperties().isMap()) {
            return (int) Math.ceil(avgNumEls * 4 / 3);
        } else {
            return Math.round(avgNumEls);
        }
    }
}
