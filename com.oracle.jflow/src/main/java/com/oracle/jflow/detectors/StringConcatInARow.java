/*
 * Finds a variable or field rebuilt by string concatenation at least three times in one method.
 * This is the s = s + x pattern, compiled to a StringBuilder chain ending in toString and a store.
 * A toString followed by an object store is kept only when the builder expression loads the same
 * location back. Kept indices are grouped by that location, and groups of three or more are
 * reported.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.IntArrayList;

import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public class StringConcatInARow extends StringConcatProfileDetector {

    static final String BUG_PREFIX = "M P SCR";

    private static final String MESSAGE = "appends to the same string using + repeatedly. Consider using StringBuilder instead";

    @Override
    public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
        InsnList insns = methodInfo.getInsnList();

        final HashMap<Addr, IntArrayList> strToNumConcats = new HashMap<>();
        for (int i = 0; i < insns.size(); i++) {
            MethodInsnNode methodInsn = IRUtils.getCallByClassAndMethod(insns.get(i), "java/lang/StringBuilder", "toString");
            if (methodInsn == null) {
                continue;
            }
            // The store must directly follow toString; any other use of the result is ignored.
            final Addr storeAddr = IRUtils.getAddrForObjStoreInsn(insns.get(i + 1));
            if (storeAddr == null) {
                continue;
            }
            Addr.Kind valueKind = storeAddr.getKind();

            // The load searched for uses the opcode that reads the kind of location the store
            // writes: ALOAD for a local, GETSTATIC for a static field, GETFIELD otherwise.
            int opcode = valueKind == Addr.Kind.LOCAL_VAR ? Opcodes.ALOAD :
                        (valueKind == Addr.Kind.STATIC_FIELD ? Opcodes.GETSTATIC : Opcodes.GETFIELD);
            OpStack opStack = methodInfo.getOpStack();
            // Argument 0 of toString is its receiver, the builder chain, so the search looks there
            // for a load of storeAddr. The callback stops at the first match, and -1 means no
            // match.
            int loadInsIdx = opStack.searchDeepWithinMethodArgExpression(i, 0, opcode, new OpStack.SearchInsnCallback() {
                @Override
                public boolean run(int insnIdx) {
                    Addr loadAddr = IRUtils.getAddrForObjLoadInsn(insns.get(insnIdx));
                    if (loadAddr != null) {
                        if (loadAddr.equals(storeAddr)) {
                            return false;
                        }
                    }
                    return true;
                }
            });
            if (loadInsIdx == -1) {
                continue;
            }
            IntArrayList concatIdxs = strToNumConcats.get(storeAddr);
            if (concatIdxs == null) {
                concatIdxs = new IntArrayList(5);
                concatIdxs.add(i);
                strToNumConcats.put(storeAddr, concatIdxs);
            } else {
                concatIdxs.add(i);
            }
        }

        if (strToNumConcats.isEmpty()) {
            return;
        }

        for (Map.Entry<Addr, IntArrayList> entry : strToNumConcats.entrySet()) {
            IntArrayList concatIdxs = entry.getValue();
            if (concatIdxs.size() < 3) {
                continue;
            }
            if (env.isHybridMode()) {
                // The backing array can be longer than size(), so the loop is bounded by size().
                int[] idxs = concatIdxs.internalArray();
                for (int i = 0; i < concatIdxs.size(); i++) {
                    boolean bugMatchesHotLine = br.reportBug(methodInfo, idxs[i], MESSAGE, BUG_PREFIX);
                    if (bugMatchesHotLine) {
                        // Once a report matches a hot line, the whole method returns and no other
                        // location is reported. HashMap order decides which location is tried
                        // first.
                        return;
                    }
                }
            } else {
                int firstInsnIdx = concatIdxs.internalArray()[0];
                br.reportBug(methodInfo, firstInsnIdx, MESSAGE, BUG_PREFIX);
            }
        }
    }
}
