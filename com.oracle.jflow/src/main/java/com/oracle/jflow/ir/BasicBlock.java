/*
 * Holds one basic block: its inclusive instruction index range, whether it has a single exit or
 * ends in a conditional jump, its position in the block list, and one branch successor.
 * BasicBlockBuilder creates blocks in order, records a jump's target as an instruction index
 * through setBranchDestIdx, and later resolves it to a block with setBranch. Blocks with no
 * successor get EXIT_BLOCK, so every block has a branch once building finishes.
 */
package com.oracle.jflow.ir;

public class BasicBlock {

    static final BasicBlock EXIT_BLOCK = new BasicBlock(-2, -2, true, -2);
    static final int BRANCH_UNSET = -1;
    static final int UNTRAVERSED = -2;

    static {
        // Gives the sentinel a destination index other than BRANCH_UNSET, so isBranchSet reports
        // true for it even though its branch field stays null.
        EXIT_BLOCK.branchDestIdx = UNTRAVERSED;
    }

    private final int startIdx;
    private final int endIdx;
    private final boolean singleExit;
    private final int blockIdx;
    private BasicBlock branch;
    private int branchDestIdx;
    private int traverseStatus;

    BasicBlock(int startIdx, int endIdx, boolean singleExit, int blockIdx) {
        this.startIdx = startIdx;
        this.endIdx = endIdx;
        this.singleExit = singleExit;
        branchDestIdx = BRANCH_UNSET;
        this.blockIdx = blockIdx;
    }

    public int getStartIdx() {
        return startIdx;
    }

    public int getEndIdx() {
        return endIdx;
    }

    public boolean isSingleExit() {
        return singleExit;
    }

    public BasicBlock getBranch() {
        return branch;
    }

    public boolean isCondition() {
        return !isSingleExit();
    }

    public int getIdx() {
        return blockIdx;
    }

    /**
     * Returns true if this block immediately follows basicBlock.
     *
     * @param basicBlock The block to check against.
     * @return True if this block immediately follows basicBlock.
     */
    public boolean follows(BasicBlock basicBlock) {
        // Only an index gap of exactly one counts: block 5 follows block 4, but not block 3 or
        // block 6.
        if (blockIdx - basicBlock.blockIdx == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if this block's branch starts at or before this block's start.
     * 
     * @return True if this block's branch is not the exit block and jumps back.
     */
    public boolean jumpsBack() {
        // A block whose branch targets itself also counts, since the start indexes are equal; the
        // branch must already be set to avoid a null dereference.
        if (branch != EXIT_BLOCK && branch.startIdx <= startIdx) {
            return true;
        }
        return false;
    }

    int getTraverseStatus() {
        return traverseStatus;
    }

    int setTraverseStatus(int v) {
        traverseStatus = v;
        return v;
    }

    /**
     * Stores true as 1 and false as 0 and returns the same flag, so a caller can test it inline.
     */
    boolean setTraverseStatus(boolean v) {
        traverseStatus = v ? 1 : 0;
        return v;
    }

    void setBranch(BasicBlock b) {
        branch = b;
        // From here on branchDestIdx holds the target's block index, not the jump's instruction
        // index.
        branchDestIdx = b.getIdx();
    }

    void setBranchDestIdx(int idx) {
        branchDestIdx = idx;
    }

    int getBranchDestIdx() {
        return branchDestIdx;
    }

    boolean isBranchSet() {
        // A block counts as linked once it has either a resolved successor or a pending jump
        // target, so the builder does not overwrite it with a fall-through link.
        if (branch == null && branchDestIdx == BRANCH_UNSET) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append(" Idxs: [").append(startIdx).append(", ").append(endIdx);
        result.append("] ");

        if (branch != null) {
            if (singleExit) {
                if (branch == EXIT_BLOCK) {
                    result.append("EXIT");
                } else if (branch.getStartIdx() == endIdx + 1) {
                    result.append("FALL-THROUGH");
                } else {
                    result.append("GOTO ");
                    result.append(branch.getStartIdx());
                }
            } else {
                result.append("IFxxx ");
                result.append(branch.getStartIdx());
            }

        } else {
            result.append("BRANCH == null - ERROR!");
        }

        result.append(' ');
        result.append("idx = ");
        result.append(blockIdx);

        return result.toString();
    }

}
