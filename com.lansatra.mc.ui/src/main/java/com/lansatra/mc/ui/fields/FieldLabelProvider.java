package com.lansatra.mc.ui.fields;

import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels of the {@link Row}s of a field viewer: column n shows the value of the n-th visible field,
 * formatted by the field. An optional image provider gives the image of the first column from the
 * row element.
 */
public class FieldLabelProvider extends LabelProvider implements ITableLabelProvider {
	protected Field[] m_fields;
	private final ILabelProvider m_imageProvider;

	public FieldLabelProvider(Field[] fields) {
		this(fields, null);
	}

	public FieldLabelProvider(Field[] fields, ILabelProvider imageProvider) {
		m_fields = fields;
		m_imageProvider = imageProvider;
	}

	/**
	 * @return the field shown in the column, null if there is no such column
	 */
	protected Field getField(int columnIndex) {
		int visible = 0;
		for (Field field : m_fields) {
			if (field.isVisible()) {
				if (visible == columnIndex) {
					return field;
				}
				visible++;
			}
		}
		return null;
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		if (columnIndex == 0 && m_imageProvider != null) {
			return m_imageProvider.getImage(element instanceof Row ? ((Row) element).getElement() : element);
		}
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		Field field = getField(columnIndex);
		if (field == null) {
			return ""; //$NON-NLS-1$
		}
		if (element instanceof Row) {
			String text = field.formatObject(((Row) element).getColumn(field.INDEX));
			return text == null ? "" : text; //$NON-NLS-1$
		}
		return field.formatObject(element);
	}

	@Override
	public String getText(Object element) {
		return getColumnText(element, 0);
	}

	@Override
	public Image getImage(Object element) {
		return getColumnImage(element, 0);
	}

	@Override
	public void dispose() {
		if (m_imageProvider != null) {
			m_imageProvider.dispose();
		}
		super.dispose();
	}
}
