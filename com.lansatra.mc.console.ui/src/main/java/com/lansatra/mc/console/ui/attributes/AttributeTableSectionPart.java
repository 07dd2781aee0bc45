/*
 * Shows chosen MBean attributes of one connection as a table of name and live value, with Set
 * Value, Add and Remove buttons beside it. createClient builds the widgets once from the
 * constructor. startVisualizingAttributes then rebuilds the rows and moves the value listener from
 * the old attributes to the new ones. Values from subscription events land in the shared
 * attributeValues map, which is guarded by locking on the map itself. A label-change event, fired
 * on the display thread, makes the viewer re-read each row's formatted text through
 * TableEntryInfo. SetValueListener turns the typed text into a value of the attribute's type and
 * writes it through IMBeanHelperService.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.browser.utils.DialogUtils;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.OperationsException;
import javax.management.ReflectionException;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * This class implements a section part that contains a table with the attribute
 * name, value and unit.
 */
public class AttributeTableSectionPart
	extends AbstractAttributeVisualizer {

	/**
	 * Extension point tag for the definition of the table section part.
	 * 
	 */
	public static final String TAG_TABLE_SECTION_PART = "TableSection";

	/**
	 * Root composite built by createClient and handed to the section as its client; it holds the
	 * table and the button column.
	 */
	private Composite clientComposite;

	/**
	 * Created in createClient; the selection handlers, the value listener and
	 * startVisualizingAttributes all reach the table through it.
	 */
	private TableViewer tableViewer;

	/**
	 * Last known value per AttributeDescriptor; written by startVisualizingAttributes and by value
	 * events, read when rows are formatted and when the set dialog is seeded. Every access locks
	 * this map.
	 */
	private HashMap attributeValues = new HashMap();

	/**
	 * One instance serves two roles: the Set Value button's handler and the type check that
	 * decides whether that button is enabled.
	 */
	private SetValueListener setValueListener = new SetValueListener();

	/**
	 * Maps each AttributeDescriptor to its row object, so a value event can find the row to
	 * refresh; replaced with a new map on every startVisualizingAttributes call.
	 */
	private HashMap tableEntriesMap;

	private IConnectionHandle model;

	public AttributeTableSectionPart(Composite parent, FormToolkit toolkit,
			int sectionStyle, IConnectionHandle model) {
		super(parent, toolkit, sectionStyle);
		// The model must be stored before createClient runs, because the label provider created
		// there takes getConnectorModel() as an argument.
		this.model = model;
		// The client is built after super returns, so getSection() and getFormToolkit() are
		// already usable.
		Composite client = createClient(getSection(), getFormToolkit());
		getSection().setClient(client);
	}

	/**
	 * Supplies the row text and the colour thumbnail for the viewer, and keeps its own listener
	 * list so value updates can be pushed as label-change events.
	 */
	static class AttributeTableSectionPartLabelProvider extends
			AbstractAttributeLabelProvider {

		/**
		 * Listeners added by the viewer; fireLabelProviderChangedEvent notifies each of them in
		 * the order they were added.
		 */
		private ArrayList labelProviderListeners = new ArrayList();

		public AttributeTableSectionPartLabelProvider(Table table,
				IConnectionHandle model) {
			super(table, model);
		}

		/**
		 * Overrides to return one of two images.
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object,
		 *      int)
		 */
		public Image getColumnImage(Object element, int columnIndex) {
			// Only the name column gets an image. It is the grey thumbnail while the subscription
			// service reports the attribute unavailable, and otherwise the colour the graph
			// registry assigns to that descriptor.
			if (columnIndex == 0) {
				AttributeDescriptor name = ((TableEntryInfo) element)
						.getAttributeDescriptor();
				if (AttributeServiceToolkit.getSubscriptionService(
						getConnectorModel()).isAttributeUnavailable(name)) {
					return GraphSettingRegistry.getGreyedOutColorThumbnail();
				}
				return GraphSettingRegistry.getInstance(getConnectorModel())
						.getColorThumbnail(name);
			}
			return null;
		}

		/**
		 * Overrides to return a column text based on element and column index.
		 * 
		 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object,
		 *      int)
		 */
		public String getColumnText(Object element, int columnIndex) {
			// Elements are always the TableEntryInfo rows set as input by
			// startVisualizingAttributes, so the cast holds. Index 0 is the name, 1 is the
			// formatted value and 2 is the unit; any other index gives null.
			TableEntryInfo info = (TableEntryInfo) element;
			if (columnIndex == 0) {
				return info.getDisplayName();
			} else if (columnIndex == 1) {
				return info.getDisplayValue();
			} else if (columnIndex == 2) {
				return info.getUnitString();
			}
			return null;
		}

		public void addListener(ILabelProviderListener listener) {
			labelProviderListeners.add(listener);
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
			labelProviderListeners.remove(listener);
		}

		/**
		 * Called on the display thread by the value listener. Each viewer listener receives an
		 * event naming this one row, so only that row's labels are fetched again.
		 */
		public void fireLabelProviderChangedEvent(ILegacyMetaDataAttributeInfo info) {
			LabelProviderChangedEvent change = new LabelProviderChangedEvent(
					this, info);
			Iterator iter = labelProviderListeners.iterator();
			while (iter.hasNext()) {
				((ILabelProviderListener) iter.next())
						.labelProviderChanged(change);
			}
		}
	}

	@Override
	public IConnectionHandle getConnectorModel() {
		return model;
	}

	protected Composite createClient(Section section, FormToolkit toolkit) {
		// The section, the client and the button column all use the system white, so the controls
		// blend with the form.
		Color whiteColor = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
		clientComposite = toolkit.createComposite(section);
		clientComposite.setBackground(whiteColor);
		// Two grid columns: the table fills the left one and the button stack sits in the right
		// one.
		clientComposite.setLayout(new GridLayout(2, false));
		toolkit.paintBordersFor(clientComposite);

		// MULTI allows several rows to be removed at once; the Set Value button still needs
		// exactly one selected row.
		Table table = toolkit.createTable(clientComposite, SWT.MULTI
				| SWT.FULL_SELECTION);
		TableViewer viewer = new TableViewer(table);
		tableViewer = viewer;
		TableLayout layout = new TableLayout();
		// Name and value columns share the width 30:60, with at least 50 and 75 pixels, and the
		// user cannot resize them.
		layout.addColumnData(new ColumnWeightData(30, 50, false));
		layout.addColumnData(new ColumnWeightData(60, 75, false));
		viewer.getTable().setLayout(layout);
		viewer.getTable().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true));
		TableColumn column = new TableColumn(viewer.getTable(), SWT.NONE);
		column
				.setText(Messages.AttributeTableSectionPart_COLUMN_ATTRIBUTE_TEXT);
		viewer.add(column);
		column = new TableColumn(viewer.getTable(), SWT.RIGHT);
		column
				.setText(Messages.AttributeTableSectionPart_COLUMN_VALUE_TEXT);
		viewer.add(column);
		viewer.getTable().setForeground(Display.getDefault().getSystemColor(SWT.COLOR_BLACK));
		viewer.setContentProvider(new ArrayContentProvider());
		// The label provider must exist before any input is set, since it formats every row the
		// viewer shows.
		viewer.setLabelProvider(new AttributeTableSectionPartLabelProvider(
				table, getConnectorModel()));

		Composite buttonComposite = toolkit.createComposite(clientComposite, SWT.NONE);
		buttonComposite.setBackground(whiteColor);
		buttonComposite.setLayoutData(new GridData(SWT.END,
				SWT.FILL, false, true));
		GridLayout buttonLayout = new GridLayout();
		// Zero margins keep the buttons lined up with the top edge of the table.
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		buttonComposite.setLayout(buttonLayout);

		final Button setButton = toolkit
				.createButton(
						buttonComposite,
						Messages.AttributeTableSectionPart_BUTTON_SET_VALUE_TEXT,
						SWT.NONE);

		setButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true,
				false));
		// Disabled until the selection handler below finds one row it can set.
		setButton.setEnabled(false);
		setButton.addSelectionListener(setValueListener);

		// Runs whenever the selection changes. Only a single selected row updates the button; an
		// empty or multi-row selection leaves it as it was.
		tableViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (((IStructuredSelection) event.getSelection()).size() == 1) {
					ILegacyMetaDataAttributeInfo attr = (ILegacyMetaDataAttributeInfo) ((IStructuredSelection) event
							.getSelection()).getFirstElement();
					// Enabled only for writable attributes whose type SetValueListener can parse,
					// meaning String or a primitive type name.
					setButton.setEnabled(attr.isWritable()
							&& setValueListener.canSetValueForType(attr
									.getAttributeType()));
				}
			}
		});

		Button b = toolkit.createButton(buttonComposite,
				Messages.AttributeTableSectionPart_BUTTON_ADD_TEXT, SWT.NONE);
		b.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		b.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				IConnectionHandle model = getConnectorModel();
				AttributeSelectorDialog dialog = new AttributeSelectorDialog(
						null, true);
				// Shows a selector dialog seeded with the attributes already shown; it returns the
				// picked descriptors, or null.
				AttributeDescriptor[] selectedAttributes = dialog.show(model,
						getAttributes(), false);
				if (selectedAttributes != null && selectedAttributes.length > 0) {
					// Starts from the current attributes, so picks are added to them; the set
					// drops any descriptor that is already present.
					HashSet attr = new HashSet(Arrays.asList(getAttributes()));
					ArrayList addList = new ArrayList(Arrays
							.asList(selectedAttributes));
					// addList grows inside the loop. The children of a composite are appended and
					// examined later, so nested composites are flattened level by level. Only leaf
					// descriptors reach the set, never the composite itself.
					for (int i = 0; i < addList.size(); i++) {
						ILegacyMetaDataAttributeInfo info;
						// Dialog results may already be info objects; plain descriptors are
						// resolved through the connection's info manager.
						if (addList.get(i) instanceof ILegacyMetaDataAttributeInfo) {
							info = (ILegacyMetaDataAttributeInfo) addList.get(i);
						} else {
							// if name, get info, if possible
							info = AttributeServiceToolkit.getInfoManager(
									getConnectorModel()).getAttributeInfo(
									(AttributeDescriptor) addList.get(i));
						}
						if (info.isComposite()) {
							IAttributeInfo[] children = info
									.getCompositeChildren();
							for (int j = 0; j < children.length; j++) {
								addList.add(children[j].getAttributeDescriptor());
							}
						} else {
							attr.add(info.getAttributeDescriptor());
						}
					}
					// Writes back the whole merged set in one call, leaving the order of the
					// attributes to the HashSet.
					setAttributes((AttributeDescriptor[]) attr
							.toArray(new AttributeDescriptor[attr.size()]));
				}
			}
		});

		b = toolkit.createButton(buttonComposite,
				Messages.AttributeTableSectionPart_BUTTON_REMOVE_TEXT, SWT.NONE);
		b.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		b.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Selected elements are TableEntryInfo rows, which implement
				// ILegacyMetaDataAttributeInfo, so the cast below holds.
				IStructuredSelection sel = (IStructuredSelection) tableViewer
						.getSelection();
				if (!sel.isEmpty()) {
					// Removal works on descriptors: every selected row's descriptor is taken out
					// of the current set, and the rest are set again. An empty selection changes
					// nothing.
					HashSet attributes = new HashSet(Arrays
							.asList(getAttributes()));
					Iterator iter = sel.toList().iterator();
					while (iter.hasNext()) {
						attributes.remove(((ILegacyMetaDataAttributeInfo) iter.next())
								.getAttributeDescriptor());
					}
					setAttributes((AttributeDescriptor[]) attributes
							.toArray(new AttributeDescriptor[attributes.size()]));
				}
			}
		});

		return clientComposite;
	}

	/**
	 * This extension is able to show all attributes.
	 * 
	 * @see com.lansatra.mc.console.ui.attributes.AbstractAttributeVisualizer#canVisualize(com.lansatra.console.attribute.AttributeInfo)
	 */
	protected boolean canVisualize(ILegacyMetaDataAttributeInfo info) {
		return true;
	}

	/**
	 * Overrides to update the table viewer
	 * 
	 * @see com.lansatra.mc.console.ui.attributes.AbstractAttributeVisualizer#startVisualizingAttributes(com.lansatra.console.attribute.AttributeInfo[],
	 *      com.lansatra.console.attribute.AttributeInfo[])
	 */
	protected void startVisualizingAttributes(
			ILegacyMetaDataAttributeInfo[] oldAttributes, ILegacyMetaDataAttributeInfo[] attributes) {
		// Detaches the shared listener from the attributes that are no longer shown, so their
		// later events stop touching this table.
		for (int i = 0; i < oldAttributes.length; i++) {
			AttributeServiceToolkit.getSubscriptionService(getConnectorModel()).removeAttributeValueListener(
					oldAttributes[i].getAttributeDescriptor(), labelUpdateListener);
		}

		// For each new attribute the subscription's last event, if it has a non-null value, seeds
		// the map. This lets a row show a value at once instead of waiting for the next update.
		for (int i = 0; i < attributes.length; i++) {
			IAttributeSubscription sub = AttributeServiceToolkit.getAttributeSubscription(attributes[i], getConnectorModel());
			AttributeValueEvent e = sub.getLastAttributeValueEvent();
			if (e != null) {
				Object value = e.getValue();
				if (value != null) {
					synchronized (attributeValues) {
						attributeValues.put(attributes[i].getAttributeDescriptor(),
								value);
					}
				}
			}
			// Registered after the seeding, so a fresh event overwrites the seeded value rather
			// than being overwritten by it.
			AttributeServiceToolkit.getSubscriptionService(getConnectorModel()).addAttributeValueListener(
					attributes[i].getAttributeDescriptor(), labelUpdateListener);
		}

		// Create objects that keep both ILegacyMetaDataAttributeInfo and values. Store in
		// HashMap
		tableEntriesMap = new HashMap();
		// Each new row wraps one attribute and is keyed by its descriptor, which is the same key
		// the value events use.
		for (int i = 0; i < attributes.length; i++) {
			tableEntriesMap.put(attributes[i].getAttributeDescriptor(),
					new TableEntryInfo(attributes[i]));
		}
		// use setInput with entries from HashMap
		tableViewer.setInput(tableEntriesMap.values());
	}

	/**
	 * Records each new value and then, on the display thread, asks for the matching row to be
	 * relabelled.
	 */
	private IAttributeValueListener labelUpdateListener = new IAttributeValueListener() {

		/**
		 * Updates the table view on a new attribute change.
		 * 
		 * @param event
		 *            the event from the server.
		 */
		public void valueChanged(final AttributeValueEvent event) {
			Object value = event.getValue();
			synchronized (attributeValues) {
				// The value is stored under the descriptor from the event, which is the key
				// getDisplayValue reads, before any refresh is scheduled.
				attributeValues.put(event.getSubscriptionAttribute(), value);
				// asyncExec queues the refresh on the UI thread without waiting for it, and the
				// check keeps it from posting to a disposed display.
				if (!Display.getDefault().isDisposed()) {
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// The section may be disposed by the time the runnable runs, so the
							// table is checked first. The row is looked up when the runnable runs,
							// not when the event arrives.
							if (!tableViewer.getTable().isDisposed()) {
								TableEntryInfo info = (TableEntryInfo) tableEntriesMap
										.get(event.getSubscriptionAttribute());
								((AttributeTableSectionPartLabelProvider) tableViewer
										.getLabelProvider())
										.fireLabelProviderChangedEvent(info);
							}
						}
					});
				}
			}
		}
	};

	/**
	 * Epoch milliseconds of the calendar date in the initializer, in the default time zone. A "ms"
	 * value below it is read as a duration, and a value at or above it as a point in time.
	 */
	private static long DATE_TIME_DETERMINER_MS = new GregorianCalendar(1995,
			Calendar.FEBRUARY, 1).getTimeInMillis();

	/**
	 * Unit labels ordered from largest to smallest; the index matches the times array in
	 * setupDisplayValue.
	 */
	private static String[] TIME_UNITS = new String[] {
			Messages.AttributeTableSectionPart_TIME_UNIT_DAY,
			Messages.AttributeTableSectionPart_TIME_UNIT_HOUR,
			Messages.AttributeTableSectionPart_TIME_UNIT_MINUTE,
			Messages.AttributeTableSectionPart_TIME_UNIT_SECOND };

	/**
	 * Wraps an ILegacyMetaDataAttributeInfo for one table row. It delegates the metadata and adds a display value
	 * formatted from attributeValues.
	 */
	class TableEntryInfo
		implements
			ILegacyMetaDataAttributeInfo {
		/**
		 * Cache filled by setupDisplayValue; every getDisplayValue call computes it again from the
		 * current map value.
		 */
		private String displayValue;

		/**
		 * The wrapped metadata; every delegating getter reads from it.
		 */
		private ILegacyMetaDataAttributeInfo infoToDisplay;

		public TableEntryInfo(ILegacyMetaDataAttributeInfo info) {
			this.infoToDisplay = info;
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getAttributeDescriptor()
		 */
		public AttributeDescriptor getAttributeDescriptor() {
			return infoToDisplay.getAttributeDescriptor();
		}

		/**
		 * Returns a display value, used for table view.
		 * 
		 * @return the value.
		 */
		public String getDisplayValue() {
			// Holds the map lock while formatting and reading the field, so the text matches one
			// stored value; the lock is re-entrant, so the nested lock in setupDisplayValue is
			// allowed.
			synchronized (attributeValues) {
				setupDisplayValue();
				return displayValue;
			}
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getAttributeFlavour()
		 */
		public int getAttributeFlavour() {
			return infoToDisplay.getAttributeFlavour();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getCompositeChildren()
		 */
		public IAttributeInfo[] getCompositeChildren() {
			// Rows are always leaf attributes, so the table code never asks a row for children.
			throw new UnsupportedOperationException(
					"Method is not supposed to be used in table.");
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getDisplayName()
		 */
		public String getDisplayName() {
			return infoToDisplay.getDisplayName();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getExtendedProperties()
		 */
		public Object getMetaData(String key) {
			return infoToDisplay.getMetaData(key);
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getUnitString()
		 */
		public String getUnitString() {
			return infoToDisplay.getUnitString();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getUpdateTime()
		 */
		public int getUpdateTime() {
			return infoToDisplay.getUpdateTime();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isFailSilently()
		 */
		public boolean isFailSilently() {
			return infoToDisplay.isFailSilently();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getAttributeType()
		 */
		public String getAttributeType() {
			return infoToDisplay.getAttributeType();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#getDescription()
		 */
		public String getDescription() {
			return infoToDisplay.getDescription();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isComposite()
		 */
		public boolean isComposite() {
			return infoToDisplay.isComposite();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isNotification()
		 */
		public boolean isNotification() {
			throw new UnsupportedOperationException(
					"Method is not supposed to be used in table.");
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isNumerical()
		 */
		public boolean isNumerical() {
			return infoToDisplay.isNumerical();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isReadable()
		 */
		public boolean isReadable() {
			return infoToDisplay.isReadable();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isSynthetic()
		 */
		public boolean isSynthetic() {
			return infoToDisplay.isSynthetic();
		}

		/**
		 * @see com.lansatra.console.attribute.AttributeInfo#isWritable()
		 */
		public boolean isWritable() {
			return infoToDisplay.isWritable();
		}

		@Override
		public int hashCode() {
			return infoToDisplay.hashCode();
		}

		@Override
		public boolean equals(Object o) {
			// Two rows are equal when their descriptors are equal, whatever info objects they
			// wrap.
			if (o instanceof TableEntryInfo) {
				if (((TableEntryInfo) o).getAttributeDescriptor().equals(
						getAttributeDescriptor())) {
					return true;
				}
			}
			return false;
		}

		/**
		 * Picks a format by unit string. Bytes and milliseconds get special forms above their
		 * thresholds, and any other value falls back to the plain value followed by its unit.
		 */
		private void setupDisplayValue() {
			Object value;
			synchronized (attributeValues) {
				value = attributeValues.get(getAttributeDescriptor());
			}
			// With no value yet, the cell shows only the unit string, or nothing when the unit is
			// empty.
			if (value == null) {
				displayValue = infoToDisplay.getUnitString();
				return;
			} else if (infoToDisplay.getUnitString().equals("bytes")) {
				// Bytes above 1024 are shown as whole thousands, truncated: 2048 becomes "2KB". A
				// value of 1024 or less falls through to the plain form.
				double d = ((Number) value).doubleValue();
				if (d > 1024) {
					displayValue = Long.toString((long) (d / 1000)) + "KB";
					return;
				}
			} else if (infoToDisplay.getUnitString().equals("ms")) {
				long ms = ((Number) value).longValue();
				// Durations under ten seconds fall through to the plain form, for example "9500
				// ms".
				if (ms >= 10000) {
					if (ms < DATE_TIME_DETERMINER_MS) {
						// Splits the value into days, hours, minutes and seconds, taking each part
						// off before the next. For example, 90061000 gives 1 day (86400000), then
						// 1 hour (3600000), then 1 minute (60000), then 1 second.
						int[] times = new int[TIME_UNITS.length];
						times[0] = (int) (ms / (86400 * 1000));
						ms -= times[0] * (86400L * 1000);
						// After whole days are removed, ms is below one day, so casting it to int
						// cannot overflow.
						times[1] = (int) ms / (3600 * 1000);
						ms -= times[1] * (3600 * 1000);
						times[2] = (int) ms / (60 * 1000);
						ms -= times[2] * (60 * 1000);
						times[3] = (int) (ms / 1000);
						StringBuffer buf = new StringBuffer();
						boolean startAddingTimes = false;
						for (int i = 0; i < times.length; i++) {
							// Leading zero units are skipped, but once one unit prints, all later
							// units print, zeros included. So 3600000 gives hour 1, minute 0 and
							// second 0, each with a leading space.
							if (startAddingTimes || times[i] != 0) {
								startAddingTimes = true;
								buf.append(' ').append(times[i]).append(' ')
										.append(TIME_UNITS[i]);
							}
						}
						displayValue = buf.toString();
					} else {
						// Large values are treated as epoch milliseconds and shown in the default
						// locale's date-time format.
						displayValue = DateFormat.getDateTimeInstance().format(
								new Date(ms));
					}
					return;
				}
			}
			// Fallback: the plain value followed by the unit, if any.
			displayValue = value.toString();
			// A space and the unit are appended only when the unit string is not empty.
			if (infoToDisplay.getUnitString().length() > 0) {
				displayValue += Messages.AttributeTableSectionPart_SPACE + infoToDisplay.getUnitString();
			}
		}
	}

	/**
	 * Handles the Set Value button and checks whether a type can be parsed from user text.
	 */
	class SetValueListener
		extends SelectionAdapter {

		/**
		 * Maps primitive type names such as "int" to their wrapper classes. Each wrapper's String
		 * constructor does the parsing.
		 */
		private HashMap primitiveToClassMap;

		public SetValueListener() {
			primitiveToClassMap = new HashMap();
			primitiveToClassMap.put(byte.class.getName(), Byte.class);
			primitiveToClassMap.put(boolean.class.getName(), Boolean.class);
			primitiveToClassMap.put(short.class.getName(), Short.class);
			primitiveToClassMap.put(int.class.getName(), Integer.class);
			primitiveToClassMap.put(long.class.getName(), Long.class);
			primitiveToClassMap.put(float.class.getName(), Float.class);
			primitiveToClassMap.put(double.class.getName(), Double.class);
		}

		public boolean canSetValueForType(String type) {
			// Only the exact String class name or a primitive name qualifies, so a wrapper name
			// such as "java.lang.Integer" is rejected.
			if (!(type.equals(String.class.getName())
					|| primitiveToClassMap.containsKey(type))) {
				return false;
			}
			return true;
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			IStructuredSelection selection = (IStructuredSelection) tableViewer
					.getSelection();
			// Acts only when exactly one row is selected, the same condition under which the
			// button was enabled.
			if (selection.size() == 1) {
				final ILegacyMetaDataAttributeInfo attr = (ILegacyMetaDataAttributeInfo) selection
						.getFirstElement();
				String enterText = Messages.bind(Messages.AttributeTableSectionPart_MESSAGE_ENTER_VALUE_FOR_ATTRIBUTE,
						attr.getAttributeDescriptor().getAttributeName(),
						attr.getAttributeType());
				// The unit part is added to the prompt only when the unit is not blank.
				if (attr.getUnitString().trim().length() > 0) {
					enterText += Messages.bind(Messages.AttributeTableSectionPart_MESSAGE_ENTER_VALUE_FOR_ATTRIBUTE_UNIT_PART, attr.getUnitString());
				}
				enterText += ":";
				String defaultValueString = Messages.AttributeTableSectionPart_DIALOG_SET_VALUE_DEFAULT_VALUE;
				Object currentValue;
				// The dialog starts with the current value's text, or with the default message
				// string when no value has arrived yet.
				synchronized (attributeValues) {
					currentValue = attributeValues.get(attr.getAttributeDescriptor());
				}
				if (currentValue != null) {
					defaultValueString = currentValue.toString();
				}
				InputDialog dialog = new InputDialog(getSection().getShell(),
						Messages.AttributeTableSectionPart_DIALOG_SET_VALUE_TITLE,
						enterText, defaultValueString, new IInputValidator() {
							// Returning a message keeps the dialog's OK button disabled, so only
							// text that converts can be confirmed.
							public String isValid(String newText) {
								if (convertStringToAttributeValue(newText, attr
										.getAttributeType()) == null) {
									return Messages.bind(Messages.AttributeTableSectionPart_MESSAGE_INVALID_TYPE,
											attr.getAttributeType());
								}
								return null;
							}
						});
				if (dialog.open() == Window.OK) {
					String valueString = dialog.getValue();
					if (valueString != null) {
						// The text is converted a second time here because the validator keeps
						// only the error message, not the converted value.
						final Object value = convertStringToAttributeValue(
								valueString, attr.getAttributeType());
						if (value != null) {
							// The Runnable is run right away on the calling thread, so the set
							// call blocks the UI until the server answers.
							new Runnable() {
								public void run() {
									try {
										((IMBeanHelperService) getConnectorModel().getService(IMBeanHelperService.class)).setAttribute(attr.getAttributeDescriptor(), value);
									} catch (InvalidAttributeValueException e) {
										// Every failure type gets the same async exception dialog
										// and nothing is thrown back to the button.
										DialogUtils.showExceptionDialogAsync(Display.getDefault(),
												Messages.AttributeTableSectionPart_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
												e);
									} catch (OperationsException e) {
										DialogUtils.showExceptionDialogAsync(Display.getDefault(),
												Messages.AttributeTableSectionPart_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
												e);
									}
									catch (MBeanException e) {
										DialogUtils.showExceptionDialogAsync(Display.getDefault(),
												Messages.AttributeTableSectionPart_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
												e);
									}
									catch (ReflectionException e) {
										DialogUtils.showExceptionDialogAsync(Display.getDefault(),
												Messages.AttributeTableSectionPart_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
												e);
									} catch (IOException e) {
										DialogUtils.showExceptionDialogAsync(Display.getDefault(),
												Messages.AttributeTableSectionPart_ERROR_MESSAGE_PROBLEM_SETTING_ATTRIBUTE,
												e);
									}
								}
							}.run();
						}
					}
				}
			}
		}

		/**
		 * Returns the typed value, or null when the text or the type cannot be handled; callers
		 * rely on null to mean invalid.
		 */
		private Object convertStringToAttributeValue(String dataString,
				String type) {
			try {
				if (primitiveToClassMap.containsKey(type)) {
					Class attributeClass = (Class) primitiveToClassMap
							.get(type);
					// Text that a numeric wrapper cannot parse makes the constructor throw. That
					// arrives as InvocationTargetException and yields null. Boolean never fails:
					// any text other than "true", ignoring case, becomes false.
					Constructor c = attributeClass
							.getConstructor(new Class[] { String.class });
					return c.newInstance(new Object[] { dataString });
				}
				// Non-primitive types are loaded by name, and any class other than String gives
				// null.
				Class attributeClass = Class.forName(type);
				if (!attributeClass.equals(String.class)) {
					return null;
				}
				return dataString;
			} catch (ClassNotFoundException e) {
				return null;
			} catch (SecurityException e) {
				return null;
			} catch (NoSuchMethodException e) {
				return null;
			} catch (IllegalArgumentException e) {
				return null;
			} catch (InstantiationException e) {
				return null;
			} catch (IllegalAccessException e) {
				return null;
			} catch (InvocationTargetException e) {
				return null;
			}
		}
	}
}
