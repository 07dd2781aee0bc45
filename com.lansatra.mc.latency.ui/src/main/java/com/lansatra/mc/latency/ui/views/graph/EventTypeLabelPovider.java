/*
 * Labels rows of a field table or tree and, when a ColorProvider is given, draws a colored image
 * in each column whose field is a ColorFieldDecorator. The column index is mapped to a field by
 * counting only visible fields. The row's cell for that field is turned into a color, and the
 * provider registers that color for the row before handing back its image. The provider is owned
 * here and disposed along with this label provider.
 */
package com.lansatra.mc.latency.ui.views.graph;

import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.ui.model.fields.ColorFieldDecorator;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.jra.ui.common.ColorProvider;

import org.eclipse.swt.graphics.Image;

/**
 * The label provider for {@link EventTypeProvider}.
 */
public class EventTypeLabelPovider extends FieldLabelProvider {
	protected ColorProvider m_colorProvider;

	/**
	 * Constructor for {@link EventTypeLabelPovider}.
	 * 
	 * @param fields
	 *            the fields to label
	 * @param colorProvider
	 *            the provider of the colored images, may be null
	 */
	public EventTypeLabelPovider(Field[] fields, ColorProvider colorProvider) {
		super(fields);
		m_colorProvider = colorProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	public Image getColumnImage(Object rowElement, int columnIndex) {
		if (m_colorProvider == null) {
			return null;
		}

		Field field = getNthVisisbleField(columnIndex, m_fields);
		if (field instanceof ColorFieldDecorator && rowElement instanceof Row) {
			return getRowImage((Row) rowElement, (ColorFieldDecorator) field);
		}
		return null;
	}

	/**
	 * With fields A visible, B hidden and C visible, n = 1 gives C; an n past the last visible
	 * field gives null, so that column gets no image.
	 */
	private Field getNthVisisbleField(int n, Field[] fields) {
		int i = 0;
		for (int m = 0; m < fields.length; m++) {
			if (fields[m].isVisible()) {
				if (i == n) {
					return fields[m];
				}
				i++;
			}
		}
		return null;
	}

	private Image getRowImage(Row rowElement, ColorFieldDecorator colorFieldDecorator) {
		Object data = rowElement.getColumn(colorFieldDecorator.INDEX);
		MCColor color = colorFieldDecorator.getColor(data);
		// A cell without a color gets no image and no registration.
		if (color == null) {
			return null;
		}
		m_colorProvider.registerColor(rowElement, color.getRed(), color.getGreen(), color.getBlue());
		return m_colorProvider.getColoredImage(rowElement);
	}

	/**
	 * Get the color provider.
	 * 
	 * @return the color provider
	 */
	public ColorProvider getColorProvider() {
		return m_colorProvider;
	}

	/**
	 * {@inheritDoc}
	 */
	public void dispose() {
		if (m_colorProvider != null) {
			m_colorProvider.dispose();
		}
	}
}
