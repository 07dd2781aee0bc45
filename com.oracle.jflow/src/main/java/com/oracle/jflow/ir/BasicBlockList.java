package com.oracle.jflow.ir;

import java.util.ArrayList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.InsnList;

/**
 * Basic blocks of one method, in instruction order. Navigation indexes the list with
 * block.getIdx(), so a block's position in the list must equal its getIdx().
 */
public class BasicBlockList implements Opcodes {

    /**
     * Says which exit of B1 must lead to B2 for dominatesViaSingleBranch to succeed.
     */
    private enum ExitRequirement {
        SHOULD_EXIT_VIA_BRANCH, SHOULD_EXIT_VIA_FALLTHROUGH, CAN_EXIT_ANY_WAY
    }

    private final ArrayList<BasicBlock> list;
    private final InsnList insns;

    BasicBlockList(InsnList insns) {
        list = new ArrayList<>();
        this.insns = insns;
    }

    public int getSize() {
        return list.size();
    }

    public BasicBlock getBlock(int idx) {
        return list.get(idx);
    }

    /**
     * Binary search that relies on the blocks being sorted and contiguous by instruction index. It
     * returns null past the last block's end, and the index must not be below the first block's
     * start.
     */
    public BasicBlock getBlockByInsn(int insnIdx) {
        int nBlocks = list.size();
        if (insnIdx > list.get(nBlocks - 1).getEndIdx()) {
            return null;
        }
        int left = 0;
        int right = nBlocks - 1;
        int oldBlockIdx = -1;
        do {
            int blockIdx = left + (right - left) / 2;
            // Because left moves to blockIdx rather than blockIdx + 1, the midpoint can repeat.
            // For example, left=3 and right=4 give 3 twice, so the second time the search steps on
            // to 4.
            if (blockIdx == oldBlockIdx) {
                blockIdx++;
            }
            oldBlockIdx = blockIdx;
            BasicBlock block = list.get(blockIdx);
            if (insnIdx < block.getStartIdx()) {
                right = blockIdx;
            } else if (insnIdx <= block.getEndIdx()) {
                return block;
            } else {
                left = blockIdx;
            }
        } while (true);
    }

    /* methods for basic block navigation */
    public BasicBlock getPreviousBlock(BasicBlock block) {
        int bbIndex = block.getIdx() - 1;
        if (bbIndex >= 0) {
            return list.get(bbIndex);
        } else {
            return null;
        }
    }

    public BasicBlock getNextBlock(BasicBlock block) {
        int bbIndex = block.getIdx() + 1;
        if (bbIndex < list.size()) {
            return list.get(bbIndex);
        } else {
            return null;
        }
    }

    /**
     * Walks forward from b1 along both exits of two-exit blocks. A backward branch out of a
     * single-exit block is not followed.
     */
    public boolean blocksConnected(BasicBlock b1, BasicBlock b2) {
        if (b1 == b2) {
            // same blocks - connected by definition
            return true;
        }
        PathChecker pc = new PathChecker(b1, b2);
        return pc.blocksConnected();
    }

    public boolean blockDominates(BasicBlock b1, BasicBlock b2) {
        if (b1 == b2) {
            // same blocks
            return true;
        }
        PathChecker pc = new PathChecker(b1, b2);
        return pc.dominates();
    }

    /**
     * True when the target instruction can only be reached through one specific exit of the
     * condition block. For IFNE that exit is the branch; for any other opcode it is the
     * fallthrough.
     */
    public boolean conditionIsNecessary(int condInsnIdx, int insnIdx) {
        if (condInsnIdx > insnIdx) {
            // compiler error - condition variable cannot reach the side-effect
            // without overriding it
            return false;
        }
        BasicBlock condBlock = getBlockByInsn(condInsnIdx);
        if (!condBlock.isCondition()) {
            return false;
        }
        BasicBlock targetBlock = getBlockByInsn(insnIdx);
        int jumpInsnOpcode = insns.get(condBlock.getEndIdx()).getOpcode();
        if (jumpInsnOpcode != IFNE && targetBlock.follows(condBlock)) {
            // the most obvious case - the condition block explicitely jumps to
            // the target block
            return true;
        }

        PathChecker pc = new PathChecker(condBlock, targetBlock);
        final boolean condBlockShouldExitViaBranch = (jumpInsnOpcode == IFNE); // a
                                                                               // scary
                                                                               // hardcoded
                                                                               // form
                                                                               // of
                                                                               // conditional
                                                                               // jump...
        return pc.dominatesViaSingleBranch(condBlockShouldExitViaBranch);

    }

