/*
 * Shows the numeric attributes of a connection as a grid of dial gauges inside a collapsible form
 * section, with one DialWidget per attribute bound to its subscription by a DialUpdater listener.
 * Value events are posted to the display thread, where they set the gauge value and start a needle
 * animation driven by a repeating display timer. The pending-task field stops a second timer chain
 * from starting while one is scheduled. Per-dial premultipliers are written to and read from XML
 * child elements by dial position, and a dirty flag records edits made from each dial's popup
 * menu.
 */
package com.lansatra.mc.console.ui.attributes;

import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeSubscription;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.core.ui.VerticalSectionLayoutData;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.w3c.dom.Element;

public class DialSectionPart extends AbstractAttributeVisualizer {
	public final static String TAG_DIAL_SECTION_PART = "dialSectionPart";  //$NON-NLS-1$
	
	private final static String TAG_PREMULTIPLIER = "premultiplier"; //$NON-NLS-1$
	/**
	 * Tiled horizontally along the top of the dial area by the paint listeners in the constructor.
	 */
	private Image backgroundImage = ConsolePlugin.getDefault().getImage("dial-bkgnd.png"); //$NON-NLS-1$

	private IConnectionHandle connectorModel;
	private ArrayList dialUpdaters = new ArrayList();
	private Composite dialParent;
	private ScrolledForm scroll;
	/**
	 * Set by the popup-menu actions and cleared only when the state is exported to XML.
	 */
	boolean isDirty;
	
