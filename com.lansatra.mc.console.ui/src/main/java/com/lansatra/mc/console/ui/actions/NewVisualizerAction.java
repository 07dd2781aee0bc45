package com.lansatra.mc.console.ui.actions;

import com.lansatra.mc.console.ui.sections.SectionPartManager;
import com.lansatra.mc.rjmx.ui.AttributeVisualizerBuilder;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;

/**
 * Actions that add attribute visualizers to the form of a section part manager.
 */
public final class NewVisualizerAction {
	private NewVisualizerAction() {
	}

	/**
	 * @return an action that adds an empty chart, whose attributes the user then picks with the
	 *         add button of the chart
	 */
	public static IAction createAddChartAction(final SectionPartManager manager) {
		Action action = new Action(Messages.NewVisualizerAction_ADD_CHART) {
			@Override
			public void run() {
				AttributeVisualizerBuilder builder = manager.getGuiBuilder();
				builder.clearProperties();
				builder.setProperty("title", Messages.NewVisualizerAction_NEW_CHART_TITLE); //$NON-NLS-1$
				CombinedChartSectionPart chart = builder.createChart();
				chart.getSection().addExpansionListener(new ExpansionAdapter() {
					@Override
					public void expansionStateChanged(ExpansionEvent e) {
						manager.getManagementForm().reflow(true);
					}
				});
				manager.add(chart);
				manager.getManagementForm().reflow(true);
			}
		};
		action.setToolTipText(Messages.NewVisualizerAction_ADD_CHART_TOOLTIP);
		return action;
	}
}
