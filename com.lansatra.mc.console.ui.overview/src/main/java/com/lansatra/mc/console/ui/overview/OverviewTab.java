/*
 * Builds the overview console tab: a vertical fill layout of a dial dashboard and chart sections,
 * all owned by one SectionPartManager that is registered with the console editor. When the form is
 * created, the tab tries to restore its sections from the plugin preference store under the
 * overviewData key, and it falls back to a fixed default set of dials and charts. Saving writes
 * the sections back to the same key as XML, where each XmlEnabled section exports itself under an
 * OverviewTab element. A toolbar reset action discards all sections and rebuilds the defaults.
 */
package com.lansatra.mc.console.ui.overview;

import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.actions.NewVisualizerAction;
import com.lansatra.mc.console.ui.actions.ResetToDefaultsAction;
import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.console.ui.sections.SectionPartManager;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.ui.AttributeVisualizerBuilder;
import com.lansatra.mc.rjmx.ui.IAttributeVisualizer;
import com.lansatra.mc.rjmx.ui.internal.ChartModel;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;
import com.lansatra.mc.rjmx.ui.internal.CombinedDialsSectionPart;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.layout.ReflowExpansionListener;
import com.lansatra.mc.ui.layout.SimpleLayout;
import com.lansatra.mc.ui.layout.SimpleLayoutData;
import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.List;
import java.util.logging.Level;

import javax.management.MalformedObjectNameException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.ContributionManager;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.graphics.GC;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.SectionPart;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.w3c.dom.Element;

