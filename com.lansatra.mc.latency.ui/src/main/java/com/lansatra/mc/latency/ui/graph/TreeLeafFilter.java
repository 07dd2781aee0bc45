package com.lansatra.mc.latency.ui.graph;

/** 
 * This interface decides whether a leaf is accepted or not.
 * To make it possible to combine different filters as a 
 * chain (without changing responsibilities) this interface
 * doesn't decide whether a TreeItem (node) is accepted. When
 * this method will be called, all children to the node it 
 * asks about are already evaluated.
 * 
 * This interface only decides about terminal leafs. 
 */
public interface TreeLeafFilter {

    /**
     * <code>true</code> if <code>item</code> is accepted,
     * <code>false</code> otherwise.
     */
    boolean accept(TreeNodeWrapper item);
    
}
