/*
 * Reports every PUTFIELD into a named string-like field as a place to insert an intern() call.
 * analyze starts at the given class and walks up its superclasses until one declares a field with
 * that name whose type is String, Object or CharSequence, or an array of one of these. It
 * remembers each class it passes as a subclass of the holder. It always scans the holder; if the
 * field is not private, it also scans the remembered subclasses that can see it: all of them for
 * public or protected fields, and only those in the same package otherwise. analyzeClass scans
 * every method and reports through the MemoryBugReporter, setting the impact before each report.
 */
package com.oracle.joverflow.codeanalysis;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassNames;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;

 public class StringsToInternAnalysis implements Opcodes, ClassNames {

    /**
     * Array descriptors accepted for the field, next to the scalar String, Object and CharSequence
     * descriptors.
     */
    private static final String STRING_ARRAY = "[Ljava/lang/String;";
    private static final String OBJECT_ARRAY = "[Ljava/lang/Object;";
    private static final String CHARSEQ_ARRAY = "[Ljava/lang/CharSequence;";

    /**
     * The class named in getInstance, where the upward search starts; it may be a subclass of the
     * class that declares the field.
     */
    private final ClassInfo fieldHolderClassInfo;

    private final MemoryBugReporter br;
    
    private final Environment env;

    static StringsToInternAnalysis getInstance(String className, Environment env) {
        ClassInfo classInfo = env.getClassInfo(className);
        if (classInfo == null) {
            return null;
        }
        return new StringsToInternAnalysis(classInfo, env);
    }

    private StringsToInternAnalysis(ClassInfo fieldHolderClassInfo, Environment env) {
        this.fieldHolderClassInfo = fieldHolderClassInfo;
        br = (MemoryBugReporter) env.getBugReporter();
        this.env = env;
    }

    void analyze(String fieldName, float ovhdInPercent) {
        ArrayList<ClassInfo> subclasses = new ArrayList<>();
        ClassInfo classInfo = fieldHolderClassInfo;
        FieldNode field = null;
        // Ends either by break, with field set and classInfo pointing at the declaring class, or
        // by return when no class up the chain declares a matching field.
        for (;;) {
            List<FieldNode> fields = classInfo.getFields();
            // Reset for each class, so a null after the inner loop means this class has no
            // matching field.
            field = null;
            for (FieldNode candidate : fields) {
                if (candidate.name.equals(fieldName) && (candidate.desc.equals("Ljava/lang/String;") ||
                        candidate.desc.equals("Ljava/lang/Object;") ||
                        candidate.desc.equals(STRING_ARRAY) || candidate.desc.equals(OBJECT_ARRAY) ||
                        candidate.desc.equals("Ljava/lang/CharSequence;") ||
                        candidate.desc.equals(CHARSEQ_ARRAY))) {
                    field = candidate;
                    break;
                }
            }
            // For example, with C extends B extends A and the field declared in A, a search
            // starting at C leaves subclasses as [C, B] and classInfo as A.
            if (field == null) {
                subclasses.add(classInfo);
                String superName = classInfo.superName;
                // The search stops at java/lang/Object, at a missing superclass, or at a
                // superclass the environment does not know; each case returns without any report.
                if (superName != null && !superName.equals("java/lang/Object")) {
                    classInfo = env.getClassInfo(superName);
                    if (classInfo != null) {
                        continue;
                    }
                }
                return;
            }
            break;
        }
        // The declaring class's own name is used as the holder name in its messages.
        analyzeClass(classInfo, fieldName, classInfo.getName(), ovhdInPercent);
        int fieldMod = field.access;
        // For a private field only the declaring class is scanned.
        if (Modifier.isPrivate(fieldMod)) {
            return;
        }
        // Empty when the starting class declares the field itself, so there is nothing more to
        // scan.
        if (subclasses.isEmpty()) {
            return;
        }
        boolean fieldPublicOrProtected = Modifier.isPublic(fieldMod) || Modifier.isProtected(fieldMod);
        String fieldHolderClassName = classInfo.getName();
        String fieldHolderPackageName = Utils.getPackageName(fieldHolderClassName);
        // A public or protected field may be assigned in any of the visited subclasses;
        // a package-private one only in subclasses from the same package.
        for (ClassInfo subclassInfo : subclasses) {
            if (fieldPublicOrProtected) {
                analyzeClass(subclassInfo, fieldName, fieldHolderClassName, ovhdInPercent);
                continue;
            }
            String subclassName = subclassInfo.getName();
            // A package-private field is scanned only in subclasses whose package name equals the
            // holder's.
            if (fieldHolderPackageName.equals(Utils.getPackageName(subclassName))) {
                analyzeClass(subclassInfo, fieldName, fieldHolderClassName, ovhdInPercent);
            }
        }
    }

    void analyzeClass(ClassInfo classInfo, String fieldName, String fieldHolderClassName, float ovhdInPercent) {
        // Report every instance field store into the given field.
        for (MethodInfo methodInfo : classInfo.getMethods()) {
            InsnList insns = methodInfo.getInsnList();
            for (int i = 0; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                FieldInsnNode fieldInsn = IRUtils.getField(insn);
                // Only instance field stores are considered; reads and static stores are skipped.
                if (fieldInsn == null || fieldInsn.getOpcode() != PUTFIELD) {
                    continue;
                }
                // Resolves which field the store writes; a null result skips the instruction.
                JavaVariable targetField = IRUtils.getStoreDest(fieldInsn, i, methodInfo);
                if (targetField == null) {
                    continue;
                }
                FieldNode field = targetField.getField();
                // Only the field name is compared, not its owner or type, so any store into a
                // field with that name in this class is reported under fieldHolderClassName.
                if (field.name.equals(fieldName)) {
                    // Set right before each reportBug so that each report carries the given
                    // overhead.
                    br.setCurrentBugImpactInPercent(ovhdInPercent);
                    br.reportBug(methodInfo, i, "Insert intern() call for String assigned to field " + fieldHolderClassName + "." +
                            fieldName, "M P ISIH");
                }
            }
        }
    }
}
