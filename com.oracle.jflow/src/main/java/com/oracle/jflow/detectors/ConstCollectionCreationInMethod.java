package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.Bug;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.IntArrayList;

import java.util.HashMap;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * This detector detects the creation of collections using constants,
 * and suggests populating the collection at creation.
 */
public class ConstCollectionCreationInMethod extends Detector {
    static final String BUG_PREFIX = "M P CC";

    private DetectorProxy proxy;
    /**
     * True only while the static check of a top node runs. It gates the extra flagged report in
     * hybrid mode.
     */
    private boolean isTopMethod;

    @Override
    public void detect(CpuProfile cpuProfile, Environment env, DetectorProxy proxy)  {
        this.proxy = proxy;
        // Each hot top node is checked as a top method, then every hot ancestor is checked through
        // checkCallChain.
        for (CpuProfile.Node topNode: cpuProfile.getTopNodes()) {
            if (!topNode.percentageTooLow()) {
                isTopMethod = true;
                proxy.callStaticDetect(topNode);
                isTopMethod = false;

                // Check if some caller methods have rule violations
                // in static mode
                for (CpuProfile.Node callerNode: topNode.getCallers()) {
                    checkCallChain(callerNode);
                }
            }
        }
    }

    /**
     * Recurses into the callers of every hot node. A cold node stops its branch.
     */
    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        proxy.callStaticDetect(node);

