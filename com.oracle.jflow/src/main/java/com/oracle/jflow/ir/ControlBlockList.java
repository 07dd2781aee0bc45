/*
 * Holds the loop and synchronized blocks found for a method and prints them one per line.
 */
package com.oracle.jflow.ir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ControlBlockList {

    private final List<LoopBlock> loopBlocks;
    private final List<SyncBlock> syncBlocks;

    public List<LoopBlock> getLoops() {
        return loopBlocks;
    }

    public List<SyncBlock> getSyncBlocks() {
        return syncBlocks;
    }

    /**
     * Empty inputs are replaced by the shared Collections.EMPTY_LIST, which cannot be modified;
     * non-empty lists are kept as passed, so later changes by the caller show through.
     */
    ControlBlockList(ArrayList<LoopBlock> loopBlocks, ArrayList<SyncBlock> syncBlocks) {
        this.loopBlocks = (loopBlocks.isEmpty() ? Collections.EMPTY_LIST : loopBlocks);
        this.syncBlocks = (syncBlocks.isEmpty() ? Collections.EMPTY_LIST : syncBlocks);
    }

    @Override
    public String toString() {
        // Capacity assumes about 20 characters per block; the builder grows if the text is longer.
        final StringBuilder buf = new StringBuilder((loopBlocks.size() + syncBlocks.size()) * 20);
        if (!loopBlocks.isEmpty()) {
            for (LoopBlock loop : loopBlocks) {
                buf.append(loop.toString());
                buf.append('\n');
            }
        } else {
            // An empty category still prints a marker line, so the output is never empty.
            buf.append("--- No loops detected ---\n");
        }
        if(!syncBlocks.isEmpty()) {
            for(SyncBlock sync : syncBlocks) {
                buf.append(sync.toString());
                buf.append('\n');
            }
        } else {
            buf.append("--- No syncs detected ---\n");
        }
        return buf.toString();
    }

}
