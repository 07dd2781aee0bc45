package com.lansatra.mc.core.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Paints the background of the cells of a field table (listener of SWT.EraseItem); the subclass
 * paints each cell for its element and field.
 */
public abstract class FieldBackgroundPainter implements Listener {
	private final Field[] m_fields;

	public FieldBackgroundPainter(Field[] fields) {
		m_fields = fields;
	}

	protected abstract void drawFieldBackground(Event event, Object element, Field field);

	@Override
	public void handleEvent(Event event) {
		Object data = event.item == null ? null : event.item.getData();
		Object element = data instanceof Row ? ((Row) data).getElement() : data;
		int visible = 0;
		for (Field field : m_fields) {
			if (field.isVisible()) {
				if (visible == event.index) {
					drawFieldBackground(event, element, field);
					return;
				}
				visible++;
			}
		}
	}
}
