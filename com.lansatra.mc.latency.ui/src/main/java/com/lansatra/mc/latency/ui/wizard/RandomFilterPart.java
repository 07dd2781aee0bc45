/*
 * Builds the wizard page that collects a probability and an integer seed and turns them into a
 * random event filter through EventFilterFactory. createFieldEditors builds the two validated
 * editors with defaults of 0.5 and 4711. setExpectedCount can then replace the default probability
 * with one scaled to the expected event count. createFilter reads both editors and returns null
 * while either holds an invalid entry.
 */
package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.jra.model.la.EventFilterFactory;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.core.misc.ui.DoubleFieldEditor;
import com.lansatra.mc.core.misc.ui.IntFieldEditor;

import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Label;

/**
 * Filter part for creating a random filter.
 */
public class RandomFilterPart extends FilterPart {

	private DoubleFieldEditor m_probabilityEditor;
	private IntFieldEditor m_seedEditor;
	
	protected RandomFilterPart() {
		super(Messages.RandomFilterPart_RANDOM_FILTER_TEXT, Messages.RandomFilterPart_KEEP_EVENTS_WITH_PROB_TEXT, GRID);		
	}
	
	@Override
	protected void createFieldEditors() {
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		gd1.horizontalSpan = 2;
		
		Label label = new Label(getFieldEditorParent(), SWT.WRAP);
		label.setText(getDescription());
		label.setLayoutData(gd1);		
		
		m_probabilityEditor = new DoubleFieldEditor("filter.random.probability", Messages.RandomFilterPart_PROBABILITY_TEXT, getFieldEditorParent()); //$NON-NLS-1$
		m_probabilityEditor.setValidRange(0D, 1D);
    	// The default is formatted with the default locale's number format rather than as a
    	// literal string.
    	m_probabilityEditor.setStringValue(NumberFormat.getNumberInstance().format(0.5D));        		
		m_probabilityEditor.setPage(this);
		addField(m_probabilityEditor);
		
		m_seedEditor = new IntFieldEditor("filter.random.seed", Messages.RandomFilterPart_SEED_TEXT, getFieldEditorParent()); //$NON-NLS-1$
		m_seedEditor.setValidRange(0, 1000000);
		m_seedEditor.setStringValue(Integer.toString(4711));
		m_seedEditor.setPage(this);
		addField(m_seedEditor);			
	}

	public EventFilter createFilter() {
		if (m_probabilityEditor.isValid() && m_seedEditor.isValid()) {
			return EventFilterFactory.createRandomFilter(
					m_probabilityEditor.getDoubleValue(), m_seedEditor.getIntValue());
		} else {
			return null;
		}	    
	}

	public Image getImage() {
		return CorePlugin.getDefault().getImage("data.gif"); //$NON-NLS-1$
	}
	
	/**
	 * Writes to the probability editor, so createFieldEditors must have run first; -1 and 0 leave
	 * the current value untouched.
	 */
	public void setExpectedCount(long eventCount) {
		if (eventCount != -1 && eventCount != 0) {
			// Probability is 1,000,000 divided by the count, floored to two decimals and clamped
			// to 0.001–0.5. For 3,000,000 events this gives 0.333… and then 0.33. For 1,000,000
			// events it gives 1, which is capped at 0.5. For 500,000,000 events it gives 0.002,
			// which floors to 0 and is raised to 0.001. Because of the floor, any result below
			// 0.01 lands exactly on 0.001.
			double prob = 1000000D/eventCount;
			prob = Math.floor(100*prob) / 100D;
			prob = Math.max(prob, 0.001D);
			prob = Math.min(prob, 0.5D);
					
			m_probabilityEditor.setStringValue(NumberFormat.getNumberInstance().format(prob));
		}
	}	
}
