/*
 * Checks ContainerProviderModifier, which works out a node's checked and greyed state from its
 * children in TreeContentProvider's tree. A SetProviderModifier stores the explicit checks. Each
 * test builds a viewer and manager, registers both helpers, calls setChecked on the manager or the
 * modifier, and calls refresh before reading cpm.isChecked or cpm.isGreyed, because derived state
 * is only recomputed there. Shells created by a test are disposed in tearDown, as in the manager
 * test.
 */
package com.lansatra.mc.ui.checkedstate;

import java.util.Arrays;
import java.util.List;

import junit.framework.TestCase;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class ContainerProviderModifierTest extends TestCase {

	private Shell[] existingShells;

	public void setUp() {
		existingShells = Display.getDefault().getShells();
	}

	public void tearDown() {
		List<Shell> before = Arrays.asList(existingShells);
		for (Shell s : Display.getDefault().getShells()) {
			if (!before.contains(s)) {
				s.dispose();
			}
		}
	}

	/**
	 * Registers the container modifier before the SetProviderModifier; testSetChecked below uses
	 * the opposite order.
	 */
	public CheckedStateManager createManager(ITreeContentProvider provider) {
		Shell shell = new Shell();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(shell);
		viewer.setContentProvider(provider);
		CheckedStateManager manager = new CheckedStateManager(viewer);
		ContainerProviderModifier cpm = new ContainerProviderModifier(manager);
		manager.addModifierProvider(cpm);
		SetProviderModifier spm = new SetProviderModifier();
		manager.addModifierProvider(spm);

		return manager;
	}

	public void testContainerProviderModifier() {
		// the constructor is tested in every test method
		TreeContentProvider t = new TreeContentProvider();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		viewer.setContentProvider(t);
		new CheckedStateManager(viewer);

	}

	public void testCheckStateChanged() {
		TreeContentProvider t = new TreeContentProvider();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		viewer.setContentProvider(t);
		CheckedStateManager m = new CheckedStateManager(viewer);
		ContainerProviderModifier cpm = new ContainerProviderModifier(m);
		m.addModifierProvider(cpm);
		m.addModifierProvider(new SetProviderModifier());

		m.refresh();
		// A bare refresh leaves root1 unchecked; checking it through cpm and refreshing again
		// makes it read true.
		assertTrue(!cpm.isChecked(t.root1));
		cpm.setChecked(t.root1, true);
		m.refresh();
		assertTrue(cpm.isChecked(t.root1));
	}

	public void testIsChecked() {
		TreeContentProvider t = new TreeContentProvider();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		viewer.setContentProvider(t);
		CheckedStateManager m = new CheckedStateManager(viewer);
		ContainerProviderModifier cpm = new ContainerProviderModifier(m);
		m.addModifierProvider(cpm);
		m.addModifierProvider(new SetProviderModifier());

		m.refresh();
		// An object outside the tree gets no answer at all, not false.
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(!cpm.isChecked(t.root1));
		assertTrue(!cpm.isChecked(t.root2));
		assertTrue(!cpm.isChecked(t.leaf1));
		assertTrue(!cpm.isChecked(t.leaf2));

		// Checking root1 flows down: leaf1 and leaf2, reached through middle, read as checked,
		// while root2 stays unchecked.
		m.setChecked(t.root1, true);
		m.refresh();
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(cpm.isChecked(t.root1));
		assertTrue(!cpm.isChecked(t.root2));
		assertTrue(cpm.isChecked(t.leaf1));
		assertTrue(cpm.isChecked(t.leaf2));

		// Unchecking root1 clears its leaves again; root2 has no children, so only root2 itself
		// changes.
		m.setChecked(t.root1, false);
		m.setChecked(t.root2, true);
		m.refresh();
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(!cpm.isChecked(t.root1));
		assertTrue(cpm.isChecked(t.root2));
		assertTrue(!cpm.isChecked(t.leaf1));
		assertTrue(!cpm.isChecked(t.leaf2));

		// The reverse direction: with both leaves of middle checked, root1 reads as checked even
		// though it was set to false.
		m.setChecked(t.root1, false);
		m.setChecked(t.root2, false);
		m.setChecked(t.leaf1, true);
		m.setChecked(t.leaf2, true);
		m.refresh();
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(cpm.isChecked(t.root1));
		assertTrue(!cpm.isChecked(t.root2));
		assertTrue(cpm.isChecked(t.leaf1));
		assertTrue(cpm.isChecked(t.leaf2));

	}

	public void testIsGreyed() {
		TreeContentProvider t = new TreeContentProvider();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		viewer.setContentProvider(t);
		CheckedStateManager m = new CheckedStateManager(viewer);
		ContainerProviderModifier cpm = new ContainerProviderModifier(m);
		m.addModifierProvider(cpm);
		m.addModifierProvider(new SetProviderModifier());

		m.refresh();
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(!cpm.isChecked(t.root1));
		assertTrue(!cpm.isChecked(t.root2));
		assertTrue(!cpm.isChecked(t.leaf1));
		assertTrue(!cpm.isChecked(t.leaf2));

		// With one of middle's two leaves checked, middle and root1 are greyed, while the leaves
		// and root2, which have no children, give no greyed answer (null).
		m.setChecked(t.leaf1, true);
		m.refresh();
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(cpm.isGreyed(t.root1));
		assertTrue(cpm.isGreyed(t.middle));
		assertTrue(cpm.isGreyed(t.leaf1) == null);
		assertTrue(cpm.isGreyed(t.leaf2) == null);
		assertTrue(cpm.isGreyed(t.root2) == null);

		// Once both leaves are checked, the ancestors are fully checked and no longer greyed
		// (false).
		m.setChecked(t.leaf2, true);
		m.refresh();
		assertTrue(cpm.isChecked(new Object()) == null);
		assertTrue(!cpm.isGreyed(t.root1));
		assertTrue(!cpm.isGreyed(t.middle));
		assertTrue(cpm.isGreyed(t.leaf1) == null);
		assertTrue(cpm.isGreyed(t.leaf2) == null);
		assertTrue(cpm.isGreyed(t.root2) == null);

	}

	public void testSetChecked() {
		Shell shell = new Shell();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(shell);
		TreeContentProvider t = new TreeContentProvider();
		viewer.setContentProvider(t);
		CheckedStateManager manager = new CheckedStateManager(viewer);
		SetProviderModifier spm = new SetProviderModifier();
		// The SetProviderModifier is added before the container modifier, and the set/unset round
		// trip through cpm must still work in this order.
		manager.addModifierProvider(spm);
		ContainerProviderModifier cpm = new ContainerProviderModifier(manager);
		manager.addModifierProvider(cpm);

		cpm.setChecked(t.root1, true);
		manager.refresh();
		assertTrue(cpm.isChecked(t.root1));

		cpm.setChecked(t.root1, false);
		manager.refresh();
		assertTrue(!cpm.isChecked(t.root1));

	}
}
