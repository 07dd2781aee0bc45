/*
 * Collects one decimal threshold from a validated field and turns it into a threshold filter. The
 * entered value is scaled by one million and truncated to a long before it reaches
 * EventFilterFactory. createFilter returns null while the field is invalid.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.mc.core.misc.ui.DoubleFieldEditor;
import com.lansatra.mc.latency.ui.LatencyPlugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

/**
 * Filter part for creating the threshold filter.
 */
public class ThresholdFilterPart extends FilterPart {

	private DoubleFieldEditor m_thresholdEditor;

	protected ThresholdFilterPart() {
		super(Messages.ThresholdFilterPart_THRESHOLD_FILTER, Messages.ThresholdFilterPart_THRESHOLD_FILTER_DESCRIPTYION_TEXT, GRID);
	}

	@Override
	protected void createFieldEditors() {
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd1.horizontalSpan = 2;
		Label label = new Label(getFieldEditorParent(), SWT.WRAP);
		label.setText(getDescription());
		label.setLayoutData(gd1);

		m_thresholdEditor = new DoubleFieldEditor("threshold", Messages.ThresholdFilterPart_THRESHOLD_LABEL_TEXT, //$NON-NLS-1$
				getFieldEditorParent());
		// After scaling, this range spans 1 to 1e15, so the smallest accepted entry still yields a
		// nonzero threshold.
		m_thresholdEditor.setValidRange(0.000001D, 1E9D);
		m_thresholdEditor.setStringValue("20"); //$NON-NLS-1$
		m_thresholdEditor.setPage(this);
		addField(m_thresholdEditor);
	}

	public EventFilter createFilter() {
		if (m_thresholdEditor.isValid()) {
			// The cast truncates the scaled value: the default 20 becomes 20,000,000, and
			// 0.0000015 becomes 1.
			return EventFilterFactory.createThresholdFilter((long)(m_thresholdEditor
					.getDoubleValue() * 1000 * 1000));
		} else {
			return null;
		}
	}

	public Image getImage() {
		return LatencyPlugin.getDefault().getImage("time-span-16.png"); //$NON-NLS-1$
	}
}
