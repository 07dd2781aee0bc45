/*
 * Builds a parent/child map over a method's basic blocks and answers lookups on it. The builder
 * walks the block list once and links each block to its branch target. When a block has more than
 * one exit, it also links the block to the next one in list order. Each link is recorded at both
 * ends, as a child of the source and a parent of the target. Lookups on the finished graph scan
 * its keys one by one.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.MethodInfo;

import java.util.HashMap;
import java.util.HashSet;

public class BasicBlockGraph {

    public static class BasicBlockGraphBuilder {

        /**
         * The graph is built fresh on each call, so two calls on the same method give separate
         * graphs.
         */
        public static BasicBlockGraph getGraph(MethodInfo methodInfo) {
            HashMap<BasicBlock, BBParentsAndChildren> graph = constructBasicBlockGraph(methodInfo);
            return new BasicBlockGraph(graph);
        }

        private static HashMap<BasicBlock, BBParentsAndChildren> constructBasicBlockGraph(MethodInfo methodInfo) {
            HashMap<BasicBlock, BBParentsAndChildren> results = new HashMap<BasicBlock, BBParentsAndChildren>();
            BasicBlockList bbl = methodInfo.getBbList();
            for (int i = 0; i < bbl.getSize(); i++) {
                BasicBlock bb = bbl.getBlock(i);
                BasicBlock next = bb.getBranch();
                // Entries are created when first needed, since a block can be met as another
                // block's target before its own turn in the loop.
                if (!results.containsKey(bb)) {
                    results.put(bb, new BBParentsAndChildren());
                }
                if (!results.containsKey(next)) {
                    results.put(next, new BBParentsAndChildren());
                }
                results.get(bb).addChild(next);
                results.get(next).addParent(bb);
                // A block with two exits also falls through to the next block in list order; when
                // that block is also the branch target, the hash set keeps a single child.
                if (!bb.isSingleExit()) {
                    BasicBlock next2 = bbl.getNextBlock(bb);
                    if (!results.containsKey(next2)) {
                        results.put(next2, new BBParentsAndChildren());
                    }
                    results.get(bb).addChild(next2);
                    results.get(next2).addParent(bb);
                }
            }
            return results;
        }
    }

    private final HashMap<BasicBlock, BBParentsAndChildren> graph;

    private BasicBlockGraph(HashMap<BasicBlock, BBParentsAndChildren> setGraph) {
        graph = setGraph;
    }

    /**
     * Matches by start and end instruction index rather than by identity, so a different
     * BasicBlock object covering the same range finds the entry; returns null when no key spans
     * that range.
     */
    public BBParentsAndChildren getBlock(BasicBlock bb) {
        for (BasicBlock curr : graph.keySet()) {
            if (curr.getStartIdx() == bb.getStartIdx() && curr.getEndIdx() == bb.getEndIdx()) {
                return graph.get(curr);
            }
        }
        return null;
    }

    /**
     * Returns the block the method starts with. It may have parents (a loop at the start of the
     * method jumps back to it), and other blocks may have none (exception handlers, which the graph
     * does not connect). Returns null for a method without instructions.
     */
    public BasicBlock findEntryBlock() {
        for (BasicBlock bb : graph.keySet()) {
            if (bb.getStartIdx() == 0) {
                return bb;
            }
        }
        return null;
    }

    /**
     * Returns a block with no children, or null if every block has one; if several qualify, which
     * one comes back depends on HashMap iteration order.
     */
    public BasicBlock findExitBlock() {
        for (BasicBlock bb : graph.keySet()) {
            if (graph.get(bb).getChildren().isEmpty()) {
                return bb;
            }
        }
        return null;
    }

    /**
     * Per-block adjacency: the sets drop repeated links, and the getters hand out the live sets,
     * so changes made through them alter the graph.
     */
    public static class BBParentsAndChildren {

        private final HashSet<BasicBlock> children;
        private final HashSet<BasicBlock> parents;

        public BBParentsAndChildren() {
            children = new HashSet<BasicBlock>();
            parents = new HashSet<BasicBlock>();
        }

        public void addChild(BasicBlock c) {
            children.add(c);
        }

        public void addParent(BasicBlock p) {
            parents.add(p);
        }
        
        public HashSet<BasicBlock> getChildren(){
            return children;
        }

        public HashSet<BasicBlock> getParents(){
            return parents;
        }
    }
}
