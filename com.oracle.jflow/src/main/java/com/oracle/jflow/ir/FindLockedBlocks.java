package com.oracle.jflow.ir;

import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Range;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Finds the critical sections of a method: the whole method when it is synchronized, each
 * synchronized block, and each stretch between a Lock's lock() and unlock().
 */
public class FindLockedBlocks {

    public static List<CriticalSection> getAllCriticalSections(MethodInfo methodInfo, Environment env, CpuProfile profile) {
        int nInsns = methodInfo.getInsnList().size();
        if (nInsns == 0) {
            return Collections.emptyList();
        }
        List<CriticalSection> result = new ArrayList<CriticalSection>();
        if (methodInfo.isSynchronized()) {
            // An instance method locks its receiver, local 0; a static one locks its class, which
            // is no variable.
            JavaVariable resource = null;
            if (!methodInfo.isStatic() && methodInfo.localVariables != null) {
                for (LocalVariableNode local : methodInfo.localVariables) {
                    if (local.index == 0) {
                        resource = new JavaVariable(local, methodInfo.getClassInfo(), methodInfo);
                        break;
                    }
                }
            }
            result.add(new SyncedBlock(methodInfo, resource, new Range(0, nInsns - 1), true, env));
        }
        OpStack opStack = methodInfo.getOpStack();
        for (SyncBlock block : methodInfo.getControlBlocks().getSyncBlocks()) {
            // The monitor object is on top of the stack at the MONITORENTER, where the section
            // starts: a recorded monitor wait names the line of the MONITORENTER.
            JavaVariable resource = opStack.getVariableForMethodCallArg(block.getHeaderEndIdx(), 0, 1);
            int end = Math.min(block.getBodyEndIdx(), nInsns - 1);
            result.add(new SyncedBlock(methodInfo, resource, new Range(block.getHeaderEndIdx(), end), false, env));
        }
        // A Lock section runs from a lock() call to the last unlock() of the same lock before it
        // is locked again, so it covers both calls.
        for (int i = 0; i < nInsns; i++) {
            JavaVariable resource = getLockCallReceiver(methodInfo, i, "lock", env);
            if (resource == null) {
                continue;
            }
            int end = -1;
            for (int j = i + 1; j < nInsns && !resource.equals(getLockCallReceiver(methodInfo, j, "lock", env)); j++) {
                if (resource.equals(getLockCallReceiver(methodInfo, j, "unlock", env))) {
                    end = j;
                }
            }
            if (end != -1) {
                result.add(new LockedBlock(methodInfo, resource, new Range(i, end), env));
            }
        }
        return result;
    }

    /**
     * The lock a Lock.lock() or unlock() call at the index is made on, or null.
     */
    private static JavaVariable getLockCallReceiver(MethodInfo methodInfo, int insnIdx, String name, Environment env) {
        MethodInsnNode call = IRUtils.getCallByMethodAndDesc(methodInfo.getInsnList().get(insnIdx), name, "()V");
        if (call == null || !env.getClassTree().classImplementsInterface(call.owner, "java/util/concurrent/locks/Lock", methodInfo)) {
            return null;
        }
        return methodInfo.getOpStack().getReceiverForMethodCall(insnIdx);
    }
}
