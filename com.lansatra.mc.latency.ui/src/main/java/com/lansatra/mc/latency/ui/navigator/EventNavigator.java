/*
 * Embeds a DistributionComponent in the navigator and provides its tooltips. A layout change
 * resizes the component and marks it for resampling. The tooltip maps the mouse x position to a
 * sample slot and lists each visible distribution's value there. It also shows the time span that
 * slot covers, using the time field and VM start offset given by setTimeFormatField.
 */
package com.lansatra.mc.latency.ui.navigator;

import com.lansatra.jra.model.range.IRange;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.jra.ui.common.JComponentNavigator;
import com.lansatra.mc.jra.ui.common.ToolTipManager;
import com.lansatra.mc.latency.ui.sampler.SampleInfo;
import com.lansatra.mc.latency.ui.uimodel.Messages;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EventNavigator extends JComponentNavigator implements ToolTipManager.ToolTipProvider {

	private double m_vmStartMillis;
	private Field m_timeField;
	
	public EventNavigator(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, new DistributionComponent());
		new ToolTipManager(this, this);
	}

	protected void layoutJComponent(JComponent component) {
		// Marking the component invalid makes the next paint resample at the new width.
		getDistributionComponent().setSize(getClientArea().width, getClientArea().height);
		getDistributionComponent().invalidate(true);

	}

	public void addDistribution(Distribution distribution) {
		getDistributionComponent().addDistribution(distribution);
	}

	public void setRange(IRange range) {
		getDistributionComponent().setRange(range);
	}

	public void invalidateDistribution(boolean invalidate) {
		getDistributionComponent().invalidate(invalidate);
	}


	public Collection getDistributions() {
		return getDistributionComponent().getDistributions();
	}
	
	private DistributionComponent getDistributionComponent() {
		return (DistributionComponent) getJComponent();
	}

	/**
	 * x is used directly as the sample slot because the component samples one slot per pixel
	 * column; returns false when no distribution is visible.
	 */
	public boolean initializeToolTip(FormText text, int x, int y) {
		boolean hasVibleItem = false;
		String html = "<form>";
		String timeInfo = new String();
		for (Iterator it = getDistributions().iterator(); it.hasNext();) {
			Distribution dist = (Distribution) it.next();
			if (dist.isVisible()) {
				if (hasVibleItem == false) {
					
					SampleInfo info = dist.getSampler().getSampleInfo();
					// Only the first visible distribution's sampler supplies the slot count and
					// range for the time rows.
					timeInfo = formatTimeSlot(info.getTotal().length, info.getRange().getDuration()/1e6, x);
					
				}
				html += ToolTipManager.formatRow(dist.getName() + ": " + dist.getFormattedValueAt(x));
				hasVibleItem = true;
			}
		}
		html += timeInfo;
		html += "</form>";
		text.setText(html, true, false);
		return hasVibleItem;
	}

	
	private String formatTimeSlot(int width, double lengthMillis, int timeSlot) {
		String result = new String();
		if (width != 0) {
			// Slot length in milliseconds: a 1000 ms range over 500 slots gives 2 ms, so slot 10
			// spans 20 to 22 ms after the VM start offset.
			double delta = lengthMillis/width;
			double t = (timeSlot * delta) + m_vmStartMillis;
			// Requires setTimeFormatField to have been called first, since the time field formats
			// both bounds.
			result = ToolTipManager.formatRow(Messages.TooltipVisitor_HTML_TOOLTIP_START_TEXT + ": " + m_timeField.formatObject(new Double(t)));
			result += ToolTipManager.formatRow(Messages.TooltipVisitor_HTML_TOOLTIP_END_TEXT + ": " + m_timeField.formatObject(new Double(t + delta)));
		}
		return result;
	}
	
	public void setTimeFormatField(Field field, double vmStartMillis) {
		m_timeField = field;
		m_vmStartMillis = vmStartMillis;
	}

}
