/*
 * Checks that a multi-field parses an expression with whichever child field is selected, so the
 * same text can match under one child and not under another. MultiTestField offers a string, a hex
 * and a number child. One instance is shared by all asserts in a test, so the selectField state
 * carries from one call to the next.
 */
package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.HexField;
import com.lansatra.mc.ui.model.fields.MultiField;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.StringField;

public class MultiFieldTest extends AbstractFieldTest {
    class MultiTestField extends MultiField {
		/**
		 * Reads the outer fields. These are already set, because m_multifield is built in the
		 * outer constructor, after the field initializers and the instance block have run.
		 */
		private final Field[] CHILDREN = new Field[] {STRING_FIELD, HEX_FIELD, NUMBER_FIELD};

        public MultiTestField() {
			super(0);
		}

		@Override
        public Field[] getChildren() {
			return CHILDREN;
		}

		@Override
        public Field[] getSupportedChildren() {
			return CHILDREN;
		}
    }
    
    private final Field STRING_FIELD = new StringField(0);
    private final Field HEX_FIELD = new HexField(0);
    private final Field NUMBER_FIELD = new NumberField(0);
    
    private final MultiTestField m_multifield;

    {
    	STRING_FIELD.IDENTIFIER="1";
    	HEX_FIELD.IDENTIFIER="1";
    	NUMBER_FIELD.IDENTIFIER="1";
    }
    
    public MultiFieldTest() {
        m_multifield = new MultiTestField();
    }
    
    @Override
    protected Field createField() {
        return m_multifield;
    }
    

    
	public void testStringFieldChild() {
	    m_multifield.selectField(STRING_FIELD);
	    assertExpressionTrue(" = killroy", "killroy");
	}

	public void testNumberFieldChild() {
	    m_multifield.selectField(NUMBER_FIELD);
	    assertExpressionTrue(" = 4711", 4711);
	    m_multifield.selectField(STRING_FIELD);
	    assertExpressionFalse(" = 4711", 4711);
	}

	public void testHexFieldChild() {
	    m_multifield.selectField(HEX_FIELD);
	    assertExpressionTrue(" = 0xa000", 40960L);
	    m_multifield.selectField(STRING_FIELD);
	    // Under the string child the same text is parsed differently, and the expression does not
	    // match this long value.
	    assertExpressionFalse(" = 0xa000", 25600L);
	}
}
