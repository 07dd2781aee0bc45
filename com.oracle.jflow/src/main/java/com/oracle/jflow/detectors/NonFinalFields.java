/*
 * Finds private, non-volatile, non-final fields that are never assigned or are assigned only
 * during initialization, and reports them either as unused or as candidates for final or static
 * final. The profile entry point passes each hot, non-JDK method to the per-method entry point,
 * which builds a status map for the method's class. Candidate fields start as unused; the nested
 * PutFieldDetector, run over the class through ClassAnalyzer, removes fields assigned outside
 * initializers and upgrades the others. In static mode each class is reported once at class level;
 * in hybrid mode the map is cached per class and each analyzed method is scanned for reads of the
 * surviving fields.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.LoopBlock;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.Bug;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassAnalyzer;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Utils;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;

/**
 * Detects private fields that are only assigned once but which aren't
 * declared {@code final}. Also detects private fields that are never
 * assigned.
 */
public class NonFinalFields extends Detector {
    /**
     * Prefix of non-final field bugs.
     */
    static final String BUG_PREFIX1 = "M P NFF";

    /**
     * Prefix of unused field bugs.
     */
    static final String BUG_PREFIX2 = "M P UuF";

    /**
     * Status of one field after the assignment scan. UNUSED means no assignment was seen.
     * STATIC_INITIALIZED_ONCE means a single static assignment. INSTANCE_CONSTANT_INIT means one
     * initializer assignment of a constant. INSTANCE means a non-constant first value or more than
     * one assignment.
     */
    private enum FieldStatus { STATIC_UNUSED,
                               STATIC_INITIALIZED_ONCE,
                               INSTANCE_UNUSED,
                               INSTANCE_CONSTANT_INIT,
                               INSTANCE };

    /**
     * If true, static fields initialized only once and instance fields
     * assigned non-constant values in constructors are not reported in
     * static mode.
     */
    private static boolean REPORT_ONLY_INSTANCE_TO_STATIC_FINAL_IN_STATIC_MODE = true;

    /**
     * Shared empty result for classes where no candidate survives; it is also stored in
     * classToNFFields, and callers only read it.
     */
    private static final Map<String,FieldStatus> EMPTY_MAP =
        new HashMap<String,FieldStatus>(2);

    /**
     * Hybrid-mode cache from class name to its surviving fields. Any entry, even an empty one,
     * means the class was already analyzed and its unused instance fields were already reported.
     */
    private final HashMap<String,Map<String,FieldStatus>> classToNFFields = new HashMap();

    /**
     * Last class handled in static mode; a call is skipped only when its class matches this most
     * recent one.
     */
    private String currentClass;

    private Environment env;

    private DetectorProxy proxy;

    /**
     * Class of the current method; detectNonFinalConstants and getUserLevelFieldInfo read its
     * field list, so it must be set before either runs.
     */
    private ClassInfo clazz;

    private BugReporter br;

    /**
     * Top nodes below the percentage threshold and those in JDK classes are skipped; each
     * remaining node goes through the proxy to the per-method entry point.
     */
    public void detect(CpuProfile prof, Environment env, DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;

        for (Node node : prof.getTopNodes()) {
            if (node.percentageTooLow()) { continue; }
            if (ClassTree.isJdkClass(node.getClassName())) { continue; }
            this.proxy.callStaticDetect(node);
        }
    }

