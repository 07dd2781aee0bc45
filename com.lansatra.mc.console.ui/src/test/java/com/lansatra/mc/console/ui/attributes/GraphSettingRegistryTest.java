/*
 * Checks that a rollback after two multiplier changes to one attribute restores the default
 * multiplier rather than the first change (2). This means the registry must keep the value from
 * before the first undoable change.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import junit.framework.TestCase;

public class GraphSettingRegistryTest extends TestCase {

	public void testRollbackRestoresTheValueBeforeAllChanges() {
		AttributeDescriptor attribute = new AttributeDescriptor("java.lang:type=Threading", "ThreadCount"); //$NON-NLS-1$ //$NON-NLS-2$
		GraphSettingRegistry registry = new GraphSettingRegistry(null);
		registry.registerUndoableMultiplierChange(attribute, Double.valueOf(2));
		registry.registerUndoableMultiplierChange(attribute, Double.valueOf(3));
		registry.rollback();
		assertEquals(GraphSettingRegistry.DEFAULT_MULTIPLIER, registry.getMultiplier(attribute));
	}
}
