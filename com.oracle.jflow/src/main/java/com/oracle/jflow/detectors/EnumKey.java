/*
 * Reports method calls made on an instance field whose declared type is a Set or Map keyed by an
 * enum, other than EnumMap or EnumSet, and can rewrite that field's type. The profile pass walks
 * up from each top profile node through its callers and hands every node above the percentage
 * cutoff to the static pass through the proxy. The static pass builds a table of such fields once
 * per class, then checks each call's receiver against it. With automatic transforms on, each hit
 * is also queued as a ClassField, and transform later swaps the queued fields to EnumMap or
 * EnumSet.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.ClassField;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.changes.ByteCodeTransformations;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public class EnumKey extends Detector {

    static final String BUG_PREFIX = "M P ENK";

    /**
     * Keyed by class name; each value maps a field name to that field's declared internal type
     * name, such as java/util/HashMap, for the fields getEnumKeyFields accepts.
     */
    private HashMap<String,HashMap<String, String>> classToEnumKeyFields = new HashMap<String,HashMap<String, String>>();

    @Override
    public void detect(CpuProfile profile, Environment env,
            DetectorProxy proxy) {
        Node[] topNodes = profile.getTopNodes();

        for (Node node : topNodes) {
            checkCallChain(node, proxy);
        }

    }

    /**
     * The walk stops at a node below the cutoff or with no callers, so a cold node also cuts off
     * every caller above it on that path.
     */
    private void checkCallChain(Node node, DetectorProxy proxy) {
        if (node.percentageTooLow())
            return;
        proxy.callStaticDetect(node);
        Node[] callers = node.getCallers();
        if (callers == null || callers.length == 0)
            return;
        for (Node caller : callers) {
            checkCallChain(caller, proxy);
        }

    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env,
            BugReporter br) {
        String className = methodInfo.getClassName();
        HashMap<String, String> enumKeyFields = classToEnumKeyFields.get(className);
        // The table is computed once per class name and reused for that class's later methods; in
        // hybrid mode the entries for earlier classes are kept as well.
        if (enumKeyFields == null) {
            if (!env.isHybridMode()) {
                classToEnumKeyFields.clear(); // only look at one class at a time
            }
            enumKeyFields = getEnumKeyFields(methodInfo.getClassInfo(), env);
            classToEnumKeyFields.put(className, enumKeyFields);
        }
        InsnList insns = methodInfo.getInsnList();

        for (int i = 0; i < insns.size(); ++i) {
            AbstractInsnNode insn = insns.get(i);
            MethodInsnNode call = IRUtils.getCall(insn);
            if (call == null)
                continue;
            
            // Argument 0 is the receiver of the call at index i; only a receiver that the operand
            // stack traces back to an instance field is checked, and the match below is by field
            // name alone against this class's table.
            Addr recvr = methodInfo.getOpStack().getAddrForMethodCallArg(i, 0);
            if (recvr == null || recvr.getKind() != Addr.Kind.INSTANCE_FIELD) {
                continue;
            }
            
            Addr.Field field = (Addr.Field)recvr;
            String fieldName = field.getName();

            if (enumKeyFields.keySet().contains(fieldName)) {
                String type = enumKeyFields.get(fieldName);
                // Every cached type implements Set or Map, so anything that is not a Set is
                // reported as a Map; a type implementing both would be named Set.
                String typeStr = env.getClassTree().classExtendsOrImplements(type, "java/util/Set", null) ? "Set" : "Map";
                br.reportBug(methodInfo, i, "uses field " + fieldName + " which is a " + 
                        typeStr + " with Enum keys. Replace it with Enum" + typeStr, BUG_PREFIX);

                if (env.doAutomaticTransforms()) {
                    // The field is taken as the first name match in the list from
                    // Utils.getAllFields; it is queued once per reporting call site, and transform
                    // drops the repeats.
                    List<FieldNode> fields = Utils.getAllFields(methodInfo.getClassInfo(), env);
                    FieldNode buggyField = null;
                    for (FieldNode node : fields) {
                        if (node.name.equals(fieldName)) {
                            buggyField = node;
                            break;
                        }
                    }
                    if (buggyField != null) {
                        env.getAutoTransforms().addObj(methodInfo, new ClassField(buggyField, methodInfo.getClassInfo()));
                    }
                }
            }
        }

    }

    private HashMap<String, String> getEnumKeyFields(ClassInfo classInfo,
            Environment env) {
        HashMap<String, String> results = new HashMap<String, String>();

        for (FieldNode field : classInfo.getFields()) {
            String sig = null;
            String fieldType = Utils.getClassNameFromFieldDesc(field.desc);
            if (fieldType == null || fieldType.equals("java/util/EnumMap") || fieldType.equals("java/util/EnumSet"))
                continue;
            ClassTree classTree = env.getClassTree();
            if (classTree.classExtendsOrImplements(fieldType,  "java/util/Set", null) || classTree.classExtendsOrImplements(fieldType, "java/util/Map", null)) {
                sig = field.signature;
            }
            if (sig != null) {
                // Example: a field counts declared Map<Color,Integer>, where Color is an enum, has
                // type java/util/Map and Color as its first generic parameter, so counts maps to
                // java/util/Map; a raw Map has no signature and is skipped.
                String[] generics = Utils.getParamsFromGeneric(sig);
                if (generics == null || generics.length == 0)
                    continue;

                String keyType = Utils.getClassNameFromFieldDesc(generics[0]);
                if (keyType == null || !classTree.classExtendsOrImplements(keyType, "java/lang/Enum", null))
                    continue;
                results.put(field.name, fieldType);

            }
        }

        return results;
    }

    @Override
    public void transform(ClassInfo classInfo, List<Object> objs,
            ByteCodeTransformations bct, Environment env) {
        // objs can hold the same field several times as well as fields of other classes, so
        // handled fields are tracked by ClassField equality.
        HashSet<ClassField> processed = new HashSet<ClassField>();
        for (Object obj : objs) {
            ClassField classField = (ClassField)obj;
            if (!classField.getClassInfo().equals(classInfo) || processed.contains(classField))
                continue;
            String fieldDesc = classField.getField().desc;
            // Strips the leading L and trailing semicolon of an object descriptor, e.g.
            // Ljava/util/HashMap; becomes java/util/HashMap.
            fieldDesc = fieldDesc.substring(1, fieldDesc.length() - 1);
            String desiredType = null;
            // Map is tested first, so a type implementing both interfaces becomes EnumMap; a type
            // that is neither is marked processed with no change.
            if (env.getClassTree().classExtendsOrImplements(fieldDesc, "java/util/Map",  null)) {
                desiredType = "java/util/EnumMap";
            } else if (env.getClassTree().classExtendsOrImplements(fieldDesc, "java/util/Set",  null)) {
                desiredType = "java/util/EnumSet";
            }
            if (desiredType != null && bct.replaceFieldType(classInfo, classField.getField(), desiredType, env, null)) {
                bct.reportChange(classInfo, "Changed the type of " + classField.getClassInfo().getName().replace('/', '.') + "." + 
                        classField.getField().name + " to " + desiredType.replace('/', '.'), BUG_PREFIX);
            }
            processed.add(classField);
        }
    }

}
