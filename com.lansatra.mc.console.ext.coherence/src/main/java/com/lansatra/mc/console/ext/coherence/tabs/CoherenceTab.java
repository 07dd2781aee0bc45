/*
 * Shows a chart of heap memory used on each node of a Coherence cluster, next to a master/detail
 * block for node details. createFormContent adds a reset action, builds the cluster model on the
 * tab's connection and observes it, creates the chart part from saved state, then the
 * master/detail block, and fills the chart. The chart's node attributes are rebuilt from the
 * model's current member IDs on creation, on reset and whenever the model signals a member change.
 * saveState and reset both use the same CHART_ID child as the restore, so the chart keeps its
 * settings across sessions.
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

/**
 * This console tab shows the heap usage and node details of a Coherence
 * cluster.
 */
@SuppressWarnings("restriction")
public class CoherenceTab extends ConsoleTab {
    /**
     * Attribute name given to every per-node MRI, so each node contributes the same heap-used
     * series to the chart.
     */
    private static final String HEAP_MEMORY_USAGE_USED = "HeapMemoryUsage/used"; //$NON-NLS-1$
    /**
     * Memento child key shared by saveState, loadState and the reset defaults; changing it orphans
     * previously saved chart settings.
     */
    private static final String CHART_ID = "heapUsageChart"; //$NON-NLS-1$
    private CoherenceClusterModel m_clusterModel;
    private CombinedChartSectionPart m_coherenceChartPart;
    private CoherenceMasterDetailBlock m_masterDetailBlock;
    private Observer m_observer;

    @Override
    protected void createFormContent(final IManagedForm managedForm) {
        super.createFormContent(managedForm);

        final IToolBarManager toolbarManager = managedForm.getForm()
                .getToolBarManager();
        toolbarManager.prependToGroup("MC_TB_GROUP", //$NON-NLS-1$
                new MCActionContributionItem(new ResetToDefaultsAction() {
                    @Override
                    protected void reset() {
                        // Restores the default chart settings first, then rebuilds so per-node
                        // attributes for the current members are put back into the chart.
                        m_coherenceChartPart.restoreState(getDefaultConfig()
                                .getChild(CHART_ID));
                        rebuildChartContents();
                    }
                }));
        toolbarManager.update(true);

        // The observer is attached here, before m_coherenceChartPart is assigned, which is why the
        // observer tests the part for null.
        m_clusterModel = new CoherenceClusterModel(getConnectionHandle());
        m_observer = createObserver();
        m_clusterModel.addObserver(m_observer);

        // Create the chart for the heap memory use.
        Composite container = managedForm.getForm().getBody();
        m_coherenceChartPart = new CombinedChartSectionPart(container,
                getToolkit(), Section.TITLE_BAR | Section.TWISTIE
                        | Section.EXPANDED, "", //$NON-NLS-1$
                getConnectionHandle());
        managedForm.addPart(m_coherenceChartPart);
        // Saved settings are restored before rebuildChartContents runs, so the rebuild works on
        // top of the restored chart elements.
        m_coherenceChartPart.restoreState(loadState().getChild(CHART_ID));
        // Create the master/detail section for details and attributes about
        // nodes
        m_masterDetailBlock = new CoherenceMasterDetailBlock(this,
                m_clusterModel);
        m_masterDetailBlock.createContent(managedForm, container);
        // Equal weights split the sash evenly between the master and detail parts.
        m_masterDetailBlock.getSashForm().setWeights(new int[] { 1, 1 });

        container.setLayout(new VerticalSectionLayout());
        rebuildChartContents();
        managedForm.reflow(true);
        // Runs last so the message is shown on a page whose content already exists.
        testForCoherenceConnection(this);
    }

    @Override
    protected boolean saveState(IMemento state) {
        m_coherenceChartPart.saveState(state.createChild(CHART_ID));
        return true;
    }

    private void testForCoherenceConnection(IFormPage page) {
        IMessageManager manager = page
                .getAdapter(IMessageManager.class);
        if (manager != null) {
            TemporaryMessage message = null;
            // A null ID array is taken to mean the connection is not to a Coherence cluster; -1
            // below means the local node ID could not be found.
            if (m_clusterModel.getCurrentNodeIDs() == null) {
                message = new TemporaryMessage(
                        Messages.WARNING_NOT_CONNECTED_TO_COHERENCE_TEXT,
                        IMessageProvider.WARNING);
            } else {
                int thisNodeID = m_clusterModel.getThisNodeID();
                if (thisNodeID == -1) {
                    message = new TemporaryMessage(
                            Messages.WARNING_UNABLE_TO_DETERMINE_NODE_ID,
                            IMessageProvider.WARNING);
                } else {
                    message = new TemporaryMessage(
                            NLS.bind(
                                    Messages.INFORMATION_NODE_ID_OF_CONNECTION,
                                    thisNodeID), IMessageProvider.INFORMATION);
                }
            }
            message.setDelay(Integer.MAX_VALUE);
            message.show(manager, getSite().getShell().getDisplay());
        }
    }

    private Observer createObserver() {
        return new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                // Only "MemberIds" notifications rebuild the chart, and the rebuild is posted to
                // the chart section's UI thread.
                // The model is observed before the chart part exists, so the part may still be
                // null here.
                if (arg.equals("MemberIds") && m_coherenceChartPart != null) { //$NON-NLS-1$
                    // The rebuild is queued for the UI thread through the chart section's widget
                    // rather than run on the notifying thread.
                    DisplayToolkit.safeAsyncExec(
                            m_coherenceChartPart.getSection(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    rebuildChartContents();
                                }
                            });
                }
            }
        };
    }

    private void rebuildChartContents() {
        // The platform Memory MBean name in Coherence's form; the update toolkit adds a nodeId key
        // per node, so node 3 becomes the same name with nodeId=3.
        ObjectName platformMBeanName = CoherenceMBeanToolkit
                .getCoherenceMBeanName(CoherenceMBeanType.PLATFORM,
                        "Domain", "java.lang", //$NON-NLS-1$ //$NON-NLS-2$
                        "subType", //$NON-NLS-1$
                        "Memory"); //$NON-NLS-1$
        // The toolkit first removes chart attributes whose nodeId is not among the current IDs,
        // then adds one attribute per current node; with null IDs it does neither.
        CoherenceVizualizerUpdateToolkit.updateNodeAttributes(m_clusterModel,
                m_coherenceChartPart, platformMBeanName, HEAP_MEMORY_USAGE_USED);
    }
}
