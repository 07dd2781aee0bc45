/*
 * A SyncedBlock for a Lock section. It passes false for the flag that FindLockedBlocks sets only
 * for a whole synchronized method, and isSynchronized always returns false.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Range;

/**
 * Critical section between the lock() and unlock() calls of a java.util.concurrent.locks.Lock
 */
public class LockedBlock extends SyncedBlock {

    public LockedBlock(MethodInfo setEnclosing, JavaVariable setResource, Range setRange, Environment setEnv) {
        super(setEnclosing, setResource, setRange, false, setEnv);
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }
}
