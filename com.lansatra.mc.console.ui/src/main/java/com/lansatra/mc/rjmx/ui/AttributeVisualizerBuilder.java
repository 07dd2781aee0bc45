/*
 * Builds chart and dial sections into the body of a managed form for one connection. Callers fill
 * a property map with setProperty and then call createChart or createDialDashboard. Each create
 * call reads the map as it is at that moment, so a property keeps applying to every later section
 * until clearProperties empties the map. The title falls back to an empty string when it is unset.
 * A help context is attached only when an identifier is set and the workbench is running.
 */
package com.lansatra.mc.rjmx.ui;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.ui.internal.ChartModel;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;
import com.lansatra.mc.rjmx.ui.internal.CombinedDialsSectionPart;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;

/**
 * Creates charts and dial dashboards in the body of a managed form for the attributes of a
 * connection. The properties set before a create call configure the created section:
 * "sectionIdentifier" (help context), "title", "dataType" ({@link ChartModel.DataType}) and
 * "axisX" (title of the time axis).
 */
public class AttributeVisualizerBuilder {
	/**
	 * Sections get a title bar with a twistie and open expanded.
	 */
	private static final int SECTION_STYLE = ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE
			| ExpandableComposite.EXPANDED;

	private final IManagedForm m_managedForm;
	private final IConnectionHandle m_connectionHandle;
	private final Map<String, Object> m_properties = new HashMap<String, Object>();

	public AttributeVisualizerBuilder(IManagedForm managedForm, IConnectionHandle connectionHandle) {
		m_managedForm = managedForm;
		m_connectionHandle = connectionHandle;
	}

	public void clearProperties() {
		m_properties.clear();
	}

	public void setProperty(String key, Object value) {
		m_properties.put(key, value);
	}

	public CombinedChartSectionPart createChart() {
		CombinedChartSectionPart chart = new CombinedChartSectionPart(getParent(), m_managedForm.getToolkit(),
				SECTION_STYLE, getTitle(), m_connectionHandle);
		// The comparison is by reference, which is correct for enum constants. Any other value, or
		// an unset key, leaves the y range non-percent, as the chart constructor sets it.
		if (m_properties.get("dataType") == ChartModel.DataType.PERCENT) { //$NON-NLS-1$
			chart.setPercentRange();
		}
		Object axisX = m_properties.get("axisX"); //$NON-NLS-1$
		if (axisX != null) {
			chart.setXAxisTitle(axisX.toString());
		}
		setHelp(chart.getSection());
		return chart;
	}

	public CombinedDialsSectionPart createDialDashboard() {
		CombinedDialsSectionPart dials = new CombinedDialsSectionPart(getParent(), m_managedForm.getToolkit(),
				getTitle(), m_connectionHandle);
		setHelp(dials.getSection());
		return dials;
	}

	private Composite getParent() {
		return m_managedForm.getForm().getBody();
	}

	private String getTitle() {
		Object title = m_properties.get("title"); //$NON-NLS-1$
		return title == null ? "" : title.toString(); //$NON-NLS-1$
	}

	private void setHelp(Composite section) {
		Object identifier = m_properties.get("sectionIdentifier"); //$NON-NLS-1$
		// Outside a running workbench, such as in headless tests, the help system is never
		// reached.
		if (identifier != null && PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(section, identifier.toString());
		}
	}
}
