/*
 * Tests the per-value breakdown provider against the shared test recording. setUp builds a UI
 * model from the recording and picks out the value type named "lock class". Each test builds a
 * provider through the provider helper, varying only the cap on distinct values, and inspects the
 * rows it returns. Rows are stored in a TreeMap keyed by package and type name, so the assertions
 * do not depend on the order the provider returns them in.
 */
package com.lansatra.mc.latency.ui.table.values;

import static org.junit.Assert.assertEquals;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.latency.ui.TestRecording;
import com.lansatra.mc.latency.ui.common.ValueField;
import com.lansatra.mc.latency.ui.uimodel.UIEventValueType;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;

/**
 * The value breakdown of the event table: per value of an event type's value, the number of
 * events and their latency.
 */
public class ValueTypeInfoProviderTest {

	private UIModel m_model;
	private UIEventValueType m_lockClass;

	@Before
	public void setUp() throws Exception {
		m_model = TestRecording.createUIModel(TestRecording.load());
		// If several types share the name, the last one wins; if none matches, m_lockClass stays
		// null and the tests pass null to getRowElements.
		for (Iterator it = m_model.getUIComponents().getValueTypes().iterator(); it.hasNext();) {
			UIEventValueType type = (UIEventValueType) it.next();
			if ("lock class".equals(type.getValueTypeName())) { //$NON-NLS-1$
				m_lockClass = type;
			}
		}
	}

	@Test
	public void testEventsPerValue() {
		ValueTypeInfoProvider provider = provider(10);
		Map<String, Object[]> rows = new TreeMap<String, Object[]>();
		for (Object row : provider.getRowElements(m_lockClass)) {
			Object[] columns = provider.getColumnObject(row);
			IMCType type = (IMCType) columns[ValueTypeInfoProvider.FIELD_VALUE_NAME.INDEX];
			// Key example: type Cache in package app gives "app.Cache".
			rows.put(type.getPackageName() + '.' + type.getTypeName(), columns);
		}
		assertEquals("[app.Cache, app.Queue]", rows.keySet().toString()); //$NON-NLS-1$
		Object[] cache = rows.get("app.Cache"); //$NON-NLS-1$
		assertEquals(Integer.valueOf(2), cache[ValueTypeInfoProvider.FIELD_EVENT_COUNT.INDEX]);
		assertEquals(Double.valueOf(250), cache[ValueTypeInfoProvider.FIELD_TOTAL_EVENT_LATENCY_TIME.INDEX]);
		// A total of 250 over 2 events gives the average of 125.
		assertEquals(Double.valueOf(125), cache[ValueTypeInfoProvider.FIELD_AVERAGE_EVENT_LATENCY_TIME.INDEX]);
		// The columns hold milliseconds while getMaxTotalLatency is in nanoseconds: 250 ms is
		// 250000000 ns.
		assertEquals(250000000L, provider.getMaxTotalLatency());
	}

	@Test
	public void testTooManyValuesGiveOneRow() {
		// A cap of 1 with two distinct values (Cache and Queue) is exceeded, so the provider
		// returns a single row with index -1 instead of one row per value.
		Object[] rows = provider(1).getRowElements(m_lockClass);
		assertEquals(1, rows.length);
		assertEquals(-1, ((ValueTypeStatisticsInfo) rows[0]).getIndex());
	}

	private ValueTypeInfoProvider provider(int maxValues) {
		return new ValueTypeInfoProvider(maxValues, new VisibilityVisitor(), m_model,
				(ValueField) ValueTypeInfoProvider.FIELD_VALUE_NAME);
	}
}
