/*
 * Builds an XYSeries of chart points from table rows. createXYSeries asks the content provider for
 * the rows of the stored input and keeps those that pass an optional column condition. It then
 * turns each configured pair of column indices into one scaled point. The constructors and setters
 * only store the indices, factors, colour, area style and condition that createXYSeries reads
 * later.
 */
package com.lansatra.mc.jra.ui.chart;

import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.AbstractFieldTableContentProvider;

public class FieldXYGenerator implements XYGenerator {

	private final String m_name;
	private AbstractFieldTableContentProvider m_contentProvider;
	private int[] m_Xindices;
	private int[] m_Yindices;
	private Object m_input;
	/**
	 * -1 means no condition; any other value is a column index checked by meetsCondition.
	 */
	private int m_conditionIndex = -1;
	/**
	 * Compared for exact equality with the raw result of the column value's compareTo against
	 * m_compareTo.
	 */
	private int m_needsComparableResult;
	private Object m_compareTo;
	private double m_xFactor = 1.0;
	private double m_yFactor = 1.0;
	private int m_red = 0;
	private int m_green = 0;
	private int m_blue = 0;
	private boolean m_areaStyle = false;

	public FieldXYGenerator(AbstractFieldTableContentProvider contentProvider,
			int[] xIndices, int[] yIndices, Object input, String name) {
		m_Xindices = xIndices;
		m_Yindices = yIndices;
		m_input = input;
		m_contentProvider = contentProvider;
		m_name = name;
	}

	public void setStyle(int red, int green, int blue, boolean areaStyle) {
		m_red = red;
		m_green = green;
		m_blue = blue;
		m_areaStyle = areaStyle;
	}

	public FieldXYGenerator(AbstractFieldTableContentProvider contentProvider,
			int xIndex, int yIndex, Object input, String name) {
		this(contentProvider, new int[] { xIndex }, new int[] { yIndex }, input,
				name);
	}

	public FieldXYGenerator(AbstractFieldTableContentProvider contentProvider,
			Object input, String name) {
		// Leaves both index arrays null, so createXYSeries returns an empty series until
		// setXYIndex or setXYIndices is called.
		this(contentProvider, null, null, input, name);
	}

	public void setFactor(double xFactor, double yFactor) {
		m_xFactor = xFactor;
		m_yFactor = yFactor;
	}

	public void setCondition(int conditionIndex, int needsComparableResult,
			Object compareTo) {
		m_conditionIndex = conditionIndex;
		m_needsComparableResult = needsComparableResult;
		m_compareTo = compareTo;
	}

	public void setXYIndex(int xIndex, int yIndex) {
		setXYIndices(new int[] { xIndex }, new int[] { yIndex });
	}

	public void setXYIndices(int[] xIndices, int[] yIndices) {
		m_Xindices = xIndices;
		m_Yindices = yIndices;

	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private boolean meetsCondition(Row row) {
		if (m_conditionIndex == -1) {
			return true;
		}
		// A null or non-Comparable value fails the condition, so that row is left out.
		Object value = row.COLUMNS[m_conditionIndex];
		if (value instanceof Comparable) {
			if (((Comparable) row.COLUMNS[m_conditionIndex]).compareTo(m_compareTo) == m_needsComparableResult) {
				return true;
			}
		}
		return false;
	}

	public XYSeries createXYSeries() {
		XYSeries xySeries = new XYSeries(m_name, m_red, m_green , m_blue, m_areaStyle);
		// Indices are paired by position, so null or unequal-length arrays give a named, styled
		// series with no points.
		if( m_Xindices == null || m_Yindices == null || m_Xindices.length != m_Yindices.length ) {
			return xySeries;
		}
		Object[] elements = m_contentProvider.getElements(m_input);
		for (int n = 0; n < elements.length; n++) {
			if(elements[n] instanceof Row && meetsCondition((Row)elements[n])) {
				double xPad = 0;
				Row row = (Row) elements[n];
				for( int m = 0; m < m_Xindices.length; m++ ) {
					// A negative index stands for a constant 0.0 on that axis.
					Object XObject = m_Xindices[m] < 0 ? new Double(0.0) : row.COLUMNS[m_Xindices[m]];
					Object YObject = m_Yindices[m] < 0 ? new Double(0.0) : row.COLUMNS[m_Yindices[m]];
					if(XObject instanceof Number && YObject instanceof Number){
						xySeries.add((((Number) XObject).doubleValue() * m_xFactor) + xPad, ((Number) YObject).doubleValue() * m_yFactor);
					}
					// The pad grows even when a pair is skipped, so each pair in a row gets its
					// own x offset. With x 10 and factor 1, pairs 0 and 1 land at 10.0 and
					// 10.0001.
					xPad += 0.0001;
				}
			}
		}
		return xySeries;
	}
}
