package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.ByteField;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.StringField;

import junit.framework.TestCase;

/**
 * The static Field constants of a class are named from a resource bundle whose keys are the names
 * of the constants (and key + "_DESCRIPTION" for the description).
 */
public class FieldToolkitTest extends TestCase {
	static class Owner {
		public static final Field FIELD_SIZE = new ByteField(0);
		public static final Field FIELD_UNNAMED = new StringField(1);
	}

	public void testInitializeFields() {
		FieldToolkit.initializeFields("com.lansatra.mc.ui.fields.testfields", Owner.class); //$NON-NLS-1$
		assertEquals("FIELD_SIZE", Owner.FIELD_SIZE.IDENTIFIER); //$NON-NLS-1$
		assertEquals("Size", Owner.FIELD_SIZE.getName()); //$NON-NLS-1$
		assertEquals("Size of the object", Owner.FIELD_SIZE.getDescription()); //$NON-NLS-1$
		// A constant without a key keeps its constant name as name.
		assertEquals("FIELD_UNNAMED", Owner.FIELD_UNNAMED.getName()); //$NON-NLS-1$
		assertNull(Owner.FIELD_UNNAMED.getDescription());
	}
}
