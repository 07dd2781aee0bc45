/*
 * Shows garbage-collection data from a recording as a chart inside an Eclipse form section, with a
 * combo to pick a chart configuration, a checkbox table to show or hide its series, and a check
 * button for strategy and heuristic change labels. initialize creates the zoom and translate
 * actions, which createClient then binds to the chart's navigator, so the actions must exist
 * before the client is built. refresh builds the configurations once and selects the first;
 * selectChartConfiguration then pushes the choice to the chart, the table and the labels.
 * Selections from GCEventSectionPart parts narrow the visible range and label the chosen samples,
 * and a mouse press on the chart sends the clicked data coordinate back to those parts.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.sample.CpuLoadSample;
import com.lansatra.jra.model.sample.GcHeuristicChange;
import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.chart.ChartConfiguration;
import com.lansatra.mc.jra.ui.chart.ChartViewer;
import com.lansatra.mc.jra.ui.chart.FieldXYGenerator;
import com.lansatra.mc.jra.ui.chart.XYChartDataSource;
import com.lansatra.mc.jra.ui.chart.XYGenerator;
import com.lansatra.mc.jra.ui.chart.XYSeries;
import com.lansatra.mc.jra.ui.common.SlidingWindowToolkit;
import com.lansatra.mc.jra.ui.common.TranslateAction;
import com.lansatra.mc.jra.ui.common.ZoomAction;
import com.lansatra.mc.jra.ui.sections.GraphSectionPart;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCDataCoord;

import java.awt.Color;
import java.awt.Point;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.IPartSelectionListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Form section that owns the GC chart and its controls; it listens to table resizes, to selections
 * from other form parts and to mouse presses on the chart.
 */
public class GCGraphSection extends GraphSectionPart implements ControlListener, IPartSelectionListener, MouseListener {
	/**
	 * Stays null until the first refreshChartConfiguration, which uses the null check to build the
	 * configurations only once.
	 */
	ChartConfiguration[] m_chartConfigurations;
	/**
	 * Set only by selectChartConfiguration; read when syncing checkboxes and when a checkbox
	 * toggles series visibility.
	 */
	ChartConfiguration m_selectedConfiguration;
	private Combo m_combo;
	private ChartViewer m_navigatableChart;
	private CheckboxTableViewer m_tableViewer;
	protected boolean m_isAnnotationsVisible;
	/**
	 * Mirrors the strategy check button; false at start, so the button starts unchecked and
	 * updateMarkers adds no change labels.
	 */
	private boolean m_showStrateg;
	private Button m_strategyButton;
	/**
	 * Last selection received from a GCEventSectionPart; its elements are Row objects wrapping
	 * GcSample instances.
	 */
	private IStructuredSelection m_selection;
	/**
	 * Created in initialize and bound to the chart navigator in createClient.
	 */
	private ZoomAction m_zoomInAction;
	private ZoomAction m_zoomOutAction;
	private TranslateAction m_forwardAction;
	private TranslateAction m_backwardAction;

	public GCGraphSection(Composite parent, FormToolkit toolkit, String sectionIdentfier) {
		super(parent, toolkit, sectionIdentfier);
	}

	public ChartViewer getChartViewer() {
		return m_navigatableChart;
	}
	
	public void initializeSection(Section section) {
		section.setText(Messages.GCGraphSection_GC_GRAPH_SECTION_TITLE);
	}

	public void mouseDoubleClick(MouseEvent e) {
	}

	/**
	 * Converts the pressed pixel to a data coordinate in the chart's first data view and hands it,
	 * wrapped in a StructuredSelection with this section as source, to every GCEventSectionPart in
	 * the form; nothing happens if the chart is gone or the point has no coordinate.
	 */
	public void mouseDown(MouseEvent e) {
		if (m_navigatableChart != null && !m_navigatableChart.isDisposed()) {
			ChartDataView view = m_navigatableChart.getMainChart().getDataView(0);
			if (view != null) {
				JCDataCoord cord = view.coordToDataCoord(e.x, e.y);
				if (cord != null) {
					final IFormPart[] parts = getManagedForm().getParts();
					if (parts != null) {
						for (int n = 0; n < parts.length; n++) {
							if (parts[n] instanceof GCEventSectionPart) {
								GCEventSectionPart gcPart = (GCEventSectionPart) parts[n];
								gcPart.selectionChanged(this, new StructuredSelection(cord));
							}
						}
					}
				}
			}
		}
	}

