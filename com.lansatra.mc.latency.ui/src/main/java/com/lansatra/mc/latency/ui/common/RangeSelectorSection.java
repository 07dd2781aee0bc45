/*
 * Shows the recording's events and CPU load as curves in an EventNavigator and maps the user's
 * viewport drags onto the selected range of the UI model's range manager. The navigator is created
 * in initialize, but its distributions, context menu and model listeners are only set up on the
 * first call to refresh. Changes to the operative set, UI components or selected range just mark
 * the section stale. The next refresh then redraws the navigator, and it also invalidates the
 * distribution data if a structural change was flagged in between.
 */
package com.lansatra.mc.latency.ui.common;

import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.Range;
import com.lansatra.jra.model.sample.CpuLoadSample;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.NumberField;
import com.lansatra.mc.ui.model.fields.PercentageField;
import com.lansatra.mc.ui.sections.MCSectionPart;
import com.lansatra.mc.jra.ui.common.JRATimeField;
import com.lansatra.mc.jra.ui.common.NavigatorListener;
import com.lansatra.mc.latency.ui.graph.GraphHelper;
import com.lansatra.mc.latency.ui.navigator.Distribution;
import com.lansatra.mc.latency.ui.navigator.EventNavigator;
import com.lansatra.mc.latency.ui.sampler.LinearInterpolatedSampler;
import com.lansatra.mc.latency.ui.sampler.OneArgumentFunctor;
import com.lansatra.mc.latency.ui.sampler.RangeSampler;
import com.lansatra.mc.latency.ui.sampler.TimeFunctor;
import com.lansatra.mc.latency.ui.uimodel.UIComponents;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.VisibilityVisitor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.viewers.IInputProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Range UI element that displays a navigator.
 */
