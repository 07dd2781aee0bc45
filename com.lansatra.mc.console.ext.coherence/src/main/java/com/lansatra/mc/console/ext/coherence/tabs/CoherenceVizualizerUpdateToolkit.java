package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.console.ext.coherence.model.CoherenceMBeanToolkit;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;

import javax.management.ObjectName;

public final class CoherenceVizualizerUpdateToolkit {
	private CoherenceVizualizerUpdateToolkit() {
		throw new AssertionError("Toolkit - not to instantiate!");
	}
	
	/**
	 * Updates the attributes based on the current domain of the cluster model (removing
	 * no longer relevant nodes).
	 */
	public static void updateNodeAttributes(CoherenceClusterModel clusterModel,
			CombinedChartSectionPart visualizer, ObjectName coherenceMBeanName,
			String attributeName) {
		// Departed nodes are removed before the current ones are added.
		removeUnavailableNodeAttributes(clusterModel, visualizer);
		addNodeAttributes(clusterModel, visualizer, coherenceMBeanName,
				attributeName);
	}

	/**
	 * Simply adds the attributes referring to the different nodes in the cluster.
	 * It is up to the user to make sure that no such MRI that refers to an already
	 * existing attribute is added.
	 */
	public static void addNodeAttributes(CoherenceClusterModel clusterModel,
			CombinedChartSectionPart visualizer, ObjectName coherenceMBeanName,
			String attributeName) {
		int[] nodeIds = clusterModel.getCurrentNodeIDs();
		// With no node IDs (not Coherence), the chart is left unchanged.
		if (nodeIds == null) {
			return;
		}
		for (int nodeId : nodeIds) {
			ObjectName nodeObjectName = CoherenceMBeanToolkit
					.extendCoherenceMBeanName(coherenceMBeanName,
							"nodeId", //$NON-NLS-1$
							Integer.toString(nodeId));
			// Each node gets one series. For example, node IDs {1, 2} give two MRIs that differ
			// only in nodeId=1 and nodeId=2.
			MRI attribute = new MRI(MRI.Type.ATTRIBUTE, nodeObjectName, attributeName);
			visualizer.add(new MRI[]{attribute});

		}
	}

	/**
	 * Removes the nodes that are no longer in the model but still in the visualizer
	 */
	public static void removeUnavailableNodeAttributes(CoherenceClusterModel clusterModel,
			CombinedChartSectionPart visualizer) {
		MRI[] attributes = visualizer.elements();
		int[] nodeIds = clusterModel.getCurrentNodeIDs();
		// With no node IDs, no attribute is removed.
		if (nodeIds == null) {
			return;
		}
		for (MRI attribute : attributes) {
			if (hasNonexistingNodeId(nodeIds, attribute)) {
				visualizer.remove(new MRI[]{attribute});
			}
		}
	}

	private static boolean hasNonexistingNodeId(int[] nodeIds, MRI attribute) {
		// This only works for Coherence MRIs
		ObjectName objectName = attribute.getObjectName();
		// MRIs that are not Coherence MBeans are never removed.
		if (!CoherenceMBeanToolkit.isCoherenceMBean(objectName)) {
			return false;
		}
		int nodeId;
		try {
			nodeId = Integer.parseInt(CoherenceMBeanToolkit
					.getNodeIdProperty(objectName));
		} catch (NumberFormatException e) {
			// If the node id can't be parsed, it's best to not remove the attribute
			return false;
		}
		// The attribute is kept if its node ID is still among the current IDs.
		for (int existingId : nodeIds) {
			if (nodeId == existingId) {
				return false;
			}
		}
		return true;
	}
}