public class OverviewTab extends ConsoleTab implements XmlEnabled,
		ISaveablePart2 {

	private static final String PREFERENCE_KEY_OVERVIEW_DATA = "overviewData"; //$NON-NLS-1$

	private SectionPartManager m_sectionPartManager;

	/**
	 * Toolbar action that rebuilds the tab: it destroys every part first so the defaults are not
	 * added next to the existing sections.
	 */
	private static class ResetAction extends ResetToDefaultsAction {
			
		private final SectionPartManager m_sectionPartManager;

		public ResetAction(SectionPartManager spm) {
			m_sectionPartManager = spm;
		}

		protected void reset() {
			m_sectionPartManager.destroyAllParts();
			createDefaults(m_sectionPartManager);
		}

	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);

		ScrolledForm form = managedForm.getForm();
		SimpleLayout layout = new SimpleLayout();
		layout.setAlignment(SimpleLayout.ALIGN_FILL);
		layout.setHorizontalOrientation(false);
		form.getBody().setLayout(layout);

		ConsoleEditor ce = (ConsoleEditor) getEditor();
		m_sectionPartManager = new SectionPartManager(getTitle(), managedForm,
				new AttributeVisualizerBuilder(managedForm,
						getConnectionHandle()));
		ce.addSectionManager(m_sectionPartManager);

		initializeToolbar(form.getToolBarManager(), m_sectionPartManager);

		// Fall back to defaults if nothing could be restored from the store
		if (!initTabFromStore(OverviewPlugin.getDefault().getPreferenceStore(),
				PREFERENCE_KEY_OVERVIEW_DATA, this)) {
			createDefaults(m_sectionPartManager);
		}
		getManagedForm().reflow(true);
	}

	/**
	 * Writes under the same preference key that createFormContent restores from, so the saved
	 * sections are used the next time the tab is built.
	 */
	public void doSave(IProgressMonitor monitor) {
		exportTabToStore(OverviewPlugin.getDefault().getPreferenceStore(),
				PREFERENCE_KEY_OVERVIEW_DATA, this);
	}

	@Override
	public void exportToXml(Element parentNode) {
		Element e = XmlToolkit.createElement(parentNode, getComponentTag());
		e.setAttribute("uid", getConnectionHandle() //$NON-NLS-1$
				.getServerDescriptor().getGUID());
		for (IFormPart part : m_sectionPartManager.getParts()) {
			if (part instanceof XmlEnabled) {
				((XmlEnabled) part).exportToXml(e);
			}
		}
	}

	public String getComponentTag() {
		return "OverviewTab"; //$NON-NLS-1$
	}

	/**
	 * Dials are restored before charts, so they are added to the manager first; an exception from
	 * a dial element stops the restore before any chart is read.
	 */
	public void initializeFromXml(Element node) throws Exception {
		initializeDialsFromXml(node);
		initializeChartsFromXml(node);
	}

	/**
	 * Only a ContributionManager supports insert, so any other toolbar manager is logged and left
	 * without actions.
	 */
	private static void initializeToolbar(IToolBarManager iToolBarManager,
			SectionPartManager spm) {
		if (!(iToolBarManager instanceof ContributionManager)) {
			ConsolePlugin.getDefault().getLogger().severe(
					"Eclipse implementation change! Cannot initialize toolbar!"); //$NON-NLS-1$
			return;
		}

		ContributionManager cm = (ContributionManager) iToolBarManager;
		ActionContributionItem aci = new ActionContributionItem(
				new ResetAction(spm));
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		// Both items are inserted at index 0, so the add-chart item inserted second ends up in
		// front of the reset item; update(true) forces the toolbar to show them.
		cm.insert(0, aci);
		IAction action = NewVisualizerAction.createAddChartAction(spm);
		aci = new ActionContributionItem(action);
		aci.setMode(ActionContributionItem.MODE_FORCE_TEXT);
		cm.insert(0, aci);
		cm.update(true);
	}

	/**
	 * Builds the default sections in this order: the dial dashboard, then the processor chart,
	 * then the memory chart.
	 */
	private static void createDefaults(SectionPartManager spm) {
		IManagedForm form = spm.getManagementForm();
		AttributeVisualizerBuilder builder = spm.getGuiBuilder();

		createDefaultDials(spm, form, builder);
		createDefaultCharts(spm, form, builder);
	}

	private static void createDefaultDials(SectionPartManager spm,
			IManagedForm form, AttributeVisualizerBuilder builder) {
		// Properties are cleared before each section so values set for an earlier section do not
		// carry over into this one.
		builder.clearProperties();
		builder.setProperty("sectionIdentifier", //$NON-NLS-1$
				Help.OVERVIEW_TAB_DIAL_DASHBOARD_HELP_CONTEXT);
		builder.setProperty("title", //$NON-NLS-1$
				Messages.OverviewTab_SECTION_DASHBOARD_TEXT);
		IAttributeVisualizer section = builder.createDialDashboard();
		setupDialLayoutData(section);
		setUpExpansionHandling((SectionPart) section, form);
		// The casts assume the builder's dashboard is both a SectionPart and an MCSectionPart; if
		// it is not, a ClassCastException is thrown here.
		spm.add((MCSectionPart) section);
		initializeDialPanel(section);
	}

	private static void createDefaultCharts(SectionPartManager spm,
			IManagedForm form, AttributeVisualizerBuilder builder) {
		builder.clearProperties();
		builder.setProperty("sectionIdentifier", //$NON-NLS-1$
				Help.OVERVIEW_TAB_PROCESSOR_GRAPH_HELP_CONTEXT);
		builder.setProperty("title", //$NON-NLS-1$
				Messages.OverviewTab_SECTION_PROCESSOR_TEXT);
		// Both default charts use PERCENT data, matching the load and usage percentage attributes
		// they are given below.
		builder.setProperty("dataType", //$NON-NLS-1$
				ChartModel.DataType.PERCENT);
		builder.setProperty("axisX", //$NON-NLS-1$
				Messages.OverviewTab_CHARTS_DEFAULT_X_AXIS_TITLE_TEXT);
		IAttributeVisualizer section = builder.createChart();
		setupChartLayoutData(section);
		setUpExpansionHandling((SectionPart) section, form);
		spm.add((MCSectionPart) section);
		initializeProcessorChart(section);

		builder.clearProperties();
		builder.setProperty("sectionIdentifier", //$NON-NLS-1$
				Help.OVERVIEW_TAB_MEMORY_GRAPH_HELP_CONTEXT);
		builder.setProperty("title", //$NON-NLS-1$
				Messages.OverviewTab_SECTION_MEMORY_TEXT);
		builder.setProperty("dataType", //$NON-NLS-1$
				ChartModel.DataType.PERCENT);
		builder.setProperty("axisX", //$NON-NLS-1$
				Messages.OverviewTab_CHARTS_DEFAULT_X_AXIS_TITLE_TEXT);
		section = builder.createChart();
		setupChartLayoutData(section);
		setUpExpansionHandling((SectionPart) section, form);
		spm.add((MCSectionPart) section);
		initializeMemoryChart(section);
	}

	private static void initializeDialPanel(IAttributeVisualizer dialPanel) {
		// Clearing first leaves the dashboard with exactly these three entries: two attributes and
		// one notification.
		dialPanel.clear();		
		dialPanel.add(new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=Memory", //$NON-NLS-1$
				"HeapMemoryUsage/used")); //$NON-NLS-1$
		dialPanel.add(new MRI(MRI.Type.ATTRIBUTE,
				"java.lang:type=OperatingSystem", "ProcessCpuLoad")); //$NON-NLS-1$ //$NON-NLS-2$
        dialPanel.add(new MRI(MRI.Type.NOTIFICATION,
                "com.sun.management:type=GarbageCollectionAggregator", //$NON-NLS-1$
                "com.sun.management.gc.heapLiveSet")); //$NON-NLS-1$
	}

	private static void initializeMemoryChart(IAttributeVisualizer memoryChart) {
		memoryChart.clear();
		memoryChart.add(new MRI(MRI.Type.ATTRIBUTE,
				"java.lang:type=OperatingSystem", "PhysicalMemoryUsagePercent")); //$NON-NLS-1$ //$NON-NLS-2$
		memoryChart.add(new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=Memory", //$NON-NLS-1$
				"HeapMemoryUsagePercent")); //$NON-NLS-1$
	}

	/**
	 * Both processor series are CPU load attributes of the OperatingSystem MBean, shown on the
	 * percent-typed chart.
	 */
	private static void initializeProcessorChart(IAttributeVisualizer processorChart) {
		processorChart.clear();
		processorChart.add(new MRI(MRI.Type.ATTRIBUTE,
				"java.lang:type=OperatingSystem", "SystemCpuLoad")); //$NON-NLS-1$ //$NON-NLS-2$
		processorChart.add(new MRI(MRI.Type.ATTRIBUTE,
				"java.lang:type=OperatingSystem", "ProcessCpuLoad")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void initializeChartsFromXml(Element node) throws Exception {
		List<Element> l = XmlToolkit.getChildElementsByTag(node,
				"CombinedChartSectionPart"); //$NON-NLS-1$
		if (l != null) {
			AttributeVisualizerBuilder builder = m_sectionPartManager
					.getGuiBuilder();
			for (Element element : l) {
				// Each element is handled separately: a MalformedObjectNameException is logged as
				// a warning and the loop moves on to the next chart, while other exceptions
				// propagate.
				try {
					CombinedChartSectionPart sectionPart = builder
							.createChart();
					setupChartLayoutData(sectionPart);
					setUpExpansionHandling(sectionPart, m_sectionPartManager
							.getManagementForm());
					m_sectionPartManager.add(sectionPart);
					sectionPart.initializeFromXml(element);
				} catch (MalformedObjectNameException e) {
					UIPlugin.getDefault().getLogger().log(Level.WARNING,
							"Unable to instantiate graph", e); //$NON-NLS-1$
				}
			}
		}
	}

	private static void setUpExpansionHandling(SectionPart sectionPart,
			IManagedForm form) {
		sectionPart.getSection().addExpansionListener(
				new ReflowExpansionListener(form));
	}

	private static void setupDialLayoutData(IAttributeVisualizer adv) {
		SimpleLayoutData layoutData = new SimpleLayoutData();
		// A temporary GC measures the control's font height and is disposed at once, since it
		// holds a native resource.
		GC tempGc = new GC(adv.getControl());
		int fontHeight = tempGc.getFontMetrics().getHeight();
		tempGc.dispose();
		// The minimum and maximum are the same, which fixes the dial height: with a font height of
		// 15, the section gets 147 + 3 * 15 = 192.
		layoutData.setMinSize(147 + 3 * fontHeight);
		layoutData.setMaxSize(147 + 3 * fontHeight);
		layoutData.setWeight(1.0f);
		adv.getControl().setLayoutData(layoutData);
	}

	private static void setupChartLayoutData(IAttributeVisualizer adv) {
		SimpleLayoutData layoutData = new SimpleLayoutData();
		// Charts get a 150 minimum and no maximum, unlike the fixed-height dials.
		layoutData.setMinSize(150);
		layoutData.setWeight(1.0f);
		adv.getControl().setLayoutData(layoutData);
	}

	private void initializeDialsFromXml(Element node) throws Exception {
		List<Element> l = XmlToolkit.getChildElementsByTag(node,
				"CombinedDialsSectionPart"); //$NON-NLS-1$
		if (l != null) {
			AttributeVisualizerBuilder builder = m_sectionPartManager
					.getGuiBuilder();
			for (Element element : l) {
				// Unlike the chart restore, nothing is caught here, so a failing dial element
				// aborts the whole restore.
				CombinedDialsSectionPart sectionPart = builder
						.createDialDashboard();
				setupDialLayoutData(sectionPart);
				setUpExpansionHandling(sectionPart, m_sectionPartManager
						.getManagementForm());
				m_sectionPartManager.add(sectionPart);
				sectionPart.initializeFromXml(element);
			}
		}
	}

}