    /**
     * Each instance resets the traverse status of every block in the list to -2 (unvisited). The
     * statuses live in the blocks themselves, so two checkers over the same list must not be used
     * interleaved. The other codes are: 0 for in progress or B2 not found, 1 for B2 reached
     * through B1, and -1 for B2 reached while bypassing B1.
     */
    private class PathChecker {

        private final BasicBlock b1, b2;

        private ExitRequirement b1ExitRequirement;

        PathChecker(BasicBlock b1, BasicBlock b2) {
            b1ExitRequirement = ExitRequirement.CAN_EXIT_ANY_WAY;
            this.b1 = b1;
            this.b2 = b2;
            for (BasicBlock b : list) {
                b.setTraverseStatus(BasicBlock.UNTRAVERSED);
            }
        }

        boolean dominatesViaSingleBranch(boolean b1ShouldExitViaBranch) {
            this.b1ExitRequirement = (b1ShouldExitViaBranch ? ExitRequirement.SHOULD_EXIT_VIA_BRANCH
                    : ExitRequirement.SHOULD_EXIT_VIA_FALLTHROUGH);
            // The search starts at the first block, and every path from there to B2 must pass
            // through B1.
            if (traverseBlocks(list.get(0), false) > 0) {
                return true;
            } else {
                return false;
            }
        }

