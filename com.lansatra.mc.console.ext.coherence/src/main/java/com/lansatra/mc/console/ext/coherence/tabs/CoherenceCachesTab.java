/*
 * Console tab that shows a combined chart above the cache tree, both fed by one
 * CoherenceClusterModel built from the tab's connection handle. createFormContent adds a reset
 * action to the toolbar, creates and observes the model, and adds the chart part with its saved
 * state. It then adds the caches section and fills the chart with RequestAverageDuration from the
 * DistributedCache service MBean for the cluster nodes. Finally it shows a message about the
 * Coherence connection. When the model reports "MemberIds", the chart contents are rebuilt on the
 * UI thread. saveState stores the chart configuration under CHART_ID.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.messages.internal.Messages;
import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.console.ext.coherence.model.CoherenceMBeanToolkit;
import com.lansatra.mc.console.ext.coherence.model.CoherenceMBeanType;
import com.lansatra.mc.console.ui.actions.ResetToDefaultsAction;
import com.lansatra.mc.console.ui.ConsoleTab;
import com.lansatra.mc.rjmx.ui.internal.CombinedChartSectionPart;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.misc.MCActionContributionItem;
import com.lansatra.mc.ui.misc.TemporaryMessage;
import com.lansatra.mc.ui.misc.VerticalSectionLayout;

import java.util.Observable;
import java.util.Observer;

import javax.management.ObjectName;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IMessageManager;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.widgets.Section;

@SuppressWarnings("restriction")
public class CoherenceCachesTab extends ConsoleTab {

	/**
	 * The service MBean attribute that is charted for each node.
	 */
	private static final String REQUEST_AVERAGE_DURATION = "RequestAverageDuration";
	/**
	 * The same child key is used when saving state, when loading it and when resetting from the
	 * default config, so all three refer to one chart configuration.
	 */
	private static final String CHART_ID = "distributedCacheChart";
	private CoherenceClusterModel m_clusterModel;
	private CombinedChartSectionPart m_coherenceChartPart;
	private Observer m_observer;

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		
		// Setup reset action
		IToolBarManager toolbarManager = managedForm.getForm().getToolBarManager();
		// The reset action restores the chart from the default config's CHART_ID child. It then
		// calls rebuildChartContents, the same step used after setup and on member changes.
		toolbarManager.prependToGroup("MC_TB_GROUP", new MCActionContributionItem(
				new ResetToDefaultsAction() {

					@Override
					protected void reset() {
						m_coherenceChartPart.restoreState(getDefaultConfig().getChild(CHART_ID));
						rebuildChartContents();
					}
				}));
		toolbarManager.update(true);
		
		// The model has to exist before the observer is attached and before the caches section and
		// the chart rebuild use it.
		m_clusterModel = new CoherenceClusterModel(getConnectionHandle());
		m_observer = createObserver();
		// The observer is registered before m_coherenceChartPart is assigned. Its null check skips
		// a "MemberIds" notice that arrives before the chart part exists.
		m_clusterModel.addObserver(m_observer);
		
		Composite container = managedForm.getForm().getBody();
		container.setLayout(new VerticalSectionLayout());
		
		// Setup chart part
		m_coherenceChartPart = new CombinedChartSectionPart(container, getToolkit(), Section.TITLE_BAR | Section.EXPANDED | Section.TWISTIE, "", getConnectionHandle());
		managedForm.addPart(m_coherenceChartPart);
		m_coherenceChartPart.restoreState(loadState().getChild(CHART_ID));

		// Setup caches table
		CoherenceCachesSectionPart section = new CoherenceCachesSectionPart(container, getToolkit());
		// The section gets its model before addPart, because its initializePart hands
		// m_clusterModel to the tree viewer.
		section.setFormInput(m_clusterModel);
		managedForm.addPart(section);
		
		// Setup data
		rebuildChartContents();
		
		managedForm.reflow(true);

		// Runs last, after the model has been created for the connection.
		testForCoherenceConnection(this);
	}

	@Override
	protected boolean saveState(IMemento state) {
		m_coherenceChartPart.saveState(state.createChild(CHART_ID));
		return true;
	}

	/**
	 * Picks one of three messages. No node IDs gives the "not connected" warning. A node ID of -1
	 * gives the "unable to determine node ID" warning. Any other ID is bound into the
	 * informational text; for example, ID 3 gives that message with 3 filled in.
	 */
	private void testForCoherenceConnection(IFormPage page) {
		IMessageManager manager = page.getAdapter(IMessageManager.class);
		// A page with no IMessageManager adapter gets no message.
		if (manager != null) {
			TemporaryMessage message = null;
			if (m_clusterModel.getCurrentNodeIDs() == null) {
				message = new TemporaryMessage(Messages.WARNING_NOT_CONNECTED_TO_COHERENCE_TEXT, IMessageProvider.WARNING);
			} else {
				int thisNodeID = m_clusterModel.getThisNodeID();
				if(thisNodeID==-1){
					message = new TemporaryMessage(Messages.WARNING_UNABLE_TO_DETERMINE_NODE_ID, IMessageProvider.WARNING);
				} else {
					message = new TemporaryMessage(NLS.bind(Messages.INFORMATION_NODE_ID_OF_CONNECTION, thisNodeID), IMessageProvider.INFORMATION);
				}
			}
			message.setDelay(Integer.MAX_VALUE);
			message.show(manager, getSite().getShell().getDisplay());
		}
	}
	
	private Observer createObserver() {
		return new Observer() {
			
			@Override
			public void update(Observable o, final Object arg) {
				if (arg.equals("MemberIds")) {
					if (m_coherenceChartPart != null) {
						DisplayToolkit.safeAsyncExec(m_coherenceChartPart.getSection(), new Runnable() {
							@Override
							public void run() {
								rebuildChartContents();
							}
						});
					}
				}
			}
		};
	}

	/**
	 * Builds the Service MBean name with name=DistributedCache. It then passes the model, the
	 * chart part, that name and the attribute to the update toolkit, which sets up the chart's
	 * node attributes.
	 */
	private void rebuildChartContents() {
		ObjectName serviceMBeanName = CoherenceMBeanToolkit.getCoherenceMBeanName(CoherenceMBeanType.SERVICE, "name", "DistributedCache");
		CoherenceVizualizerUpdateToolkit.updateNodeAttributes(m_clusterModel, m_coherenceChartPart, serviceMBeanName, REQUEST_AVERAGE_DURATION);
	}
}
