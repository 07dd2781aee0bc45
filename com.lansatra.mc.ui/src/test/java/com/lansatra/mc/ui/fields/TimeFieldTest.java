package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.TimeField;

import java.util.Date;

/**
 * A time column filters the same whether its cells hold milliseconds or Dates.
 */
public class TimeFieldTest extends AbstractFieldTest {
	private static final long TIME = 1000000000000L;

	public void testDateCells() {
		String shown = createField().formatObject(new Date(TIME));
		assertExpressionTrue("\"" + shown + "\"", new Date(TIME)); //$NON-NLS-1$ //$NON-NLS-2$
		assertExpressionTrue("> \"" + shown + "\"", new Date(TIME + 60000)); //$NON-NLS-1$ //$NON-NLS-2$
		assertExpressionFalse("< \"" + shown + "\"", new Date(TIME)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	protected Field createField() {
		return new TimeField(0);
	}
}
