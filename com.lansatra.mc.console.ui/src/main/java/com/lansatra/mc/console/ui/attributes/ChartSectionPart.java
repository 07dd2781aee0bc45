/*
 * Shows the numeric attributes of one connection as a live chart in a collapsible form section,
 * with a table of the plotted attributes and a toggle that logs their values as historical data.
 * The outer part gets old and new attribute lists in startVisualizingAttributes, moves value
 * listeners and subscriptions to match, and feeds them to one XY data provider. It then pushes the
 * descriptors into the inner chart's table. The inner chart owns the add and remove dialogs, keeps
 * the logging toolbar action and popup menu item in step, and stores the logging flag in XML. A
 * value listener refreshes the table on the UI thread when a value fails or is null, so the table
 * images can switch to the greyed thumbnail.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.AttributeExceptionEvent;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.persistence.internal.PersistentDataAggregator;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.storage.internal.DefaultAttributeStorageService;
import com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.browser.utils.DialogUtils;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.core.ui.TreeLayout;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.Element;

public class ChartSectionPart extends AbstractAttributeVisualizer {
	public static String TAG_CHART_SECTION_PART = "ChartSectionPart"; //$NON-NLS-1$

	private AttributeSubscriptionChart chart;
	/**
	 * Created on the first startVisualizingAttributes call and reused afterwards, so subscriptions
	 * accumulate in one provider.
	 */
	private AttributeXYDataProvider dataProvider;
	/**
	 * Must be set before the chart is built, because the chart's constructor reads it through
	 * getConnectorModel.
	 */
	private IConnectionHandle model;

	/**
	 * Uses an expanded section with a twistie and title bar; the chart becomes the section's
	 * client.
	 */
	public ChartSectionPart(Composite parent, FormToolkit toolkit, IConnectionHandle _model) {
		super(parent, toolkit, ExpandableComposite.TWISTIE | ExpandableComposite.EXPANDED
				| ExpandableComposite.TITLE_BAR);
		// Assigned before the chart is created: AttributeSubscriptionChart calls getConnectorModel
		// in its constructor, and would get null if the order were swapped.
		model = _model;
		chart = new AttributeSubscriptionChart(getSection(), SWT.NONE, toolkit);
		getSection().setClient(chart);
	}

	/**
	 * Same as the other constructor, but the caller picks the section style flags.
	 */
	public ChartSectionPart(Composite parent, FormToolkit toolkit, int flags, IConnectionHandle _model) {
		super(parent, toolkit, flags);
		model = _model;
		chart = new AttributeSubscriptionChart(getSection(), SWT.NONE, toolkit);
		getSection().setClient(chart);
	}

	@Override
	public void initialize(IManagedForm form) {
		// The action exists here because the chart built it in its constructor; update(true)
		// forces the toolbar to show it before base initialization runs.
		getMCToolBarManager().add(chart.logToHistoricalDataAction);
		getMCToolBarManager().update(true);
		super.initialize(form);
	}

	protected class AttributeSubscriptionChart extends ChartComposite {
		private static final String XML_LOG_TO_HISTORICAL_DATA = "logToHistoricalData"; //$NON-NLS-1$
		private Action logToHistoricalDataAction;
		private MenuItem logToHistoricalDataItem;

		/**
		 * Becomes true only after setPersistenceEnabled(true, ...) finishes without an
		 * IOException; this is the value written to XML.
		 */
		private boolean logToHistoricalData;

		public AttributeSubscriptionChart(Composite parent, int style, FormToolkit toolkit) {
			super(parent, style, toolkit, GraphSettingRegistry.getInstance(getConnectorModel()));
			// Shows one text, the attribute's display name. The image is the grey thumbnail while
			// the subscription service reports the attribute unavailable, otherwise its assigned
			// colour thumbnail.
			attributesTableViewer.setLabelProvider(new AbstractAttributeLabelProvider(
					attributesTableViewer.getTable(), getConnectorModel()) {
				public String getColumnText(Object element, int columnIndex) {
					return AttributeServiceToolkit.getInfoManager(getConnectorModel()).getAttributeInfo((AttributeDescriptor) element)
							.getDisplayName();
				}

				public Image getColumnImage(Object element, int columnIndex) {
					AttributeDescriptor name = (AttributeDescriptor) element;
					if (AttributeServiceToolkit.getSubscriptionService(getConnectorModel()).isAttributeUnavailable(name)) {
						return GraphSettingRegistry.getGreyedOutColorThumbnail(); 
					} else {
						return GraphSettingRegistry.getInstance(getConnectorModel()).getColorThumbnail(name);
					}
				}

				public void addListener(ILabelProviderListener listener) {				
				}

				public boolean isLabelProperty(Object element, String property) {
					return false;
				}

				public void removeListener(ILabelProviderListener listener) {
				}
			});

			// When enabled, running the action applies its checked state to persistence, with
			// error dialogs, and then copies that state into the popup menu item. The menu item
			// must therefore already exist.
			logToHistoricalDataAction = new Action("Log", Action.AS_CHECK_BOX) { //$NON-NLS-1$
				public void run() {
					if (logToHistoricalDataAction.isEnabled()) {
						setPersistenceEnabled(logToHistoricalDataAction.isChecked(), false);
						logToHistoricalDataItem.setSelection(logToHistoricalDataAction.isChecked());
					}
				}
			};
			// The enabled and disabled icons show the toggle's on and off look.
			logToHistoricalDataAction.setImageDescriptor(ConsolePlugin.getDefault().getMCImageDescriptor(
					"persistence-toggle-on-16.gif")); //$NON-NLS-1$
			logToHistoricalDataAction.setDisabledImageDescriptor(ConsolePlugin.getDefault().getMCImageDescriptor(
					"persistence-toggle-off-16.gif")); //$NON-NLS-1$

			logToHistoricalDataAction.setToolTipText(Messages.ChartSectionPart_TOOLTIP_TOGGLE_LOGGING_TEXT);
		}

		@Override
		public void addMenuItems(Menu popupMenu) {
			super.addMenuItems(popupMenu);
			logToHistoricalDataItem = new MenuItem(popupMenu, SWT.CHECK);
			logToHistoricalDataItem.setText(Messages.MENU_ITEM_LOG_TO_HISTORICAL_DATA_TEXT0);
			logToHistoricalDataItem.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (logToHistoricalDataAction.isEnabled()) {
						logToHistoricalDataAction.setChecked(logToHistoricalDataItem.getEnabled()
								&& logToHistoricalDataItem.getSelection());
						getMCToolBarManager().update(true);
						logToHistoricalDataAction.run();
					}
				}
			});
		}

		/**
		 * Opens an attribute selector with a three-column tree (name, multiplier, colour) in which
		 * multiplier and colour can be edited. Chosen numeric attributes, and numeric children of
		 * chosen composites, are merged into the plotted set.
		 */
		protected void addButtonPressed() {
			final IConnectionHandle model = getConnectorModel();

			AttributeSelectorDialog dialog = new AttributeSelectorDialog(null, true) {
				
				@Override
				protected TreeViewer createTreeViewer(Composite parent) {
					Tree tree = new Tree(parent, getTreeStyle() | SWT.FULL_SELECTION);
					final TreeViewer viewer = new TreeViewer(tree);
					tree.setHeaderVisible(true);
					TreeLayout layout = new TreeLayout();
					TreeColumn column = new TreeColumn(tree, SWT.LEFT);
					column.setText(Messages.ChartSectionPart_ATTRIBUTE_SELECTOR_NAME_COLUMN);
					// Weights 70/15/15 split the width, with minimum widths of 50, 20 and 15; all
					// columns are resizable.
					layout.addColumnData(new ColumnWeightData(70, 50, true));
					column = new TreeColumn(tree, SWT.CENTER);
					column.setText(Messages.ChartSectionPart_ATTRIBUTE_SELECTOR_MULTIPLIER_COLUMN);
					layout.addColumnData(new ColumnWeightData(15, 20, true));
					column = new TreeColumn(tree, SWT.CENTER);
					column.setText(Messages.ChartSectionPart_ATTRIBUTE_SELECTOR_COLOR_COLUMN);
					layout.addColumnData(new ColumnWeightData(15, 15, true));
					tree.setLayout(layout);
					viewer.setContentProvider(new AttributeTreeContentProvider(viewer));
					viewer.setLabelProvider(new AttributeLabelProvider(viewer));
					// One TreeEditor is shared by the whole tree; each mouse down disposes the
					// previous editor button, so at most one is shown.
					final TreeEditor editor = new TreeEditor(tree);
					editor.horizontalAlignment = SWT.LEFT;
					editor.grabHorizontal = true;
					editor.minimumWidth = 50;
					tree.addMouseListener(new MouseAdapter() {
						public void mouseDown(MouseEvent e) {

							// Clean up any previous tree editor 
							Control oldEditor = editor.getEditor();
							if (oldEditor != null) {
								oldEditor.dispose();
							}

							// Identify the selected item
							final TreeItem item = tree.getItem(new Point(e.x, e.y));
							if (item == null) {
								return;
							}
							
							// Only attribute rows get an editor; folder or other nodes are
							// ignored.
							if (!(item.getData() instanceof ILegacyMetaDataAttributeInfo)) {
								return;
							}

							final int editedColumn;
							// The column is found by hit-testing the clicked row's cell bounds.
							// Column 1 is the multiplier and column 2 the colour; clicks in the
							// name column open nothing.
							if (item.getBounds(1).contains(e.x, e.y)) {
								editedColumn = 1;
							} else if (item.getBounds(2).contains(e.x, e.y)) {
								editedColumn = 2;
							} else {
								return;
							}

							// Pressing the button edits the row's multiplier or colour through
							// attributeColorManager. The button then disposes itself and the
							// viewer refreshes so the new value or thumbnail shows.
							final Button newEditor = new Button(tree, SWT.NONE);
							newEditor.setText(Messages.ChartSectionPart_EDIT_TEXT);
							newEditor.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent e) {
									ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) item.getData();
									if (editedColumn == 1) {
										editMultiplier(info.getAttributeDescriptor(), attributeColorManager);
									} else {
										editColor(info.getAttributeDescriptor(), attributeColorManager);
									}
									newEditor.dispose();
									viewer.refresh();
								}
							});
							newEditor.setFocus();
							editor.setEditor(newEditor, item, editedColumn);
						}
					
					});
					return viewer;
				}

				@Override
				protected void okPressed() {
					// Commits before updateMultipliersAndPaints so the chart picks up the edited
					// values, then lets the dialog close.
					attributeColorManager.commit();
					updateMultipliersAndPaints();
					super.okPressed();
				}
			};
			
			// A null or empty result leaves the plotted attributes unchanged.
			AttributeDescriptor[] selectedAttributes = dialog.show(model, getAttributes(), true);
			// Runs whether the dialog was confirmed or cancelled; on OK the edits were already
			// committed in okPressed.
			attributeColorManager.rollback();
			if (selectedAttributes != null && selectedAttributes.length > 0) {
				// Starts from the current attributes, so additions never remove anything and
				// duplicates collapse. Example: plotted {A}, chosen {A, C}, with C composite and
				// numeric children C1 and C2. A is added, C appends C1 and C2, and those are
				// added, giving {A, C1, C2}.
				HashSet<AttributeDescriptor> attr = new HashSet<AttributeDescriptor>(Arrays.asList(getAttributes()));
				ArrayList addList = new ArrayList(Arrays.asList(selectedAttributes));
				// addList grows while this loop runs: composite children are appended and visited
				// later, so nested composites expand at every depth. The index loop is needed
				// because an iterator would fail on the concurrent change. Entries may be
				// AttributeDescriptor from the dialog or ILegacyMetaDataAttributeInfo from a composite; entries that
				// are neither numerical nor composite are dropped.
				for (int i = 0; i < addList.size(); i++) {
					ILegacyMetaDataAttributeInfo info;
					if(addList.get(i) instanceof ILegacyMetaDataAttributeInfo) {
						info = (ILegacyMetaDataAttributeInfo)addList.get(i);
					} else {
						info = AttributeServiceToolkit.getInfoManager(getConnectorModel()).getAttributeInfo((AttributeDescriptor)addList.get(i));
					}
					if (info.isNumerical()) {
						attr.add(info.getAttributeDescriptor());
					} else if (info.isComposite()) {
						IAttributeInfo[] children = info.getCompositeChildren();
						for (int j = 0; j < children.length; j++) {
							addList.add(children[j].getAttributeDescriptor());
						}
					}
				}
				// The HashSet gives no fixed order, so the table order after adding is not the
				// selection order.
				setAttributes(attr.toArray(new AttributeDescriptor[attr.size()]));
			}
		}

		@Override
		protected void overridableExportToXml(Element e) {
			super.overridableExportToXml(e);
			XmlToolkit.setSetting(e, XML_LOG_TO_HISTORICAL_DATA, Boolean.toString(logToHistoricalData));
		}

		@Override
		public void initializeFromXml(Element e) {
			super.initializeFromXml(e);
			// Parses "true" ignoring case; a missing setting falls back to false, and any other
			// text also gives false.
			logToHistoricalData = new Boolean(XmlToolkit.getSetting(e, XML_LOG_TO_HISTORICAL_DATA,
					Boolean.FALSE.toString()));
			if (logToHistoricalData) {
				logToHistoricalDataAction.setEnabled(true);
				logToHistoricalDataAction.setChecked(true);
				logToHistoricalDataItem.setEnabled(true);
				logToHistoricalDataItem.setSelection(true);
				logToHistoricalDataAction.run();
			}
		}

		/**
		 * Logs the values of the charted attributes through the persistence aggregator of the
		 * connection. On IOException the flag and both checkboxes keep their current state, because
		 * the flag is set only on success.
		 */
		private void setPersistenceEnabled(boolean enable, boolean silentHandlingOfAccessExceptions) {
			try {
				// Assumes the connection's storage service is DefaultAttributeStorageService,
				// since its aggregator is reached through that cast.
				PersistentDataAggregator aggregator = ((DefaultAttributeStorageService) getConnectorModel().getService(
						IAttributeStorageService.class)).getPersistentDataAggregator();
				AttributeDescriptor[] attributes = getAttributes();
				// Persistence is set attribute by attribute. If one call throws, the attributes
				// before it keep the new setting.
				for (int i = 0; i < attributes.length; i++) {
					aggregator.setPersistenceEnabled(AttributeServiceToolkit.getInfoManager(getConnectorModel())
							.getAttributeInfo(attributes[i]), enable);
				}
				logToHistoricalData = enable;
			} catch (IOException e1) {
				// The silent mode is used when the table is refilled, so a failure there does not
				// pop up a dialog.
				if (!silentHandlingOfAccessExceptions) {
					DialogUtils.showException(getShell(),
							Messages.ChartSectionPart_DIALOG_HISTORICAL_DATA_LOGGING_ERROR_TEXT,
							Messages.ChartSectionPart_DIALOG_HISTORICAL_DATA_LOGGING_IO_ERROR_MESSAGE, e1);
				}
			}
		}

		@Override
		public void setAttributesInTable(AttributeDescriptor[] names) {
			super.setAttributesInTable(names);
			if (logToHistoricalDataItem.isEnabled() && logToHistoricalDataItem.getSelection()) {
				setPersistenceEnabled(true, true);
			}
		}

		@Override
		protected void removeButtonPressed() {
			List selectedNames = chart.getSelectedAttributes();
			if (selectedNames.size() > 0) {
				HashSet<AttributeDescriptor> plotted = new HashSet<AttributeDescriptor>(Arrays.asList(getAttributes()));
				plotted.removeAll(selectedNames);
				AttributeDescriptor[] newPlotted = plotted.toArray(new AttributeDescriptor[plotted.size()]);
				setAttributes(newPlotted);
			}
		}

		/**
		 * Writes the same XML as exportToXml.
		 */
		public void exportBundleMetaDataToXml(Element parentNode) {
			exportToXml(parentNode);
		}
	}

	public AttributeSubscriptionChart getChart() {
		return chart;
	}

	@Override
	protected void startVisualizingAttributes(ILegacyMetaDataAttributeInfo[] oldAttributes, ILegacyMetaDataAttributeInfo[] attributes) {

		// Diffs old and new attributes: only dropped ones are unsubscribed and only new ones
		// subscribed, so attributes in both lists never get the listener twice. contains relies on
		// ILegacyMetaDataAttributeInfo equality, and a null old array means everything is new.
		List newAttributeList = Arrays.asList(attributes);
		ArrayList removeList = new ArrayList();
		ArrayList addList = new ArrayList();
		List oldAttributeList;
		if (oldAttributes != null) {
			for (int i = 0; i < oldAttributes.length; i++) {
				if (!newAttributeList.contains(oldAttributes[i])) {
					removeList.add(AttributeServiceToolkit.getAttributeSubscription(oldAttributes[i], getConnectorModel()));
				}
			}
			oldAttributeList = Arrays.asList(oldAttributes);
		} else {
			oldAttributeList = new ArrayList<ILegacyMetaDataAttributeInfo>();
		}
		for (int i = 0; i < attributes.length; i++) {
			if (!oldAttributeList.contains(attributes[i])) {
				addList.add(AttributeServiceToolkit.getAttributeSubscription(attributes[i], getConnectorModel()));
			}
		}
		// The provider is built once with a displayed X range of 60000 and handed to the chart;
		// later calls reuse it.
		if (dataProvider == null) {
			dataProvider = new AttributeXYDataProvider();
			dataProvider.setDisplayedXRange(60000);
			chart.setDataProvider(dataProvider);
		}
		// Each dropped attribute first loses the label listener, then its subscription is removed
		// from the provider, so stale values stop reaching both.
		if (removeList.size() > 0) {
			Iterator iter = removeList.iterator();
			while (iter.hasNext()) {
				IAttributeSubscription subscr = (IAttributeSubscription) iter.next();
				AttributeServiceToolkit.getSubscriptionService(getConnectorModel()).removeAttributeValueListener(
						subscr.getAttributeInfo().getAttributeDescriptor(), labelUpdateListener);
			}
			dataProvider.removeAttributeSubscriptions((IAttributeSubscription[]) removeList
					.toArray(new IAttributeSubscription[removeList.size()]));
		}
		if (addList.size() > 0) {
			Iterator iter = addList.iterator();
			while (iter.hasNext()) {
				IAttributeSubscription subscr = (IAttributeSubscription) iter.next();
				AttributeServiceToolkit.getSubscriptionService(getConnectorModel()).addAttributeValueListener(
						subscr.getAttributeInfo().getAttributeDescriptor(), labelUpdateListener);
			}
			dataProvider.addAttributeSubscriptions((IAttributeSubscription[]) addList.toArray(new IAttributeSubscription[addList
					.size()]));
		}
		// The table gets the descriptors in the order of the new attribute array; multipliers and
		// paints are reapplied before redrawing.
		AttributeDescriptor[] names = new AttributeDescriptor[attributes.length];
		for (int i = 0; i < attributes.length; i++) {
			names[i] = attributes[i].getAttributeDescriptor();
		}
		chart.setAttributesInTable(names);
		chart.updateMultipliersAndPaints();
		chart.redraw();
	}

	@Override
	protected boolean canVisualize(ILegacyMetaDataAttributeInfo info) {
		return info.isNumerical();
	}

	@Override
	protected void exportToXmlHook(Element e) {
		chart.exportToXml(e);
	}

	@Override
	protected void initializeFromXmlHook(Element e) {
		List l = XmlToolkit.getChildNodesByTag(e, chart.getComponentTag());
		if (l.size() > 0) {
			chart.initializeFromXml((Element) l.get(0));
		}
	}

	/**
	 * Labels the selector dialog's tree. Attribute rows show a name, multiplier and colour
	 * thumbnail; any other node shows the delegate's text and image in the name column only.
	 */
	class AttributeLabelProvider implements ITableLabelProvider {
		private ILabelProvider providerDelegate;

		public AttributeLabelProvider(TreeViewer viewer) {
			providerDelegate = new AttributeTreeLabelProvider(viewer);
		}

		public Image getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 0) {
				return providerDelegate.getImage(element);
			} else if (columnIndex == 2 && element instanceof ILegacyMetaDataAttributeInfo) {
				return GraphSettingRegistry.getInstance(getConnectorModel()).getColorThumbnail(
						((ILegacyMetaDataAttributeInfo) element).getAttributeDescriptor());
			}
			return null;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ILegacyMetaDataAttributeInfo) {
				ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) element;
				if (columnIndex == 0) {
					// Shows the name from its last '#' on, keeping the '#': "Foo#bar" becomes
					// "#bar", and a name without '#' is shown in full.
					int n = info.getAttributeDescriptor().getAttributeName().lastIndexOf('#');
					if (n < 0) {
						n = 0;
					}
					return info.getAttributeDescriptor().getAttributeName().substring(n);
				} else if (columnIndex == 1 && info.isNumerical()) {
					return GraphSettingRegistry.getInstance(getConnectorModel())
							.getMultiplier(info.getAttributeDescriptor()).toString();
				} else if (columnIndex == 2) {
					return null;
				}
			} else {
				if (columnIndex == 0) {
					return providerDelegate.getText(element);
				}
			}
			return null;
		}
	}

	/**
	 * Value events are handed to the UI thread with asyncExec. Only exception events or null
	 * values refresh the table, so its unavailable or colour images are redrawn without a refresh
	 * on every normal value.
	 */
	private IAttributeValueListener labelUpdateListener = new IAttributeValueListener() {
		public void valueChanged(final AttributeValueEvent event) {
			if (!Display.getDefault().isDisposed()) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						Object value = event.getValue();
						// The chart is checked again inside the runnable, because it may have been
						// disposed between posting and running.
						if ((event instanceof AttributeExceptionEvent || value == null) && !chart.isDisposed()) {
							chart.attributesTableViewer.refresh();
						}
					}
				});
			}
		}
	};

	/**
	 * Sets the title of the chart, not of the section.
	 */
	public void setTitle(String title) {
		chart.setChartTitle(title);
	}

	/**
	 * Read by the inner chart and its label providers to reach the connection's services.
	 */
	public IConnectionHandle getConnectorModel() {
		return model;
	}

}