	public void mouseUp(MouseEvent e) {
	}

	/**
	 * Left-axis series for the heap chart: one traces heap used, the other the committed heap
	 * size.
	 */
	private FieldXYGenerator[] createHeapUsage(GCSampleContentProvider provider) {
		FieldXYGenerator[] generators = new FieldXYGenerator[2];
		generators[0] = new FieldXYGenerator(provider, getJRARecording(), Messages.GCGraphSection_CHART_DATA_HEAP_USAGE);
		// ms to s on the x axis, bytes to MB on the y axis
		generators[0].setFactor(0.001, 9.5367431640625e-07);
		// Two x/y index pairs, so each sample adds (start time, usage before) and (end time, usage
		// after), drawing the drop caused by each collection.
		int[] x = { GCSampleContentProvider.FIELD_START_TIME.INDEX, GCSampleContentProvider.FIELD_END_TIME.INDEX };
		int[] y = { GCSampleContentProvider.FIELD_HEAP_USAGE_BEFORE.INDEX,
				GCSampleContentProvider.FIELD_HEAP_USAGE_AFTER.INDEX };
		generators[0].setXYIndices(x, y);
		generators[0].setStyle(255, 200, 0, false);
		// Committed Heap Size
		generators[1] = new FieldXYGenerator(provider, getJRARecording(), Messages.GCGraphSection_CHART_DATA_HEAP_SIZE);
		// Same scaling as usage, e.g. 104857600 bytes becomes 100 MB and an end time of 2000 ms
		// becomes 2.0 s.
		generators[1].setFactor(0.001, 9.5367431640625e-07);
		generators[1].setXYIndex(GCSampleContentProvider.FIELD_END_TIME.INDEX, GCSampleContentProvider.FIELD_COMMITTED_HEAP_SIZE.INDEX);
		generators[1].setStyle(0, 0, 255, false);
		return generators;
	}

	/**
	 * Right-axis pause series for the heap chart, split into two series by a condition on the
	 * generation field; the y factor of 1.0 leaves pause time in its recorded unit while x goes to
	 * seconds.
	 */
	private FieldXYGenerator[] createSumOfPauseTime(GCSampleContentProvider provider) {
		FieldXYGenerator[] generators = new FieldXYGenerator[2];
		generators[0] = new FieldXYGenerator(provider, getJRARecording(), Messages.GCGraphSection_PAUSE_TIME_OC);
		generators[0].setFactor(0.001, 1.0);
		// Start, start, end, end with y of -1, pause, pause, -1 makes each sample give four points
		// that frame its pause as a block between its start and end.
		int[] xOC = { GCSampleContentProvider.FIELD_START_TIME.INDEX,
				GCSampleContentProvider.FIELD_START_TIME.INDEX,
				GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_END_TIME.INDEX
		};
		int[] yOC = { -1, GCSampleContentProvider.FIELD_PAUSE_TIME.INDEX,
				GCSampleContentProvider.FIELD_PAUSE_TIME.INDEX,
				-1
		};
		generators[0].setXYIndices(xOC, yOC);
		// Differs from the second series' condition only in the middle argument, which is how
		// samples are divided between the two pause series.
		generators[0].setCondition(GCSampleContentProvider.FIELD_GENERATION_INTEGER.INDEX, 1, new Integer(0));
 		generators[0].setStyle(0xa2, 0, 0, true);

		generators[1] = new FieldXYGenerator(provider, getJRARecording(), Messages.GCGraphSection_PAUSE_TIME_YC);
		generators[1].setFactor(0.001, 1.0);
		int[] xYC = { GCSampleContentProvider.FIELD_START_TIME.INDEX,
				GCSampleContentProvider.FIELD_START_TIME.INDEX,
				GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_END_TIME.INDEX
		};
		int[] yYC = { -1, GCSampleContentProvider.FIELD_PAUSE_TIME.INDEX,
				GCSampleContentProvider.FIELD_PAUSE_TIME.INDEX,
				-1
		};
		generators[1].setXYIndices(xYC, yYC);
		generators[1].setCondition(GCSampleContentProvider.FIELD_GENERATION_INTEGER.INDEX, 0, new Integer(0));
		generators[1].setStyle(255, 100, 100, true);
		return generators;
	}
	
