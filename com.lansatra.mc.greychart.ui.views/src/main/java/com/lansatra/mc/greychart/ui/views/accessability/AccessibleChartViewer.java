/*
 * Shows chart data series as a table instead of a graph: a combo lists the series of a
 * ChartDescriptor, and a two-column table lists the X and Y points of the selected series.
 * Choosing a series in the combo runs selectDataSeries, which sets both columns' display fields
 * from the axis units and gives the table the series position as its input. DataValueProvider then
 * turns that position into rows from the SeriesProvider, limited to the range set through
 * setRange. The chart descriptor is reached through the DataValueProvider, so that provider must
 * exist before the widgets are created.
 */
package com.lansatra.mc.greychart.ui.views.accessability;

import com.lansatra.mc.common.unit.ContentType;
import com.lansatra.mc.common.unit.DisplayUnit;
import com.lansatra.mc.common.unit.UnitDescriptor;
import com.lansatra.mc.common.unit.UnitLookup;
import com.lansatra.mc.core.accessibility.SimpleTraverseListener;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.MultiField;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.greychart.ui.messages.internal.Messages;
import com.lansatra.mc.greychart.ui.model.AxisDescriptor;
import com.lansatra.mc.greychart.ui.model.ChartDescriptor;
import com.lansatra.mc.greychart.ui.model.DataSeriesDescriptor;
import com.lansatra.mc.greychart.ui.model.YAxisDescriptor;
import com.lansatra.mc.greychart.ui.views.DataSeriesLabelProvider;
import com.lansatra.mc.greychart.ui.views.ITimestampedDataVisualizer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.forms.widgets.FormToolkit;

import se.hirt.greychart.data.IXYData;
import se.hirt.greychart.data.SeriesProvider;

public class AccessibleChartViewer implements ITimestampedDataVisualizer {

	/**
	 * The order here fixes the table's field array: index 0 is X and index 1 is Y, which getXField
	 * and getYField rely on.
	 */
	private static Field[] FIELD_PROTOTYPES = new Field[] {DataValueProvider.FIELD_X, DataValueProvider.FIELD_Y };

	private final DataValueProvider m_dataValueProvider;
	private final Composite m_container;
	/**
	 * Maps an axis content type to the DataSeriesField child that formats its values; lookupField
	 * falls back to the number field for any type not listed here.
	 */
	private final Map<ContentType, Field> m_contentTypeMapping = new LinkedHashMap<ContentType, Field>();
	private final SeriesProvider<IXYData<Long, Double>> m_dataSeriesProvider;
	private final ChartDescriptor m_chartDescriptor;

	private ComboViewer m_comboViewer;
	private FieldTableViewer m_tableViewer;

	public AccessibleChartViewer(
		Composite parent, FormToolkit formToolkit, final ChartDescriptor chartDescriptor,
		SeriesProvider<IXYData<Long, Double>> provider) {

		m_dataSeriesProvider = provider;

		// Built before create() because create and the combo's label provider read the chart
		// descriptor through getChartDescriptor, which goes through this provider.
		m_dataValueProvider = new DataValueProvider(chartDescriptor, provider);
		initializeFieldContentTypeMapping();

		m_container = formToolkit.createComposite(parent);
		m_container.setLayout(new GridLayout(2, false));
		m_container.addTraverseListener(new SimpleTraverseListener());
		formToolkit.paintBordersFor(m_container);
		create(m_container, formToolkit);
		m_chartDescriptor = chartDescriptor;

		m_comboViewer.setInput(chartDescriptor);
		m_comboViewer.refresh();

		// Select first one
		if (!chartDescriptor.getDataSeriesDescriptors().isEmpty()) {
			// Setting the selection fires the combo's selection listener, which fills the table
			// for the first series; with no series the table is left without input.
			m_comboViewer.setSelection(new StructuredSelection(
					chartDescriptor.getDataSeriesDescriptors().get(0)), true);
		}

	}

	void initializeFieldContentTypeMapping() {
		m_contentTypeMapping.put(UnitLookup.MEMORY, DataSeriesField.BYTE_FIELD);
		m_contentTypeMapping.put(UnitLookup.TIMESTAMP, DataSeriesField.TIME_STAMP_FIELD);
		m_contentTypeMapping.put(UnitLookup.PERCENTAGE, DataSeriesField.PERCENTAGE_FIELD);
		m_contentTypeMapping.put(UnitLookup.TIMESPAN, DataSeriesField.TIME_SPAN_FIELD);
		m_contentTypeMapping.put(UnitLookup.COUNT, DataSeriesField.NUMBERFIELD_FIELD);
	}

