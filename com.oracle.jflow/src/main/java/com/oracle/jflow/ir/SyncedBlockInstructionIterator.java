/*
 * Walks a synchronized block's instruction indices from range start through range end inclusive,
 * yielding a MethodInstruction bound to the enclosing method for each index.
 */
package com.oracle.jflow.ir;

import java.util.Iterator;

public class SyncedBlockInstructionIterator implements Iterator<MethodInstruction> {
    private final SyncedBlock criticalSection;
    private long currIndex;

    public SyncedBlockInstructionIterator(SyncedBlock setCriticalSection) {
       criticalSection = setCriticalSection;
       // The cursor is the only mutable state; the range is re-read from the block on every call.
       currIndex = criticalSection.getRange().start();
    }

    @Override
    public boolean hasNext() {
        if (currIndex <= criticalSection.getRange().end()) {
            return true;
        }
        return false;
    }

    @Override
    public MethodInstruction next() {
        // For a range of 3 to 5, calls yield indices 3, 4 and 5, after which hasNext is false and
        // next returns null.
        if (currIndex >= criticalSection.getRange().start() && currIndex <= criticalSection.getRange().end()) {
            return new MethodInstruction((int)currIndex++, criticalSection.getEnclosingMethod());
        }
        return null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Do not support remove on a Synced Block"
                + " iterator");
    }

}
