/*
 * Finds places in one class where a given collection type is constructed and the very next
 * instruction stores it into a named instance field of that class, and reports each place as a
 * small collection that could be replaced. getInstance looks up the class in the Environment and
 * returns null when it is unknown. analyze first requires the field to be among the class's
 * private, non-escaping object instance fields. It then scans every method's instructions for a
 * constructor call on the collection class and checks the store that follows it. Each match goes
 * to the environment's bug reporter, cast to MemoryBugReporter, with the caller's overhead percent
 * set as its impact.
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
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

 class SmallCollectionAnalysis implements ClassNames {

    /**
     * Tag passed as the last argument to reportBug for every report this class makes.
     */
    static final String BUG_PREFIX = "M P SCL";

    private final ClassInfo classInfo;

    private final MemoryBugReporter br;

    /**
     * Returns null when the environment has no class info for className, so callers must check the
     * result before calling analyze.
     */
    static SmallCollectionAnalysis getInstance(String className, Environment env) {
        ClassInfo classInfo = env.getClassInfo(className);
        if (classInfo == null) {
            return null;
        }
        return new SmallCollectionAnalysis(classInfo, env);
    }

    private SmallCollectionAnalysis(ClassInfo classInfo, Environment env) {
        this.classInfo = classInfo;
        br = (MemoryBugReporter) env.getBugReporter();
    }

    void analyze(String fieldName, JavaClass colClazz, float ovhdInPercent, float avgNumEls, int maxNumEls,
            int numGoodCollections, String fieldHolderClassName) {
        String thisClassName = classInfo.getName();
        // Heap class names use dots while bytecode owners use slashes, e.g. java.util.ArrayList
        // becomes java/util/ArrayList, so the name can be compared with callInsn.owner.
        String colClassJavaName = colClazz.getName().replace('.', '/');
        // Make sure that the collection field is a private, non-static field that does not escape.
        FieldNode[] nonEscapingFields = classInfo.getPrivateObjectInstanceNonEscapingFields();
        boolean found = false;
        for (FieldNode fieldNode : nonEscapingFields) {
            if (fieldNode.name.equals(fieldName)) {
                found = true;
                break;
            }
        }
        // If the field is not in that list, no method is scanned and nothing is reported.
        if (!found) {
            return;
        }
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
                // Now we know that there is a collection instantiation. Let's see if the new
                // object is assigned to the collection field.
                i = IRUtils.getNextInsnIdx(insns, i);
                AbstractInsnNode storeInsn = insns.get(i);
                Addr addr = IRUtils.getAddrForObjStoreInsn(storeInsn);
                // Only a store into an instance field can match; a null address or any other
                // address kind is skipped.
                if (addr == null || addr.getKind() != Addr.Kind.INSTANCE_FIELD) {
                    continue;
                }
                Addr.Field fieldAddr = (Addr.Field) addr;
                // Both the owner and the name must match, so a same-named field stored through
                // another owner is not reported.
                if (!fieldAddr.getOwner().equals(thisClassName) || !fieldAddr.getName().equals(fieldName)) {
                    continue;
                }
                String replacement;
                // A single field is suggested only when no collection held more than one element
                // and none was counted as good: avg 0.8, max 1, good 0 gives "a single data
                // field", while avg 0.8, max 3 gives "an array of size 3".
                if (avgNumEls <= 1 && maxNumEls == 1 && numGoodCollections == 0) {
                    replacement = "a single data field";
                } else {
                    replacement = "an array of size " + maxNumEls;
                }
                // When the caller's holder class differs from this class, the message names that
                // class as the subclass using the field.
                boolean differentFieldHolder = !thisClassName.equals(fieldHolderClassName);
                String avgNumElsStr = String.format("%.2f", avgNumEls);
                String colClassHumanName = colClazz.getHumanFriendlyName();
                // Set right before reportBug so that this report carries the given overhead.
                br.setCurrentBugImpactInPercent(ovhdInPercent);
                br.reportBug(methodInfo, i, "Small " + colClassHumanName + "s referenced by field " + fieldName
                        + (differentFieldHolder ? " used in subclass " + fieldHolderClassName : "") + " have average size "
                        + avgNumElsStr + ", maximum size " + maxNumEls + ". You can likely replace this collection with " + replacement,
                        BUG_PREFIX);
            }
        }
    }
}