	/**
	 * Actions are created and added to the toolbar before super.initialize, because createClient
	 * dereferences them to attach the navigator.
	 */
	public void initialize(IManagedForm form) {
		m_zoomInAction = new ZoomAction(true, SWT.ARROW_UP);
		m_zoomOutAction = new ZoomAction(false, SWT.ARROW_DOWN);
		m_forwardAction = new TranslateAction(true, SWT.ARROW_LEFT);
		m_backwardAction = new TranslateAction(false, SWT.ARROW_RIGHT);
		
		getMCToolBarManager().add(m_backwardAction);
		getMCToolBarManager().add(m_forwardAction);
		getMCToolBarManager().add(m_zoomInAction);
		getMCToolBarManager().add(m_zoomOutAction);
		super.initialize(form);
	}
	
	/**
	 * Shared setup for the reference and finalizer series: seconds on x, unscaled counts on y and
	 * one generation-field condition; callers add the field index and color.
	 */
	private FieldXYGenerator createBasicReferencesAndFinalizers(String name, GCSampleContentProvider provider) {
		FieldXYGenerator generator = new FieldXYGenerator(provider, getJRARecording(), name);
		generator.setFactor(0.001, 1.0);

		generator.setCondition(GCSampleContentProvider.FIELD_GENERATION_INTEGER.INDEX, 0, new Integer(1));
		return generator;
	}

	/**
	 * Five count series, each plotted at the sample end time and sharing the left axis.
	 */
	private FieldXYGenerator[] createReferencesAndFinalizers(GCSampleContentProvider provider) {
		FieldXYGenerator[]ref = new FieldXYGenerator[5];

		ref[0] = createBasicReferencesAndFinalizers(Messages.GCGraphSection_CHART_DATA_FINAL_REFERENCES, provider);
		ref[0].setXYIndex(GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_NUMBER_OF_FINAL_REFERENCES.INDEX);
		ref[0].setStyle(255, 0, 0, false);

		ref[1] = createBasicReferencesAndFinalizers(Messages.GCGraphSection_CHART_DATA_PHANTOM_REFERENCES, provider);
		ref[1].setXYIndex(GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_NUMBER_OF_PHANTOM_REFERENCES.INDEX);
		ref[1].setStyle(0, 0, 255, false);

		ref[2] = createBasicReferencesAndFinalizers(Messages.GCGraphSection_CHART_DATA_SOFT_REFERENCES, provider);
		ref[2].setXYIndex(GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_NUMBER_OF_SOFT_REFERENCES.INDEX);
		ref[2].setStyle(0, 255, 0, false);

		ref[3] = createBasicReferencesAndFinalizers(Messages.GCGraphSection_CHART_DATA_WEAK_REFERENCES, provider);
		ref[3].setXYIndex(GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_NUMBER_OF_WEAK_REFERENCES.INDEX);
		ref[3].setStyle(255, 255, 0, false);

		ref[4] = createBasicReferencesAndFinalizers(Messages.GCGraphSection_CHART_DATA_OBJECT_WITH_FINALIZERS, provider);
		ref[4].setXYIndex(GCSampleContentProvider.FIELD_END_TIME.INDEX,
				GCSampleContentProvider.FIELD_FINALIZER_QUEUE_LENGTH.INDEX);
		ref[4].setStyle(255, 200, 0, false);

		return ref;
	}
	
	/**
	 * Labels a sample at the midpoint of its run and the vertical centre of the current y axis,
	 * e.g. start 1000 ms and end 3000 ms give x = 4000 / 2000.0 = 2.0 s.
	 */
	public void markGcSampleInChart(GcSample gc) {
		final double startTime = (gc.getStartTime() + gc.getEndTime()) / 2000.0;
		final double min = m_navigatableChart.getMainChart().getYAxis().getMin();
		final double max = m_navigatableChart.getMainChart().getYAxis().getMax();
		addLabel(startTime, (min + max) / 2, String.valueOf(gc.getIndex()), java.awt.Color.WHITE);
	}

	/**
	 * Places a label at data coordinates with an offset of (-10,-10), flipped to (10,10) when y
	 * lies in the top fifth of the axis range; with an axis of 0..100, y = 90 exceeds 80 and
	 * flips. Redraws the chart after each label.
	 */
	private void addLabel(double x, double y, String labelText, Color bg) {
		Point offset = new Point(-10, -10);
		final double min = m_navigatableChart.getMainChart().getYAxis().getMin();
		final double max = m_navigatableChart.getMainChart().getYAxis().getMax();
		final double delta = max - min;
		if (y > 0.8 * delta + min) {
			offset = new Point(10, 10);
		}
		final ChartDataView view = m_navigatableChart.getMainChart().getDataView(0);
		m_navigatableChart.getMainChart().addLabel(view, x, y, labelText, offset, bg);
		m_navigatableChart.redraw();
	}

