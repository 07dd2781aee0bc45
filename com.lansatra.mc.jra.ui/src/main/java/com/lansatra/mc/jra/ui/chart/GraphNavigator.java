/*
 * Shows a compact JraChart through JComponentNavigator. The constructor gives the base class a new
 * chart, setUpChart removes its legend and plot-area margins and sets white backgrounds, and
 * layoutJComponent sizes the chart area to the client area.
 */
package com.lansatra.mc.jra.ui.chart;

import com.lansatra.mc.jra.ui.common.JComponentNavigator;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCChartArea;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class GraphNavigator extends JComponentNavigator {
	
	public GraphNavigator(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, new JraChart());
		setUpChart(getChart());
	}
	
	public void setUpChart(JCChart chart) {
		chart.setBackground(JraChart.DEFAULT_CHARTAREA_BG);
		chart.setLegend(null);
		// Zero margins on all four sides, with the legend gone, let the plot fill the chart area.
		chart.getChartArea().getPlotArea().setLeft(0);
		chart.getChartArea().getPlotArea().setRight(0);
		chart.getChartArea().getPlotArea().setTop(0);
		chart.getChartArea().getPlotArea().setBottom(0);
		JCChartArea area = chart.getChartArea();
		area.setBackground(JraChart.DEFAULT_CHARTAREA_BG);
		area.setForeground(Color.black);
		area.getPlotArea().setBackground(JraChart.DEFAULT_PLOTAREA_BG);
		area.setOpaque(true);
	}

	public JraChart getChart() {
		// The cast holds because the constructor passed a JraChart to the base class.
		return (JraChart)getJComponent();
	}

	protected void layoutJComponent(JComponent component) {
		Rectangle r = new Rectangle();
		r.x = 0;
		r.y = 0;
		r.width = getClientArea().width;
		r.height = getClientArea().height;

		getChart().setLayoutHints(getChart().getChartArea(), r);
	}

}
