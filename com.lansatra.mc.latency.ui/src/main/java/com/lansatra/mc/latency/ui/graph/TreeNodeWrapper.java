/*
 * Wraps UI model data (collections, thread groups and leaf items such as threads) as a Swing
 * TreeNode, building the whole subtree eagerly in the constructor. Each child is built recursively
 * first. It is kept only if it is a visible leaf that also passes the leaf filter, or an inner
 * node with at least one kept child, so empty groups drop out. Siblings are then sorted by display
 * name, ignoring case.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.mc.latency.ui.uimodel.IVisitor;
import com.lansatra.mc.latency.ui.uimodel.UIGarbageCollector;
import com.lansatra.mc.latency.ui.uimodel.UIThread;
import com.lansatra.mc.latency.ui.uimodel.UIThreadGroup;
import com.lansatra.mc.latency.ui.uimodel.Visitable;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreeNode;

class TreeNodeWrapper implements TreeNode {

	private TreeNodeWrapper parentNode;
    private Object wrappedData;
    /**
     * Filled and sorted only in the constructor and not changed afterwards.
     */
    private Vector children = new Vector();
	private final IVisitor visibilityVisitor;

    public TreeNodeWrapper(TreeNodeWrapper parent, Object data, TreeLeafFilter filter, IVisitor sFilter) { 
        parentNode = parent;
        wrappedData = data;
		visibilityVisitor = sFilter;
        
		// isLeaf decides by type, so only Collection and UIThreadGroup data are expanded.
		if (!isLeaf()) {
			Iterator iter;
			if (wrappedData instanceof Collection) {
				iter = ((Collection) wrappedData).iterator();
			} else {
            	// Any inner node that is not a Collection is a UIThreadGroup, so it is expanded
            	// through its threads.
            	iter = ((UIThreadGroup) wrappedData).getThreads().iterator();
			}
            while (iter.hasNext()) {
                // The child's own subtree is built before filtering, so internalFilter can see
                // whether it kept any children.
                TreeNodeWrapper wrapper = new TreeNodeWrapper(this, iter.next(), filter, visibilityVisitor);
                if (internalFilter(wrapper, filter)) {
                    children.add(wrapper);
				}
            }
			// Collections.sort is stable, so children with names equal ignoring case keep their
			// iteration order.
			Collections.sort(children, new Comparator() {
				public int compare(Object first, Object second) {
					return ((TreeNodeWrapper) first).getName().compareToIgnoreCase(((TreeNodeWrapper)second).getName());
				}
			});
        }
	}

	private boolean internalFilter(TreeNodeWrapper wrapper, TreeLeafFilter filter) {
		// Leaf data must implement Visitable. The leaf filter is asked only after the visibility
		// visitor accepts the leaf.
		if (wrapper.isLeaf() && ((Visitable) wrapper.getData()).accept(visibilityVisitor)) {
			return filter.accept(wrapper);
		}
		// A rejected leaf has no children and falls through to false; an inner node stays only
		// when it kept a child.
		if (wrapper.getChildCount() > 0) {
			return true;
		}
		return false;
	}

    public Object getData() {
        return wrappedData;
    }
   
    public String getName() {
        if (wrappedData instanceof UIThreadGroup) {
            return ((UIThreadGroup) wrappedData).getName();
        } else if (wrappedData instanceof UIThread) {
            return ((UIThread) wrappedData).getThreadName();
	    } else if (wrappedData instanceof UIGarbageCollector) {
			return ((UIGarbageCollector) wrappedData).toString();
		} else {
            return wrappedData.toString();
        }
    }
    
    public Collection getChildren() {
        return children;
    }
    
    public Enumeration children() {
        return children.elements();
    }
    
    /**
     * Only thread data reports that it allows no children, though isLeaf also treats other
     * non-group, non-collection data as leaves.
     */
    public boolean getAllowsChildren() {
        return !(wrappedData instanceof UIThread);
    }
    
    public TreeNode getChildAt(int childIndex) {
        return (TreeNode)children.get(childIndex);
    }
    
    public int getChildCount() {
        return children.size();
    }
    
    public int getIndex(TreeNode node) {
        return children.indexOf(node);
    }
    
    public TreeNode getParent() {
        return parentNode;
    }
    
    public boolean isLeaf() {
        return !((wrappedData instanceof UIThreadGroup) || (wrappedData instanceof Collection));
    }
    
    /**
     * Compares by identity and searches depth-first through the filtered children only.
     */
    public boolean subtreeContainsData(Object data) {
        if(wrappedData == data) {
            return true;
        } else {
            for(int i = 0; i < getChildCount(); i++) {
                if(((TreeNodeWrapper)getChildAt(i)).subtreeContainsData(data)) {
                    return true;
                }
            }
            return false;
        }
    }
}
