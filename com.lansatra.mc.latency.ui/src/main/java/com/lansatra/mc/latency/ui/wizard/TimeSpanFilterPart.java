/*
 * Lets the user pick a start and end second within a recording and builds a time filter over that
 * span. Whole seconds are converted to absolute nanosecond timestamps using the recording start.
 * The field ranges and defaults come from the recording length, which is read when the page is
 * first shown. createFilter returns null while either field is invalid.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.jra.model.range.Range;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.core.misc.ui.IntFieldEditor;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

/**
 * Filter part for creating the time span filter.
 */
public class TimeSpanFilterPart extends FilterPart {
	private IntFieldEditor m_startTime;
	private IntFieldEditor m_endTime;
	private Recording m_recording;
	private Label m_description;
	
	/**
	 * Recording length in seconds. Zero means it has not been read yet, and setVisible uses that
	 * to load it only once.
	 */
	private int m_length;
	
	protected TimeSpanFilterPart(Recording recording) {
		super(Messages.TimeSpanFilterPart_TIME_SPAN_FILTER_TEXT, Messages.TimeSpanFilterPart_KEEP_EVENTS_IN_TIME_SPAN_TEXT, GRID);
		m_recording = recording;
	}

	@Override
	protected void createFieldEditors() {		
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd1.horizontalSpan = 2;				
		Label label = new Label(getFieldEditorParent(), SWT.WRAP);
		label.setText(getDescription());
		label.setLayoutData(gd1);

		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd2.horizontalSpan = 2;	
		
		// Starts empty and receives the recording-length text in setVisible.
		m_description = new Label(getFieldEditorParent(), SWT.WRAP);
		m_description.setText(""); //$NON-NLS-1$
		m_description.setLayoutData(gd2);		
		
		m_startTime = new IntFieldEditor(
			"filter.time.span.start", Messages.TimeSpanFilterPart_START_SECOND_TEXT, getFieldEditorParent()); //$NON-NLS-1$
		// Start is held to 0–100 and end has no range until setVisible replaces both with 0 to the
		// recording length.
		m_startTime.setValidRange(0 ,100);
		m_startTime.setPage(this);
		addField(m_startTime);
		
		m_endTime = new IntFieldEditor(
				"filter.time.span.end", Messages.TimeSpanFilterPart_END_SECOND_TEXT, getFieldEditorParent()); //$NON-NLS-1$	
		m_endTime.setPage(this);
		addField(m_endTime);
	}

	public EventFilter createFilter() {
		if (m_startTime.isValid() && m_endTime.isValid()) {
			long recStart = m_recording.getJRockitInfo().getRecordingStartTimeStampNanos();
			// The 1000L factors keep the arithmetic in long, so large second counts do not
			// overflow int.
			long start = recStart + m_startTime.getIntValue()*1000L*1000L*1000L;
			// Adding one makes the end second inclusive. For a start of 5 and an end of 10, the
			// range runs from recStart + 5e9 to recStart + 11e9, covering all of second 10.
			long end = recStart + (m_endTime.getIntValue() + 1)*1000L*1000L*1000L;	
			Range range = new Range(start, end);
			return EventFilterFactory.createTimeFilter(range);
		} else {
			return null;
		}
	}
	
	public Image getImage() {
		return CorePlugin.getDefault().getImage("clock16.gif"); //$NON-NLS-1$
	}
	
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		
		// If the recording time itself is zero, this block runs again on every show. It then
		// resets both fields each time.
		if (m_length == 0) {
			m_length = m_recording.getJRockitInfo().getRecordingTime();
			m_description.setText(MessageFormat.format(Messages.TimeSpanFilterPart_RECORDING_LENGTH_INFO_TEXT, new Integer(m_length)));

			m_startTime.setValidRange(0, m_length);
			m_startTime.setStringValue("0"); //$NON-NLS-1$
			m_endTime.setValidRange(0, m_length);	
			// Defaults select the whole recording, from second 0 to its last second.
			m_endTime.setStringValue(Integer.toString(m_length));
		}
	}
}
