/*
 * For each hot profile node whose class is Hashtable, Vector or StringBuffer, runs the static
 * check on every caller, and keeps walking up through all callers either way. The static check
 * skips constructors and looks at every instance call whose receiver is either an instance field
 * of the method's own class or a non-escaping local. The field must be one the
 * no-write-after-construction checker returns for the class, and the local must be declared with
 * one of the synchronized types. Each hit is reported with the unsynchronized replacement taken
 * from badTypes. Field results are cached per class name in classToFields.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.Addr.Field;
import com.oracle.jflow.ir.Addr.Kind;
import com.oracle.jflow.ir.Addr.Var;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.CollectionUpdateMethods;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.support.NoWriteAfterConstruction;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;

public class UnneededSyncCollections extends Detector {
    
    static final String BUG_PREFIX = "M P USC";
    
    // synchronized collection type mapped to its unsynchronized replacement
    private static final Map<String,String> badTypes;
    
    static {
        badTypes = new HashMap<String, String>();
        badTypes.put("java/util/Hashtable", "java/util/HashMap");
        badTypes.put("java/util/Vector", "java/util/ArrayList");
        badTypes.put("java/lang/StringBuffer", "java/lang/StringBuilder");
    }
    
    /**
     * Its per-class result maps field names to field types, and those types are then used as keys
     * into badTypes to name the replacement.
     */
    private static final NoWriteAfterConstruction noWriteChecker = CollectionUpdateMethods.getCheckerForOldSyncCollectionTypes();
    
    // caches the results of analyzing each classInfo record for no-write-after-construction
    private final HashMap<String, Map<String, String>> classToFields = new HashMap<String, Map<String, String>>();

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        for (final Node node : profile.getTopNodes()) {
            checkCallChain(node, proxy);
        }
    }
    
    private boolean isOfBadType(String className) {
        return badTypes.containsKey(className);
    }
    
    private void checkCallChain(Node node, DetectorProxy proxy) {
        if (node.percentageTooLow())
            return;
        final Node[] callers = node.getCallers();
        // A node with no callers ends the walk, even a synchronized-type node, since there is no
        // calling method to analyze.
        if (callers == null || callers.length == 0)
            return;
        if (isOfBadType(node.getClassName())) {
            // the node is a method of a synchronized collection type - check each of its callers
            for (final Node caller : callers) {
                proxy.callStaticDetect(caller);
            }
        }
        // The walk continues past a synchronized-type node, so callers further up the chain are
        // also examined.
        for (final Node caller : callers) {
            checkCallChain(caller, proxy);
        }
    }

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        final String className = methodInfo.getClassName();
        if (methodInfo.getName().equals("<init>")) {
            return; // writing fields in constructor is normal
        }
        Map<String, String> replaceableFields = classToFields.get(className);
        if (replaceableFields == null) {
            // Outside hybrid mode the cache is emptied before a new class is added, so it holds
            // one class at a time; in hybrid mode it keeps every class seen.
            if (!env.isHybridMode()) {
                classToFields.clear();
            }
            replaceableFields = noWriteChecker.findNoWriteAfterConstructionFields(methodInfo.getClassInfo());
            classToFields.put(className, replaceableFields);
        }
        // Each local slot is reported at most once per method, even when several calls use it as
        // receiver.
        final HashSet<Addr.Var> localsReported = new HashSet<Addr.Var>();
        final InsnList insns = methodInfo.getInsnList();
        for (int i = 0; i < insns.size(); i++) {
            final AbstractInsnNode insn = insns.get(i);
            final MethodInsnNode call = IRUtils.getCall(insn);
            if (call == null)
                continue;
            // Static calls have no receiver, so argument 0 would not be the collection.
            if (!IRUtils.callHasReceiverObject(call))
                continue;
            Addr addr = methodInfo.getOpStack().getAddrForMethodCallArg(i, 0); // make sure we are talking about calls on the collection
            if (addr != null) {
                if (addr.getKind() == Addr.Kind.INSTANCE_FIELD) {
                    Addr.Field fieldAddr = (Field) addr;
                    // Only fields of the method's own class are matched, because replaceableFields
                    // was computed for that class alone.
                    if (fieldAddr.getOwner().equals(className)) {
                        final String actualFieldType = replaceableFields.get(fieldAddr.getName());
                        if (actualFieldType != null) { // it can be replaced by its unsync analog
                            br.reportBug(methodInfo, i, "safely references " + fieldAddr.getName() + " of a thread-safe type " +
                                actualFieldType.replace('/', '.') + " which can be replaced with a " +
                                badTypes.get(actualFieldType).replace('/', '.'), BUG_PREFIX);
                        }
                    }
                } else if (addr.getKind() == Kind.LOCAL_VAR) {
                    final Var local = (Var) addr;
                    if (localsReported.contains(local))
                        continue;
                    // The first non-escaping local whose slot number matches decides the outcome:
                    // it is reported if its declared type is in badTypes, and the search stops
                    // either way.
                    for (final LocalVariableNode localNode : methodInfo.getObjectNonEscapingLocals()) {
                        if (localNode.index == local.getVarNo()) {
                            String localType = Utils.getClassNameFromFieldDesc(localNode.desc);
                            // A null class name or a type outside badTypes ends the search for
                            // this call without a report.
                            if (localType == null || !badTypes.containsKey(localType)) {
                                break;
                            }
                            br.reportBug(methodInfo, i, "safely references " +
                                local.toHumanReadableString(methodInfo) + " of a thread-safe type " +
                                localType.replace('/', '.') + " which can be replaced with a " +
                                badTypes.get(localType).replace('/', '.'), BUG_PREFIX);
                            localsReported.add(local);
                            break;
                        }
                    }
                }
            }
        }
    }
}