        boolean dominates() {
            if (traverseBlocks(list.get(0), false) > 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * By the time results are combined, -1 has already been returned early, so res1 | res2
         * only ever sees 0 or 1. For example, 0 | 1 = 1 means at least one exit reaches B2.
         */
        private int traverseBlocks(BasicBlock curBlock, boolean passedThroughB1) {
            final int curBlockIdx = curBlock.getIdx();
            int traverseStatus = curBlock.getTraverseStatus();
            if (traverseStatus != BasicBlock.UNTRAVERSED) {
                /*
                 * the block is already traversed:
                 * - if a result is available and we are not on the path that passes via B1,
                 *   it means we have found a path bypassing B1 which is an invalid situation
                 * - otherwise the stored status is returned
                 */
                if (traverseStatus == 1 && !passedThroughB1) {
                    return -1; // means B1 failed to dominate B2
                }
                return traverseStatus;
            }
            if (curBlock == BasicBlock.EXIT_BLOCK) {
                // a successful termination
                return 0;
            }
            if (curBlock == b1) {
                // performing the dominance check - we should return the 'invalid path' result unless B1 dominates B2
                passedThroughB1 = true;
            }
            if (curBlock == b2) {
                // b2 reached
                if (passedThroughB1) {
                    return 1; // successfully reached B2 by passing through B1
                } else {
                    return -1; // reached B2 bypassing B1
                }
            }
            // Marking the block 0 before recursing makes a back edge into a block still on the
            // current path return 0, so loops terminate. Single-exit blocks keep this 0 and never
            // store their result.
            curBlock.setTraverseStatus(0);
            if (curBlock.isSingleExit()) {
                // just one exit
                BasicBlock nextBlock = curBlock.getBranch();
                return traverseBlocks(nextBlock, passedThroughB1);
            } else {
                BasicBlock nextBlock = curBlock.getBranch();
                int res1 = traverseBlocks(nextBlock, passedThroughB1);
                if (res1 == -1) {
                    return curBlock.setTraverseStatus(-1);
                }
                // The fallthrough exit is always the next block in list order.
                nextBlock = list.get(curBlockIdx + 1);
                int res2 = traverseBlocks(nextBlock, passedThroughB1);
                if (res2 == -1) {
                    return curBlock.setTraverseStatus(-1);
                }
                if (curBlock == b1) {
                    if (res1 > 0 && res2 > 0) {
                        /*
                         * both exits from B1 lead to B2. Depends on the requirements - valid for "connected"
                         * or invalid for "dominator" case (this is reflected in TRUE and FALSE result
                         * status codes used for this case)
                         */
                        if (b1ExitRequirement == ExitRequirement.CAN_EXIT_ANY_WAY) {
                            return curBlock.setTraverseStatus(1);
                        } else {
                            return curBlock.setTraverseStatus(-1);
                        }
                    } else if (res1 == 0 && res2 == 0) {
                        return curBlock.setTraverseStatus(0);
                    }
                    // at least one exit from B1 leads to B2, but the 'shape' of
                    // the issue depends on the
                    // current requirement for B1
                    if (b1ExitRequirement == ExitRequirement.SHOULD_EXIT_VIA_BRANCH) {
                        return curBlock.setTraverseStatus(res1 == 1 ? 1 : 0);
                    } else if (b1ExitRequirement == ExitRequirement.SHOULD_EXIT_VIA_FALLTHROUGH) {
                        return curBlock.setTraverseStatus(res2 == 1 ? 1 : 0);
                    } else {
                        return curBlock.setTraverseStatus(res1 | res2);
                    }
                } else {
                    return curBlock.setTraverseStatus(res1 | res2);
                }
            }
        }

        boolean blocksConnected() {
            return traverseConnected(b1);
        }

        /**
         * Only a stored status of 1 counts as connected. A two-exit block revisited while still
         * marked 0 therefore reports false on that path.
         */
        private boolean traverseConnected(BasicBlock curBlock) {
            int traverseStatus = curBlock.getTraverseStatus();
            if (traverseStatus != BasicBlock.UNTRAVERSED) {
                return (traverseStatus == 1 ? true : false);
            }
            if (curBlock == b2) {
                // b2 reached
                return true;
            }
            if (curBlock == BasicBlock.EXIT_BLOCK) {
                // no path to B2
                return false;
            }
            final int curBlockIdx = curBlock.getIdx();
            if (curBlock.isSingleExit()) {
                // just one exit - will follow it
                BasicBlock nextBlock = curBlock.getBranch();
                if (nextBlock.getIdx() < curBlock.getIdx()) {
                    // couldn't find link while traversing forward - will ignore
                    // backward branches for now
                    return curBlock.setTraverseStatus(false);
                }
                // no need to set traverse status for current block - will
                // follow the only branch possible anyway
                return traverseConnected(nextBlock);
            } else {
                BasicBlock nextBlock = curBlock.getBranch();
                curBlock.setTraverseStatus(0);
                boolean res1 = traverseConnected(nextBlock);
                if (res1) {
                    return true;
                }
                nextBlock = list.get(curBlockIdx + 1);
                boolean res2 = traverseConnected(nextBlock);
                if (res2) {
                    return true;
                }
                return curBlock.setTraverseStatus(false);
            }
        }

    }

    /**
     * 
     * Building the control blocks (loops and synchronized blocks).
     * 
     */
    public ControlBlockList buildControlBlocks(OpStack opStack) {
        ArrayList<LoopBlock> loops = buildLoopBlocks(opStack);
        ArrayList<SyncBlock> syncBlocks = buildSyncBlocks(opStack);
        return new ControlBlockList(loops, syncBlocks);
    }

    /**
     * The fixed buffers hold at most 128 loops, and one more throws
     * ArrayIndexOutOfBoundsException. Blocks are visited in order, so later back-jumps to the same
     * start as the previous loop extend that loop's end to the latest jump.
     */
    private ArrayList<LoopBlock> buildLoopBlocks(OpStack opStack) {
        // using simple hardcoded buffers here to avoid unnecessary GC in the
        // future
        final BasicBlock[] blockStarts = new BasicBlock[128];
        final int[] blockEnds = new int[128];
        int nBlocks = 0;
        // find loop blocks (seek jump instructions jumping back in BasicBlocks
        for (BasicBlock bb : list) {
            if (!bb.jumpsBack()) {
                continue;
            }

            // found jump back - this is a loop block
            final BasicBlock loopStartBB = bb.getBranch();
            final int loopEndIdx = bb.getEndIdx();

            // check if we already have this block
            if ((nBlocks > 0) && (blockStarts[nBlocks - 1] == loopStartBB)) {
                // existing loop found - extend ending index to make sure all
                // loop body is included
                blockEnds[nBlocks - 1] = loopEndIdx;
                continue;
            }

            // add new block
            blockStarts[nBlocks] = loopStartBB;
            blockEnds[nBlocks] = loopEndIdx;
            nBlocks++;
        }
        // dump found blocks to spawn LoopBlock list
        final ArrayList<LoopBlock> loops = new ArrayList<>(nBlocks);
        for (int i = 0; i < nBlocks; i++) {
            loops.add(constructLoopBlock(blockStarts[i], blockEnds[i], opStack));
        }
        return loops;
    }

    /**
     * For a GOTO loop, the header is the target block and the body runs from just after it through
     * the GOTO. For a conditional loop, the header is the condition, from the last empty operand
     * stack up to the jump. For example, a loop starting at 10, with the condition starting at 20
     * and jumping at 24, gives header 20..24 and body 10..19.
     */
    private LoopBlock constructLoopBlock(BasicBlock loopStartBB, int loopEndIdx, OpStack opStack) {
        final int headerStartIdx, headerEndIdx, bodyStartIdx, bodyEndIdx;
        if (insns.get(loopEndIdx).getOpcode() == GOTO) {
            // loop ends with an unconditional jump back - the header is the loopStartBB, the body follows it
            headerStartIdx = loopStartBB.getStartIdx();
            headerEndIdx = loopStartBB.getEndIdx();
            bodyStartIdx = headerEndIdx + 1;
            bodyEndIdx = loopEndIdx;
        } else {
            // loop ends with a conditional jump back - the header ends at loopEndIdx

            // header start is found by searching back for an empty operand stack
            headerStartIdx = opStack.searchBackForStackSize(0, loopEndIdx - 1);
            headerEndIdx = loopEndIdx;
            bodyStartIdx = loopStartBB.getStartIdx();
            bodyEndIdx = headerStartIdx - 1;
        }

        return new LoopBlock(headerStartIdx, headerEndIdx, bodyStartIdx, bodyEndIdx);
    }

    /**
     * Up to 10 monitorenters can be open at once, and the 11th throws
     * ArrayIndexOutOfBoundsException. Only a MONITOREXIT followed by ATHROW at the next
     * instruction, or the one after it, closes a block. It pairs with the innermost open
     * monitorenter, and other monitorexits are ignored.
     */
    private ArrayList<SyncBlock> buildSyncBlocks(OpStack opStack) {
        ArrayList<SyncBlock> syncBlocks = new ArrayList<>();
        int[] meStack = new int[10];
        int meStackPtr = 0;
        int nInsns = insns.size();
        for (int i = 0; i < nInsns; i++) {
            int opcode = insns.get(i).getOpcode();
            if (opcode == MONITORENTER) {
                meStack[meStackPtr++] = i;
            } else if (opcode == MONITOREXIT) {
                int nextInsnIdx = IRUtils.getNextInsnIdx(insns, i);
                if (insns.get(nextInsnIdx).getOpcode() == ATHROW || (insns.size() > nextInsnIdx + 1 && insns.get(nextInsnIdx + 1).getOpcode() == ATHROW)) {
                    // found sync block
                    int bodyEndIdx = nextInsnIdx + 1; // plus one to account
                                                      // for the monitor exit
                                                      // exception catcher
                    if (meStackPtr == 0) {
                        // no matching monitorenter instruction
                        continue;
                    }
                    int monitorEnterIdx = meStack[--meStackPtr];
                    // The header is the code that loads the monitor object, from the last empty
                    // operand stack up to the monitorenter. The body starts right after the
                    // monitorenter.
                    int headerStartIdx = opStack.searchBackForStackSize(0, monitorEnterIdx);
                    syncBlocks.add(new SyncBlock(headerStartIdx, monitorEnterIdx, monitorEnterIdx + 1, bodyEndIdx));
                } else {
                    continue;
                }
            }
        }
        // Empty lists are swapped for Collections.EMPTY_LIST by ControlBlockList anyway.
        if (syncBlocks.size() > 0) {
            syncBlocks.trimToSize();
        }
        return syncBlocks;
    }

    /**
     * Basic block list construction methods
     */
    void addBlock(BasicBlock block) {
        list.add(block);
    }

    List<BasicBlock> getBlocks() {
        return list;
    }

    BasicBlockList complete() {
        list.trimToSize();
        return this;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BasicBlock block : list) {
            sb.append(block.toString());
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Every block must have a non-null branch. The first block that breaks this is printed to
     * stdout together with the whole list.
     */
    public boolean verify() {
        for (BasicBlock block : list) {
            if (block.getBranch() == null) {
                System.out.println("---- Block " + block.getIdx() + " has null branch");
                System.out.println("Problematic block: " + block);
                System.out.println("All blocks:");
                System.out.println(this.toString());
                return false;
            }
        }
        return true;
    }

}
