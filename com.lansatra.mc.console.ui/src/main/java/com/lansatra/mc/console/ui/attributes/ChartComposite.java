/*
 * Shows a time-series line chart, drawn in Swing and embedded in an SWT canvas, beside a
 * one-column attribute table with add, remove and freeze controls, and saves its chart settings to
 * XML. A TracingDataProvider given through setDataProvider feeds the chart. Its change events
 * reach ProviderListener, which recomputes the x-axis window from the provider's max X, display
 * offset and displayed range, then repaints the canvas. Popup menus on the canvas handle zooming,
 * y-range modes, titles and PNG export, and mouse listeners plus display filters track a drag
 * selection that the zoom menu can apply. Color and multiplier edits go through the
 * GraphSettingRegistry and are pushed back into the provider and the plot renderer.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.w3c.dom.Element;

import se.hirt.greychart.Axis;
import se.hirt.greychart.ChartChangeEvent;
import se.hirt.greychart.ChartRenderer;
import se.hirt.greychart.GreyChart;
import se.hirt.greychart.GreyChartPanel;
import se.hirt.greychart.SeriesPlotRenderer;
import se.hirt.greychart.data.DataChangeEvent;
import se.hirt.greychart.data.DataChangeListener;
import se.hirt.greychart.impl.DateXAxis;
import se.hirt.greychart.impl.DefaultXYGreyChart;
import se.hirt.greychart.impl.DefaultXYLineRenderer;
import se.hirt.greychart.impl.DefaultYAxis;

/**
 * Provides a composite that can draw a time series graph and a list table that enables the user to
 * change index settings.
 */
public class ChartComposite extends Composite implements XmlEnabled {
	private static final String XML_CHART_COMPOSITE_TAG = "chartComposite";
	private static final String XML_Y_RANGE_SETTING = "yRangeSetting";
	private static final String XML_FROM_RANGE_VALUE = "rangeFromValue";
	private static final String XML_TO_RANGE_VALUE = "rangeToValue";
	private static final String XML_Y_AXIS_TITLE = "yAxisTitle";
	private static final String XML_X_AXIS_TITLE = "xAxisTitle";
	private static final String XML_CHART_TITLE = "chartTitle";
	/**
	 * The three y-range modes are written to XML as plain integers by overridableExportToXml and
	 * read back by initializeFromXml, so changing these values would misread saved settings.
	 */
	private static final int Y_RANGE_PERCENT = 0;
	private static final int Y_RANGE_AUTO = 1;
	private static final int Y_RANGE_CUSTOM = 2;

	/**
	 * Two-column grid holding the chart canvas on the left and the index column on the right;
	 * built in createClient.
	 */
	private Composite graphComposite;
	/**
	 * SWT canvas hosting the Swing chart panel; it receives all mouse listeners, the tooltip and
	 * the popup menu.
	 */
	private SwingComponentWrapperCanvas wrapper;
	private GreyChartPanel greyChartPanel;
	/**
	 * Source of every plotted value and of the display offset and displayed x range; it stays null
	 * until setDataProvider is called, and redraw, zoom and hover handling all dereference it.
	 */
	protected TracingDataProvider dataProvider;
	protected TableViewer attributesTableViewer;
	/**
	 * Registered with the data provider in setDataProvider and also invoked directly by redraw, so
	 * data changes and explicit redraws recompute the x-axis the same way.
	 */
	private ProviderListener redrawListener;
	private Button addAttributeButton;
	private Button removeAttributeButton;
	private Button freezeButton;
	/**
	 * Display filter that ends a drag on left mouse up and later clears the finished selection on
	 * the next left press.
	 */
	private EndSelectionListener endSelectionListener;
	/**
	 * Listens on the canvas for a left press that starts a drag selection; it detaches itself
	 * while a drag is in progress.
	 */
	private ChartSelectionListener startSelectionListener;
	/**
	 * Enabled only while a selection exists, from the press that starts a drag until
	 * clearSelection runs.
	 */
	private MenuItem zoomSelectionItem;
	protected GraphSettingRegistry attributeColorManager;
	/**
	 * When false, zoomToRange clamps negative offsets to 0, and several zoom items and the
	 * unfreeze action reset the offset to 0 so the newest data stays visible.
	 */
	private boolean allowNegativeDisplayOffsets = false;
	/**
	 * Holds one of the Y_RANGE_* values. Its default of 0 equals Y_RANGE_PERCENT, which matches
	 * the fixed 0 to 100 axis that the constructor sets up.
	 */
	private int yRangeSetting;
	/**
	 * Last array passed to setAttributesInTable; null until then, which getAttributesInTable turns
	 * into an empty array.
	 */
	private AttributeDescriptor[] attributeNamesInTable;
	private Menu zoomMenu;

