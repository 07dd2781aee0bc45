/*
 * Builds a tabbed SWT editor for a chart's three axes and reports a status for it. The constructor
 * stores the chart descriptor and two IMasterDetailFactory instances, then create builds a
 * TabFolder with a left Y-axis tab, a right Y-axis tab and an X-axis tab, in that order. Each
 * Y-axis tab is a MasterDetailInput driven by its own factory and registered with
 * m_statusProvider, while the X-axis tab is a plain InputPanel of checkbox inputs. Status queries
 * and listener registration are forwarded to m_statusProvider.
 */
package com.lansatra.mc.greychart.ui.views.configuration;

import com.lansatra.mc.common.persistence.PersistenceToolkit;
import com.lansatra.mc.components.ui.behaviors.IStatusListener;
import com.lansatra.mc.components.ui.behaviors.IStatusProvider;
import com.lansatra.mc.components.ui.settings.BooleanInput;
import com.lansatra.mc.components.ui.settings.IInput;
import com.lansatra.mc.components.ui.settings.IMasterDetailFactory;
import com.lansatra.mc.components.ui.settings.InputPanel;
import com.lansatra.mc.components.ui.settings.MasterDetailInput;
import com.lansatra.mc.components.ui.util.StatusProvider;
import com.lansatra.mc.greychart.ui.messages.internal.Messages;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.XAxisDescriptor;
import com.lansatra.mc.greychart.ui.model.YAxisDescriptor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class ChartConfigurationWidget extends Composite implements IStatusProvider {

    /**
     * Collects the Y-axis MasterDetailInputs added in createAxis; the IStatusProvider methods at
     * the end of the class delegate to it.
     */
    private final StatusProvider m_statusProvider = new StatusProvider();
    private final ChartDescriptor m_graphDescriptor;
    /**
     * Factory for the left Y-axis tab; m_rightMmasterDetailFactory serves the right one, and both
     * are read only while create runs.
     */
    private final IMasterDetailFactory m_leftMmasterDetailFactory;
    private final IMasterDetailFactory m_rightMmasterDetailFactory;

    public ChartConfigurationWidget(
                                    Composite parent,
                                    ChartDescriptor descriptor,
                                    IMasterDetailFactory leftMasterDetailFactory,
                                    IMasterDetailFactory rightMasterDetailFactory) {
        super(parent, SWT.NONE);
        m_graphDescriptor = descriptor;
        m_leftMmasterDetailFactory = leftMasterDetailFactory;
        m_rightMmasterDetailFactory = rightMasterDetailFactory;
        // The GridLayout is set before create because the TabFolder gets GridData, which SWT
        // applies only under a GridLayout parent.
        setLayout(new GridLayout());
        // Runs after the fields are assigned, since create reads the descriptor and both
        // factories.
        create(this);
    }

    private void create(Composite parent) {
        // Fills and grabs space in both directions so the tab folder takes the whole composite.
        GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);

        TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
        tabFolder.setLayoutData(gd2);
        tabFolder.setLayout(new FillLayout());

        // Tabs appear in creation order: left Y axis, right Y axis, X axis.
        TabItem ti1 = new TabItem(tabFolder, SWT.NONE);
        ti1.setText(Messages.CHART_COMPONENT_CONFIGURATION_LEFT_Y_AXIS_TAB_TITLE);
        ti1.setControl(createAxis(tabFolder, m_graphDescriptor.getLeftYAxis(), m_leftMmasterDetailFactory));

        TabItem ti2 = new TabItem(tabFolder, SWT.NONE);
        ti2.setText(Messages.CHART_COMPONENT_CONFIGURATION_RIGHT_Y_AXIS_TAB_TITLE);
        ti2.setControl(createAxis(tabFolder, m_graphDescriptor.getRightYAxis(), m_rightMmasterDetailFactory));

        TabItem ti3 = new TabItem(tabFolder, SWT.NONE);
        ti3.setText(Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_TAB_TITLE);
        // createXAxis returns the InputPanel, so its control is fetched here; this panel is not
        // added to m_statusProvider.
        ti3.setControl(createXAxis(tabFolder, m_graphDescriptor.getXAxis()).getControl());
    }

    /**
     * Hands four checkbox inputs, together with the X-axis descriptor itself, to an InputPanel
     * hosted in the tab folder.
     */
    private InputPanel createXAxis(TabFolder tabFolder, XAxisDescriptor descriptor) {
        List<IInput> inputs = new ArrayList<IInput>();
        inputs.add(new BooleanInput("visible", Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_SHOW_AXIS_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput("showTickMarks", Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_SHOW_TICK_MARKS_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput("showGridLines", Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_SHOW_GRID_LINES_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput(
                "extrapolateMissing", Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_EXTRAPOLATE_MISSING_DATA_INPUT_TEXT)); //$NON-NLS-1$

        return new InputPanel(tabFolder, descriptor, inputs);
    }

    private MasterDetailInput createAxis(
                                         TabFolder tabFolder,
                                         YAxisDescriptor yaAxisDescriptor,
                                         IMasterDetailFactory mdFactory) {

        // Unlike createXAxis, the input receives the setting PersistenceToolkit returns for the
        // descriptor rather than the descriptor.
        MasterDetailInput mdi = new MasterDetailInput(tabFolder, PersistenceToolkit.getSetting(yaAxisDescriptor), mdFactory);
        // Registering here makes this tab part of what m_statusProvider reports through getStatus.
        m_statusProvider.addStatusProvider(mdi);
        return mdi;
    }

    @Override
    public void addStatusListener(IStatusListener listener) {
        m_statusProvider.addStatusListener(listener);

    }

    @Override
    public IStatus getStatus() {
        return m_statusProvider.getStatus();
    }

    @Override
    public void removeStatusListener(IStatusListener listener) {
        m_statusProvider.removeStatusListener(listener);
    }
}