public class RangeSelectorSection extends MCSectionPart implements
		WorksetHelper.WorksetListener, UIComponents.UIComponentChange, RangeManager.SelectedRangeChange,
		NavigatorListener {



	/**
	 * Reads the timestamp for the CPU load samplers; every object passed in must be a
	 * CpuLoadSample or the cast throws ClassCastException.
	 */
	static class GetCPUTime implements TimeFunctor {
		public long getTimestamp(Object object) {
			return ((CpuLoadSample)object).getTime();
		}

	}

	/**
	 * Shared by the four CPU load distributions, which all sample the same CpuLoadSample list by
	 * time.
	 */
	private final TimeFunctor CPU_TIME_FUNCTION = new GetCPUTime();

	/**
	 * The model is never cached; getUIModel reads and casts the provider's input on every call.
	 */
	private final IInputProvider m_InputProvider;
	private EventNavigator m_navigator;
	private boolean m_initialized;
	/**
	 * When true, the next stale refresh also invalidates the navigator's distribution data;
	 * refresh clears it whether or not it was stale.
	 */
	private boolean m_structuredStale = true;

	/**
	 * Creates the section.
	 */
	public RangeSelectorSection(Composite parent, FormToolkit toolkit, final IInputProvider inputProvider) {
		super(parent, toolkit, ExpandableComposite.NO_TITLE,"latency.range.selector"); //$NON-NLS-1$
		m_InputProvider = inputProvider;
	}

	/**
	 * Throws ClassCastException if the provider's input is not a UIModel.
	 */
	protected UIModel getUIModel() {
		return (UIModel)m_InputProvider.getInput();
	}

	/**
	 * Creates and lays out the navigator, but attaches no distributions or listeners; those wait
	 * for the first refresh, so getNavigator returns an empty navigator until then.
	 */
	public void initialize(IManagedForm form) {
		super.initialize(form);
		initializeSection(getSection());
		m_navigator = (EventNavigator)createClient(getSection());
		GridData gd = new GridData(SWT.FILL,
				SWT.FILL, true, true);
		m_navigator.setLayoutData(gd);
		getSection().setClient(m_navigator);
		GridLayout layout = new GridLayout();
		getSection().setLayout(layout);
		getFormToolkit().paintBordersFor(getSection());
	}

	/**
	 * The 0..1 navigator range and viewport are placeholders until initializeNavigator sets the
	 * total range; registering this as navigator listener routes viewport drags to
	 * onNavigatorChange.
	 */
	private Composite createClient(Section section) {
		EventNavigator navigator = new EventNavigator(getSection(), getManagedForm().getToolkit());
		navigator.setNavigatorRange(0, 1);
		navigator.setViewport(0, 1);
		navigator.addNavigatorListener(this);
		return navigator;
	}

	/**
	 * Must run after the distributions are added, because the visibility submenu is built from the
	 * navigator's distribution list at this moment and is never rebuilt.
	 */
	private void createContextMenu(EventNavigator parent) {
		Menu popupMenu = new Menu(parent);
		parent.setMenu(popupMenu);
		createOperativeSetMenu(popupMenu);
		createVisibleMenu(popupMenu, parent);
	}

	/**
	 * Adds one check item per distribution, starting from its current visibility. An item is
	 * disabled when its distribution has no data.
	 */
	private void createVisibleMenu(Menu popupMenu, final EventNavigator navigator) {
		MenuItem visibilityItem = new MenuItem(popupMenu, SWT.CASCADE);
		visibilityItem.setText(Messages.RangeSelectorSection_SHOW_USAGE_MENU_TEXT);
		Menu visibilityMenu = new Menu(popupMenu);
		visibilityItem.setMenu(visibilityMenu);

		for (final Iterator it = navigator.getDistributions().iterator(); it
				.hasNext();) {
			final Distribution d = (Distribution)it.next();
			MenuItem item = new MenuItem(visibilityMenu, SWT.CHECK);
			item.setEnabled(d.hasData());
			item.setText(d.getName());
			item.setSelection(d.isVisible());
			// The local class captures the distribution of this iteration so each menu item
			// toggles only its own curve; toggling marks the section stale, not structurally
			// stale, so only a redraw follows.
			class DistributionSelectionAdapter extends SelectionAdapter {
				final Distribution m_Distribution;
				public DistributionSelectionAdapter(Distribution distribution) {
					m_Distribution = distribution;
				}
                
				public void widgetSelected(SelectionEvent e) {
					MenuItem item = (MenuItem)e.widget;
					m_Distribution.setVisible(item.getSelection());
					markStale();
				}
			}
			item.addSelectionListener(new DistributionSelectionAdapter(d));
		}
	}

	/**
	 * The add and clear entries act on all events in the total range, the in-range entries act on
	 * the selected range only, and crop uses both.
	 */
	private void createOperativeSetMenu(Menu popupMenu) {
		MenuItem operativeSetItem = new MenuItem(popupMenu, SWT.CASCADE);
		operativeSetItem.setText(Messages.RangeSelectorSection_MENU_OPERATIVE_SET_TEXT);
		Menu operativeSetMenu = new Menu(popupMenu);
		operativeSetItem.setMenu(operativeSetMenu);
		MenuItem addAllOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		addAllOperativeItem.setText(Messages.RangeSelectorSection_MENU_ITEM_ADD_ALL_EVENTS_TEXT);
		addAllOperativeItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().addToWorkset(getUIModel().getRangeMananger().getEventsInTotalRange());
			}
		});

		MenuItem clearOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		clearOperativeItem.setText(Messages.RangeSelectorSection_MENU_ITEM_CLEAR_TEXT);
		clearOperativeItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().removeFromWorkset(getUIModel().getRangeMananger().getEventsInTotalRange());
			}
		});

		MenuItem addOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		addOperativeItem.setText(Messages.RangeSelectorSection_MENU_ITEM_ADD_ALL_IN_RANGE_TEXT);
		addOperativeItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().addToWorkset(getUIModel().getRangeMananger().getEventsInSelectedRange());
			}
		});

		MenuItem removeOperativeItem = new MenuItem(operativeSetMenu, SWT.NONE);
		removeOperativeItem.setText(Messages.RangeSelectorSection_MENU_ITEM_REMOVE_ALL_IN_RANGE_TEXT);
		removeOperativeItem.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				getUIModel().getOperativeSet().removeFromWorkset(getUIModel().getRangeMananger().getEventsInSelectedRange());
			}
		});

		MenuItem cropOpeativeSet = new MenuItem(operativeSetMenu, SWT.NONE);
		cropOpeativeSet.setText(Messages.RangeSelectorSection_MENU_ITEM_CROP_TO_RANGE_TEXT);
		cropOpeativeSet.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Crop gets the total-range events together with the selected range bounds in
				// nanoseconds, so it can drop operative-set events outside the selection.
				long startNs = getUIModel().getRangeMananger().getSelectedRange().getStartTimestamp();
				long endNs = getUIModel().getRangeMananger().getSelectedRange().getEndTimestamp();
				getUIModel().getOperativeSet().cropToRange(getUIModel().getRangeMananger().getEventsInTotalRange(),startNs, endNs);
			}
		});

	}

	/**
	 * The operative-set distribution filters on the workset, so a workset change needs the
	 * distribution data invalidated, not only a redraw.
	 */
	public void worksetChanged() {
		markStructuredStale();
	}

	public void onSelectedRangeChange(IRange newRange) {
		markStale();
	}

	/**
	 * A structural change invalidates the distribution data on the next refresh; any other change
	 * only redraws.
	 */
	public void onUIComponentChange(boolean structural) {
		if (structural) {
			markStructuredStale();
		} else {
			markStale();
		}
	}

	private void markStructuredStale() {
		m_structuredStale = true;
		markStale();
	}

	/**
	 * Converts the navigator's fractions of the total range to nanoseconds: with a total range
	 * starting at 1000 and lasting 500, minX 0.2 and maxX 0.6 give a selected range of 1100 to
	 * 1300.
	 */
	public void onNavigatorChange(Object source, double minX, double maxX) {
		IRange total = getUIModel().getRangeMananger().getTotalRange();
		long length = total.getDuration();
		// The long cast truncates toward zero, so the bounds can fall up to one nanosecond short
		// of the exact product.
		long minNanos = (long)(length * minX) + total.getStartTimestamp();
		long maxNanos = (long)(length * maxX) + total.getStartTimestamp();
		getUIModel().getRangeMananger().setSelectedRange(this, new Range(minNanos, maxNanos));
	}

	/**
	 * The first call performs the deferred setup and registers the listeners exactly once, since
	 * m_initialized is set right after; later calls only act when the section is stale.
	 */
	public void refresh() {
		if (!isInitialized()) {
			initializeNavigator(m_navigator);
			addListeners();
			setInitialized(true);
		}
		if (isStale()) {
			if (m_structuredStale) {
				m_navigator.invalidateDistribution(true);
			}
			IRange tot = getUIModel().getRangeMananger().getTotalRange();
			IRange sel = getUIModel().getRangeMananger().getSelectedRange();
			double duration = tot.getDuration();
			// With assertions disabled, a zero-length total range falls back to a duration of 1,
			// so the double division below does not produce Infinity or NaN.
			assert duration != 0;
			if (duration == 0) {
				duration = 1;
			}
			// The inverse of onNavigatorChange: with the total range 1000 to 1500 and the
			// selection 1100 to 1300, the viewport becomes 0.2 to 0.6.
			double beginNormalized = ((double)(sel.getStartTimestamp() - tot.getStartTimestamp())) / duration;
			double endNormalized = ((double)(sel.getEndTimestamp() - tot.getStartTimestamp())) / duration;
			m_navigator.invalidateNavigator(true);
			m_navigator.setViewport(beginNormalized, endNormalized);
			m_navigator.redraw();
		}
		m_structuredStale = false;
		super.refresh();
	}

	private void setInitialized(boolean initialized) {
		m_initialized = initialized;
	}

	private boolean isInitialized() {
		return m_initialized;
	}

	/**
	 * Listeners are only added here, during the first refresh, which is why dispose removes them
	 * only when the section has been initialized.
	 */
	private void addListeners() {
		getUIModel().getOperativeSet().addWorksetListener(this);
		getUIModel().getUIComponents().addListener(this);
		getUIModel().getRangeMananger().addSelecteRangeChangeListener(this);
	}

	private void removeListeners() {
		getUIModel().getOperativeSet().removeWorksetListener(this);
		getUIModel().getUIComponents().removeListener(this);
		getUIModel().getRangeMananger().removeSelecteRangeChangeListener(this);
	}

	/**
	 * Sets the real total range after adding the distributions, then builds the context menu last
	 * so it lists every distribution added here.
	 */
	private void initializeNavigator(EventNavigator navigator) {
		initializeDistributions(navigator);
		navigator.setRange(getUIModel().getRangeMananger().getTotalRange());
		final JRATimeField field = new JRATimeField(0);
		field.setInput(getUIModel().getRecording());
		JRockitInfo info = getUIModel().getRecording().getJRockitInfo();
		// Converts the recording start offset from VM start from nanoseconds to milliseconds: a
		// recording starting 3,000,000,000 ns after VM start gives 3000.0 ms, handed to the
		// navigator for its time labels.
		final double recordingStartmillisSinceVMStart = (info.getRecordingStartTimeStampNanos() - info.getVmStartTimeStampNanos()) / 1e6;
		navigator.setTimeFormatField(field, recordingStartmillisSinceVMStart);
		createContextMenu(navigator);
	}

	/**
	 * Without a latency model, the event distributions receive an empty input collection instead
	 * of null.
	 */
	private Collection getRangeCollections() {
		if (getUIModel().getLatencyModel() == null) {
			return new ArrayList();
		}
		return getUIModel().getLatencyModel().getRangeHolders();
	}

	/**
	 * The order of addition is the order in which the distributions appear in the navigator's list
	 * and therefore in the visibility submenu.
	 */
	private void initializeDistributions(EventNavigator navigator) {
		Collection rangeCollections = getRangeCollections();
		navigator.addDistribution(createLatencyEventsDistribution(rangeCollections));
		navigator.addDistribution(createOperativeSetEventsDistribution(rangeCollections));
		navigator.addDistribution(createTotalJVMLoad());
		navigator.addDistribution(createJvmSystemLoad());
		navigator.addDistribution(createJvmUserLoad());
		navigator.addDistribution(createTotalSystemLoad());
	}
	
	/**
	 * The only CPU curve visible by default. Like the other three, it interpolates linearly
	 * between CPU samples, is unfilled and unnormalized, and is marked as having data only if the
	 * recording holds any CPU samples.
	 */
	private Distribution createTotalJVMLoad() {
	    Distribution d = new FieldFormattedDistribution(new PercentageField(0));
	    d.setName(Messages.RangeSelectorSection_TOTAL_JVM_LOAD_TEXT);
	    d.setColor(new Color(0,0,0));
	    class TotalJVMLoad implements OneArgumentFunctor {	        
	        public double eval(Object object) {
                return ((CpuLoadSample)object).getTotalJVMLoad();
            }	        
	    }
	    d.setSampler(new LinearInterpolatedSampler(CPU_TIME_FUNCTION, new TotalJVMLoad()));
	    d.setFill(false);
	    d.setNormalize(false);
	    d.addInput(getUIModel().getRecording().getCpuSamples());
	    d.setVisible(true);
	    d.setHasData(!getUIModel().getRecording().getCpuSamples().isEmpty());	    
	    return d;
	}
	
	private Distribution createTotalSystemLoad() {
	    Distribution d = new FieldFormattedDistribution(new PercentageField(0));
        d.setName(Messages.RangeSelectorSection_CPU_USAGE_TEXT);
        d.setColor(new Color(0,0,150));
        class TotalSystemLoad implements OneArgumentFunctor {            
            public double eval(Object object) {
                return ((CpuLoadSample)object).getTotalSystemLoad();
            }            
        }
        d.setSampler(new LinearInterpolatedSampler(CPU_TIME_FUNCTION, new TotalSystemLoad()));
        d.setFill(false);
        d.setNormalize(false);
        d.addInput(getUIModel().getRecording().getCpuSamples());
        d.setVisible(false);
        d.setHasData(!getUIModel().getRecording().getCpuSamples().isEmpty());       
        return d;
        
	}
	
	private Distribution createJvmUserLoad() {
	    Distribution d = new FieldFormattedDistribution(new PercentageField(0));
	    d.setName(Messages.RangeSelectorSection_JVM_USER_LOAD_TEXT);
	    d.setColor(new Color(225,125,50));
        class JVMUserLoad implements OneArgumentFunctor {            
            public double eval(Object object) {
                return ((CpuLoadSample)object).getJvmUserLoad();
            }            
        }
        d.setSampler(new LinearInterpolatedSampler(CPU_TIME_FUNCTION, new JVMUserLoad()));
        d.setFill(false);
        d.setNormalize(false);
        d.addInput(getUIModel().getRecording().getCpuSamples());
        d.setVisible(false);
        d.setHasData(!getUIModel().getRecording().getCpuSamples().isEmpty());
        return d;
	}
	
	/**
	 * Formats a slot's value as the sampler's total for that slot times the inherited
	 * m_dividefactor, rendered by the given field; a slot outside the sampler's total array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private class FieldFormattedDistribution extends Distribution {
	    private final Field m_field;
	    FieldFormattedDistribution(Field field) {
	        m_field = field;
	    }
        public String getFormattedValueAt(int sampleSlot) {
             return m_field.formatObject(new Double(getSampler().getSampleInfo().getTotal()[sampleSlot] * m_dividefactor));
        }	    
	}

	private Distribution createJvmSystemLoad() {
	    Distribution d = new FieldFormattedDistribution(new PercentageField(0));
	    d.setName(Messages.RangeSelectorSection_JVM_SYSTEM_LOAD_TEXT);
	    d.setColor(new Color(200,0,200));
        class JvmSystemLoad implements OneArgumentFunctor {            
            public double eval(Object object) {
                return ((CpuLoadSample)object).getJvmSystemLoad();
            }            
        }
        d.setSampler(new LinearInterpolatedSampler(CPU_TIME_FUNCTION, new JvmSystemLoad()));
        d.setFill(false);
        d.setNormalize(false);
        d.addInput(getUIModel().getRecording().getCpuSamples());
        d.setVisible(false);
        d.setHasData(!getUIModel().getRecording().getCpuSamples().isEmpty());
        return d;
	}

	private Distribution createLatencyEventsDistribution(Collection inputs) {
		return createEventDistribution(Messages.RangeSelectorSection_LATENCY_EVENTS_TEXT,
								GraphHelper.HI_LATENCY_COLOR.getAWTColor(),
								false,
								inputs);
	}

	private Distribution createOperativeSetEventsDistribution(Collection inputs) {
		return createEventDistribution(Messages.RangeSelectorSection_OPERATIVE_SET_DISTRIBUTION_TEXT,
								GraphHelper.WORKSET_COLOR.getAWTColor(),
								true,
								inputs);
	}


	/**
	 * Event distributions use a RangeSampler with filled, normalized drawing. The
	 * VisibilityVisitor filter restricts counting to workset events when operativeSet is true,
	 * which is the only difference between the latency and operative-set curves.
	 */
	private Distribution createEventDistribution(String name, Color color, boolean operativeSet, Collection inputs) {
		Distribution distribution = new FieldFormattedDistribution(new NumberField(0));
		VisibilityVisitor visibilityFilter = new VisibilityVisitor();
		visibilityFilter.setShowOnlyWorkSet(operativeSet);
		distribution.setName(name);
		distribution.setColor(color);
		distribution.setFilter(visibilityFilter);
		distribution.setSampler(new RangeSampler());
		distribution.setFill(true);
		distribution.setNormalize(true);
		distribution.addAllInputs(inputs);
		distribution.setVisible(true);

		return distribution;
	}



	protected void initializeSection(Section section) {
		
	}

	/**
	 * The listeners exist only after the first refresh, so a section disposed before it was ever
	 * refreshed has nothing to unregister.
	 */
	public void dispose() {
		super.dispose();
		if (isInitialized()) {
			removeListeners();
		}

	}

	/**
	 * Returns null before initialize has run.
	 */
	public EventNavigator getNavigator() {
		return m_navigator;
	}

}