	/**
	 * Constructor.
	 */
	public ChartComposite(Composite parent, int style, FormToolkit toolkit,
			GraphSettingRegistry graphRegistry) {
		// The FillLayout lets the single graph composite built by createClient take all of this
		// composite's area.
		super(parent, style);
		setLayout(new FillLayout());
		endSelectionListener = new EndSelectionListener();
		startSelectionListener = new ChartSelectionListener();
		redrawListener = new ProviderListener();
		attributeColorManager = graphRegistry;
		final DefaultXYGreyChart chart = new DefaultXYGreyChart();
		// The title renderer only reserves 10 pixels of blank height above the plot; the chart
		// title is shown on the enclosing Section instead (see setChartTitle).
		chart.setTitleRenderer(new EmptyTitleRenderer(10));
		chart.setIndexRenderer(null);
		((DefaultXYLineRenderer) chart.getPlotRenderer()).setUseClip(false);
		((DefaultXYLineRenderer) chart.getPlotRenderer()).setDrawOnXAxis(true);
		// A DateXAxis replaces the default x axis, and ProviderListener later drives its window
		// through setXAxisRange.
		chart.setXAxis(new DateXAxis(chart, false));
		chart.getXAxis().setTitle(Messages.ChartComposite_X_AXIS_TITLE);
		chart.getYAxis()[0].setTitle(Messages.ChartComposite_Y_AXIS_TITLE);
		((DefaultYAxis) chart.getYAxis()[0]).setAutoRangeEnabled(false);
		((DefaultYAxis) chart.getYAxis()[0]).setRange(new Integer(0), new Integer(100));

		// The panel has to exist before createClient, because createClient wraps it in the canvas.
		// Its onChartChanged is left empty, so repaints are driven only by redraw and
		// ProviderListener.
		greyChartPanel = new GreyChartPanel(chart) {
			private static final long serialVersionUID = 1L;

			@Override
			public void onChartChanged(ChartChangeEvent e) {
			}
		};
		// Must run before the menus are built: the popup menu is parented on the wrapper, and the
		// table popup needs attributesTableViewer, both of which createClient creates.
		createClient(this, toolkit);
		final Menu popupMenu = new Menu(wrapper);
		addMenuItems(popupMenu);
		createAttributeTablePopupMenu();
		toolkit.adapt(this);

		wrapper.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseHover(MouseEvent e) {
				// Hover values are shown only while the provider reports trace active, which is
				// the frozen state set by the freeze button and the zoom actions; otherwise any
				// circled marker is cleared.
				if (dataProvider.isTraceActive()) {
					Rectangle clientArea = wrapper.getClientArea();
					java.awt.Rectangle plotArea = greyChartPanel.getCurrentPlotArea();
					// Converts the event position into plot-area coordinates, the same space that
					// the axis drawing coordinates in getClosestSquaredDistanceFromSeries use.
					Point mousePoint = new Point(e.x - clientArea.x - plotArea.x, e.y
							- clientArea.y - plotArea.y);
					// closest.x holds the best squared pixel distance found so far and closest.y
					// the value index. Integer.MAX_VALUE means no candidate yet.
					Point closest = new Point(Integer.MAX_VALUE, 0);
					int closestSeries = 0;
					for (int i = 0; i < dataProvider.getSeriesCount(); i++) {
						Point p = getClosestSquaredDistanceFromSeries(mousePoint, i);
						if (p.x < closest.x) {
							closest = p;
							closestSeries = i;
							// A distance of 0 is an exact hit, so the remaining series need not be
							// searched.
							if (closest.x == 0) {
								break;
							}
						}
					}
					// Still MAX_VALUE after the loop only when no series has any value.
					if (closest.x == Integer.MAX_VALUE) {
						clearCircledValue();
						return;
					}
					((DefaultXYLineRenderer) ((DefaultXYGreyChart) greyChartPanel.getChart())
							.getSeriesPlotRenderer()).circleValue(dataProvider.getXValue(
							closestSeries, closest.y).doubleValue(), dataProvider
							.getYValue(closestSeries, closest.y).doubleValue());
					// The tooltip shows the series name followed by the raw y value, for example
					// "HeapUsed 42.5".
					wrapper.setToolTipText(new StringBuffer(String.valueOf(dataProvider.getSeriesNames()[closestSeries]))
							.append(" ").append(dataProvider.getYValue(closestSeries, closest.y))
							.toString());

					wrapper.redraw();
				} else {
					clearCircledValue();
				}
			}

			@Override
			public void mouseExit(MouseEvent e) {
				clearCircledValue();
			}
		});
	}

	/**
	 * The circleValue call with x of -1 resets the marker, and the tooltip is removed along with
	 * it.
	 */
	private void clearCircledValue() {
		((DefaultXYLineRenderer) ((DefaultXYGreyChart) greyChartPanel.getChart()).getSeriesPlotRenderer())
				.circleValue(-1, 0);
		wrapper.setToolTipText(null);
		wrapper.redraw();
	}

	/**
	 * Finds the value in one series whose drawn position is nearest to p. The result packs the
	 * squared pixel distance into x and the value index into y. For example, with p at (100,50)
	 * and a value drawn at (103,54), d becomes 9 and then 25. The y term is computed only when the
	 * x term alone beats the current best, which skips points that are too far horizontally. If
	 * the series is empty, x stays Integer.MAX_VALUE.
	 */
	private Point getClosestSquaredDistanceFromSeries(Point p, int series) {
		Point distPoint = new Point(Integer.MAX_VALUE, 0);
		Axis xAxis = ((DefaultXYGreyChart) greyChartPanel.getChart()).getXAxis();
		Axis yAxis = ((DefaultXYGreyChart) greyChartPanel.getChart()).getYAxis()[0];
		for (int i = 0; i < dataProvider.getSeriesValueCount(series); i++) {
			double val = xAxis.convertAxisValueToDrawingCoordinate(dataProvider.getXValue(series, i)
					.doubleValue());

			double d = (val - p.x) * (val - p.x);
			if (d < distPoint.x) {
				val = yAxis.convertAxisValueToDrawingCoordinate(dataProvider.getYValue(series, i)
						.doubleValue());
				d += (val - p.y) * (val - p.y);
				if (d < distPoint.x) {
					distPoint.x = (int) d;
					distPoint.y = i;
				}
			}
		}
		return distPoint;
	}

	/**
	 * Returns the indices of the closest values for each series at a specified coordinate.
	 * 
	 * @param x
	 *            the x coordinate
	 * @return array with indices, one for each series
	 */
	public int[] getClosestSeriesValueIndices(int x) {
		// Converts the pixel x into an axis value, here a time, so that raw provider x values can
		// be compared directly.
		double valueToFind = ((DefaultXYGreyChart) greyChartPanel.getChart()).getXAxis()
				.convertDrawingCoordinateToAxisValue(x);
		int[] valueIndices = new int[dataProvider.getSeriesCount()];
		for (int series = 0; series < valueIndices.length; series++) {
			// Stays -1 for a series with no values. Because of the strict comparison, ties keep
			// the earliest index.
			int closestIndex = -1;
			double delta = Double.MAX_VALUE;
			for (int j = 0; j < dataProvider.getSeriesValueCount(series); j++) {
				double val = dataProvider.getXValue(series, j).doubleValue();
				if (Math.abs(val - valueToFind) < delta) {
					closestIndex = j;
					delta = Math.abs(val - valueToFind);
				}
			}
			valueIndices[series] = closestIndex;
		}

		return valueIndices;
	}

	/**
	 * Returns the index of the closest series at a specified coordinate, given the closest indices.
	 * 
	 * @param y
	 *            the y coordinate
	 * @param closestIndices indices of the closest series values, as returned from
	 * 				  getClosestSeriesValueIndices(int)
	 * @return the series that best matches the coordinate
	 * 
	 * @see getClosestSeriesValueIndices(int)
	 */
	public int getClosestSeries(int y, int[] closestIndices) {
		// Compares in axis units, not pixels: the y coordinate is converted once, then each
		// series' y value at its given index is measured against it. The first series wins ties,
		// and series 0 is returned when the array is empty.
		double valueToFind = ((DefaultXYGreyChart) greyChartPanel.getChart()).getYAxis()[0]
				.convertDrawingCoordinateToAxisValue(y);

		double delta = Double.MAX_VALUE;
		int closestSeries = 0;
		for (int series = 0; series < closestIndices.length; series++) {
			double yValue = dataProvider.getYValue(series, closestIndices[series]).doubleValue();
			if (Math.abs(valueToFind - yValue) < delta) {
				delta = Math.abs(valueToFind - yValue);
				closestSeries = series;
			}
		}
		return closestSeries;
	}

	/**
	 * Add menu items to popupMenu.
	 * @param popupMenu the menu
	 */
	protected void addMenuItems(final Menu popupMenu) {
		// The submenus are added first, so the export item appears last in the popup.
		createZoomMenu(popupMenu);
		createRangeMenu(popupMenu);
		createTitleMenu(popupMenu);

		MenuItem exportItem = new MenuItem(popupMenu, SWT.NONE);
		exportItem.setText(Messages.ChartComposite_MENU_ITEM_EXPORT_AS_IMAGE_TEXT);
		exportItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The popup is hidden and the capture is deferred with asyncExec so the menu has
				// closed before the section's screen pixels are copied.
				popupMenu.setVisible(false);
				Display.getCurrent().asyncExec(new Runnable() {
					public void run() {
						ImageData swtData = captureComponentImage();
						FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell());
						dialog.setFilterExtensions(new String[] { "*.png" }); // $NON-NLS-1$
						String fileName;
						// The loop reopens the file dialog when the user declines to overwrite an
						// existing file. Cancelling returns null and ends it, and a successful
						// save breaks out.
						while ((fileName = dialog.open()) != null) {
							// The suffix check ignores case, so "chart.PNG" is kept as is while
							// "chart" becomes "chart.png".
							if (!fileName.toLowerCase().endsWith(".png")) { // $NON-NLS-1$
								fileName = fileName.concat(".png"); // $NON-NLS-1$
							}
							File f = new File(fileName);
							if (!f.exists()
									|| MessageDialog.openQuestion(
											getShell(),
											Messages.ChartComposite_DIALOG_FILE_EXISTS_TITLE,
											new StringBuffer(String.valueOf(
													Messages.ChartComposite_DIALOG_OVERWRITE_QUESTION_1_TEXT))
													.append(fileName)
													.append(
															Messages.ChartComposite_DIALOG_OVERWRITE_QUESTION_2_TEXT)
													.toString())) {
								ImageLoader loader = new ImageLoader();
								loader.data = new ImageData[] { swtData };
								loader.save(fileName, SWT.IMAGE_PNG);
								break;
							}
						}
					}
				});
			}
		});
	}

	private void createAttributeTablePopupMenu() {

		Menu popupMenu = new Menu(attributesTableViewer.getTable());
		final MenuItem editColorItem = new MenuItem(popupMenu, SWT.NONE);
		editColorItem.setText(Messages.ChartSectionPart_EDIT_COLOR_TEXT);
		editColorItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both edit items are enabled only when exactly one row is selected (see the
				// selection listener below), so getFirstElement names the row the user chose.
				IStructuredSelection selection = (IStructuredSelection) attributesTableViewer.getSelection();
				AttributeDescriptor name = (AttributeDescriptor) selection.getFirstElement();
				// The edit registers an undoable change, commit applies it, and then the provider
				// and renderer are updated and the row thumbnails refreshed; skipping
				// updateMultipliersAndPaints would leave the chart showing the old color.
				editColor(name, attributeColorManager);
				attributeColorManager.commit();
				updateMultipliersAndPaints();
				attributesTableViewer.refresh();
			}
		});
		editColorItem.setEnabled(false);

		final MenuItem editMultiplierItem = new MenuItem(popupMenu, SWT.NONE);
		editMultiplierItem.setText(Messages.ChartSectionPart_EDIT_MULTIPLIER_TEXT);
		editMultiplierItem.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) attributesTableViewer.getSelection();
				AttributeDescriptor name = (AttributeDescriptor) selection.getFirstElement();
				// Same order as the color edit: register, commit, push the new multiplier into the
				// data provider, refresh the table.
				editMultiplier(name, attributeColorManager);
				attributeColorManager.commit();
				updateMultipliersAndPaints();
				attributesTableViewer.refresh();
			}
		});
		editMultiplierItem.setEnabled(false);

		attributesTableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				boolean enable = ((IStructuredSelection) attributesTableViewer.getSelection()).size() == 1;
				editColorItem.setEnabled(enable);
				editMultiplierItem.setEnabled(enable);
			}
		});

		attributesTableViewer.getTable().setMenu(popupMenu);
	}

	protected void editMultiplier(AttributeDescriptor name, GraphSettingRegistry manager) {
		// The dialog starts with the current multiplier. The validator rejects any text that
		// Double.parseDouble cannot read, which keeps InputDialog's OK button disabled, so the
		// later new Double(getValue()) receives a parsable number.
		InputDialog dialog = new InputDialog(Display.getCurrent().getActiveShell(),
				Messages.ChartSectionPart_EDIT_MULTIPLIER_TEXT,
				Messages.ChartSectionPart_ENTER_MULTIPLIER_VALUE_TEXT, manager.getMultiplier(name)
						.toString(), new IInputValidator() {

					public String isValid(String newText) {
						try {
							Double.parseDouble(newText);
							return null;
						} catch (NumberFormatException e) {
							return Messages.ChartSectionPart_MULTIPLIER_MUST_BE_NUMBER_TEXT;
						}
					}
				});

		if (dialog.open() == InputDialog.OK) {
			manager.registerUndoableMultiplierChange(name, new Double(dialog.getValue()));
		}
	}

	protected void editColor(AttributeDescriptor name, GraphSettingRegistry manager) {
		ColorDialog dialog = new ColorDialog(Display.getCurrent().getActiveShell());
		// The registry stores AWT colors, so they are converted to SWT RGB for the dialog and back
		// again afterwards. A null result from open means the dialog was cancelled and nothing is
		// registered.
		java.awt.Color awtColor = manager.getAWTColor(name);
		RGB rgb = new RGB(awtColor.getRed(), awtColor.getGreen(), awtColor.getBlue());
		dialog.setRGB(rgb);
		RGB newRGB = dialog.open();
		if (newRGB != null) {
			manager.registerUndoableColorChange(name, new java.awt.Color(newRGB.red, newRGB.green,
					newRGB.blue));
		}
	}

	/**
	 * Copies each attribute's registry multiplier into the provider and builds the paint array in
	 * the order returned by getAttributeNames. With no attributes, the renderer's paints are left
	 * untouched.
	 */
	protected void updateMultipliersAndPaints() {
		AttributeDescriptor[] subscriptions = dataProvider.getAttributeNames();
		java.awt.Color[] paints = new java.awt.Color[subscriptions.length];
		for (int i = 0; i < subscriptions.length; i++) {
			dataProvider.setMultiplier(subscriptions[i], attributeColorManager
					.getMultiplier(subscriptions[i]));
			paints[i] = attributeColorManager.getAWTColor(subscriptions[i]);
		}
		if (paints.length > 0) {
			setPaints(paints);
		}
	}

	/**
	 * @param allow
	 *            enable/disable axis display offsets less than zero
	 */
	public void setAllowNegativeDisplayOffsets(boolean allow) {
		allowNegativeDisplayOffsets = allow;
	}

	/**
	 * Creates the contents for this ChartComposite.
	 * 
	 * @param parent
	 *            is the parent composite
	 * @param toolkit
	 *            is a tool kit used to paint controls
	 * @return Control the content.
	 */
	protected Composite createClient(Composite parent, FormToolkit toolkit) {
		org.eclipse.swt.graphics.Color whiteColor = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		
		// Two columns: the chart canvas grabs all spare space, while the index column has a width
		// hint of 180 pixels.
		GridLayout gLayout = new GridLayout(2, false);
		gLayout.marginWidth = 0;
		gLayout.marginHeight = 0;
		graphComposite = toolkit.createComposite(parent);
		graphComposite.setBackground(whiteColor);
		graphComposite.setLayout(gLayout);			

		wrapper = new SwingComponentWrapperCanvas(graphComposite, greyChartPanel);
		wrapper.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Left presses on the canvas start drag selections; see ChartSelectionListener.
		wrapper.addMouseListener(startSelectionListener);
		toolkit.adapt(wrapper);

		Composite indexComposite = toolkit.createComposite(graphComposite, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd.widthHint = 180;
		indexComposite.setLayoutData(gd);
		indexComposite.setBackground(whiteColor);
		indexComposite.setLayout(new GridLayout(1, false));

		Table table = toolkit.createTable(indexComposite, SWT.FULL_SELECTION);
		attributesTableViewer = new TableViewer(table);
		attributesTableViewer.setContentProvider(new ArrayContentProvider());
		attributesTableViewer.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(Object element) {
				return ((AttributeDescriptor) element).getAttributeName();
			}

			@Override
			public Image getImage(Object element) {
				if (element instanceof ILegacyMetaDataAttributeInfo) {
					return attributeColorManager.getColorThumbnail(((ILegacyMetaDataAttributeInfo) element)
							.getAttributeDescriptor());
				} else {
					return attributeColorManager.getColorThumbnail((AttributeDescriptor) element);
				}
			}
		});
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true);
		attributesTableViewer.getControl().setLayoutData(gd2);
		TableLayout tLayout = new TableLayout();
		Table aTable = attributesTableViewer.getTable();
		// One column with weight 1, so the attribute name column always fills the table's width.
		tLayout.addColumnData(new ColumnWeightData(1));
		new TableColumn(aTable, SWT.NONE);
		aTable.setLayout(tLayout);

		Composite buttonComposite = toolkit.createComposite(indexComposite, SWT.SHADOW_NONE);
		buttonComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		// Add and remove share the two equal columns, and the freeze check box below spans both.
		gridLayout.makeColumnsEqualWidth = true;
		gridLayout.numColumns = 2;
		buttonComposite.setLayout(gridLayout);
		buttonComposite.setBackground(whiteColor);

		// Subclasses may override createButtons, but the freeze button must still be created,
		// because synchronizeZoomWithChart dereferences freezeButton directly.
		createButtons(buttonComposite, toolkit);

		toolkit.paintBordersFor(graphComposite);
		toolkit.paintBordersFor(indexComposite);

		return graphComposite;
	}

	protected TracingDataProvider getDataProvider() {
		return dataProvider;
	}

	/**
	 * Method to create the buttons in the section part.
	 */
	protected void createButtons(Composite buttonComposite, FormToolkit toolkit) {
		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, false);
		addAttributeButton = toolkit.createButton(buttonComposite, Messages.ChartComposite_BUTTON_ADD_TEXT, SWT.NONE);
		addAttributeButton.setImage(ConsolePlugin.getDefault().getImage("add-graph-16.png")); //$NON-NLS-1$
		addAttributeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addButtonPressed();
			}

		});

		addAttributeButton.setLayoutData(gd1);
		GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, false);
		removeAttributeButton = toolkit.createButton(buttonComposite, Messages.ChartComposite_BUTTON_REMOVE_TEXT, SWT.NONE);
		removeAttributeButton.setImage(ConsolePlugin.getDefault().getImage("remove-graph-16.png")); //$NON-NLS-1$
		removeAttributeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				removeButtonPressed();
			}

		});

		removeAttributeButton.setLayoutData(gd2);

		freezeButton = toolkit.createButton(buttonComposite, Messages.ChartComposite_BUTTON_FREEZE_SCROLLING_TEXT,
				SWT.CHECK);
		GridData gd3 = new GridData(SWT.FILL, SWT.FILL, false, false);
		gd3.horizontalSpan = 2;
		freezeButton.setLayoutData(gd3);

		freezeButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Checking the box freezes the view by setting trace active. Unchecking it when
				// negative offsets are not allowed keeps the current range but resets the offset
				// to 0, returning to the newest data.
				dataProvider.setTraceActive(freezeButton.getSelection());
				if (!freezeButton.getSelection() && !allowNegativeDisplayOffsets) {
					zoomToRange(dataProvider.getDisplayedXRange(), 0);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	public GreyChartPanel getGreyChartPanel() {
		return greyChartPanel;
	}

	/**
	 * @return Returns the zoomMenu.
	 */
	public Menu getZoomMenu() {
		return zoomMenu;
	}

	private void createZoomMenu(Menu popupMenu) {
		MenuItem zoomItem = new MenuItem(popupMenu, SWT.CASCADE);
		zoomItem.setText(Messages.ChartComposite_MENU_ZOOM_TEXT);
		// Kept in a field so getZoomMenu can hand the submenu to callers.
		zoomMenu = new Menu(popupMenu);
		zoomItem.setMenu(zoomMenu);

		zoomSelectionItem = new MenuItem(zoomMenu, SWT.NONE);
		zoomSelectionItem.setText(Messages.ChartComposite_MENU_SELECTION_TEXT);
		zoomSelectionItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The selection is read as fractions of the plot width, with x as start and y as
				// end. For example, with a 60000 ms range and a selection from 0.25 to 0.75,
				// newRange is 30000 and the offset grows by 15000, because offsets count back from
				// the newest X.
				Point2D.Double p = greyChartPanel.getSelectionPercentages();
				if (p != null) {
					// Zooming to a selection also freezes the view, so incoming data does not move
					// the chosen window.
					dataProvider.setTraceActive(true);
					if (freezeButton != null) {
						freezeButton.setSelection(true);
					}
					long range = dataProvider.getDisplayedXRange();
					long newRange = (long) ((p.y - p.x) * range);
					zoomToRange(newRange, dataProvider.getDisplayOffset()
							+ (long) ((1 - p.y) * range));
					clearSelection();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		zoomSelectionItem.setEnabled(false);

		MenuItem zoomSecondsItem = new MenuItem(zoomMenu, SWT.NONE);
		zoomSecondsItem.setText(Messages.ChartComposite_MENU_SECONDS_TEXT);
		zoomSecondsItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Ten seconds in milliseconds. The centered offset is computed but replaced by 0
				// when negative offsets are not allowed, so the window then ends at the newest
				// data.
				long range = 10000; // 10 s
				long offset = getCenteredDisplayOffset(dataProvider.getDisplayedXRange(), range,
						dataProvider.getDisplayOffset());
				if (!allowNegativeDisplayOffsets) {
					offset = 0;
				}
				zoomToRange(range, offset);
				clearSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem zoomMinutesItem = new MenuItem(zoomMenu, SWT.NONE);
		zoomMinutesItem.setText(Messages.ChartComposite_MENU_MINUTES_TEXT);
		zoomMinutesItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				// Ten minutes in milliseconds, with the same centering and reset to 0 as the
				// seconds item.
				long range = 600000; // 10 min
				long offset = getCenteredDisplayOffset(dataProvider.getDisplayedXRange(), range,
						dataProvider.getDisplayOffset());
				if (!allowNegativeDisplayOffsets) {
					offset = 0;
				}
				zoomToRange(range, offset);
				clearSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem zoomHoursItem = new MenuItem(zoomMenu, SWT.NONE);
		zoomHoursItem.setText(Messages.ChartComposite_MENU_HOURS_TEXT);
		zoomHoursItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Ten hours in milliseconds, with the same centering and reset to 0 as the seconds
				// item.
				long range = 36000000; // 10 h
				long offset = getCenteredDisplayOffset(dataProvider.getDisplayedXRange(), range,
						dataProvider.getDisplayOffset());
				if (!allowNegativeDisplayOffsets) {
					offset = 0;
				}
				zoomToRange(range, offset);
				clearSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem zoomInItem = new MenuItem(zoomMenu, SWT.NONE);
		zoomInItem.setText(Messages.ChartComposite_MENU_ZOOM_IN_TEXT);
		zoomInItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				long range = dataProvider.getDisplayedXRange();
				dataProvider.setTraceActive(true);
				if (freezeButton != null) {
					freezeButton.setSelection(true);
				}
				// When the displayed range is wider than the whole data span, the first zoom-in
				// snaps to exactly that span at offset 0. Otherwise the range is halved around its
				// center: range 60000 at offset 0 becomes 30000 at offset 15000.
				if (range > (dataProvider.getMaxX().longValue() - dataProvider.getMinX()
						.longValue())) {
					range = dataProvider.getMaxX().longValue() - dataProvider.getMinX().longValue();
					zoomToRange(range, 0);
				} else {

					zoomToRange(range / 2, getCenteredDisplayOffset(range, range / 2, dataProvider
							.getDisplayOffset()));
				}
				clearSelection();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem zoomOutItem = new MenuItem(zoomMenu, SWT.NONE);
		zoomOutItem.setText(Messages.ChartComposite_MENU_ZOOM_OUT_TEXT);
		zoomOutItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {

				long range = dataProvider.getDisplayedXRange();
				// Doubles the range around its center. For example, range 60000 at offset 20000
				// becomes 120000 at offset -10000, which zoomToRange clamps to 0 unless negative
				// offsets are allowed.
				zoomToRange(range << 1, getCenteredDisplayOffset(range, range << 1, dataProvider
						.getDisplayOffset()));
				clearSelection();

			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		wrapper.setMenu(popupMenu);
	}

	/**
	 * Shifts the offset by half the change in range so the window's midpoint stays put. For
	 * example, old range 60000, new 10000 and old offset 0 give a rangeDiff of -25000 and an
	 * offset of 25000. Integer division drops any odd millisecond.
	 */
	private long getCenteredDisplayOffset(long oldRange, long newRange, long oldDisplayOffset) {
		long rangeDiff = (newRange - oldRange) / 2;
		return oldDisplayOffset - rangeDiff;
	}

	private void createRangeMenu(Menu popupMenu) {
		MenuItem rangeItem = new MenuItem(popupMenu, SWT.CASCADE);
		rangeItem.setText(Messages.ChartComposite_MENU_Y_AXIS_RANGE_TEXT);
		Menu rangeMenu = new Menu(popupMenu);
		rangeItem.setMenu(rangeMenu);

		MenuItem autoRangeItem = new MenuItem(rangeMenu, SWT.NONE);
		autoRangeItem.setText(Messages.ChartComposite_MENU_AUTO_RANGE_TEXT);
		autoRangeItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel()
						.getChart()).getYAxis()[0];
				// setYRange is applied before the title is changed, and redraw then repaints with
				// the new axis.
				setYRange(Y_RANGE_AUTO, null, null);
				yaxis.setTitle(Messages.ChartComposite_Y_AXIS_AUTO_RANGE_TITLE);
				redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem percentRangeItem = new MenuItem(rangeMenu, SWT.NONE);
		percentRangeItem.setText(Messages.ChartComposite_MENU_PERCENT_TEXT);
		percentRangeItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel()
						.getChart()).getYAxis()[0];
				setYRange(Y_RANGE_PERCENT, null, null);
				yaxis.setTitle(Messages.ChartComposite_Y_AXIS_PERCENT_TITLE);
				redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem customRangeItem = new MenuItem(rangeMenu, SWT.NONE);
		customRangeItem.setText(Messages.ChartComposite_MENU_CUSTOM_RANGE_TEXT);
		customRangeItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				RangeInputDialog rangeInputDialog = new RangeInputDialog(Display.getCurrent()
						.getActiveShell(), Messages.ChartComposite_DIALOG_RANGE_INPUT_TITLE,
						Messages.ChartComposite_DIALOG_RANGE_INPUT_TEXT);

				if (rangeInputDialog.open() == Dialog.OK) {
					DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel()
							.getChart()).getYAxis()[0];
					// Axis and title change only when the dialog is confirmed, but the chart is
					// redrawn either way.
					yaxis.setTitle(Messages.ChartComposite_DEFAULT_Y_AXIS_TITLE);
					setYRange(Y_RANGE_CUSTOM, rangeInputDialog.getFromValue(),
							rangeInputDialog.getToValue());
				}
				redraw();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * Sets the y axis range to 0 to 100 percent, or to automatic.
	 */
	public void setYRangePercent(boolean percent) {
		// true selects the fixed 0 to 100 range, false selects auto range; the axis title is not
		// touched here.
		setYRange(percent ? Y_RANGE_PERCENT : Y_RANGE_AUTO, null, null);
	}

	/**
	 * Applies a mode to the first y axis and records it in yRangeSetting for XML export.
	 * optionalMin and optionalMax are read only in custom mode. An unknown mode leaves the axis
	 * unchanged but is still recorded.
	 */
	private void setYRange(int rangeType, Number optionalMin, Number optionalMax) {
		DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel().getChart())
				.getYAxis()[0];
		switch (rangeType) {
		case Y_RANGE_PERCENT:
			yaxis.setAutoRangeEnabled(false);
			yaxis.setRange(new Long(0), new Long(100));
			break;
		case Y_RANGE_AUTO:
			yaxis.setAutoRangeEnabled(true);
			break;
		case Y_RANGE_CUSTOM:
			yaxis.setAutoRangeEnabled(false);
			yaxis.setRange(optionalMin, optionalMax);
			break;
		default:
			break;
		}
		yRangeSetting = rangeType;
	}

	private void createTitleMenu(Menu popupMenu) {
		MenuItem rangeItem = new MenuItem(popupMenu, SWT.CASCADE);
		rangeItem.setText(Messages.ChartComposite_MENU_EDIT_TITLES_TEXT);
		Menu rangeMenu = new Menu(popupMenu);
		rangeItem.setMenu(rangeMenu);

		MenuItem graphTitleItem = new MenuItem(rangeMenu, SWT.NONE);
		graphTitleItem.setText(Messages.ChartComposite_MENU_GRAPH_TITLE_TEXT);
		graphTitleItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// The graph title lives on the enclosing Section, so both reading and writing go
				// through getChartTitle and setChartTitle rather than the chart.
				String defaultValue = getChartTitle();

				InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(),
						Messages.ChartComposite_INPUT_GRAPH_TITLE_TITLE,
						Messages.ChartComposite_INPUT_GRAPH_TITLE_MESSAGE, defaultValue, null);

				if (inputDialog.open() == InputDialog.OK) {
					String newTitle = inputDialog.getValue();
					setChartTitle(newTitle);
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem xAxisTitleItem = new MenuItem(rangeMenu, SWT.NONE);
		xAxisTitleItem.setText(Messages.ChartComposite_MENU_X_AXIS_TITLE_TEXT);
		xAxisTitleItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(),
						Messages.ChartComposite_INPUT_X_AXIS_TITLE_TITLE,
						Messages.ChartComposite_INPUT_X_AXIS_TITLE_MESSAGE,
						((DefaultXYGreyChart) getGreyChartPanel().getChart()).getXAxis().getTitle(), null);
				if (inputDialog.open() == InputDialog.OK) {
					((DefaultXYGreyChart) getGreyChartPanel().getChart()).getXAxis().setTitle(
							inputDialog.getValue());
					redraw();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		MenuItem yAxisTitleItem = new MenuItem(rangeMenu, SWT.NONE);
		yAxisTitleItem.setText(Messages.ChartComposite_MENU_Y_AXIS_TITLE_TEXT);
		yAxisTitleItem.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				InputDialog inputDialog = new InputDialog(Display.getCurrent().getActiveShell(),
						Messages.ChartComposite_INPUT_Y_AXIS_TITLE_TITLE,
						Messages.ChartComposite_INPUT_Y_AXIS_TITLE_MESSAGE,
						((DefaultXYGreyChart) getGreyChartPanel().getChart()).getYAxis()[0].getTitle(), null);
				if (inputDialog.open() == InputDialog.OK) {
					((DefaultXYGreyChart) getGreyChartPanel().getChart()).getYAxis()[0].setTitle(
							inputDialog.getValue());
					redraw();
				}
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

	}

	/**
	 * Called when the add button is pressed.
	 */
	protected void addButtonPressed() {
		// default implementation does nothing.
	}

	/**
	 * Called when the remove button is pressed.
	 */
	protected void removeButtonPressed() {
		// default implementation does nothing.
	}

	/**
	 * Synch the zoom level of this graph with another.
	 * @param chart the other graph to synch with
	 */
	public void synchronizeZoomWithChart(ChartComposite chart) {
		// Copies the other chart's displayed range and offset into this one and freezes both, so
		// neither window moves with new data. The offset still goes through this chart's
		// zoomToRange clamp.
		chart.dataProvider.setTraceActive(true);
		dataProvider.setTraceActive(true);
		long displayedRange = chart.dataProvider.getDisplayedXRange();
		long offset = chart.dataProvider.getDisplayOffset();
		zoomToRange(displayedRange, offset);
		if (!chart.freezeButton.getSelection()) {
			chart.freezeButton.setSelection(true);
		}
		if (!freezeButton.getSelection()) {
			freezeButton.setSelection(true);
		}
		redraw();
	}

	/**
	 * The offset counts back from the newest X value. Negative offsets become 0 unless allowed:
	 * -5000 becomes 0. The offset is set before the range, and redraw then recomputes the x-axis
	 * window from both.
	 */
	protected void zoomToRange(long range, long offset) {
		if (allowNegativeDisplayOffsets) {
			dataProvider.setDisplayOffset(offset);
		} else if (offset >= 0) {
			dataProvider.setDisplayOffset(offset);
		} else {
			dataProvider.setDisplayOffset(0);
		}
		dataProvider.setDisplayedXRange(range);
		redraw();
	}

	/**
	 * @return Returns the attributes in the table.
	 */
	public AttributeDescriptor[] getAttributesInTable() {
		if (attributeNamesInTable != null) {
			return attributeNamesInTable;
		} else {
			return new AttributeDescriptor[0];
		}
	}

	/**
	 * Returns the table's current selection as a list of the selected row objects.
	 */
	public List getSelectedAttributes() {
		return ((IStructuredSelection) attributesTableViewer.getSelection()).toList();
	}

	/**
	 * Besides showing the rows, this tells the registry which attributes to track and pushes their
	 * multipliers and colors into the provider and renderer, so the table, provider and plot stay
	 * in step.
	 */
	public void setAttributesInTable(AttributeDescriptor[] attributes) {
		attributeNamesInTable = attributes;
		attributesTableViewer.setInput(attributeNamesInTable);
		attributeColorManager.trackMultipliersForAttributes(attributes);
		updateMultipliersAndPaints();
	}

	/**
	 * Goes through ProviderListener instead of only repainting, so the x-axis window is recomputed
	 * from the provider first. The null event is never read.
	 */
	public void redraw() {
		redrawListener.onDataChange(null);
	}

	public void setPaints(Paint[] paints) {
		((SeriesPlotRenderer) greyChartPanel.getChart().getPlotRenderer()).setSeriesPaints(paints);
	}

	/**
	 * The listener is removed from the previous provider so that provider's changes stop redrawing
	 * this chart. The new provider must not be null, because it is dereferenced at once.
	 */
	public void setDataProvider(TracingDataProvider provider) {
		if (dataProvider != null) {
			dataProvider.removeChangeListener(redrawListener);
		}
		dataProvider = provider;
		dataProvider.addChangeListener(redrawListener);

		greyChartPanel.getChart().setDataProvider(dataProvider);
	}

	public void setXAxisRange(Number start, Number end) {
		((DateXAxis) ((DefaultXYGreyChart) greyChartPanel.getChart()).getXAxis()).setRange(start, end);
		((DateXAxis) ((DefaultXYGreyChart) greyChartPanel.getChart()).getXAxis())
				.setFixedRange(end.longValue() - start.longValue());
	}

	/** remove any current selection, and reset mouse listening */
	private void clearSelection() {
		// Also drops the display-wide MouseDown filter that EndSelectionListener installs after a
		// finished drag.
		greyChartPanel.clearSelection();
		zoomSelectionItem.setEnabled(false);
		wrapper.redraw();
		Display.getCurrent().removeFilter(SWT.MouseDown, endSelectionListener);
	}

	/**
	 * Starts the tracking of a selection.
	 */
	class ChartSelectionListener extends MouseAdapter {
		private int selectionStart;

		private int selectionEnd;

		/**
		 * Display filter active only during a drag. It subtracts the canvas bounds origin from the
		 * event position before updating the selection end.
		 */
		Listener mouseTrackListener = new Listener() {
			public void handleEvent(Event event) {
				Rectangle bounds = wrapper.getBounds();
				mouseMove(event.x - bounds.x, event.y - bounds.y);
			}
		};

		@Override
		public void mouseDown(MouseEvent e) {
			// Only a left press inside the selectable plot area starts a selection. Positions are
			// stored relative to the area's left edge, and start and end begin equal, giving a
			// zero-width selection.
			if (e.button == 1) {
				java.awt.Rectangle selArea = greyChartPanel.getSelectableArea();
				if (selArea != null && selArea.contains(new java.awt.Point(e.x, e.y))) {
					zoomSelectionItem.setEnabled(true);
					selectionStart = e.x - selArea.x;
					selectionEnd = e.x - selArea.x;
					greyChartPanel.setSelection(selectionStart, selectionEnd);
					// Detaching itself prevents another press from restarting the selection
					// mid-drag. The display filters keep tracking movement and release even when
					// the pointer leaves the canvas.
					wrapper.removeMouseListener(this);
					Display.getCurrent().addFilter(SWT.MouseMove, mouseTrackListener);
					Display.getCurrent().addFilter(SWT.MouseUp, endSelectionListener);
				}
			}
		}

		/**
		 * Clamps the end into 0 to the area width, then orders the pair so the panel always gets
		 * low then high. For example, start 120 and a pointer at 40 give a selection from 40 to
		 * 120.
		 */
		public void mouseMove(int x, int y) {
			java.awt.Rectangle selArea = greyChartPanel.getSelectableArea();
			int selEnd = x - selArea.x;
			if (selEnd > selArea.width) {
				selectionEnd = selArea.width;
			} else if (selEnd < 0) {
				selectionEnd = 0;
			} else {
				selectionEnd = selEnd;
			}
			int lowestSel = selectionStart < selectionEnd ? selectionStart : selectionEnd;
			int selWidth = Math.abs(selectionEnd - selectionStart);
			greyChartPanel.setSelection(lowestSel, lowestSel + selWidth);			
			wrapper.redraw();
		}
	}

	/**
	 * Ends the tracking of a selection.
	 */
	class EndSelectionListener implements Listener {
		public void handleEvent(Event event) {
			// On left release the drag ends: the canvas listener is restored, the move and release
			// filters are removed, and a MouseDown filter is installed, so the finished selection
			// stays visible until the next left press anywhere in the display.
			if (event.type == SWT.MouseUp && event.button == 1) {
				wrapper.addMouseListener(startSelectionListener);
				Display.getCurrent().addFilter(SWT.MouseDown, endSelectionListener);
				Display.getCurrent()
						.removeFilter(SWT.MouseMove, startSelectionListener.mouseTrackListener);
				Display.getCurrent().removeFilter(SWT.MouseUp, this);
			} else if (event.button == 1) {
				clearSelection();
			}
		}
	}

	/**
	 * Updates the x axis range and redraws the chart when the data changes.
	 */
	class ProviderListener implements DataChangeListener {

		public void onDataChange(DataChangeEvent event) {
			// The window ends at maxX minus the display offset and spans the displayed range. For
			// example, maxX 1000000, offset 5000 and range 60000 give 935000 to 995000. With no
			// entries the axis is left as it was.
			if (dataProvider.getNumberOfEntries() > 0) {
				long maxDisplayedByProvider = (dataProvider.getMaxX().longValue() - dataProvider
						.getDisplayOffset());
				setXAxisRange(new Long(maxDisplayedByProvider - dataProvider.getDisplayedXRange()),
						new Long(maxDisplayedByProvider));
			}
			// Provider events can arrive after the canvas is disposed, so the repaint is skipped
			// in that case.
			if (!wrapper.isDisposed()) {
				wrapper.redraw();
			}
		}
	}

	/**
	 * Reserves vertical space above the plot through getPreferredDimensions while drawing nothing;
	 * getHeight and getWidth report 0, and setting the background has no effect.
	 */
	class EmptyTitleRenderer implements ChartRenderer {
		private int preferredHeight;

		public EmptyTitleRenderer(int height) {
			preferredHeight = height;
		}

		public java.awt.Color getBackground() {
			return java.awt.Color.white;
		}

		public int getHeight() {
			return 0;
		}

		public GreyChart getOwner() {
			return greyChartPanel.getChart();
		}

		public Dimension getPreferredDimensions(Graphics2D ctx,
				java.awt.Rectangle totalDrawingArea) {
			return new Dimension(totalDrawingArea.width, preferredHeight);
		}

		public int getWidth() {
			return 0;
		}

		public void render(Graphics2D ctx, java.awt.Rectangle targetArea,
				java.awt.Rectangle fullGraphArea) {
			// Do nothing
		}

		public void setBackground(java.awt.Color color) {
			// Do nothing
		}
	};

	/**
	 * Dialog that asks for a y-axis minimum and maximum. okPressed stores them as Doubles for
	 * getFromValue and getToValue, which stay null if the dialog is cancelled.
	 */
	public class RangeInputDialog extends Dialog {
		private String title;
		private String message;
		private Button okButton;

		public RangeInputDialog(Shell parentShell, String dialogTitle, String dialogMessage) {
			super(parentShell);
			title = dialogTitle;
			message = dialogMessage;
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			if (title != null) {
				shell.setText(title);
			}
		}

		@Override
		protected void createButtonsForButtonBar(Composite parent) {
			// The OK button must exist before the fields are filled below, because setText fires
			// the modify listeners, and validateInput then enables or disables it through
			// setErrorMessage.
			okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
			fromText.setFocus();

			DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel().getChart())
					.getYAxis()[0];

			// Starts with the axis' current bounds, which also runs the first validation.
			fromText.setText(yaxis.getMin().toString());
			toText.setText(yaxis.getMax().toString());
		}

		protected Button getOkButton() {
			return okButton;
		}

		/**
		 * Validates the input.
		 * <p>
		 * Both fields must contain numbers and the from value must not be greater than the to
		 * value; otherwise the error message is displayed in the dialog. This hook method is
		 * called whenever the text changes in one of the input fields.
		 * </p>
		 */
		protected void validateInput() {
			String errorMessage = null;

			try {
				// For example, from "10" and to "5" gives the ordering message, and "abc" in
				// either field gives the number message; equal values are accepted.
				if (Double.parseDouble(fromText.getText()) > Double.parseDouble(toText.getText())) {
					errorMessage = Messages.ChartComposite_DIALOG_RANGE_INPUT_MESSAGE_FROM_SMALLER_THAN_TO;
				}
			} catch (NumberFormatException e) {
				errorMessage = Messages.ChartComposite_DIALOG_RANGE_INPUT_MESSAGE_MUST_BE_NUMBERS;
			}
			setErrorMessage(errorMessage);

		}

		@Override
		protected Control createDialogArea(Composite parent) {
			// create composite
			Composite composite = (Composite) super.createDialogArea(parent);
			// create message
			if (message != null) {
				Label label = new Label(composite, SWT.WRAP);
				label.setText(message);
				GridData data = new GridData(GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
						| GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_CENTER);
				data.widthHint = convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH);
				label.setLayoutData(data);
				label.setFont(parent.getFont());
			}

			// The text fields are created here, before the modify listeners that use them are
			// attached.
			createCustomArea(composite);
			fromText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			});
			toText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					validateInput();
				}
			});

			// Create the error message text
			errorMessageText = new Text(composite, SWT.READ_ONLY);
			errorMessageText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			errorMessageText.setBackground(errorMessageText.getDisplay().getSystemColor(
					SWT.COLOR_WIDGET_BACKGROUND));

			applyDialogFont(composite);
			return composite;
		}

		/**
		 * Sets or clears the error message. If not <code>null</code>, the OK button is disabled.
		 * 
		 * @param errorMessage
		 *            error message to be displayed
		 */
		public void setErrorMessage(String errorMessage) {
			// An empty string stands for no error. OK is enabled exactly when there is no message.
			errorMessageText.setText(errorMessage == null ? "" : errorMessage); //$NON-NLS-1$
			getOkButton().setEnabled(errorMessage == null);
			errorMessageText.getParent().update();
		}

		private Text errorMessageText;
		private Text fromText;
		private Text toText;
		private Number fromValue;
		private Number toValue;

		protected Control createCustomArea(Composite parent) {
			Composite numberFields = new Composite(parent, SWT.NONE);
			numberFields.setLayout(new GridLayout(3, false));
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
			// make the two text boxes a bit wider
			gd.widthHint = 80;
			fromText = new Text(numberFields, SWT.SINGLE | SWT.BORDER);
			fromText.setLayoutData(gd);
			Label betweenLabel = new Label(numberFields, SWT.NONE);
			betweenLabel.setText(Messages.ChartComposite_DIALOG_RANGE_INPUT_TO_TEXT);
			betweenLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
			toText = new Text(numberFields, SWT.SINGLE | SWT.BORDER);
			toText.setLayoutData(gd);
			return numberFields;
		}

		public Number getFromValue() {
			return fromValue;
		}

		public Number getToValue() {
			return toValue;
		}

		@Override
		protected void okPressed() {
			// Both fields are parsed again here. Parsing succeeds because OK is enabled only after
			// validateInput found both fields numeric.
			fromValue = new Double(Double.parseDouble(fromText.getText()));
			toValue = new Double(Double.parseDouble(toText.getText()));
			super.okPressed();
		}
	}

	/**
	 * Exports the settings of this ChartComposite to the supplied XML node.
	 * @param parentNode the node where the configuration will be appended
	 */
	public void exportToXml(Element parentNode) {
		// Settings go into a new child element named by getComponentTag, so subclasses can change
		// the tag and add settings through overridableExportToXml.
		Element chartCompositeNode = XmlToolkit.addChildElement(parentNode, getComponentTag());
		overridableExportToXml(chartCompositeNode);
	}

	/**
	 * Intended to be overridden by subclasses. Will be called by <pre>exportToXml</pre>
	 * @param chartCompositeNode the node representing this ChartComposite
	 */
	protected void overridableExportToXml(Element chartCompositeNode) {
		DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel().getChart())
				.getYAxis()[0];
		DateXAxis xaxis = (DateXAxis) ((DefaultXYGreyChart) getGreyChartPanel().getChart())
				.getXAxis();
		XmlToolkit.setSetting(chartCompositeNode, XML_Y_RANGE_SETTING, Integer
				.toString(yRangeSetting));
		// Explicit bounds are stored only in custom mode; the other modes rebuild their axis from
		// the mode alone.
		if (yRangeSetting == Y_RANGE_CUSTOM) {
			XmlToolkit.setSetting(chartCompositeNode, XML_FROM_RANGE_VALUE, yaxis.getMin().toString());
			XmlToolkit.setSetting(chartCompositeNode, XML_TO_RANGE_VALUE, yaxis.getMax().toString());
		}
		XmlToolkit.setSetting(chartCompositeNode, XML_Y_AXIS_TITLE, yaxis.getTitle());
		XmlToolkit.setSetting(chartCompositeNode, XML_X_AXIS_TITLE, xaxis.getTitle());
		XmlToolkit.setSetting(chartCompositeNode, XML_CHART_TITLE, getChartTitle());
		// The registry writes its own nested element, which initializeFromXml later finds by the
		// registry's component tag.
		attributeColorManager.exportToXml(chartCompositeNode);
	}

	/**
	 * Returns the tag used for XML exports. Can be overridden by subclasses.
	 * @return the tag
	 */
	public String getComponentTag() {
		return XML_CHART_COMPOSITE_TAG;
	}

	/**
	 * Initializes this ChartComposite from the supplied XML node.
	 * @param node the node to read from
	 */
	public void initializeFromXml(Element node) {
		// Sentinel meaning a setting is missing, so titles that were never saved leave the current
		// axis titles unchanged.
		String noValueDefault = "novalue";
		int yRangeValue = Y_RANGE_AUTO;
		Number customMinValue = null;
		Number customMaxValue = null;
		try {
			// A missing range setting defaults to "0", which is percent mode. If the integer
			// itself fails to parse, the mode stays Y_RANGE_AUTO.
			yRangeValue = Integer.parseInt(XmlToolkit					
					.getSetting(node, XML_Y_RANGE_SETTING, "0"));
			if (yRangeValue == Y_RANGE_CUSTOM) {
				customMinValue = new Double(XmlToolkit.getSetting(node, XML_FROM_RANGE_VALUE, noValueDefault));
				customMaxValue = new Double(XmlToolkit.getSetting(node, XML_TO_RANGE_VALUE, noValueDefault));
			}
		} catch (NumberFormatException ex) {
			ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Problem reading range values.", ex);
			// Unreadable custom bounds fall back to 0 to 100 while keeping custom mode.
			if (yRangeValue == Y_RANGE_CUSTOM) {
				customMinValue = new Double(0.0);
				customMaxValue = new Double(100.0);
			}
		}
		setYRange(yRangeValue, customMinValue, customMaxValue);
		DefaultYAxis yaxis = (DefaultYAxis) ((DefaultXYGreyChart) getGreyChartPanel().getChart())
				.getYAxis()[0];
		DateXAxis xaxis = (DateXAxis) ((DefaultXYGreyChart) getGreyChartPanel().getChart())
				.getXAxis();
		String title = XmlToolkit.getSetting(node, XML_Y_AXIS_TITLE, noValueDefault);
		if (!title.equals(noValueDefault)) {
			yaxis.setTitle(title);
		}
		title = XmlToolkit.getSetting(node, XML_X_AXIS_TITLE, noValueDefault);
		if (!title.equals(noValueDefault)) {
			xaxis.setTitle(title);
		}
		// A missing chart title becomes the empty string and is applied to the enclosing Section.
		setChartTitle(XmlToolkit.getSetting(node, XML_CHART_TITLE, ""));
		Element registryNode = XmlToolkit.getFirstChildNodeByTag(node, attributeColorManager
				.getComponentTag());
		// Registry settings are restored only when their child element is present.
		if (registryNode != null) {
			attributeColorManager.initializeFromXml(registryNode);
		}
	}

	/**
	 * Cached title, so getChartTitle still answers after the enclosing Section has gone or before
	 * one exists.
	 */
	private String lastSetTitle = null;
	/**
	 * Reads the live Section title when one is found and refreshes the cache from it. Otherwise it
	 * returns the cached title, or "" if none was ever set.
	 */
	private String getChartTitle() {
		Section sectionParent = findUndisposedSectionParent(); 
		if (sectionParent != null) {
			lastSetTitle = sectionParent.getText();
		} else if (lastSetTitle == null) {
			return "";
		}
		return lastSetTitle;
	}

	/**
	 * Takes and returns a screen shot of the section containing this composite.
	 * @return the image data of the screen shot
	 */	
	public ImageData captureComponentImage() {
		// Expects an undisposed Section ancestor; the section's visible screen pixels are copied
		// into an image of the same size.
		Section s = findUndisposedSectionParent();
		GC gc = new GC(s);
		Point p = s.getSize();
		Image image = new Image(Display.getCurrent(), p.x, p.y);
		Rectangle cliprect = gc.getClipping();
		// Widens the clip to the full section size so copyArea copies the whole section.
		gc.setClipping(cliprect.x, cliprect.y, p.x, p.y);
		gc.copyArea(image, 0, 0);
		gc.dispose();
		
		// ImageData is taken before the image is disposed, so the caller gets pixel data that does
		// not depend on the released native image.
		ImageData imageData = image.getImageData();
		image.dispose();
		return imageData; 
	}

	/**
	 * Walks up the parent chain and stops at the first Section ancestor, returning it only if it
	 * is not disposed. It returns null when that Section is disposed, when a disposed composite is
	 * met on the way, or when the root is reached.
	 */
	private Section findUndisposedSectionParent() {
		Composite c = this;
		while (!c.isDisposed() && c.getParent() != null) {
			if (c.getParent() instanceof Section) {
				if (!c.getParent().isDisposed()) {
					return (Section) c.getParent();
				} else {
					break;
				}
			}
			c = c.getParent();
		}
		return null;
	}

	public void setChartTitle(String newTitle) {
		Section sectionParent = findUndisposedSectionParent(); 
		// layout runs after the text change so the header can resize to the new title.
		if (sectionParent != null) {
			sectionParent.setText(newTitle);
			sectionParent.layout();
			sectionParent.redraw();
		}
		// Cached even when there is no Section, so a later getChartTitle or XML export still
		// returns the title.
		lastSetTitle = newTitle;
	}
}
