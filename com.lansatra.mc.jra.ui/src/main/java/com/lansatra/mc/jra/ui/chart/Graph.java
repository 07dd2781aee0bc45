/*
 * Hosts a JraChart inside an SWT canvas through SwingComponentCanvas. The constructor hands the
 * base class a new chart and then styles it, and layoutJComponent stretches the chart area over
 * the canvas's whole client area.
 */
package com.lansatra.mc.jra.ui.chart;

import com.lansatra.mc.jra.ui.common.SwingComponentCanvas;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;
import com.klg.jclass.chart.PlotArea;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import org.eclipse.swt.SWT;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * The Graph class is a reusable class that provides a canvas displaying a JraChart instance.
 * The graphics is based on Swing graphics.
 */
public class Graph extends SwingComponentCanvas {
	/**
	 * Initialize a Chart object 
	 */
	public Graph(Composite parent, FormToolkit toolkit) {
		super(parent, new JraChart(), SWT.NO_BACKGROUND);
		// Runs after super() so that the chart styled here is the one held by the base class;
		// getChart can cast because that chart is a JraChart.
		initJCChart(getChart());
	}

	protected final void initJCChart(final JCChart chart) {
		chart.setBackground(JraChart.DEFAULT_CHARTAREA_BG);
		JCChartArea area = chart.getChartArea();
		area.setFont(new Font("Dialog", Font.PLAIN, 11));
		area.setBackground(JraChart.DEFAULT_CHARTAREA_BG);
		area.setForeground(Color.black);
		area.setOpaque(true);
		area.setAxisBoundingBox(true);
		area.setFastAction(true);
		PlotArea plotArea = chart.getChartArea().getPlotArea();
		plotArea.setBackground(JraChart.DEFAULT_PLOTAREA_BG);
	}

	public JraChart getChart() {
		return (JraChart)getJComponent();
	}

	protected void layoutJComponent() {
		Rectangle r = new Rectangle();
		r.x = 0;
		r.y = 0;
		r.width = getClientArea().width;
		r.height = getClientArea().height;

		// Sizes the chart area to the full client width and height, anchored at the origin.
		getChart().setLayoutHints(getChart().getChartArea(), r);
	}
}