    public void detect(MethodInfo mi, Environment env, BugReporter br) {
        this.env = env;
        this.br = br;
        clazz = mi.getClassInfo();
        String curClass = clazz.getName();

        // Static mode reports findings per class, so the individual method passed in is not
        // examined.
        if (!env.isHybridMode()) {
            if (curClass.equals(currentClass)) {
                return;
            }
            currentClass = curClass;

            Map<String,FieldStatus> map = detectNonFinalConstants();
            if (map.isEmpty()) {
                return;
            }

            // Report the private, non-volatile, non-final fields that
            // are either never assigned or assigned only once.
            for (Map.Entry<String,FieldStatus> e: map.entrySet()) {
                String name = e.getKey();
                FieldStatus status = e.getValue();
                // While the flag is set, only unused fields and INSTANCE_CONSTANT_INIT fields are
                // reported here. For example, a private int assigned 5 in one constructor yields
                // "doesn't declare it static final".
                if (REPORT_ONLY_INSTANCE_TO_STATIC_FINAL_IN_STATIC_MODE &&
                    (status == FieldStatus.STATIC_INITIALIZED_ONCE ||
                     status == FieldStatus.INSTANCE)) {
                    continue;
                }
                if (status == FieldStatus.STATIC_UNUSED ||
                    status == FieldStatus.INSTANCE_UNUSED) {
                    String msg = new StringBuilder
                        ("declares ").append(getUserLevelFieldInfo(name)).
                        append(" but doesn't use it").toString();

                    br.reportBug(curClass, msg, BUG_PREFIX2);
                } else {
                    // Clearing the flag also lets STATIC_INITIALIZED_ONCE and INSTANCE fields
                    // reach this branch, where they get a plain "final".
                    String fstatic = (status == FieldStatus.INSTANCE_CONSTANT_INIT ?
                                      "static " : "");

                    String msg = new StringBuilder
                        ("doesn't modify ").append(getUserLevelFieldInfo(name)).
                        append(" but doesn't declare it ").append(fstatic).
                        append("final").toString();

                    br.reportBug(curClass, msg, BUG_PREFIX1);
                }
            }

            return;
        }

        // Lazily run the detector and cache the results in order to
        // check all methods in the current class for accesses to
        // (actually) non-final fields.

        Map<String,FieldStatus> map = classToNFFields.get(curClass);

        // First method of this class seen in hybrid mode: the map is computed and cached, even
        // when empty, so the class-level scan runs once per class.
        if (map == null) {
            map = detectNonFinalConstants();
            classToNFFields.put(curClass, map);

            if (map.isEmpty()) {
                return;
            }

            for (Map.Entry<String,FieldStatus> e: map.entrySet()) {
                String name = e.getKey();
                FieldStatus status = e.getValue();
                // Only unused instance fields are reported at class level here; unused static
                // fields stay in the map and are handled by the per-method scan like the others.
                if (status != FieldStatus.INSTANCE_UNUSED) {
                    continue;
                }

                String msg = new StringBuilder
                    ("declares ").append(getUserLevelFieldInfo(name)).
                    append(" but doesn't use it").toString();
                br.reportBug(curClass, msg, BUG_PREFIX2);
            }
        } else if (map.isEmpty()) {
            return;
        }

        // Runs for every method of the class, including the one that filled the cache.
        checkIfMethodUsesConstantFields(map, mi);
    }

    /** Makes static mode report all fields found, including static
     * fields initialized once and instance fields assigned in
     * constructors.
     */
    void reportAllFieldsInStaticMode() {
        // Clears a static flag, so the change affects every instance of this detector, and no
        // shown code sets it back.
        REPORT_ONLY_INSTANCE_TO_STATIC_FINAL_IN_STATIC_MODE = false;
    }

