/*
 * Supplies the inputs and the data-series table for one Y axis in the chart configuration's
 * master-detail editor. Each instance is tied to a ChartDescriptor and one YAxisDescriptor:
 * createMainInputs gives the axis-level inputs, createTableViewer shows the axis's data series,
 * and createDetailInput lists the inputs for one series. Subclasses supply the data-source part of
 * the series inputs, the base detail input and the creation of new series, so each concrete
 * factory decides where series data comes from.
 */
package com.lansatra.mc.greychart.ui.views.configuration;

import com.lansatra.mc.components.ui.settings.BooleanInput;
import com.lansatra.mc.components.ui.settings.ColorInput;
import com.lansatra.mc.components.ui.settings.ComboInput;
import com.lansatra.mc.components.ui.settings.IInput;
import com.lansatra.mc.components.ui.settings.IMasterDetailFactory;
import com.lansatra.mc.components.ui.settings.LocalizedStringInput;
import com.lansatra.mc.components.ui.settings.UnitInput;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.greychart.ui.messages.internal.Messages;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.Style;
import com.lansatra.mc.greychart.ui.model.TickDensityName;
import com.lansatra.mc.greychart.ui.model.YAxisDescriptor;
import com.lansatra.mc.greychart.ui.views.DataSeriesLabelProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Factory for building UI elements for the chart configuration dialog.
 */
public abstract class ChartMasterDetailFactory implements IMasterDetailFactory {

    /**
     * Key of the series style combo built in createDataSeriesStyle.
     */
    private final static String DATA_SERIES_STYLE = "style";

    /**
     * Columns of the master table, name then description; the same array sets up both the viewer
     * and its label provider, and subclasses can read it.
     */
    protected final static Field[] FIELD_PROTYPES = {DataSeriesProvider.FIELD_NAME, DataSeriesProvider.FIELD_DESCRIPTION};

    /**
     * The axis whose data series list backs both createDetailList and the table's input.
     */
    private final YAxisDescriptor m_yaxisDescriptor;
    /**
     * Used only to build the DataSeriesLabelProvider for the table.
     */
    private final ChartDescriptor m_chartdescriptor;

    protected ChartMasterDetailFactory(ChartDescriptor chartdescriptor, YAxisDescriptor yAxisDescriptor) {
        m_yaxisDescriptor = yAxisDescriptor;
        m_chartdescriptor = chartdescriptor;
    }

    @Override
    public abstract IInput createDetailBaseInput(Shell shell);

    @Override
    public List<IInput> createDetailInput() {
        List<IInput> list = new ArrayList<IInput>();

        list.add(new LocalizedStringInput("name", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_NAME_INPUT_TEXT)); //$NON-NLS-1$
        list.add(new LocalizedStringInput(
                "description", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_DESCRIPTION_INPUT_TEXT)); //$NON-NLS-1$
        list.addAll(createDataSourceInputs());
        list.add(new BooleanInput("showInLegend", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_SHOW_LEGEND_INPUT_TEXT)); //$NON-NLS-1$
        list.add(new BooleanInput("stack", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_STACK_INPUT_TEXT)); //$NON-NLS-1$
        list.add(new BooleanInput("drawLine", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_DRAW_LINE_INPUT_TEXT)); //$NON-NLS-1$
        list.add(new BooleanInput("filled", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_FILL_INPUT_TEXT)); //$NON-NLS-1$
        list.add(createDataSeriesStyle());
        list.add(new ColorInput("lineColor", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_LINE_COLOR_INPUT_TEXT)); //$NON-NLS-1$
        list.add(new ColorInput("topColor", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_FILL_COLOR_INPUT_TEXT)); //$NON-NLS-1$
        list.add(new ColorInput("bottomColor", Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_FILL_BOTTOM_COLOR_INPUT_TEXT)); //$NON-NLS-1$
        return list;
    }

    private IInput createDataSeriesStyle() {
        ComboInput ci = new ComboInput(DATA_SERIES_STYLE, Messages.CHART_COMPONENT_CONFIGURATION_DATA_SERIES_STYLE_INPUT_TEXT);
        // Items come from Style.createNameKeyMap(), in the same way the tick density combo takes
        // its items from TickDensityName.
        ci.setItems(Style.createNameKeyMap());
        return ci;
    }

    private IInput createTickDensity() {
        // Unlike the other inputs, the key and label here are literal strings rather than Messages
        // entries.
        ComboInput ci = new ComboInput("tickDensity", "Tick Density");
        ci.setItems(TickDensityName.createNameKeyMap());
        return ci;
    }

    /**
     * Inputs that choose a series' data source; createDetailInput places them right after name and
     * description.
     */
    protected abstract List<IInput> createDataSourceInputs();

    @Override
    public List createDetailList() {
        // Returns the axis descriptor's own list, the same one createTableViewer sets as the table
        // input.
        return m_yaxisDescriptor.getDataSeries();
    }

    @Override
    public List<IInput> createMainInputs() {
        List<IInput> inputs = new ArrayList<IInput>();
        inputs.add(new BooleanInput("visible", Messages.CHART_COMPONENT_CONFIGURATION_X_AXIS_VISIBLE_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput("showTickMarks", Messages.CHART_COMPONENT_CONFIGURATION_AXIS_SHOW_TICK_MARKS_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(createTickDensity());
        inputs.add(new BooleanInput("showGridLines", Messages.CHART_COMPONENT_CONFIGURATION_AXIS_SHOW_GRID_LINES_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput(
                "alwaysShowZero", Messages.CHART_COMPONENT_CONFIGURATION_Y_AXIS_ALWAYS_INCLUDE_ZERO_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput("autoPad", Messages.CHART_COMPONENT_CONFIGURATION_Y_AXIS_PAD_AXIS_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new BooleanInput(
                "titleLegend", Messages.CHART_COMPONENT_CONFIGURATION_Y_AXIS_SHOW_AXIS_LEGEND_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new LocalizedStringInput("title", Messages.CHART_COMPONENT_CONFIGURATION_Y_AXIS_NAME_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new LocalizedStringInput(
                "description", Messages.CHART_COMPONENT_CONFIGURATION_Y_AXIS_DESCRIPTION_INPUT_TEXT)); //$NON-NLS-1$
        inputs.add(new UnitInput("unit", false)); //$NON-NLS-1$

        return inputs;
    }

    @Override
    public String createMasterTableTitle() {
        return Messages.CHART_COMPONENT_CONFIGURATION_MASTER_TABLE_TITLE;
    }

    @Override
    public abstract List<Object> createNew(Shell shell);

    @Override
    public StructuredViewer createTableViewer(Composite parent) {
        // SWT.SINGLE limits selection to one series at a time, and SWT.VIRTUAL lets the table fill
        // rows on demand.
        Table table = new Table(parent, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL
                | SWT.SINGLE);
        StructuredViewer tableViewer = new FieldTableViewer(table, FIELD_PROTYPES);
        tableViewer.setContentProvider(new DataSeriesProvider());
        // FieldLabelProvider renders the FIELD_PROTYPES columns through a DataSeriesLabelProvider
        // built from the chart descriptor and the table's display.
        tableViewer.setLabelProvider(new FieldLabelProvider(FIELD_PROTYPES, new DataSeriesLabelProvider(
                m_chartdescriptor, parent.getDisplay(), 12)));
        // Set last, once the content and label providers are in place, because setting the input
        // makes the viewer refresh with them.
        tableViewer.setInput(m_yaxisDescriptor.getDataSeries());
        return tableViewer;
    }
}