        // Continue with the callers
        for (CpuProfile.Node callerNode: node.getCallers()) {
            checkCallChain(callerNode);
        }
    }

    // In static mode
    @Override
    public void detect(MethodInfo methodInfo, Environment env,
                       BugReporter bugReporter) {
        if (methodInfo.getName().equals("<clinit>")) {
            // Static initializers are not reported
            return;
        }

        // We can report about more than one collection usage in one
        // line
        HashMap<Addr, StructRecord> maps = null;
        HashMap<Addr, StructRecord> collections = null;

        InsnList l = methodInfo.getInsnList();
        for (int i = 0; i < l.size(); i++) {
            AbstractInsnNode insn = l.get(i);
            if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
                continue;
            }

            MethodInsnNode methodInsn = (MethodInsnNode)insn;
            if (methodInsn.name.equals("<init>")) {
                String owner = methodInsn.owner;
                boolean isMap = env.getClassTree().isJavaMapClass(owner);
                // A class is tracked as a map or as a collection, never both; the map check wins.
                boolean isCol =
                    isMap ?
                    false :
                    env.getClassTree().isJavaCollection(owner);
                if (isMap || isCol) {
                    // The first store instruction gives the
                    // variable that is assigned the new map or
                    // collection
                    i = IRUtils.getNextInsnIdx(l, i);
                    insn = l.get(i); // XSTORE insn for the collection object pointer
                    Addr collAddr = IRUtils.getAddrForObjStoreInsn(insn);
                    if (collAddr == null) {
                        continue;
                    }

                    if (isMap) {
                        maps = createMapIfNeeded(maps);
                        maps.put(collAddr, new StructRecord(i));
                    } else {
                        collections = createMapIfNeeded(collections);
                        collections.put(collAddr, new StructRecord(i));
                    }
                }
            } else if (methodInsn.name.equals("put")) {
                // Check constant uses in put of HashMaps
                if ((maps == null) || (maps.isEmpty())) {
                    continue;
                }
                OpStack opStack = methodInfo.getOpStack();
                                 
                // Searching back to stack depth 0 finds the instruction that loaded the receiver.
                int insnBackIdx = opStack.searchBackForStackSize(0, i); // find collection object for the call
                AbstractInsnNode collInsn = l.get(insnBackIdx);
                Addr collAddr = IRUtils.getAddrForObjLoadInsn(collInsn);
                StructRecord structRec = maps.get(collAddr);
                if (structRec == null) {
                    // This could be a Map type variable that can't be
                    // resolved to the concrete implementation
                    continue;
                }

                if (!opStack.isConstantAssignment(i, env)) {
                    // The key is not constant, remove from map as
                    // it's not efficient to statically populate
                    maps.remove(collAddr);
                    continue;
                }

                // A Map has been created, the key is a constant, and
                // the value might be a constant
                int remainingArgSize = -1;
                int argInsnIdx = opStack.searchBackForStackSizeDifference(remainingArgSize, i);
                if (!opStack.isConstantAssignment(argInsnIdx, env)) {
                    // The value is not constant, remove from map
                    maps.remove(collAddr);
                    continue;
                }

                BasicBlockList bbList = methodInfo.getBbList();
                // All fills must lie in one basic block. Fills from two blocks, such as across a
                // branch, drop the record.
                if (!structRec.setFillBBIdx(bbList.getBlockByInsn(i).getIdx())) {
                    maps.remove(collAddr);
                }
                structRec.addOpIdx(i);
            } else if (methodInsn.name.equals("add")) {
                // Check constant uses in add of HashSets  or ArrayLists
                if ((collections == null) || (collections.isEmpty())) {
                    continue;
                }
                OpStack opStack = methodInfo.getOpStack();
                                 
                int firstArgInsnIdx = opStack.searchBackForStackSize(0, i); // find collection object for the call
                AbstractInsnNode firstArgInsn = l.get(firstArgInsnIdx);
                Addr collAddr = IRUtils.getAddrForObjLoadInsn(firstArgInsn);
                StructRecord structRec = collections.get(collAddr);
                if (structRec == null) {
                    // This could be a Collection type variable that can't be
                    // resolved to the concrete implementation
                    continue;
                }

                if (!opStack.isConstantAssignment(i, env)) {
                    // The value is not constant, remove from map
                    collections.remove(collAddr);
                    continue;
                }
                BasicBlockList bbList = methodInfo.getBbList();
                if (!structRec.setFillBBIdx(bbList.getBlockByInsn(i).getIdx())) {
                    collections.remove(collAddr);
                }
                structRec.addOpIdx(i);
            }
        }

        // Pass 0 reports maps, pass 1 collections.
        for (int i = 0; i < 2; i++) {
            HashMap<Addr, StructRecord> structs = (i == 0) ? maps : collections;
            String desc = "creates a " + ((i == 0) ? "Map" : "Collection") + " using constants";
            if ((structs == null) || structs.isEmpty()) {
                continue;
            }

            for (StructRecord structRec: structs.values()) {
                // A negative fillBBIdx means the object was created but never filled with
                // constants, so nothing is reported.
                if (structRec.fillBBIdx < 0) {
                    continue;
                }

                // Element 0 of opInsnIdxs is the creation store; the rest are the fill calls.
                if (env.isHybridMode()) {
                    // Report every creation and fill instruction
                    int nIdxs = structRec.opInsnIdxs.size();
                    int[] arr = structRec.opInsnIdxs.internalArray();
                    for (int idx = 0; idx < nIdxs; idx++) {
                        int insnIdx = arr[idx];
                        bugReporter.reportBug(methodInfo, insnIdx, desc, BUG_PREFIX);
                    }

                    // Also report the flagged creation instruction index
                    if (!proxy.hasNewBugs() && isTopMethod) {
                        bugReporter.reportBug(methodInfo,
                                              arr[0] | Bug.MAY_NOT_MATCH_PROFILE,
                                              desc, BUG_PREFIX);
                    }
                } else {
                    // Outside hybrid mode, only the creation store is reported.
                    int creationInsnIdx = structRec.opInsnIdxs.internalArray()[0];
                    bugReporter.reportBug(methodInfo, creationInsnIdx, desc, BUG_PREFIX);
                }
            }
        }
    }

    /**
     * Allocated only once a method actually creates a tracked object.
     */
    private static <K,V> HashMap<K,V> createMapIfNeeded(HashMap<K,V> map) {
        return (map != null) ? map : new HashMap<K,V>();
    }

    /**
     * Creation store index, then fill call indices, plus the single basic block the fills occur
     * in. fillBBIdx stays -1 until the first fill.
     */
    private static class StructRecord {
        final IntArrayList opInsnIdxs = new IntArrayList(5);
        
        int fillBBIdx;

        StructRecord(int creationInsnIdx) {
            opInsnIdxs.add(creationInsnIdx);
            fillBBIdx = -1;
        }

        /**
         * Returns false as soon as fills come from a second, different block.
         */
        boolean setFillBBIdx(int inFillBBIdx) {
            if (fillBBIdx == -1) {
                fillBBIdx = inFillBBIdx;
                return true;
            } else if (fillBBIdx == inFillBBIdx) {
                return true;
            } else {
                // Insn is filled at least from two places
                return false;
            }
        }

        void addOpIdx(int opIdx) {
            opInsnIdxs.add(opIdx);
        }
    }
}
