package com.oracle.jflow.ir;

/**
 * A synchronized block: the header loads the monitor object and ends at the MONITORENTER, the body
 * runs to the end of the exception handler that releases the monitor.
 */
public class SyncBlock extends ControlBlock {

    SyncBlock(int headerStartIdx, int headerEndIdx, int bodyStartIdx, int bodyEndIdx) {
        super(headerStartIdx, headerEndIdx, bodyStartIdx, bodyEndIdx);
    }
}
