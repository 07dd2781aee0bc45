/*
 * Checks whether fields that the heap statistics found always null or empty can be removed, by
 * inspecting the bytecode of a class and then its superclasses. analyzeForDeadFields takes three
 * index-aligned arrays: field names, slashed declaring-class names and percentage impacts. For
 * each class in the chain, it takes the fields declared there and keeps the private ones that no
 * PUTFIELD in that class's methods writes. Each field that remains is reported with its own impact
 * through the MemoryBugReporter taken from the Environment. The climb stops once every given field
 * has been matched to a class, or when no further ClassInfo is found.
 */
package com.oracle.joverflow.codeanalysis;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;

/**
 * Reports an opportunity for optimization when the analysis of stats shows existence
 * of fields which point to the objects (like maps, arrays, strings, numbers, etc) that
 * are never used by the application.
 *
 * The analysis result is printed only if the empty field is private and
 * no code in the class writes the field,
 * so the report claims that an instance field is not used and can safely be removed.
 */
public class EmptyFieldAnalysis {
    // Map from declaring class to field name
    private static final HashMap<String, String> LEGAL_NOWRITE_FIELDS = new HashMap<>();
    static {
        // The map holds one exempt field name per declaring class. The name is kept out of the
        // candidates for that class, but it still counts as checked.
        LEGAL_NOWRITE_FIELDS.put("java/lang/ref/Reference", "discovered");
    }

    private final ClassInfo classInfo;
    private final Environment env;
    private final MemoryBugReporter br;

    /**
     * A null result tells CodeAnalyzer to skip this class.
     */
    static EmptyFieldAnalysis getInstance(String className, Environment env) {
        ClassInfo classInfo = env.getClassInfo(className);
        if (classInfo == null) {
            return null;
        }
        return new EmptyFieldAnalysis(classInfo, env);
    }

    private EmptyFieldAnalysis(ClassInfo classInfo, Environment env) {
        this.classInfo = classInfo;
        this.env = env;
        this.br = (MemoryBugReporter) env.getBugReporter();
    }

    void analyzeForDeadFields(String[] emptyFieldNames, String[] emptyFieldDeclaringClasses,
            float[] fieldOvhdInPercent) {
        HashSet<String> fieldsToCheck = new HashSet<>();
        // Counts matches across all classes visited, so the superclass climb can stop once every
        // array entry has found its declaring class.
        int numCheckedFields = 0;

        ClassInfo fieldDeclaringClass = classInfo;

        do {
            String fieldDeclaringClassName = fieldDeclaringClass.getName();

            // The set is reused for each class, so it holds only the candidates declared in the
            // class currently being visited.
            fieldsToCheck.clear();
            for (int i = 0; i < emptyFieldNames.length; i++) {
                if (emptyFieldDeclaringClasses[i].equals(fieldDeclaringClassName)) {
                    // get returns null for classes without an exemption, and equals(null) is
                    // false, so every matched field of such a class becomes a candidate.
                    if (!emptyFieldNames[i].equals(LEGAL_NOWRITE_FIELDS.get(fieldDeclaringClassName))) {
                        fieldsToCheck.add(emptyFieldNames[i]);
                    }
                    ++numCheckedFields;
                }
            }

            if (!fieldsToCheck.isEmpty()) {
                List<FieldNode> allFields = fieldDeclaringClass.getFields();
                for (FieldNode field : allFields) {
                    if (!fieldsToCheck.contains(field.name)) {
                        continue;
                    }
                    // Non-private fields are dropped because code outside this class could write
                    // them; removing from the set is safe here because the loop iterates
                    // allFields, not the set.
                    if (!Modifier.isPrivate(field.access)) {
                        fieldsToCheck.remove(field.name);
                        continue;
                    }
                }

                // Scanning only this class's methods is enough for private fields, because every
                // candidate left at this point is private.
                filterOutFieldsThatAreWritten(fieldDeclaringClass, fieldsToCheck);

                if (!fieldsToCheck.isEmpty()) {
                    // all remaining fields are private and never written
                    for (String fieldName : fieldsToCheck) {
                        // The search always succeeds, since each name in the set was added from an
                        // index whose declaring class equals the current one; it recovers that
                        // index to get the field's percentage.
                        int fieldIdx = -1;
                        for (int i = 0; i < emptyFieldNames.length; i++) {
                            if (emptyFieldNames[i].equals(fieldName)
                                    && emptyFieldDeclaringClasses[i].equals(fieldDeclaringClassName)) {
                                fieldIdx = i;
                                break;
                            }
                        }
                        br.setCurrentBugImpactInPercent(fieldOvhdInPercent[fieldIdx]);
                        // The class-level reportBug overload records line -1, which is later left
                        // out of the printed line list.
                        br.reportBug(fieldDeclaringClassName, ": private field " + fieldName
                                + " is never written and can be removed", "M P UuF");
                    }
                }
            }

            if (numCheckedFields == emptyFieldNames.length) {
                break;
            }

            String superName = fieldDeclaringClass.getSuperName();
            // A null super name means the top of the hierarchy was reached with some fields still
            // unmatched.
            if (superName == null) {
                env.getBugReporter().reportWarning("could not find some field(s) in any superclass");
            }

            // A null ClassInfo ends the do-while, including when a superclass is not on the
            // classpath.
            fieldDeclaringClass = env.getClassInfo(superName);
        } while (fieldDeclaringClass != null);
    }

    /**
     * Any PUTFIELD owned by this class removes its target from the candidates, in any method
     * including constructors, so a field assigned only in a constructor is never reported.
     */
    private void filterOutFieldsThatAreWritten(ClassInfo classInfo, HashSet<String> candidateDeadFields) {
        String className = classInfo.getName();

        for (MethodInfo mInfo : classInfo.getMethods()) {
            InsnList insns = mInfo.getInsnList();

            for (int i = 0; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                if (insn.getOpcode() == Opcodes.PUTFIELD) {
                    FieldInsnNode fieldInsn = (FieldInsnNode) insn;
                    if (fieldInsn.owner.equals(className) && candidateDeadFields.contains(fieldInsn.name)) {
                        candidateDeadFields.remove(fieldInsn.name);
                    }
                }
            }
        }
    }
}
