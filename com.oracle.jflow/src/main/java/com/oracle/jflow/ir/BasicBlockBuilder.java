package com.oracle.jflow.ir;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsNodeAccessor;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.MethodNode;

/**
 * Builds a list of basic blocks for a MethodNode.
 * 
 * A basic block is a sequence of instructions that is uninterrupted by
 * branches, either incoming or outgoing.
 */
public class BasicBlockBuilder implements Opcodes {

    private final InsnList       insns;

    public static BasicBlockList buildBasicBlocks(MethodNode method) {
        return new BasicBlockBuilder(method).detectBlocks();
    }

    private BasicBlockBuilder(MethodNode methodNode) {
        insns = methodNode.instructions;
    }

    //
    //  Blocks end at jumps, returns and throws, and before labels.
    //
    private BasicBlockList detectBlocks() {
        BasicBlockList list = new BasicBlockList(insns);
        int nInsns = insns.size();
        BasicBlock prevBlock = null;
        int curBlockStartIdx = 0;
        int blockIdx = 0;
        for (int i = 0; i < nInsns; i++) {
            AbstractInsnNode insn = insns.get(i);
            int opcode = insn.getOpcode();

            boolean isJumpInsn = false;
            boolean isLabelInsn = false;
            boolean isTermInsn = false;
            if (insn.getType() == AbstractInsnNode.JUMP_INSN) {
                // jump instruction
                isJumpInsn = true;
            } else if (insn.getType() == AbstractInsnNode.LABEL) {
                // Labels follow the same basic block rules as jumps... except for the first instruction.
                isLabelInsn = true;

            } else if (IRUtils.isReturnOrRetOpcode(opcode) || opcode == ATHROW) {
                // Always consider throws to be block terminators clearly, this is not true because exceptions may
                // catch it being thrown in the current basicblock. however to keep the IR simple (branches 1 or 2
                // succesors) we treat every throw as a block terminator.
                isTermInsn = true;
            }

            // A label only ends a block if it is not the first instruction and doesn't directly follow a block end.
            if (isJumpInsn || isLabelInsn || isTermInsn) {
                // A label at index 0 or right after a block end starts a block without closing an
                // empty one.
                if (!isLabelInsn || (i != 0 && (prevBlock == null || prevBlock.getEndIdx() != i - 1))) {
                    // The label belongs to the next block: a label at 12 ends this block at 11,
                    // and the next block starts at 12.
                    int curBlockEndIdx = isLabelInsn ? i - 1 : i;

                    // Only conditional jumps have two exits; gotos, labels and terminators have
                    // one.
                    boolean isSingleExit = isLabelInsn || !IRUtils.isIfInsnOpcode(opcode);

                    BasicBlock curBlock = new BasicBlock(curBlockStartIdx, curBlockEndIdx, isSingleExit, blockIdx++);
                    // if the previous block is applicable then set the branch (implied branch in the case of a label) for single exit
                    if (prevBlock != null && prevBlock.isSingleExit() && !prevBlock.isBranchSet()) {
                        prevBlock.setBranch(curBlock);
                    }

                    if (isJumpInsn) {
                        int jumpDestIdx = getJumpDestIdx(insn);
                        curBlock.setBranchDestIdx(jumpDestIdx);
                        // Backward targets already have blocks and are linked now. Forward targets
                        // are linked once the block starting at that label is built, below.
                        if (jumpDestIdx < i) {
                            // if a previous block exists with the jump target, link them. otherwise cannot link anything
                            // forward at this moment
                            if (jumpDestIdx == curBlockStartIdx) {
                                // The jump goes to the start of this same block, so it is a
                                // self-loop.
                                curBlock.setBranch(curBlock);
                            } else {
                                for (BasicBlock prev : list.getBlocks()) {
                                    if (prev.getStartIdx() == jumpDestIdx) {
                                        curBlock.setBranch(prev);
                                        break;
                                    }
                                }
                            }
                            assert curBlock.getBranch() != null;
                        }
                    } else if (!isLabelInsn) {
                        // a terminator exits the method
                        curBlock.setBranch(BasicBlock.EXIT_BLOCK);
                    }

                    // A block starting at a label resolves earlier forward jumps that target that
                    // label.
                    if (insns.get(curBlockStartIdx).getType() == AbstractInsnNode.LABEL) {
                        for (BasicBlock block : list.getBlocks()) {
                            if (block.getBranch() != null) {
                                // branch was already set by fall-through.
                                continue;
                            }

                            int blockJumpDest = block.getBranchDestIdx();
                            if (blockJumpDest == curBlockStartIdx) {
                                block.setBranch(curBlock);
                            }
                        }
                    }

                    list.addBlock(curBlock);
                    // A label starts the next block; other terminators end the current one.
                    curBlockStartIdx = isLabelInsn ? i : i + 1;
                    prevBlock = curBlock;
                }
            }
        }

        // Any block still without a target is sent to the exit sentinel, so every branch is
        // non-null afterwards.
        for (BasicBlock block : list.getBlocks()) {
            if (block.getBranch() == null) {
                block.setBranch(BasicBlock.EXIT_BLOCK);
            }
        }
        
        return list.complete();
    }

    private static int getJumpDestIdx(AbstractInsnNode insn) {
        LabelNode label = ((JumpInsnNode) insn).label;
        // The destination is the instruction index of the jump's label.
        return AbstractInsNodeAccessor.getIndex(label);
    }
}
