/*
 * Tests how CheckedElementModifierProvider turns an element into an ICheckedElement and reads or
 * writes its state through it. An element that already implements the interface is used as is, and
 * an IAdaptable is asked for an adapter. MockCheck supplies fixed answers to check against, and
 * MockObject hands out a new MockCheck on each adapter request.
 */
package com.lansatra.mc.ui.checkedstate;

import junit.framework.TestCase;

import org.eclipse.core.runtime.IAdaptable;

public class CheckedElementModifierProviderTest extends TestCase {

	/**
	 * Starts out checked, always reports greyed as TRUE, and setChecked replaces the stored value
	 * for this one instance only.
	 */
	class MockCheck implements ICheckedElement {

		private Boolean	c	= Boolean.TRUE;

		public Boolean isChecked() {
			return c;
		}

		public Boolean isGreyed() {
			return Boolean.TRUE;
		}

		public void setChecked(boolean checked) {
			c = new Boolean(checked);
		}
	}

	class MockObject implements IAdaptable {

		/**
		 * Builds a new MockCheck on every call for ICheckedElement and returns null for any other
		 * adapter type, so no state is kept between calls.
		 */
		public Object getAdapter(Class adapter) {
			if (adapter.equals(ICheckedElement.class)) {
				return new MockCheck();
			}

			return null;
		}
	}

	public void testGetCheckState() {
		MockCheck a = new MockCheck();
		// Checks for the same instance, not just an equal one: an ICheckedElement must come back
		// unchanged.
		assertTrue(CheckedElementModifierProvider.getCheckState(a) == a);

		MockObject m = new MockObject();
		assertTrue(CheckedElementModifierProvider.getCheckState(m).getClass().equals(MockCheck.class));

		// Neither null nor an object that is not adaptable resolves to anything.
		assertTrue(CheckedElementModifierProvider.getCheckState(null) == null);
		assertTrue(CheckedElementModifierProvider.getCheckState(new Object()) == null);

	}

	public void testCheckStateChanged() {
	}

	public void testIsChecked() {
		CheckedElementModifierProvider cemp = new CheckedElementModifierProvider();
		assertTrue(cemp.isChecked(new MockObject()));

		assertTrue(cemp.isChecked(null) == null);
	}

	public void testIsGreyed() {
		CheckedElementModifierProvider cemp = new CheckedElementModifierProvider();
		// MockCheck.isGreyed answers TRUE, yet the provider's greyed result for the adaptable is
		// expected to be null.
		assertTrue(cemp.isGreyed(new MockObject()) == null);

		assertTrue(cemp.isGreyed(null) == null);
	}

	public void testSetChecked() {
		CheckedElementModifierProvider cemp = new CheckedElementModifierProvider();
		MockObject mo = new MockObject();
		// The false is written to a throwaway MockCheck, so the next lookup gets a new one and
		// still reads its default TRUE.
		cemp.setChecked(mo, false);
		assertTrue(cemp.isChecked(mo));
	}

}
