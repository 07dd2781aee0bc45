/*
 * Loads the four-event TestRecording into a UIModel, selects a range and checks that
 * EventRowDataProvider returns only the events in that range whose types are visible. Column
 * values are read through each field's INDEX. setUp builds a new model before each test, so hiding
 * an event type in one test does not carry over to the next.
 */
package com.lansatra.mc.latency.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.range.Range;
import com.lansatra.mc.latency.ui.TestRecording;
import com.lansatra.mc.latency.ui.uimodel.UIEventType;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import org.junit.Before;
import org.junit.Test;

/**
 * The rows of the latency event table: the shown events of the selected range, one column value
 * per field.
 */
public class EventRowDataProviderTest {

	private UIModel m_model;
	private EventRowDataProvider m_provider;

	@Before
	public void setUp() throws Exception {
		m_model = TestRecording.createUIModel(TestRecording.load());
		m_provider = new EventRowDataProvider(new VisibilityVisitor());
		// 1.5 s to 4 s after the JVM start
		m_model.getRangeMananger().setSelectedRange(this,
				new Range(TestRecording.OFFSET + 1500000000L, TestRecording.OFFSET + 4000000000L));
	}

	@Test
	public void testRowsOfTheSelectedRange() {
		Object[] rows = m_provider.getRowElements(m_model);
		// Of the four events, only the reader lock wait (2.0 to 2.05 s) and the socket read (3.0
		// to 3.5 s) fall within 1.5 to 4 s, which gives two rows.
		assertEquals(2, rows.length);
		Object[] lockWait = m_provider.getColumnObject(rows[0]);
		// The test does not rely on row order, so it finds the lock wait row by its type name.
		if (!"Lock wait".equals(lockWait[EventRowDataProvider.FIELD_EVENT_TYPE_NAME.INDEX])) { //$NON-NLS-1$
			lockWait = m_provider.getColumnObject(rows[1]);
		}
		assertEquals("Lock wait", lockWait[EventRowDataProvider.FIELD_EVENT_TYPE_NAME.INDEX]); //$NON-NLS-1$
		assertEquals("reader", lockWait[EventRowDataProvider.FIELD_EVENT_THREAD.INDEX]); //$NON-NLS-1$
		assertEquals("Locks", lockWait[EventRowDataProvider.FIELD_LEVEL_NAME.INDEX]); //$NON-NLS-1$
		assertEquals("Test producer", lockWait[EventRowDataProvider.FIELD_PRODUCER_NAME.INDEX]); //$NON-NLS-1$
		// milliseconds since the JVM start
		assertEquals(Double.valueOf(2000), lockWait[EventRowDataProvider.FIELD_EVENT_EVENT_START_TIME.INDEX]);
		// The duration is 2050 - 2000 = 50 ms.
		assertEquals(Double.valueOf(50), lockWait[EventRowDataProvider.FIELD_EVENT_DURATION.INDEX]);
	}

	@Test
	public void testHiddenEventTypesHaveNoRows() {
		Event event = (Event) m_provider.getRowElements(m_model)[0];
		((UIEventType) event.getEventType().getUserData()).setVisible(false);
		Object[] rows = m_provider.getRowElements(m_model);
		assertEquals(1, rows.length);
		// Hiding the first row's event type leaves one row, and that row has the other type.
		assertTrue(((Event) rows[0]).getEventType() != event.getEventType());
	}
}