	/**
	 * Two-column grid: the chart fills and grabs space in both directions, while the configuration
	 * panel fills vertically but takes no extra width.
	 */
	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		Composite client = toolkit.createComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.numColumns = 2;

		GridData gd1 = new GridData(GridData.FILL, GridData.FILL, true, true);
		gd1.heightHint = 500;
		m_navigatableChart = new ChartViewer(client, toolkit, SWT.NONE);
		m_navigatableChart.setLayoutData(gd1);
		// The four toolbar actions drive the same navigator as the chart, so they zoom and pan
		// this chart.
		m_zoomInAction.setNavigator(m_navigatableChart.getNavigator());
		m_zoomOutAction.setNavigator(m_navigatableChart.getNavigator());
		m_forwardAction.setNavigator(m_navigatableChart.getNavigator());
		m_backwardAction.setNavigator(m_navigatableChart.getNavigator());

		GridData gd2 = new GridData(GridData.FILL, GridData.FILL, false, true);
		gd2.heightHint = 500;
		Composite graphConfig = createGraphConfig(toolkit, client);
		graphConfig.setLayoutData(gd2);
		client.setLayout(layout);
		
		// Mouse presses on the graph reach mouseDown, which forwards the clicked coordinate.
		m_navigatableChart.getGraph().addMouseListener(this);
		return client;
	}

	/**
	 * Stacks the combo, the strategy button and the series table in one column; only the table
	 * grabs vertical space.
	 */
	public Composite createGraphConfig(FormToolkit toolkit, Composite parent) {
		Composite graphConfig = toolkit.createComposite(parent);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginBottom = 9;
		layout.marginWidth = 2;
	
		final GridData gd1 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		m_combo = createCombo(graphConfig);
		m_combo.setLayoutData(gd1);

		final GridData gd2 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		m_strategyButton = createStrategyButton(toolkit, graphConfig);
		m_strategyButton.setLayoutData(gd2);

		final GridData gd3 = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_tableViewer = createTableViewer(toolkit, graphConfig, gd3);
		m_tableViewer.getTable().setLayoutData(gd3);
		toolkit.paintBordersFor(graphConfig);
		m_combo.select(0);
		
 		graphConfig.setLayout(layout);

		return graphConfig;
	}
 
	/**
	 * Configurations are built only on the first call; later calls do nothing because
	 * m_chartConfigurations is already set.
	 */
	public void refresh() {
		refreshChartConfiguration();
	}
	
	/**
	 * Builds the heap chart (usage and size on the left, pause times on the right), the reference
	 * and finalizer chart (left axis only) and, when pause data exists, the pause-time chart, then
	 * lists them in the combo and selects the first.
	 */
	void refreshChartConfiguration() {
		if (m_chartConfigurations == null) {
			final String xAxisName = Messages.GCGraphSection_X_AXIS_TIME_TEXT;

			final ArrayList chartConfigurations = new ArrayList();
			final GCSampleContentProvider provider = getSampleProvider();
			final FieldXYGenerator[] hpLeft = createHeapUsage(provider);
			final FieldXYGenerator[] hpRight = createSumOfPauseTime(provider);
			ChartConfiguration heapConf = new ChartConfiguration(Messages.GCGraphSection_CHART_NAME_HEAP_USAGE_TEXT, hpLeft, hpRight);
			heapConf.setLeftYAxisName(Messages.GCGraphSection_Y_AXIS_MEMORY);
			heapConf.setRightYAxisName(Messages.GCGraphSection_Y_AXIS_PAUSE_TIME);
			heapConf.setXAxisName(xAxisName);
			// Only the first channel is set; the other two stay 0 by Java array defaults.
			int[] outlineColor = new int[3];
			outlineColor[0] = 90;
			
			heapConf.setOutlineColor(outlineColor);
			chartConfigurations.add(heapConf);
			
			final FieldXYGenerator[] refs = createReferencesAndFinalizers(provider);
			final ChartConfiguration refAndFinConf = new ChartConfiguration(Messages.GCGraphSection_CHART_REFERENCES_AND_FINALIZERS, refs, null);
			refAndFinConf.setLeftYAxisName(Messages.GCGraphSection_Y_AXIS_OBJECT_COUNT);
			refAndFinConf.setXAxisName(xAxisName);
			chartConfigurations.add(refAndFinConf);

			final Recording recording = (Recording) getManagedForm().getInput();
			final List samples = recording.getMemoryInfo().getGcSamples();
			// Pause data is judged from the first GC sample only; if it has no pauses, the
			// pause-time chart is left out even when later samples have some.
			if( !samples.isEmpty() ) {
				final GcSample sample = (GcSample) samples.get( 0 );
				if( !sample.getGcPauses().isEmpty() ) {
					final XYGenerator[] pauseTime = createPercentagePauseTime();
					final XYGenerator[] pauseTime_ms = createPauseTimeMs();
					ChartConfiguration pauseConfig = new ChartConfiguration(Messages.GCGraphSection_PAUSE_TIME_CONFIGURATION_TEXT, pauseTime, pauseTime_ms);
					pauseConfig.setLeftYAxisName( Messages.GCGraphSection_PERCENTAGE_AXIS_TEXT );
					pauseConfig.setRightYAxisName( Messages.GCGraphSection_PAUSE_TIME_MS_CHART_TEXT );
					pauseConfig.setXAxisName(xAxisName);
					chartConfigurations.add(pauseConfig);
				}
			}
			
			m_chartConfigurations = (ChartConfiguration[]) chartConfigurations
					.toArray(new ChartConfiguration[chartConfigurations.size()]);
			// fillCombo appends names; because this block runs once, no name is added twice.
			if (m_combo != null && !m_combo.isDisposed()) {
				fillCombo(m_combo);
			}
			m_combo.select(0);
			selectChartConfiguration(m_chartConfigurations[0].getConfigurationName());
		}
	}
	
	/**
	 * Right-axis series of raw pause lengths, rebuilt from the recording's GC samples each time
	 * createXYSeries is called.
	 */
	private XYGenerator[] createPauseTimeMs() {
		class PauseTime implements XYGenerator {
			private Recording m_recording;
			public PauseTime(Recording rec) {
				m_recording = rec;
			}

			public XYSeries createXYSeries() {
				final XYSeries s = new XYSeries(Messages.GCGraphSection_PAUSE_TIME_CHART_SERIES_TEXT, 200, 0, 0, false);
				final List list = m_recording.getMemoryInfo().getGcSamples();
				for (final Iterator it = list.iterator(); it.hasNext();) {
					final GcSample gcSample = (GcSample) it.next();
					for (final Iterator pauseIt = gcSample.getGcPauses().iterator(); pauseIt.hasNext();) {
						final GcPause pause = (GcPause) pauseIt.next();
						final double start = pause.getStartTime() / 1000.;
						final double end = pause.getEndTime() / 1000.;
						final double length = pause.getLength();
						// square pulse: step up just after start, step down just after end
						s.add(start, 0.);
						s.add(start + 1.0e-6, length);
						s.add(end, length);
						s.add(end + 1.0e-6, 0.);
					}
				}
				return s;
			}
		};
		return new XYGenerator[]{new PauseTime((Recording) getManagedForm().getInput())};
	}

	/**
	 * Left-axis percentage series for the pause-time chart: two sliding-window pause shares, heap
	 * occupancy, and JVM CPU load when the recording has CPU samples.
	 */
	public XYGenerator[] createPercentagePauseTime() {
		final Recording rec = (Recording) getManagedForm().getInput();
		final ArrayList generators = new ArrayList();

		// Window sizes in ms come from system properties with defaults of 50 and 130; they are
		// divided by 1000 before being passed to the generators.
		final Integer window1 = Integer.getInteger("jra.sliding.window1.pause.time.ms", 50); //$NON-NLS-1$
		final Integer window2 = Integer.getInteger("jra.sliding.window2.pause.time.ms", 130); //$NON-NLS-1$
		final XYSeries s1 = new XYSeries(MessageFormat.format(Messages.GCGraphSection_SLIDING_WINDOW1_PERCENTAGE_OF_TEXT, window1), 0, 150, 0, false);
		s1.setMaxY(100.0);
		s1.setMinY(0.0);
		// Feeds every pause to SlidingWindowToolkit and writes the returned points into the series
		// given at construction, which keeps that series' name, colors, bounds and visibility.
		class SlidingPauseTimeGenerator implements XYGenerator {
			private final Recording m_recording;
			private final double m_windowSize;
			private final XYSeries m_series;
			
			public SlidingPauseTimeGenerator(Recording recording, double windowSize, XYSeries series) {
				m_recording = recording;
				m_windowSize = windowSize;
				m_series = series;
			}

			public XYSeries createXYSeries() {
				List list = m_recording.getMemoryInfo().getGcSamples();
				final HashMap pauses = new HashMap(list.size());
				for (final Iterator it = list.iterator(); it.hasNext();) {
					final GcSample gcSample = (GcSample) it.next();
					for (final Iterator pauseIt = gcSample.getGcPauses().iterator(); pauseIt.hasNext();) {
						final GcPause pause = (GcPause) pauseIt.next();
						// Keyed by start time in seconds, so two pauses with the same start
						// collapse into one entry, the later one replacing the earlier; lengths
						// are divided by 1000 like the start times.
						pauses.put(new Double(pause.getStartTime() / 1000.), new Double(pause.getLength() / 1000.));
					}
				}
				final SortedMap map = SlidingWindowToolkit.getCriticalPoints(pauses, m_windowSize);
				for (final Iterator entryIt = map.entrySet().iterator(); entryIt.hasNext();) {
					final Map.Entry entry = (Map.Entry) entryIt.next();
					// The returned values are scaled by 100 for the 0..100 axis, e.g. 0.25 becomes
					// 25.
					m_series.add((Double) entry.getKey(), 100. * ((Double) entry.getValue()).doubleValue());
				}
				return m_series;
			}

		};
		generators.add(new SlidingPauseTimeGenerator(rec, window1 / 1000., s1));
		
		final XYSeries s2 = new XYSeries(MessageFormat.format(Messages.GCGraphSection_SLIDING_WINDOW2_PERCENTAGE_OF_TEXT, window2), 150, 200, 150, false);
		s2.setMaxY(100.0);
		s2.setMinY(0.0);
		// Hidden at first, so only the first window shows until its checkbox is ticked in the
		// table.
		s2.setVisible(false);
		generators.add(new SlidingPauseTimeGenerator(rec, window2 / 1000., s2));

		
		class HeapUsage implements XYGenerator {
			private Recording m_recording;
			public HeapUsage(Recording rec) {
				m_recording = rec;
			}

			public XYSeries createXYSeries() {
				final XYSeries s = new XYSeries(Messages.GCGraphSection_HEAP_PERCENTAGE_CHART_SERIES_TEXT, 0xff, 200, 0, false);
				final List list = m_recording.getMemoryInfo().getGcSamples();
				for (final Iterator it = list.iterator(); it.hasNext();) {
					final GcSample gcSample = (GcSample) it.next();
					// Occupancy before and after each collection relative to committed size, e.g.
					// 300 of 400 gives 75 at the start time; the division is in double, so a
					// committed size of 0 yields infinity or NaN, not an exception.
					double p = ((double) gcSample.getHeapUsageBefore() / (double) gcSample.getCommittedHeapSize());
					s.add(gcSample.getStartTime() / 1000., p * 100);
					p = ((double) gcSample.getHeapUsageAfter() / (double) gcSample.getCommittedHeapSize());
					s.add(gcSample.getEndTime() / 1000., p * 100);
				}
				return s;
			}

		};
		generators.add(new HeapUsage(rec));

		if(!rec.getCpuSamples().isEmpty()) {
			class CPU implements XYGenerator {
				private Recording m_recording;
				public CPU(Recording rec) {
					m_recording = rec;
				}

				public XYSeries createXYSeries() {
					// CPU sample times are nanoseconds; subtracting the VM start and dividing by
					// 1e9 gives seconds since start, e.g. 5e9 ns later gives 5.0 s, and a load of
					// 0.4 is plotted as 40.
					final long offset = m_recording.getJRockitInfo().getVmStartTimeStampNanos();
					final XYSeries s = new XYSeries(Messages.GCGraphSection_JVM_LOAD_CHART_SERIES_TEXT, 0x96, 70, 0x96, false);
					final List list = m_recording.getCpuSamples();
					for (final Iterator it = list.iterator(); it.hasNext();) {
						final CpuLoadSample sample = (CpuLoadSample) it.next();
						s.add((sample.getTime() - offset) / 1.0e9, sample.getTotalJVMLoad() * 100);
					}
					return s;
				}

			};
			generators.add(new CPU(rec));
		}
		

			return (XYGenerator[]) generators.toArray(new XYGenerator[generators.size()]);
	}
		
	/**
	 * The provider only comes from a GCEventTab container; in any other container this logs and
	 * returns null, and that null is passed on to the field generators.
	 */
	public GCSampleContentProvider getSampleProvider() {
		if (getManagedForm().getContainer() instanceof GCEventTab) {
			return ((GCEventTab)getManagedForm().getContainer()).getSampleProvider();
		}
		else {
			JRAPlugin.getDefault().getLogger().severe("Could not find provider for GC chart"); //$NON-NLS-1$
			return null;
		}
	}

	private Button createStrategyButton(FormToolkit toolkit, Composite graphConfig) {
		Button button = new Button(graphConfig, SWT.CHECK);
		toolkit.adapt(button, true, true);
		button.setSelection(m_showStrateg);
		button.setText(Messages.GCGraphSection_SHOW_STRATEGY_CHANGES);

		// Acts only when the button state really changed, then rebuilds every label and refreshes
		// the charts.
		button.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (m_showStrateg != m_strategyButton.getSelection()) {
					m_showStrateg = m_strategyButton.getSelection();
					updateMarkers();
					m_navigatableChart.refreshCharts(false);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		return button;
	}

	/**
	 * Sets each series row's checkbox from that series' visibility, across all data sources of the
	 * selected configuration; does nothing before a configuration is selected.
	 */
	public void updateCheckboxes() {
		ChartConfiguration cc = getSelectedConfiguration();
		if (cc != null) {
			XYChartDataSource[] sources = cc.getChartDataSource();
			for(int n = 0; n < sources.length; n++) {
				for(Iterator it = sources[n].getXYSeries().iterator(); it.hasNext();) {
					XYSeries series = (XYSeries)it.next();
					m_tableViewer.setChecked(series, series.isVisible());
				}
			}
		}
	}

	private ChartConfiguration getSelectedConfiguration() {
		return m_selectedConfiguration;
	}
	
	private CheckboxTableViewer createTableViewer(FormToolkit toolkit, Composite graphConfig, GridData gd3) {
		Table table = toolkit.createTable(graphConfig, SWT.CHECK | SWT.V_SCROLL | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		
		// Resizes of the table reach controlResized, which lays out its single column.
		table.addControlListener(this);
		TableColumn nameColumn = new TableColumn(table, SWT.NONE);
		
		CheckboxTableViewer tableViewer = new CheckboxTableViewer(table);
		tableViewer.setLabelProvider(new ChartConfigLabelProvider(table.getDisplay(), table.getItemHeight()));
		tableViewer.setContentProvider(new ChartConfigContentProvider());
		tableViewer.setInput(null);
		// Toggling a row changes that series' visibility, reapplies the configuration to the chart
		// so it redraws, and rebuilds the labels, since updateMarkers clears them all first.
		tableViewer.addCheckStateListener(new ICheckStateListener() {
			public void checkStateChanged(CheckStateChangedEvent event) {
				Object object = event.getElement();
				if (object instanceof XYSeries) {
					XYSeries series = (XYSeries) object;
					series.setVisible(event.getChecked());
					m_navigatableChart.setConfiguration(getSelectedConfiguration());
					updateMarkers();
				}
			}
		});
		
		return tableViewer;
	}

	public Combo createCombo(Composite parent) {
		Combo combo = new Combo(parent, SWT.READ_ONLY);
		// Maps the chosen combo text back to a configuration by name.
		combo.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				selectChartConfiguration(m_combo.getItem(m_combo.getSelectionIndex()));
			}

			public void widgetDefaultSelected(SelectionEvent e) {				
			}
		});
		return combo;
	}
	
	private void fillCombo(Combo combo) {
		for (int n = 0; n < m_chartConfigurations.length; n++) {
			combo.add(m_chartConfigurations[n].getConfigurationName());
		}
	}
	
	/**
	 * Matches by name; with duplicate names each match is applied in turn and the last one wins.
	 * The chart gets the configuration before the table input is set, checkboxes are synced only
	 * after the table holds the new series, and labels come last so they use the new y-axis range.
	 */
	private void selectChartConfiguration(String configurationName) {
		for (int n = 0; n < m_chartConfigurations.length; n++) {
			ChartConfiguration config = m_chartConfigurations[n];
			if (config.getConfigurationName().equals(configurationName)) {
				m_selectedConfiguration = config;
				m_navigatableChart.setConfiguration(config);
				m_tableViewer.setInput(config);
				updateCheckboxes();
				updateMarkers();
			}
		}
	}
	
	public void controlMoved(ControlEvent e) {
	}
	
	/**
	 * Rebuilds the table layout on every resize with one weighted column of at least 50 pixels
	 * that the user cannot resize.
	 */
	public void controlResized(ControlEvent e) {
		final TableLayout tableLayout = new TableLayout();
		tableLayout.addColumnData(new ColumnWeightData(50, 50, false));
		m_tableViewer.getTable().setLayout(tableLayout);
	}

	/**
	 * Removes every chart label, then, if enabled, adds strategy labels alternating between 90%
	 * and 70% of the y range and heuristic labels alternating between 50% and 60%, and finally
	 * relabels the selected samples. With an axis of 0..200, strategies sit at 180, 140, 180 and
	 * heuristics at 100, 120, 100.
	 */
	private void updateMarkers() {
		m_navigatableChart.getMainChart().getChartLabelManager().removeAllChartLabels();
		if(m_showStrateg){
			List strategyChanges = getJRARecording().getMemoryInfo().getGcStrategyChanges();
			List heuristicChanges = getJRARecording().getMemoryInfo().getGcHeuristicChanges();
			double time;
			double y;
			final double min = m_navigatableChart.getMainChart().getYAxis().getMin();
			final double max = m_navigatableChart.getMainChart().getYAxis().getMax();
			final double delta = max - min;
			final Color lightYellow = new Color(255, 255, 192);
			for (int i = 0; i < strategyChanges.size(); i++) {
				GcStrategyChange strategyChange = (GcStrategyChange) strategyChanges.get(i);
				// Strategy change times are milliseconds, while heuristic change times below are
				// nanoseconds measured from the VM start.
				time = strategyChange.getChangeTime() / 1000.;
				y = min + (delta * (i % 2 == 0 ? 0.9 : 0.7));
				addLabel(time, y, new StringBuffer(String.valueOf(Messages.GCGraphSection_GC_STRATEGY_TEXT)).append(strategyChange.getNewStrategy()).toString(), lightYellow);
			}
			
			final long vmStartTime = getJRARecording().getJRockitInfo().getVmStartTimeStampNanos();
			final Color lightBlue = new Color(192, 192, 255);
			for (int i = 0; i < heuristicChanges.size(); i++) {
				GcHeuristicChange heuristicChange = (GcHeuristicChange) heuristicChanges.get(i);
				time = (heuristicChange.getChangeTime() - vmStartTime) / 1.0e9;
				y = min + (delta * (i % 2 == 0 ? 0.5 : 0.6));
				addLabel(time, y, new StringBuffer(String.valueOf(Messages.GCGraphSection_GC_HEURISTIC_NAME)).append(heuristicChange.getNewHeuristic()).toString(), lightBlue);
			}
		}
		
		if (m_selection != null) {
			for (final Iterator it = m_selection.iterator(); it.hasNext();) {
				final Row row = (Row) it.next();
				final GcSample sample = (GcSample) row.getElement();				
				markGcSampleInChart(sample);
			}
		}
	}

	/**
	 * Labels each selected sample and collects the earliest start and latest end in seconds; with
	 * two or more samples the viewport and x range shrink to that span, and with one the charts
	 * are just refreshed.
	 */
	public void updateRange() {
		if (m_selection == null) {
			return;
		}
		double min = Double.MAX_VALUE;
		double max = Double.MIN_VALUE;
		int marks = 0;
		for (final Iterator it = m_selection.iterator(); it.hasNext();) {
			final Row row = (Row) it.next();
			final GcSample sample = (GcSample) row.getElement();				
			markGcSampleInChart(sample);
			marks++;
			min = Math.min(min, sample.getStartTime() / 1000.);
			max = Math.max(max, sample.getEndTime() / 1000.);
		}
		// A zero-width span, e.g. min and max both 2.5, is widened to 2.5..2.5001 so the range is
		// never empty.
		if (Math.abs(min-max) < 1.0e-4) {
			max += 1.0e-4;
		}
		if (marks > 1) {
			m_navigatableChart.getNavigator().setViewport(min, max);
			m_navigatableChart.getMainChart().setXRange(min, max);
			m_navigatableChart.refreshCharts(true);
		}
		if (marks == 1) {
			m_navigatableChart.refreshCharts(false);
		}
	}

	/**
	 * Only selections from GCEventSectionPart parts are used; updateRange runs first, and
	 * updateMarkers then clears its labels and re-adds them along with any change labels.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {
		if (part instanceof GCEventSectionPart) {
			m_selection = (IStructuredSelection) selection;
			updateRange();
			updateMarkers();
		}
	}
}
