package com.oracle.joverflow.codeanalysis;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassNames;
import com.oracle.jflow.support.CollectionUpdateMethods;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.support.NoWriteAfterConstruction;
import com.oracle.joverflow.heap.model.JavaClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Reports an opportunity for optimization when based on the profiling statistics
 * a collection type has no entries for a significant part of its lifetime
 * in the heap, but still consumes significant amount of memory.
 *
 * Example:
        static final ArrayList<String> EMPTY_COL = new ArrayList<String>(100);

        private ArrayList<String> col1 = new ArrayList();
        private ArrayList<String> col2 = EMPTY_COL;
 *
 * In the code above col1 was probably created in anticipation for future use,
 * but was unnecessarily allocated in the constructor.
 * In this case EmptyCollectionAnalysis will suggest to replace col1 with an empty singleton instance.
 */
public class EmptyCollectionAnalysis implements ClassNames, Opcodes {
    static final String BUG_PREFIX = "M P ECA";
    /**
     * Shared by every instance and built once when the class loads.
     */
    private static NoWriteAfterConstruction na = CollectionUpdateMethods.getCheckerForAllCollectionTypes();
    private static Set<String> analyzedTypes = CollectionUpdateMethods.getAllCollectionTypes();

    private final ClassInfo classInfo;
    private final MemoryBugReporter br;

    /**
     * Returns null when the environment has no class info for the name. Callers then skip the
     * field.
     */
    static EmptyCollectionAnalysis getInstance(String className, Environment env) {
        ClassInfo classInfo = env.getClassInfo(className);
        if (classInfo == null) {
            return null;
        }
        return new EmptyCollectionAnalysis(classInfo, env);
    }

    private EmptyCollectionAnalysis(ClassInfo classInfo, Environment env) {
        this.classInfo = classInfo;
        this.br = (MemoryBugReporter) env.getBugReporter();
    }

    void analyze(String fieldName, JavaClass colClazz, float ovhdInPercent) {
        String colClazzJavaName = colClazz.getName().replace('.', '/');
        String colClazzHumanName = colClazz.getHumanFriendlyName();

        // Only collection types known to CollectionUpdateMethods are checked. Other types would
        // give no write information.
        if (!analyzedTypes.contains(colClazzJavaName)) {
            return;
        }

        List<String> fieldNameAsList = new ArrayList<>(1);
        fieldNameAsList.add(fieldName);
        // The one field must not be written after construction. Otherwise swapping in a shared
        // empty instance could change behaviour.
        Map<String, String> eligibleFields = na.findNoWriteAfterConstructionFields(classInfo, fieldNameAsList);

        if (eligibleFields.isEmpty()) {
            return;
        }

        // Ready for analysis -- need to examine empty collection allocation in class constructors.

        for (MethodInfo methodInfo : classInfo.getMethods()) {
            if (!methodInfo.getName().equals("<init>")) {
                continue;
            }

            InsnList insns = methodInfo.getInsnList();

            // The loop stops one early because each step reads instructions i and i+1. It matches
            // a constructor call whose result is stored straight into the field, as in this.col =
            // new ArrayList().
            for (int i = 0; i < insns.size() - 1; i++) {
                if (insns.get(i).getOpcode() != INVOKESPECIAL
                        || insns.get(i + 1).getOpcode() != PUTFIELD) {
                    continue;
                }

                MethodInsnNode invokeSpecial = (MethodInsnNode) insns.get(i);
                FieldInsnNode fieldNode = (FieldInsnNode) insns.get(i + 1);
                // The owner check on the invoked constructor drops super() and other constructor
                // calls. Matches from several constructors share one description, so they merge
                // into one report with several lines.
                if (invokeSpecial.owner.equals(colClazzJavaName)
                        && fieldNode.owner.equals(classInfo.name)
                        && fieldNode.name.equals(fieldName)) {
                    br.setCurrentBugImpactInPercent(ovhdInPercent);
                    br.reportBug(methodInfo, i, "Empty " + colClazzHumanName + "s referenced by field " + fieldName
                            + " can be replaced with an empty singletone instance in the constructor", BUG_PREFIX);
                }
            }
        }
    }
}