	/**
	 * Builds section, scrolled form, fill-layout body and dial composite. Both paint listeners
	 * tile the background image from the left edge while i times the image width is below the
	 * client width, so an image 100 wide on a 250-wide area is drawn at offsets 0, 100 and 200,
	 * the last one clipped. The parent also gets a listener so the area around the grid is tiled
	 * too.
	 */
	public DialSectionPart(Composite parent, FormToolkit toolkit,
			IConnectionHandle model) {
		super(parent,toolkit,ExpandableComposite.TITLE_BAR | ExpandableComposite.EXPANDED | ExpandableComposite.TWISTIE);
		connectorModel = model;
		
		getSection().setLayoutData(new VerticalSectionLayoutData(false));
		scroll = toolkit.createScrolledForm(getSection());
		
		scroll.getForm().getBody().setLayout(new FillLayout());
		dialParent = toolkit.createComposite(scroll.getForm().getBody(), 
				SWT.NO_MERGE_PAINTS);
		dialParent.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle clientRect = dialParent.getClientArea();
				for (int i = 0; (i * backgroundImage.getBounds().width) < clientRect.width; i++) {
					e.gc.drawImage(backgroundImage, clientRect.x + 
							(i * backgroundImage.getBounds().width), clientRect.y);
				}
			}
		});
		dialParent.getParent().addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				Rectangle clientRect = dialParent.getParent().getClientArea();
				for (int i = 0; (i * backgroundImage.getBounds().width) < clientRect.width; i++) {
					e.gc.drawImage(backgroundImage, clientRect.x + 
							(i * backgroundImage.getBounds().width), clientRect.y);
				}
			}
		});

		
		// Four equal-width columns, so the fifth dial starts a second row.
		GridLayout layout = new GridLayout(4, true);
		layout.marginHeight = 0;
		layout.verticalSpacing = 0;
		dialParent.setLayout(layout);
		
		getSection().setClient(scroll);
		toolkit.adapt(getSection());
	}
	
	/**
	 * The updater is appended in the same order as the widget is created, so list index i matches
	 * the i-th attribute and the i-th premultiplier element. Relayout, resizing to the preferred
	 * size and reflow are needed for the scrolled form to account for the new dial.
	 */
	private void createDialWidget(IAttributeSubscription subscription) {
		DialWidget dw = new DialWidget(dialParent, SWT.NO_MERGE_PAINTS | SWT.NO_BACKGROUND);
		GridData gd = new GridData(GridData.CENTER, SWT.TOP, true, false);
		dw.setLayoutData(gd);
		dialUpdaters.add(new DialUpdater(dw, subscription));
		
		dialParent.layout(true);
		dialParent.setSize(dialParent.computeSize(SWT.DEFAULT,SWT.DEFAULT));
		getForm().reflow(true);
	}
	
	protected boolean canVisualize(ILegacyMetaDataAttributeInfo info) {
		return info.isNumerical();
	}

	/**
	 * Must run on the UI thread, because Display.getCurrent() is used. The first call creates one
	 * dial per attribute. Later calls re-point existing dials by position and add dials for
	 * surplus attributes, while dials beyond the new attribute count keep their current
	 * subscription.
	 */
	protected void startVisualizingAttributes(ILegacyMetaDataAttributeInfo[] oldAttributes,
			ILegacyMetaDataAttributeInfo[] attributes) {
		if (dialUpdaters.size() == 0) {
			for (int i = 0; i < attributes.length; i++) {
				createDialWidget(AttributeServiceToolkit.getAttributeSubscription(attributes[i].getAttributeDescriptor(), connectorModel));
			}
			Display.getCurrent().asyncExec(new Runnable() {
				public void run() {
					scroll.setExpandVertical(false);
				}
			});
			return;
		}

		// With 3 dials and 5 attributes, dials 0 to 2 are re-pointed here and the next loop
		// creates dials 3 and 4.
		for (int i = 0; i < Math.min(attributes.length, dialUpdaters.size()); i++) {
			DialUpdater du = (DialUpdater)dialUpdaters.get(i);
			du.setAttribute(AttributeServiceToolkit.getAttributeSubscription(attributes[i].getAttributeDescriptor(), connectorModel));
		}
		// Attributes beyond the existing dials get dials of their own.
		for (int i = dialUpdaters.size(); i < attributes.length; i++) {
			createDialWidget(AttributeServiceToolkit.getAttributeSubscription(attributes[i].getAttributeDescriptor(), connectorModel));
		}
	}
	
	/**
	 * Writes one premultiplier element per dial in list order, which initializeFromXmlHook relies
	 * on when reading them back by index.
	 */
	protected void exportToXmlHook(Element e) {
		Iterator iter = dialUpdaters.iterator();
		while (iter.hasNext()) {
			Element child = XmlToolkit.addChildElement(e, TAG_PREMULTIPLIER);
			XmlToolkit.setStringValue(child, Double.toString(((DialUpdater)iter.next()).getPremultiplier()));
		}
		isDirty = false;
	}
	
	/**
	 * Matches elements to dials by index. Extra elements or extra dials are ignored, and an
	 * unparsable value leaves that dial's current premultiplier unchanged.
	 */
	protected void initializeFromXmlHook(Element e) {
		List l = XmlToolkit.getChildNodesByTag(e, TAG_PREMULTIPLIER);

		for (int i = 0; i < Math.min(l.size(), dialUpdaters.size()); i++) {
			try {
				DialUpdater dial = (DialUpdater)dialUpdaters.get(i);
				String s = XmlToolkit.getStringValue((Element) l.get(i));
				dial.setPremultiplier(Double.parseDouble(s));
			} catch (NumberFormatException e1) {
			}
		}
	}
	
	public String getComponentTag() {
		return TAG_DIAL_SECTION_PART;
	}
	
	/**
	 * Forces every dial to process its pending paint requests now instead of waiting for the event
	 * loop.
	 */
	private void updateAllDials() {
		Iterator iter = dialUpdaters.iterator();
		while (iter.hasNext()) {
			((DialUpdater)iter.next()).widgetToUpdate.update();
		}
	}
	
	/**
	 * Starts a timer chain only when none is pending; a running chain already picks up new
	 * interpolation times on its next tick.
	 */
	private void updateDialsAndStartInterpolation() {
		updateAllDials();
		if (nextInterpolatorTask == null) {
			setNextInterpolatorTask();
		}
	}

	/**
	 * Non-null exactly while a timer tick is scheduled and has not yet run.
	 */
	private Runnable nextInterpolatorTask;
	/**
	 * Milliseconds between animation ticks, and also the amount subtracted from each dial's
	 * remaining time per tick.
	 */
	int interpolationTimeStep = 75;
	/**
	 * The chain continues while any dial has time left and a visible change; dials whose change
	 * would not show are snapped to zero instead. Each tick subtracts the step, clamps at zero,
	 * redraws and re-evaluates. For example, 500 ms left runs 425, 350, 275, 200, 125, 50, 0,
	 * which is seven ticks.
	 */
	private void setNextInterpolatorTask() {
		boolean continueInterpolation = false;
		Iterator iter = dialUpdaters.iterator();
		while (iter.hasNext()) {
			DialUpdater du = (DialUpdater)iter.next();
			if (du.widgetToUpdate.getTimeLeftToInterpolate() > 0) {
				if (du.widgetToUpdate.isChangeVisible()) {
					continueInterpolation = true;
				} else {
					du.widgetToUpdate.setTimeLeftToInterpolate(0);
				}
			}
		}
		if (continueInterpolation) {
			nextInterpolatorTask = new Runnable() {
				public void run() {
					// Cleared first so that updateDialsAndStartInterpolation can start a fresh
					// chain. The disposed check ends the chain once the section is gone.
					nextInterpolatorTask = null;
					if (getSection().isDisposed()) {
						return;
					}
					Iterator iter = dialUpdaters.iterator();
					while (iter.hasNext()) {
						DialUpdater du = (DialUpdater)iter.next();
						int timeLeft = du.widgetToUpdate.getTimeLeftToInterpolate();
						if (timeLeft > 0) {
							timeLeft -= interpolationTimeStep;
							if (timeLeft < 0) {
								timeLeft = 0;
							}
							du.widgetToUpdate.setTimeLeftToInterpolate(timeLeft);
							du.widgetToUpdate.redraw();
						}
					}
					setNextInterpolatorTask();
				}
			};
			Display.getCurrent().timerExec(interpolationTimeStep, nextInterpolatorTask);
		}
	}

	/**
	 * Binds one DialWidget to at most one attribute subscription and owns the widget's popup menu.
	 * The listener registration is removed when the attribute changes or the widget is disposed.
	 */
	class DialUpdater implements IAttributeValueListener {
		DialWidget widgetToUpdate;
		private IAttributeSubscription currentSubscription;
		public DialUpdater(DialWidget widget) {
			widgetToUpdate = widget;

			Menu popupMenu = new Menu(widget);
			
			MenuItem item = new MenuItem(popupMenu, SWT.NONE);
			item.setText(Messages.DialSectionPart_MENU_ITEM_EDIT_PRE_MULTIPLIER_TEXT);
			widgetToUpdate.setMenu(popupMenu);
			item.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					InputDialog id = new InputDialog(widgetToUpdate.getShell(),
						Messages.DialSectionPart_DIALOG_TITLE_EDIT_PRE_MULTIPLIER_TEXT,
						Messages.DialSectionPart_DIALOG_MESSAGE_EDIT_PRE_MULTIPLIER_TEXT,
						Double.toString(widgetToUpdate.getPremultiplier()),
						new IInputValidator() {
							public String isValid(String newText) {
								try {
									// Any number greater than zero is accepted.
									if (Double.parseDouble(newText) > 0) {
										return null;
									} else {
										return Messages.DialSectionPart_DIALOG_ERROR_MESSAGE_MULTIPLIER_GREATER_THAN_ZERO_TEXT;
									}
								}
								catch (NumberFormatException e) {
									// Non-numeric text shows the parser's message as the dialog
									// error.
									return e.getLocalizedMessage();
								}
							}
						});
					if (id.open() == Window.OK) {
						isDirty = true;
						// Parsing here matches the input the validator accepted, because
						// InputDialog enables OK only when isValid returned null.
						widgetToUpdate.setPremultiplier(Double.parseDouble(id.getValue()));
						widgetToUpdate.redraw();
					}
				}
			});
			MenuItem setAttributeItem = new MenuItem(popupMenu, SWT.NONE);
			setAttributeItem.setText(Messages.DialSectionPart_MENU_ITEM_SET_ATTRIBUTE_TEXT);
			setAttributeItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// Only the first selected attribute is used, even if several are chosen.
					AttributeSelectorDialog dialog = new AttributeSelectorDialog(widgetToUpdate.getShell(), false);
					AttributeDescriptor[] selectedAttributes = dialog.show(connectorModel, new AttributeDescriptor[0], true);
					if (selectedAttributes != null && selectedAttributes.length > 0) {
						// Copies the current attribute array, replaces only the slot at this
						// dial's index and reapplies the whole set.
						AttributeDescriptor[] attributes = new AttributeDescriptor[dialUpdaters.size()];
						System.arraycopy(getAttributes(), 0, attributes, 0, attributes.length);
						for (int i = 0; i < dialUpdaters.size(); i++) {
							if (dialUpdaters.get(i) == DialUpdater.this) {
								attributes[i] = selectedAttributes[0];
								setAttributes(attributes);
								isDirty = true;
								return;
							}
						}
					}
				}
			});
			MenuItem resetWaterMarkItem = new MenuItem(popupMenu, SWT.NONE);
			resetWaterMarkItem.setText(Messages.DialSectionPart_MENU_ITEM_RESET_WATER_MARK_TEXT0);
			resetWaterMarkItem.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					widgetToUpdate.resetWatermark();
					widgetToUpdate.redraw();
					// Updates all dials, not only this one, after the watermark reset.
					updateAllDials();
				}
			});
			// Unregisters the listener when the dial goes away so no further value events target a
			// disposed widget.
			widgetToUpdate.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (currentSubscription != null) {
						AttributeServiceToolkit.getSubscriptionService(connectorModel).removeAttributeValueListener(
								currentSubscription.getAttributeInfo().getAttributeDescriptor(), DialUpdater.this);
						currentSubscription = null;
					}
				}
			});
		}
		
		public double getPremultiplier() {
			return widgetToUpdate.getPremultiplier();
		}
		
		public void setPremultiplier(double d) {
			widgetToUpdate.setPremultiplier(d);
		}
		
		public DialUpdater(DialWidget widget, IAttributeSubscription initialAttribute) {
			this(widget);
			setAttribute(initialAttribute);
		}
		
		/**
		 * Null or non-numeric subscriptions are ignored, and the same descriptor is a no-op so a
		 * user-edited premultiplier survives. Otherwise the listener is moved to the new
		 * attribute, the title is set upper-cased, and the premultiplier is reset from the
		 * "multiplier" metadata or to 1.0. A non-numeric metadata value throws
		 * NumberFormatException out of this method.
		 */
		public void setAttribute(IAttributeSubscription subscription) {
			if (subscription == null || !subscription.getAttributeInfo().isNumerical()) {
				return;
			}
			if (currentSubscription != null && subscription.getAttributeInfo().getAttributeDescriptor().equals(currentSubscription.getAttributeInfo().getAttributeDescriptor())) {
				return;
			}
			if (currentSubscription != null) {
				AttributeServiceToolkit.getSubscriptionService(connectorModel).removeAttributeValueListener(
						currentSubscription.getAttributeInfo().getAttributeDescriptor(), this);
			}
			currentSubscription = subscription;
			ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) currentSubscription.getAttributeInfo();
			widgetToUpdate.setTitle(info.getDisplayName().toUpperCase());
			double premultiplier = 1.0;
			String s = (String)info.getMetaData("multiplier");   //$NON-NLS-1$
			if (s != null) {
				premultiplier = Double.parseDouble(s);
			}
			widgetToUpdate.setPremultiplier(premultiplier);
			AttributeServiceToolkit.getSubscriptionService(connectorModel).addAttributeValueListener(
					info.getAttributeDescriptor(), this);
		}

		/**
		 * May be called off the UI thread, so the work is posted to the display thread. If setting
		 * the value changed the gauge multiplier, the needle jumps without animation. Otherwise
		 * the animation lasts half the attribute's update time, or 300 ms when that time is 1 or
		 * less. For example, 2000 gives 1000 ms, about 14 ticks of 75 ms. A change too small to
		 * see returns early and starts no timer.
		 */
		public void valueChanged(final AttributeValueEvent event) {
			final Number value = (Number)event.getValue();
			if (!widgetToUpdate.getDisplay().isDisposed()) {
				widgetToUpdate.getDisplay().asyncExec(new Runnable() {
					public void run() {
						if (!widgetToUpdate.isDisposed()) {
							int multiplier = widgetToUpdate.getMultiplier();
							widgetToUpdate.setGaugeValue(value);
							if (multiplier != widgetToUpdate.getMultiplier()) {
								widgetToUpdate.setTimeLeftToInterpolate(0);
								widgetToUpdate.redraw();
							} else {
								int interpolationTime;
								int updateTime = ((ILegacyMetaDataAttributeInfo) currentSubscription.getAttributeInfo()).getUpdateTime();
								if (updateTime > 1) {
									interpolationTime = updateTime / 2;
								} else {
									interpolationTime = 300;
								}
								widgetToUpdate.setInterpolationTime(interpolationTime);
								widgetToUpdate.setTimeLeftToInterpolate(interpolationTime);
								if (!widgetToUpdate.isChangeVisible()) {
									widgetToUpdate.setTimeLeftToInterpolate(0);
									return;
								}
								widgetToUpdate.redraw();
							}
							updateDialsAndStartInterpolation();
						}
					}
				});
			}
		}
	}
	/**
	 * True after a premultiplier edit or an attribute change from the popup menu, until the next
	 * XML export.
	 */
	public boolean isDirty() {
		return isDirty;
	}

	@Override
	public IConnectionHandle getConnectorModel() {
		return connectorModel;
	}
}