	private void create(Composite parent, FormToolkit toolkit) {

		GridData gd1 = new GridData(SWT.FILL, SWT.CENTER, false, false);
		Label label = toolkit.createLabel(parent, Messages.ACCESSIBLE_CHART_VIEWER_DATASERIES_TEXT);
		label.setLayoutData(gd1);

		GridData gd2 = new GridData(SWT.FILL, SWT.CENTER, true, false);
		m_comboViewer = createComboViewer(parent, toolkit);
		m_comboViewer.getControl().setLayoutData(gd2);

		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd3.horizontalSpan = 2;
		m_tableViewer = createTableViewer(parent, toolkit);
		m_tableViewer.getControl().setLayoutData(gd3);

		// The x axis uses the first timestamp display unit.
		UnitDescriptor ud = new UnitDescriptor();
		// Overwrites the chart's x-axis unit with the first timestamp display unit; updateField
		// later reads this unit to pick the field for the X column.
		ud.setDisplayUnit((DisplayUnit) UnitLookup.TIMESTAMP.getDisplayUnits().get(0));
		getChartDescriptor().getXAxis().setUnit(ud);

	}

	private ComboViewer createComboViewer(Composite parent, FormToolkit toolkit) {
		final Combo combo = new Combo(parent, 65544);
		combo.setVisibleItemCount(15);
		toolkit.adapt(combo);
		ComboViewer viewer = new ComboViewer(combo);
		viewer.setContentProvider(new SimpleDataSeriesProvider());
		viewer.setLabelProvider(new DataSeriesLabelProvider(getChartDescriptor(), parent.getDisplay(),
				12));
		viewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection ss = (IStructuredSelection) event.getSelection();
				// Empty selections are ignored, so the table keeps showing the previous series.
				if (!ss.isEmpty()) {
					selectDataSeries((DataSeriesDescriptor) ss.getFirstElement());
				}
			}
		});
		return viewer;
	}

	/**
	 * The table input is the series' position in the chart descriptor's list, e.g. the third
	 * descriptor gives Integer 2, which DataValueProvider uses as an index into the
	 * SeriesProvider's series array. Each descriptor equal to the selection resets the input, so
	 * with duplicates the last match wins.
	 */
	private void selectDataSeries(DataSeriesDescriptor selected) {
		int index = 0;
		for (DataSeriesDescriptor dsd : getChartDescriptor().getDataSeriesDescriptors()) {
			if (dsd.equals(selected)) {
				setupFields(selected);
				m_tableViewer.setInput(new Integer(index));
			}
			index++;
		}
	}

	/**
	 * The Y column is named after the series and formatted by the unit of the axis that holds it;
	 * the X column is named "Time" and uses the x-axis unit.
	 */
	private void setupFields(DataSeriesDescriptor dsd) {
		YAxisDescriptor yaAxisDescriptor = getAxisFromIndex(dsd);
		String name = dsd.getName();
		updateField(getYField(), yaAxisDescriptor, name);
		updateField(getXField(), getChartDescriptor().getXAxis(), "Time");
		m_tableViewer.refreshLayout(true);
	}

	/**
	 * Any series not listed on the left axis is treated as belonging to the right axis.
	 */
	private YAxisDescriptor getAxisFromIndex(DataSeriesDescriptor dsd) {
		if (getChartDescriptor().getLeftYAxis().getDataSeries().contains(dsd)) {
			return getChartDescriptor().getLeftYAxis();
		} else {
			return getChartDescriptor().getRightYAxis();
		}
	}

	private MultiField getYField() {
		return (MultiField) m_tableViewer.getFields()[1];
	}

	private MultiField getXField() {
		return (MultiField) m_tableViewer.getFields()[0];
	}

	private void updateField(MultiField field, AxisDescriptor axisDescriptor, String name) {
		UnitDescriptor unit = axisDescriptor.getUnit();
		ContentType ct = unit.getDisplayUnit().getContentType();
		field.selectField(lookupField(ct));
		field.setName(name);
	}

	private Field lookupField(ContentType ct) {
		Field field = m_contentTypeMapping.get(ct);
		return field == null ? DataSeriesField.NUMBERFIELD_FIELD : field;
	}

	private FieldTableViewer createTableViewer(Composite parent, FormToolkit formToolkit) {
		Table table = formToolkit.createTable(m_container, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
		FieldTableViewer viewer = new FieldTableViewer(table,
				FieldToolkit.instantiateFieldArray(FIELD_PROTOTYPES));
		viewer.setContentProvider(m_dataValueProvider);
		return viewer;
	}

	public Control getControl() {
		return m_container;
	}

	private ChartDescriptor getChartDescriptor() {
		return m_dataValueProvider.getGraphDescriptor();
	}

	public void refresh() {
		m_tableViewer.refresh();
	}

	public SeriesProvider<IXYData<Long, Double>> getDataProvider() {
		return m_dataSeriesProvider;
	}

	/**
	 * Limits the rows to points whose X lies between xMin and xMax, both inclusive, then refreshes
	 * so the table reads them again.
	 */
	public void setRange(long xMin, long xMax) {
		m_dataValueProvider.setRange(xMin, xMax);
		m_tableViewer.refresh();
	}

}
