/*
 * Checks SetProviderModifier on its own, with no viewer: it remembers which elements were set to
 * true and answers from that. setChecked switches an element on or off, an unknown element reads
 * false, and greyed is always null, even for a checked element or null. getCheckedElements holds
 * only elements set to true, and setCheckedElements loads a whole list.
 */
package com.lansatra.mc.ui.checkedstate;

import java.util.ArrayList;

import junit.framework.TestCase;

public class SetProviderModifierTest extends TestCase {

	public void testSetChecked() {
		Object a = new Object();
		SetProviderModifier spm = new SetProviderModifier();
		spm.setChecked(a, true);
		assertTrue(spm.isChecked(a));
		spm.setChecked(a, false);
		assertTrue(!spm.isChecked(a));
	}

	public void testCheckStateChanged() {
	}

	public void testIsChecked() {
		Object a = new Object();
		SetProviderModifier spm = new SetProviderModifier();
		spm.setChecked(a, true);
		assertTrue(spm.isChecked(a));
		spm.setChecked(a, false);
		assertTrue(!spm.isChecked(a));
		assertTrue(!spm.isChecked(new Object()));
	}

	public void testIsGreyed() {
		Object a = new Object();
		SetProviderModifier spm = new SetProviderModifier();
		spm.setChecked(a, true);
		assertTrue(spm.isGreyed(a) == null);
		assertTrue(spm.isGreyed(null) == null);
	}

	public void testGetCheckedElements() {
		Object a = new Object();
		Object b = new Object();
		Object c = new Object();
		SetProviderModifier spm = new SetProviderModifier();
		spm.setChecked(a, true);
		spm.setChecked(b, true);
		// c is set to false, so it must not appear among the checked elements.
		spm.setChecked(c, false);

		assertTrue(spm.getCheckedElements().contains(a));
		assertTrue(spm.getCheckedElements().contains(b));
		assertFalse(spm.getCheckedElements().contains(c));
	}

	public void testSetCheckedElements() {
		ArrayList list = new ArrayList();
		Object a = new Object();
		Object b = new Object();
		Object c = new Object();
		list.add(a);
		list.add(b);
		list.add(c);
		SetProviderModifier spm = new SetProviderModifier();

		spm.setCheckedElements(list);
		// containsAll only proves that all three were added; it does not rule out other entries.
		assertTrue(spm.getCheckedElements().containsAll(list));
	}

}
