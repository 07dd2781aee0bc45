package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.BasicBlock;
import com.oracle.jflow.ir.BasicBlockList;
import com.oracle.jflow.ir.ControlBlockList;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.LoopBlock;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.BitSet;
import java.util.HashMap;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Flags loops over a Map's keySet() iterator. It has two entry points: one walks hot call chains
 * in a CPU profile, and the other scans one method's loops.
 */
public class WrongMapIterator extends Detector {

    static final String BUG_PREFIX = "M P WMI";
    private MethodInfo  methodInfo;
    private Environment env;
    private InsnList    insns;
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;
        for (CpuProfile.Node node : profile.getTopNodes()) {
            checkCallChain(node);
        }
    }

    /**
     * Climbs from a profile node through its callers. When the node is a Map get(), each caller is
     * checked statically, and callers where no bug is found are climbed further. Recursion stops
     * at nodes whose percentage is too low or that have no callers.
     */
    private void checkCallChain(CpuProfile.Node node) {
        if (node.percentageTooLow()) {
            return;
        }
        CpuProfile.Node[] callers = node.getCallers();
        if (callers == null) {
            return;
        }
        if (node.getMethodName().equals("get")
                && env.getClassTree().classImplementsInterface(node.getClassName(), "java/util/Map", null)) {
            for (CpuProfile.Node caller : callers) {
                proxy.callStaticDetect(caller);
                if (!proxy.hasBugAt(caller)) {
                    checkCallChain(caller);
                }
            }
            return;
        }
        for (CpuProfile.Node caller : callers) {
            checkCallChain(caller);
        }
    }

    // Warn if a loop over map.keySet() looks up each key with map.get(), or
    // doesn't use the keys at all.
    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        this.methodInfo = methodInfo;
        this.env = env;

        insns = methodInfo.getInsnList();
        ControlBlockList cbList = methodInfo.getControlBlocks();

        // Cleared for each loop, so an instruction is scanned at most once per loop. The size is
        // only an initial hint.
        BitSet scannedInsns = new BitSet(30);
        List<LoopBlock> loops = cbList.getLoops();
        if (loops.isEmpty()) {
            return;
        }
        for (LoopBlock loop : loops) {
            IterLoopInfo iterInfo = loopIteratesOverKeys(loop);
            if (iterInfo == null) {
                continue;
            }
            scannedInsns.clear();

            int keyGetInsnIdx = -1;         // index of call to Map.get() with this iterator's key
            int keyOtherOpInsnIdx = -1;     // index of other operation using this iterator's key
            // Starts just past the store of the key, so the store itself is not counted as a use.
            for (int i = iterInfo.startIdx; i < loop.getBodyEndIdx(); i++) {
                if (scannedInsns.get(i)) {
                    continue;
                }
                scannedInsns.set(i);
                AbstractInsnNode insn = insns.get(i);

                Addr loadAddr = IRUtils.getAddrForObjLoadInsn(insn);
                if (loadAddr != null && iterInfo.keyAddr.equals(loadAddr)) {
                    // Keeps only the first plain load of the key; a later get() may cancel it
                    // below.
                    if (keyOtherOpInsnIdx == -1) {
                        keyOtherOpInsnIdx = i;
                    }
                } else {
                    // Check for call to get(object).
                    MethodInsnNode call = IRUtils.getCallByMethodAndDesc(insn, "get", "(Ljava/lang/Object;)Ljava/lang/Object;");
                    if (call != null && env.getClassTree().classImplementsInterface(call.owner, "java/util/Map", methodInfo)) {
                        OpStack opStack = methodInfo.getOpStack();
                        Addr mapAddr = opStack.getAddrForMethodCallArg(i, 0);
                        if (iterInfo.mapAddr.equals(mapAddr)) {
                            // this call is using the same map as the iterator.
                            Addr keyAddr = opStack.getAddrForMethodCallArg(i, 1);
                            if (iterInfo.keyAddr.equals(keyAddr)) {
                                // this call is using the same key as the iterator.
                                if (keyGetInsnIdx == -1) {
                                    keyGetInsnIdx = i;
                                }
                                // The load just before get() pushes the key argument for this same
                                // get() call, not a separate use. For example, a key load at 41
                                // with get() at 42 clears the index. A load recorded earlier than
                                // i - 1 is kept.
                                if (keyOtherOpInsnIdx == i - 1) {
                                    keyOtherOpInsnIdx = -1;
                                }
                                // keyGetInsnIdx is always set at this point, so this stops as soon
                                // as a separate key use is also known.
                                if (keyGetInsnIdx != -1 && keyOtherOpInsnIdx != -1) {
                                    // both kinds of key use found, no need to scan further.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // get() plus another use suggests entrySet(); get() alone suggests values(). No use at
            // all reports at the key store. Other uses without get() give no report.
            String message = null;
            if (keyGetInsnIdx != -1) {
                if (keyOtherOpInsnIdx != -1) {
                    message = "makes inefficient use of keySet() iterator instead of entrySet()";
                } else {
                    message = "makes inefficient use of keySet() iterator instead of values()";
                }
            } else {
                if (keyOtherOpInsnIdx == -1) {
                    message = "iterates over Map keySet() but doesn't use the keys";
                    // Report the bug at the first instruction after the key is stored.
                    keyGetInsnIdx = iterInfo.startIdx;
                }
            }

            if (message != null) {
                boolean bugMatchesHotLine = br.reportBug(
                        methodInfo,
                        keyGetInsnIdx,
                        message,
                        BUG_PREFIX);

                // Stops after the first report that matches a hot line; otherwise the remaining
                // loops are still checked.
                if (bugMatchesHotLine) {
                    return;
                }
            }
        }
    }

    /**
     * Matches: iter = map.keySet().iterator() (directly or through a stored set) in the block
     * before the loop, a header of iter.hasNext(), and a body starting with key = iter.next(),
     * optionally cast. Returns null for any other shape.
     */
    private IterLoopInfo loopIteratesOverKeys(LoopBlock loop) {
        // Check loop header.
        int i = loop.getHeaderStartIdx();
        i = IRUtils.getNextInsnIdx(insns, i, 0);
        // Only a two-instruction header from the first real instruction is accepted, e.g. i = 10
        // with header end 12.
        if (loop.getHeaderEndIdx() - i != 2) {
            return null;
        }

        // iter.hasNext()
        Addr iterAddr = IRUtils.getAddrForObjLoadInsn(insns.get(i++));
        if (iterAddr == null) {
            return null;
        }
        if (!IRUtils.isCallToClassAndMethod(insns.get(i), "java/util/Iterator", "hasNext")) {
            return null;
        }

        // Search preheader for get of keyset iterator.
        HashMap<Addr, Addr> keySetToMap = new HashMap<Addr, Addr>(4);
        Addr mapAddr = null;
        int headerStartIdx = loop.getHeaderStartIdx();
        int bodyStartIdx = loop.getBodyStartIdx();
        // The header may sit after the body, so the lower index marks where the loop begins.
        int minLoopInsnIdx = Math.min(headerStartIdx, bodyStartIdx);
        BasicBlockList bbList = methodInfo.getBbList();
        BasicBlock startingLoopBB = bbList.getBlockByInsn(minLoopInsnIdx);
        // Only the single block just before the loop is searched for the iterator's creation.
        BasicBlock iterInitBlock = bbList.getPreviousBlock(startingLoopBB);
        if (iterInitBlock == null) {
            return null;
        }
        for (i = iterInitBlock.getStartIdx(); i < headerStartIdx; i++) {
            MethodInsnNode call = IRUtils.getCallByMethod(insns.get(i), "keySet");
            if (call != null && env.getClassTree().classImplementsInterface(call.owner, "java/util/Map", methodInfo)) {
                Addr thisMapAddr = methodInfo.getOpStack().getAddrForMethodCallArg(i, 0);
                if (thisMapAddr == null) {
                    continue;
                }
                Addr keySetAddr;
                // A stored keySet is remembered by its variable, so a later iterator() call on
                // that variable can be traced back to the map.
                keySetAddr = IRUtils.getAddrForObjStoreInsn(insns.get(i + 1));
                if (keySetAddr != null) {
                    // This keySet is stored in a variable.
                    // Save this in a map, in case this keySet is used for the iterator later.
                    keySetToMap.put(keySetAddr, thisMapAddr);
                } else if (IRUtils.isCallToClassAndMethod(insns.get(i + 1), "java/util/Set", "iterator")) {
                    // Save this iterator. We're done searching now.
                    Addr thisIterAddr = IRUtils.getAddrForObjStoreInsn(insns.get(i + 2));
                    if (thisIterAddr == null) {
                        // An unstored chained iterator ends the search for this loop.
                        return null;
                    }
                    if (thisIterAddr.equals(iterAddr)) {
                        mapAddr = thisMapAddr;
                        break;
                    }
                }
            } else if (IRUtils.isCallToClassAndMethod(insns.get(i), "java/util/Set", "iterator")) {
                // There's a direct call to <Set>.iterator().
                Addr thisIterAddr = IRUtils.getAddrForObjStoreInsn(insns.get(i + 1));
                if (iterAddr.equals(thisIterAddr)) {
                    // This is the iterator for this loop. See if this keyset
                    // was in our map, or otherwise ignore.
                    Addr keySetAddr = methodInfo.getOpStack().getAddrForMethodCallArg(i, 0);
                    mapAddr = keySetToMap.get(keySetAddr);
                    // We're done searching - we've found the iterator for this loop.
                    if (mapAddr != null) {
                        break;
                    }
                }
            }
        }
        if (mapAddr == null) {
            return null;
        }

        // Check loop body: it must start with loading the same iterator.
        i = IRUtils.getNextInsnIdx(insns, loop.getBodyStartIdx(), 0);

        // iter.next()
        Addr expectedIterAddr = IRUtils.getAddrForObjLoadInsn(insns.get(i++));
        if (!iterAddr.equals(expectedIterAddr)) {
            return null;
        }
        if (!IRUtils.isCallToClassAndMethod(insns.get(i++), "java/util/Iterator", "next")) {
            return null;
        }
        // Object key = iter.next() or Type key = (Type)iter.next().
        AbstractInsnNode insn = insns.get(i++);
        if (insn.getOpcode() == Opcodes.CHECKCAST) {
            insn = insns.get(i++);
        }
        Addr keyAddr = IRUtils.getAddrForObjStoreInsn(insn);
        if (keyAddr == null) {
            return null;
        }
        // Valid loop found.
        return new IterLoopInfo(mapAddr, keyAddr, i);
    }

    static class IterLoopInfo {

        final Addr mapAddr;
        final Addr keyAddr;
        final int startIdx;

        IterLoopInfo(Addr mapAddr, Addr keyAddr, int startIdx) {
            this.mapAddr = mapAddr;
            this.keyAddr = keyAddr;
            this.startIdx = startIdx;
        }
    }
}
