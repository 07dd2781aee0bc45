/*
 * Models a synchronized region as a range of instruction indices inside one method, guarded by a
 * resource variable. The start location is computed once, at construction, from the source line of
 * the range's first instruction. Containment checks compare both the method and the index.
 * Iteration hands the block to SyncedBlockInstructionIterator, which reads the range and enclosing
 * method back through the getters.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.profiler.CodeLocation;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.support.SharedVariableAnalysis;
import com.oracle.jflow.util.Range;

import java.util.Iterator;
import java.util.List;

/**
 * Critical Section synchronized block representation
 */

public class SyncedBlock implements CriticalSection {
    private final MethodInfo enclosingMethod;
    private final JavaVariable resource;
    private final Range range;
    private final CodeLocation start;
    private final boolean syncMethod;
    private final Environment env;
    
    public SyncedBlock(MethodInfo setEnclosing, JavaVariable setResource, Range setRange, boolean setSyncMethod,
            Environment setEnv) {
        enclosingMethod = setEnclosing;
        resource = setResource;
        range = setRange;
        // The long range start is cast to int to look up its source line, so a block starting at
        // instruction 5 reports the line mapped to instruction 5; enclosingMethod must be non-null
        // here or construction throws a NullPointerException.
        start = new CodeLocation(enclosingMethod.getClassName(), enclosingMethod.getName(), enclosingMethod
                .getDesc(), enclosingMethod.getLineNumber((int)range.start()));
        syncMethod = setSyncMethod;
        this.env = setEnv;
    }
    
    @Override
    public JavaVariable getResource() {
        return resource;
    }

    public MethodInfo getEnclosingMethod() {
        return enclosingMethod;
    }

    @Override
    public CodeLocation getStart() {
        return start;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[synced @ ");
        sb.append(start.toString());
        sb.append("] { ");
        sb.append(range.toString());
        sb.append(" }");
        return sb.toString();
    }

    @Override
    public boolean isSyncMethod() {
        return syncMethod;
    }

    @Override
    public boolean isSynchronized() {
        /**
         * A synchronized method or block; LockedBlock, the section of a Lock, returns false.
         */
        return true;
    }
    
    public Range getRange() {
        return range;
    }

    @Override
    public List<ClassField> potentiallySharedVariables() {
        // Candidates are recomputed on every call from this block and the stored environment; the
        // environment is held only for this query.
        return SharedVariableAnalysis.getSharedVariableCandidates(this, env);
    }

    @Override
    public Iterator<MethodInstruction> iterator() {
        return new SyncedBlockInstructionIterator(this);
    }
    
    @Override
    public boolean contains(MethodInfo method, int insnIndex) {
        // The method check comes first so that the same instruction index in a different method
        // never counts as inside this block.
        if (!enclosingMethod.equals(method)) {
            return false;
        }
        return range.covers(insnIndex);
    }

}
