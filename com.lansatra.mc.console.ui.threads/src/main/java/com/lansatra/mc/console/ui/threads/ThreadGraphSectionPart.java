/*
 * Plots one attribute, the thread count looked up through the connection's proxy-name service, on
 * the chart inherited from ChartSectionPart. initialize selects that attribute and blanks the
 * first Y axis title, then hands control to the superclass.
 */
package com.lansatra.mc.console.ui.threads;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.proxy.IProxyNames;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.console.ui.attributes.ChartSectionPart;

import java.util.logging.Level;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;

import se.hirt.greychart.GreyChart;
import se.hirt.greychart.GreyChartPanel;
import se.hirt.greychart.impl.DefaultXYGreyChart;

public class ThreadGraphSectionPart extends ChartSectionPart {
	
	public ThreadGraphSectionPart(Composite parent, FormToolkit toolkit,
			IConnectionHandle model, int style) {
		super(parent, toolkit, style, model);
	}

	@Override
	public void initialize(IManagedForm form) {
		// The attribute is chosen before the superclass initializes, so the inherited chart is set
		// up with the thread count already in place.
		setThreadAttributes();
		super.initialize(form);
	}

	protected void setThreadAttributes() {
		try {
			final AttributeDescriptor thrCount = ((IProxyNames) getConnectorModel().getService(IProxyNames.class)).getAttributeDescriptor(IProxyNames.Key.THREAD_THREAD_COUNT);
			final AttributeDescriptor[] threadAttributes = new AttributeDescriptor[1];
			threadAttributes[0] =  thrCount;
			setAttributes(threadAttributes);
			final AttributeSubscriptionChart c = getChart();
			final GreyChartPanel panel = c.getGreyChartPanel();
			final GreyChart gChart = panel.getChart();
			((DefaultXYGreyChart)gChart).getYAxis()[0].setTitle("");
		} catch (Exception e) {
			// Any failure is logged as severe and swallowed, whether in the service lookup or in
			// the cast to DefaultXYGreyChart, so initialization still continues. A failure after
			// setAttributes keeps the attribute but leaves the axis title unchanged.
			ThreadsPlugin.getDefault().getLogger().log(Level.SEVERE, "Could not fetch attributes in thread graph" , e);
		}
	}
	
}