    /**
     * Reports reads of surviving fields in this method. In constructors it also reports
     * assignments to fields whose single initial value is a constant. The static initializer is
     * skipped because its assignments are what qualified static fields in the first place.
     */
    private void checkIfMethodUsesConstantFields
    (Map<String,FieldStatus> map, MethodInfo mi) {
        String name = mi.getName();
        if (name.equals("<clinit>")) { return; }

        boolean constructor = name.equals("<init>");

        Set<String> fields = new HashSet();
        InsnList insns = mi.getInsnList();
        String owner = mi.getClassName();

        // Run through the instruction list of this method.
        for (int i = 0; i < insns.size(); i++) {
            AbstractInsnNode insn = insns.get(i);
            int opcode = insn.getOpcode();
            // PUTFIELD counts only inside a constructor; PUTSTATIC is never examined here.
            if (!(opcode == Opcodes.GETFIELD ||
                  opcode == Opcodes.GETSTATIC ||
                  (opcode == Opcodes.PUTFIELD && constructor))) {
                continue;
            }
            FieldInsnNode finsn = (FieldInsnNode) insn;
            // Ignore accesses to fields of other classes.
            if (!finsn.owner.equals(owner)) { continue ; }
            String fieldName = finsn.name;
            FieldStatus status = map.get(fieldName);
            if (status == null) { continue; }
            // Only report each field once.
            if (fields.contains(fieldName)) { continue; }

            if (opcode != Opcodes.PUTFIELD) {
                String fstatic = (status == FieldStatus.INSTANCE_CONSTANT_INIT ?
                                  "static" : "");

                String msg = new StringBuilder
                    ("uses ").append(getUserLevelFieldInfo(fieldName)).
                    append(" that could be declared ").append(fstatic).
                    append(" final").toString();

                // The impact flag is OR-ed into the instruction index given to reportBug. It stays
                // SHOULD_NOT_REPORT_IMPACT unless the read lies in the body of some loop, in which
                // case it becomes MAY_NOT_MATCH_PROFILE.
                int excess = Bug.SHOULD_NOT_REPORT_IMPACT;
                List<LoopBlock> loops = mi.getControlBlocks().getLoops();
                for (LoopBlock loop: loops) {
                    if (loop.bodyContains(i)) {
                        excess = Bug.MAY_NOT_MATCH_PROFILE;
                        break;
                    }
                }

                br.reportBug(mi, i | excess, msg, BUG_PREFIX1);
            } else if (status == FieldStatus.INSTANCE_CONSTANT_INIT) {
                String msg = new StringBuilder
                    ("initializes ").append(getUserLevelFieldInfo(fieldName)).
                    append(" that could be declared static final").toString();

                // Constructor initializations skip the loop check and always carry
                // SHOULD_NOT_REPORT_IMPACT.
                int excess = Bug.SHOULD_NOT_REPORT_IMPACT;
                br.reportBug(mi, i | excess, msg, BUG_PREFIX1);
            }

            // Recorded even after a PUTFIELD that produced no report, so later reads of that field
            // in this method are not reported either.
            fields.add(fieldName);
        }
    }

    /**
     * Enters each candidate field with an UNUSED status. PutFieldDetector then edits this same map
     * in place while ClassAnalyzer walks the class, and whatever survives is the result.
     */
    private Map<String,FieldStatus> detectNonFinalConstants() {
        List<FieldNode> fields = clazz.fields;
        // LinkedHashMap keeps field declaration order, so reports come out in that order.
        HashMap<String,FieldStatus> map = new LinkedHashMap();

        for (FieldNode fld: fields) {
            int a = fld.access;

            if (Modifier.isVolatile(a) || Modifier.isFinal(a)) {
                continue;
            } else if (!Modifier.isPrivate(a)){
                /* Only private fields are considered. */
                continue;
            } else if (hasMagicSetterAnnotation(fld)) {
                /* Fields injected through @Autowired. */
                continue;
            } else {
                // Fields are split into static and instance here, so PutFieldDetector can tell the
                // two kinds apart by status alone.
                boolean ststc = Modifier.isStatic(a);
                map.put(fld.name, ststc ? FieldStatus.STATIC_UNUSED :
                        FieldStatus.INSTANCE_UNUSED);
            }
        }

        // Avoids the class analysis entirely when no field qualifies.
        if (map.isEmpty()) { return EMPTY_MAP; }

        PutFieldDetector dp = new PutFieldDetector(clazz.getName(), map);

        ClassAnalyzer ca = new ClassAnalyzer(clazz, env, br);
        ca.analyzeClass(dp);

        // The scan can remove every field, for example when each one also has a setter.
        if (map.isEmpty()) { return EMPTY_MAP; }

        return map;
    }

    /**
     * Builds a "static " prefix for static fields, then the descriptor as formatted by Utils, then
     * " field " and the name. Returns null when clazz has no field of that name.
     */
    private String getUserLevelFieldInfo(String fieldName) {
        List<FieldNode> fields = clazz.fields;
        for (FieldNode fn: fields) {
            if (fn.name.equals(fieldName)) {
                boolean st = Modifier.isStatic(fn.access);
                String prefix = st ? "static " : "";
                return new StringBuilder(prefix).append
                    (Utils.getUserFormatFieldDesc(fn.desc)).append
                    (" field ").append(fn.name).toString();
            }
        }
        // Shouldn't happen.
        return null;
    }

