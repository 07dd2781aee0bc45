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

/**
 * Finds the critical sections of a method: the whole method when it is synchronized, and each
 * synchronized block.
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
            // The monitor object is on top of the stack at the MONITORENTER.
            JavaVariable resource = opStack.getVariableForMethodCallArg(block.getHeaderEndIdx(), 0, 1);
            int end = Math.min(block.getBodyEndIdx(), nInsns - 1);
            result.add(new SyncedBlock(methodInfo, resource, new Range(block.getBodyStartIdx(), end), false, env));
        }
        return result;
    }
}
