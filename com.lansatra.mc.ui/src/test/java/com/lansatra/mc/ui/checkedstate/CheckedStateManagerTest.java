/*
 * Drives CheckedStateManager against a real CheckboxTreeViewer in a new Shell, fed by the
 * five-node TreeContentProvider. Tests register three kinds of helper: state providers that answer
 * isChecked/isGreyed, modifiers that receive setChecked calls, or combined modifier providers.
 * They then read getChecked, getGreyed and getAllChecked, and confirm that removal or dispose
 * leaves getChecked answering null. The viewer fires no check events here, so tests that need
 * derived state call refresh themselves after setChecked. setUp and tearDown make sure each Shell
 * created in a test is disposed afterwards.
 */
package com.lansatra.mc.ui.checkedstate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import junit.framework.TestCase;

import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class CheckedStateManagerTest extends TestCase {

	/**
	 * Snapshot of the shells that were open before the test, used to tell which shells the test
	 * created.
	 */
	private Shell[] existingShells;

	public void setUp() {
		existingShells = Display.getDefault().getShells();
	}

	public void tearDown() {
		// Disposes only the shells that are not in the snapshot, which leaves shells owned by the
		// test runner or earlier code open.
		for (Shell s : Display.getDefault().getShells()) {
			if (!Arrays.asList(existingShells).contains(s)) {
				s.dispose();
			}
		}
	}

	/**
	 * Answers TRUE only for the exact testObject instance (compared by ==) and FALSE for every
	 * other element, and never gives a greyed opinion.
	 */
	private final class CheckedStateProvider implements ICheckedStateProvider {

		private final Object	testObject;

		private CheckedStateProvider(Object testObject) {
			this.testObject = testObject;
		}

		public void checkStateChanged(CheckboxTreeViewer viewer) {
		}

		public Boolean isChecked(Object element) {
			return (element == testObject ? Boolean.TRUE : Boolean.FALSE);
		}

		public Boolean isGreyed(Object element) {
			return null;
		}

	}

	/**
	 * Records testObject into the shared list whenever setChecked targets it, whatever the checked
	 * value; the list is how tests see that the manager forwarded the call. It always returns
	 * false.
	 */
	private final class CheckedStateModifier implements ICheckedStateModifier {

		private final ArrayList	modifyList;

		private final Object	testObject;

		private CheckedStateModifier(ArrayList modifyList, Object testObject) {
			this.modifyList = modifyList;
			this.testObject = testObject;
		}

		public boolean setChecked(Object element, boolean checked) {
			if (element == testObject) {
				modifyList.add(testObject);
			}
			return false;
		}

	}

	/**
	 * Combines the two helpers above in one object, so a single addModifierProvider registers both
	 * the answer and the recording.
	 */
	private final class CheckStateModifierProvider implements ICheckedStateModifierProvider {

		private final Object	testObject;

		private final ArrayList	modifyList;

		private CheckStateModifierProvider(Object testObject, ArrayList modifyList) {
			this.testObject = testObject;
			this.modifyList = modifyList;
		}

		public boolean setChecked(Object element, boolean checked) {
			if (element == testObject) {
				modifyList.add(testObject);
			}
			return false;
		}

		public void checkStateChanged(CheckboxTreeViewer viewer) {
		}

		public Boolean isChecked(Object element) {
			return (element == testObject ? Boolean.TRUE : Boolean.FALSE);
		}

		public Boolean isGreyed(Object element) {
			return null;
		}

	}

	/**
	 * The SetProviderModifier stores the values passed to setChecked, so later getChecked and
	 * getAllChecked calls can read them back.
	 */
	private CheckedStateManager createManager(ITreeContentProvider t) {
		Shell shell = new Shell();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(shell);
		CheckedStateManager manager = new CheckedStateManager(viewer);
		viewer.setContentProvider(t);
		SetProviderModifier spm = new SetProviderModifier();
		manager.addModifierProvider(spm);
		return manager;
	}

	private CheckedStateManager createManager() {
		TreeContentProvider t = new TreeContentProvider();
		return createManager(t);
	}

	/**
	 * Registers no modifier, so the only answers come from the providers the test adds itself.
	 */
	private CheckedStateManager createPlainManager() {
		Shell shell = new Shell();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(shell);
		CheckedStateManager manager = new CheckedStateManager(viewer);
		viewer.setContentProvider(new TreeContentProvider());
		return manager;
	}

	public void testCheckedStateManager() {
		createManager();
	}

	public void testAddCheckedStateProvider() {
		CheckedStateManager m = createPlainManager();
		Object testObject = new Object();
		m.addCheckedStateProvider(new CheckedStateProvider(testObject));
		// refresh is called before getChecked reads the provider's answer; for an unknown object
		// the provider returns FALSE, so the unboxing assertion does not meet a null.
		m.refresh();
		assertTrue(m.getChecked(testObject));
		assertTrue(!m.getChecked(new Object()));
	}

	public void testAddCheckedStateModifier() {
		CheckedStateManager m = createManager();
		Object testObject = new Object();
		ArrayList modifyList = new ArrayList();
		m.addCheckedStateModifier(new CheckedStateModifier(modifyList, testObject));
		// The call reaches the registered modifier, which is the only way testObject gets into
		// modifyList.
		m.setChecked(testObject, true);
		assertTrue(modifyList.contains(testObject));
	}

	public void testAddModifierProvider() {
		CheckedStateManager m = createPlainManager();
		Object testObject = new Object();
		ArrayList modifyList = new ArrayList();
		m.addModifierProvider(new CheckStateModifierProvider(testObject, modifyList));
		// No refresh is called here; the answers come straight after registering the modifier
		// provider.
		assertTrue(m.getChecked(testObject));
		assertTrue(!m.getChecked(new Object()));
		m.setChecked(testObject, true);
		assertTrue(modifyList.contains(testObject));
	}

	public void testRemoveModifierProvider() {
		CheckedStateManager m = createPlainManager();
		Object testObject = new Object();
		ArrayList modifyList = new ArrayList();
		ICheckedStateModifierProvider mp = new CheckStateModifierProvider(testObject, modifyList);
		m.addModifierProvider(mp);
		m.setChecked(testObject, true);
		assertTrue(m.getChecked(testObject));
		assertTrue(!m.getChecked(new Object()));

		m.setChecked(testObject, true);
		assertTrue(modifyList.contains(testObject));

		m.removeModifierProvider(mp);
		// The plain manager has no other provider left, so the answer is null rather than false.
		assertNull(m.getChecked(testObject));
	}

	public void testFireCheckStateChange() {
		// this method is tested in both testAddCheckedStateModifier and testRemoveCheckedStateModifier
		CheckedStateManager m = createManager();
		Object testObject = new Object();
		ArrayList modifyList = new ArrayList();
		ICheckedStateModifier icm = new CheckedStateModifier(modifyList, testObject);
		m.addCheckedStateModifier(icm);
		m.setChecked(testObject, true);
		assertTrue(modifyList.contains(testObject));

		// The list is cleared so that the assertFalse below only sees calls made after removal.
		modifyList.clear();
		m.removeCheckedStateModifier(icm);
		m.setChecked(testObject, true);
		assertFalse(modifyList.contains(testObject));
	}

	public void testRemoveCheckedStateProvider() {
		CheckedStateManager m = createPlainManager();
		Object testObject = new Object();
		CheckedStateProvider icp = new CheckedStateProvider(testObject);
		m.addCheckedStateProvider(icp);
		m.refresh();
		assertTrue(m.getChecked(testObject));
		assertTrue(!m.getChecked(new Object()));

		m.removeCheckedStateProvider(icp);
		// With its only provider removed, the manager has no answer and returns null.
		assertTrue(m.getChecked(testObject) == null);
	}

	public void testRemoveCheckedStateModifier() {
		CheckedStateManager m = createManager();
		Object testObject = new Object();
		ArrayList modifyList = new ArrayList();
		ICheckedStateModifier modifier = new CheckedStateModifier(modifyList, testObject);
		m.addCheckedStateModifier(modifier);
		m.setChecked(testObject, true);
		assertTrue(modifyList.contains(testObject));
		m.removeCheckedStateModifier(modifier);
		modifyList.clear();
		m.setChecked(testObject, true);
		assertFalse(modifyList.contains(testObject));
	}

	/**
	 * Tests if deselectAll works.
	 */
	public void testDeselectAll() {
		// we need 2 separate providers.
		TreeContentProvider t = new TreeContentProvider();
		CheckedStateManager m = createManager(t);

		// Added after the SetProviderModifier that createManager registers, so stored values and
		// derived container state both take part.
		m.addModifierProvider(new ContainerProviderModifier(m));

		m.setChecked(t.leaf1, true);
		m.setChecked(t.leaf2, true);
		m.refresh();
		assertTrue(m.getAllChecked().contains(t.leaf1));
		assertTrue(m.getAllChecked().contains(t.leaf2));
		assertFalse(m.getAllChecked().contains(new Object()));
		// Both leaves set above must disappear from getAllChecked.
		m.deselectAll();
		assertFalse(m.getAllChecked().contains(t.leaf1));
		assertFalse(m.getAllChecked().contains(t.leaf2));
	}

	public void testSelectAll() {
		TreeContentProvider t = new TreeContentProvider();
		CheckedStateManager m = createManager(t);

		m.setChecked(t.leaf1, false);
		assertFalse(m.getAllChecked().contains(t.leaf1));
		// Checks both leaves after selectAll, including leaf1, which was explicitly set to false
		// just before.
		m.selectAll();

		assertTrue(m.getAllChecked().contains(t.leaf1));
		assertTrue(m.getAllChecked().contains(t.leaf2));
	}

	public void testSetChecked() {
		TreeContentProvider t = new TreeContentProvider();
		CheckedStateManager m = createManager(t);
		m.setChecked(t.leaf1, false);
		assertTrue(!m.getChecked(t.leaf1));
		m.setChecked(t.leaf1, true);
		assertTrue(m.getChecked(t.leaf1));
	}

	public void testGetChecked() {
		TreeContentProvider t = new TreeContentProvider();
		CheckedStateManager m = createManager(t);
		m.setChecked(t.leaf1, false);
		assertTrue(!m.getChecked(t.leaf1));
		m.setChecked(t.leaf1, true);
		assertTrue(m.getChecked(t.leaf1));
		// With only the SetProviderModifier registered, an element that was never set reads as
		// false, not null.
		assertTrue(!m.getChecked(new Object()));
	}

	/**
	 * The anonymous provider never answers isChecked and returns a Boolean element itself as its
	 * greyed state: TRUE gives true, FALSE gives false, and any other object gives null. No
	 * content provider is set on this viewer.
	 */
	public void testGetGrayed() {
		Shell shell = new Shell();
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(shell);
		CheckedStateManager manager = new CheckedStateManager(viewer);
		manager.addCheckedStateProvider(new ICheckedStateProvider() {

			public void checkStateChanged(CheckboxTreeViewer viewer) {
			}

			public Boolean isChecked(Object element) {
				return null;
			}

			public Boolean isGreyed(Object element) {
				return (element instanceof Boolean ? (Boolean) element : null);
			}

		});
		assertTrue(manager.getGreyed(Boolean.TRUE));
		assertFalse(manager.getGreyed(Boolean.FALSE));
		assertNull(manager.getGreyed(new Object()));
	}

	public void testRefresh() {
		TreeContentProvider t = new TreeContentProvider();

		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		viewer.setContentProvider(t);

		CheckedStateManager m = new CheckedStateManager(viewer);
		m.addModifierProvider(new ContainerProviderModifier(m));
		m.addModifierProvider(new SetProviderModifier());

		// Written as !TRUE.equals so that the test passes whether the answer is false or null.
		assertTrue(!Boolean.TRUE.equals(m.getChecked(t.root1)));
		// middle is the only child of root1, so checking it should make root1 read as checked once
		// refresh has recomputed the container state.
		m.setChecked(t.middle, true);
		// Normally, a checkStateChanged would have been fired by the viewer. 
		// We don't do that in this test suite. Let's just call refresh.
		m.refresh();
		assertTrue(Boolean.TRUE.equals(m.getChecked(t.root1)));
	}

	public void testGetAllChecked() {
		TreeContentProvider t = new TreeContentProvider();
		CheckedStateManager m = createManager(t);
		m.addModifierProvider(new ContainerProviderModifier(m));

		Collection all = m.getAllChecked();
		// Nothing has been set yet, so the collection starts empty.
		assertTrue(all.isEmpty());
		m.setChecked(t.root1, true);
		m.setChecked(t.root2, true);
		// After refresh, checking root1 also brings in middle, leaf1 and leaf2 through
		// getChildren; root2 has no children and adds only itself, giving all five nodes.
		m.refresh();
		all = m.getAllChecked();
		assertTrue(all.contains(t.root1));
		assertTrue(all.contains(t.root2));
		assertTrue(all.contains(t.leaf1));
		assertTrue(all.contains(t.leaf2));
		assertTrue(all.contains(t.middle));
	}

	public void testGetViewer() {
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		CheckedStateManager manager = new CheckedStateManager(viewer);
		// The manager must hand back the same viewer instance it was built with.
		assertTrue(manager.getViewer() == viewer);
	}

	public void testIsElementAcceptedByViewer() {
		final Object parent = new Object();
		final Object element = new Object();
		// Accepts only the exact parent and element pair, while f2 rejects everything. The four
		// filter sets (f1 accepts, f2 rejects, both reject, f1 twice accepts) show that an element
		// passes only when every filter selects it.
		ViewerFilter f1 = new ViewerFilter() {

			public boolean select(Viewer viewer, Object parentElement, Object elementElement) {
				if (parentElement == parent && elementElement == element) {
					return true;
				}
				return false;
			}

		};
		ViewerFilter f2 = new ViewerFilter() {

			public boolean select(Viewer viewer, Object parentElement, Object elementElement) {
				return false;
			}

		};
		CheckboxTreeViewer viewer = new CheckboxTreeViewer(new Shell());
		viewer.setFilters(new ViewerFilter[] {f1});
		assertTrue(CheckedStateManager.isElementAcceptedByViewer(viewer, parent, element));

		viewer.setFilters(new ViewerFilter[] {f2});
		assertFalse(CheckedStateManager.isElementAcceptedByViewer(viewer, parent, element));

		viewer.setFilters(new ViewerFilter[] {f1, f2});
		assertFalse(CheckedStateManager.isElementAcceptedByViewer(viewer, parent, element));

		viewer.setFilters(new ViewerFilter[] {f1, f1});
		assertTrue(CheckedStateManager.isElementAcceptedByViewer(viewer, parent, element));
	}

	public void testDispose() {
		CheckedStateManager m = createPlainManager();
		Object testObject = new Object();
		ArrayList modifyList = new ArrayList();
		CheckStateModifierProvider csmp = new CheckStateModifierProvider(testObject, modifyList);
		m.addModifierProvider(csmp);
		assertTrue(m.getChecked(testObject));
		assertTrue(!m.getChecked(new Object()));

		m.dispose();
		// After dispose, the manager answers as if no provider were registered.
		assertNull(m.getChecked(testObject));
	}

}