    /**
     * Only runtime-visible annotations are checked for the Autowired descriptor. Such fields are
     * filled in from outside the class without a PUTFIELD in it, so they would otherwise look
     * unused.
     */
    private static boolean hasMagicSetterAnnotation(FieldNode fln) {
        List<AnnotationNode> ants = fln.visibleAnnotations;
        if (ants == null || ants.isEmpty()) {
            return false;
        }

        for (AnnotationNode an: ants) {
            if (an.desc.equals("Lorg/springframework/beans/factory/annotation/Autowired;")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Eliminates fields from the map that are assigned more than once
     * or outside of initializers.
     */
    private static class PutFieldDetector extends Detector {
        final String className;
        /**
         * The same map object that detectNonFinalConstants passed in; removals and status changes
         * made here are the analysis result.
         */
        final HashMap<String,FieldStatus> fieldsToCheck;

        PutFieldDetector(String className, HashMap<String,FieldStatus> fieldsToCheck) {
            this.className = className;
            this.fieldsToCheck = fieldsToCheck;
        }

         /**
          * Only the per-method entry point is supported; calling the profile entry point throws.
          */
         public void detect(CpuProfile prof, Environment env, DetectorProxy proxy) {
             throw new UnsupportedOperationException();
         }

        /**
         * Each PUTSTATIC or PUTFIELD on a tracked field of this class advances its status. A
         * static field survives only a single assignment, made in the static initializer outside
         * any try block. An instance field survives only while all its assignments are in a
         * constructor or the static initializer. For example, y set to 5 in one constructor
         * becomes INSTANCE_CONSTANT_INIT, a second constructor assignment makes it INSTANCE, and
         * an assignment in any other method removes it.
         */
        public void detect(MethodInfo mi, Environment env, BugReporter br) {
            String mname = mi.getName();
            boolean clinit = mname.equals("<clinit>");
            boolean constructor = mname.equals("<init>");
            InsnList insns = mi.getInsnList();

            for (int i = 0; i < insns.size(); i++) {
                AbstractInsnNode insn = insns.get(i);
                int opcode = insn.getOpcode();
                if (!(opcode == Opcodes.PUTSTATIC || opcode == Opcodes.PUTFIELD)) {
                    continue;
                }

                FieldInsnNode finsn = (FieldInsnNode) insn;
                /* Only fields of the analyzed class. */
                if (!finsn.owner.equals(this.className)) { continue; }

                String name = finsn.name;
                FieldStatus status = fieldsToCheck.get(name);
                if (status == null) { continue; }
                // status still holds the value from before this instruction, so
                // STATIC_INITIALIZED_ONCE here means a second assignment.
                if (status == FieldStatus.STATIC_INITIALIZED_ONCE) {
                    // Second assignment of a static field, so remove
                    // it.
                    fieldsToCheck.remove(name);
                    continue;
                } else if (status == FieldStatus.STATIC_UNUSED) {
                    // First assignment of a static field.
                    status = FieldStatus.STATIC_INITIALIZED_ONCE;
                    fieldsToCheck.put(name, status);
                }

                if (clinit) {
                    // A static field assigned in clinit() is dropped
                    // if the assignment lies in a try block.
                    if (status == FieldStatus.STATIC_INITIALIZED_ONCE &&
                        mi.insnInTryBlock(i)) {
                        fieldsToCheck.remove(name);
                        continue;
                    }
                } else if (status == FieldStatus.STATIC_INITIALIZED_ONCE ||
                           !constructor) {
                    // Outside the static initializer, the first assignment of a static field, or
                    // any instance-field assignment outside a constructor, disqualifies the field.
                    fieldsToCheck.remove(name);
                    continue;
                }

                /*
                  Remaining instance fields are assigned in a
                  constructor or in clinit().
                */
                if (status == FieldStatus.STATIC_INITIALIZED_ONCE ||
                    status == FieldStatus.INSTANCE) {
                    // Static fields, and instance fields already known to be non-constant, need no
                    // further change.
                    continue;
                } else if (status == FieldStatus.INSTANCE_CONSTANT_INIT) {
                    // Assigned again, so no longer a constant.
                    fieldsToCheck.put(name,FieldStatus.INSTANCE);
                } else {
                    // First assignment of an instance field; note
                    // whether the assigned value is a constant.
                    OpStack ops = mi.getOpStack();
                    // isConstantAssignment judges from the operand stack at this instruction
                    // whether the stored value is a constant.
                    FieldStatus newStatus = (
                        ops.isConstantAssignment(i, env) ?
                        FieldStatus.INSTANCE_CONSTANT_INIT :
                        FieldStatus.INSTANCE
                        );
                    fieldsToCheck.put(name, newStatus);
                }
            }
        }
    }
}
