package com.oracle.jflow.ir;

/**
 * A loop: the header holds the loop condition, the body the repeated code.
 */
public class LoopBlock extends ControlBlock {

    LoopBlock(int headerStartIdx, int headerEndIdx, int bodyStartIdx, int bodyEndIdx) {
        super(headerStartIdx, headerEndIdx, bodyStartIdx, bodyEndIdx);
    }
}
