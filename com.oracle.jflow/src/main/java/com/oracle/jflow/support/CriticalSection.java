package com.oracle.jflow.support;

import com.oracle.jflow.ir.ClassField;
import com.oracle.jflow.ir.MethodInstruction;
import com.oracle.jflow.profiler.CodeLocation;

import java.util.List;

/**
 * A stretch of code run while holding a lock. Iterating yields its instructions.
 */
public interface CriticalSection extends Iterable<MethodInstruction> {

    /**
     * Where the section starts.
     */
    CodeLocation getStart();

    /**
     * The object locked, or null when it is not a known variable.
     */
    JavaVariable getResource();

    boolean contains(MethodInfo method, int insnIndex);

    /**
     * True when the section is a whole synchronized method.
     */
    boolean isSyncMethod();

    /**
     * True for synchronized methods and blocks.
     */
    boolean isSynchronized();

    /**
     * Fields of the enclosing class that the section may touch.
     */
    List<ClassField> potentiallySharedVariables();
}
