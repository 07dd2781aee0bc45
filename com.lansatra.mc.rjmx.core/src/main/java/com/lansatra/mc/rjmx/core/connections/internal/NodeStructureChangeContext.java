package com.lansatra.mc.rjmx.core.connections.internal;

/**
 * The view showing the connection browser tree, told when the nodes change.
 */
public interface NodeStructureChangeContext {
	void refreshTree();

	void recomputeActionEnablement();
}
