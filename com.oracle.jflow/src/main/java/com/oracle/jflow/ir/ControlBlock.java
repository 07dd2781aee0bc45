/*
 * Base for blocks that span a header and a body, each given as an inclusive pair of instruction
 * indexes; the getters, containment tests and range helper work only on these four numbers.
 */
package com.oracle.jflow.ir;

public abstract class ControlBlock {

    private final int headerStartIdx, headerEndIdx, bodyStartIdx, bodyEndIdx;

    ControlBlock(int headerStartIdx, int headerEndIdx, int bodyStartIdx, int bodyEndIdx) {
        this.headerStartIdx = headerStartIdx;
        this.headerEndIdx = headerEndIdx;
        this.bodyStartIdx = bodyStartIdx;
        this.bodyEndIdx = bodyEndIdx;
    }

    public int getHeaderStartIdx() {
        return headerStartIdx;
    }

    public int getHeaderEndIdx() {
        return headerEndIdx;
    }

    public int getBodyStartIdx() {
        return bodyStartIdx;
    }

    public int getBodyEndIdx() {
        return bodyEndIdx;
    }

    public boolean headerContains(int index) {
        return index >= headerStartIdx && index <= headerEndIdx;
    }

    public boolean bodyContains(int index) {
        return index >= bodyStartIdx && index <= bodyEndIdx;
    }

    public int bodySize() {
        // Counts both ends, so a body from 5 to 9 has size 5.
        return bodyEndIdx - bodyStartIdx + 1;
    }

    /**
     * Returns the lowest start and highest end over both parts, since the header may sit before or
     * after the body; header 10 to 12 with body 3 to 9 gives [3, 12].
     */
    public int[] getFullIndexRange() {
        final int[] result = new int[2];
        result[0] = headerStartIdx < bodyStartIdx ? headerStartIdx : bodyStartIdx;
        result[1] = headerEndIdx > bodyEndIdx ? headerEndIdx : bodyEndIdx;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append(getClass().getSimpleName());
        result.append(" idxs: ");
        result.append(headerStartIdx);
        result.append(' ');
        result.append(headerEndIdx);
        result.append(" | ");
        result.append(bodyStartIdx);
        result.append(' ');
        result.append(bodyEndIdx);
        return result.toString();
    }

}
