/*
 * Builds FormText markup for the chart tooltip under the mouse. A thread visit tries each of its
 * level instances and falls back to the thread name in bold. A level instance visit counts its
 * events in m_range and visits its render info's sample component. If that gives no event, it
 * shows the level name with a no-events note, but only when m_range lies inside the instance's
 * range. An event visit writes type, id, start, end and duration rows, and adds value rows and up
 * to ten stack frames depending on verbosity.
 */
package com.lansatra.mc.latency.ui.uimodel;

import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueObject;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.mc.dtrace.events.code.MCColor;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.TimeSpanField;
import com.lansatra.mc.jra.ui.JRAConstants;
import com.lansatra.mc.jra.ui.common.ColorProvider;
import com.lansatra.mc.jra.ui.common.ToolTipManager;
import com.lansatra.mc.latency.ui.common.ValueField;
import com.lansatra.mc.latency.ui.config.ChartConfig;
import com.lansatra.mc.latency.ui.graph.GraphHelper;
import com.lansatra.mc.latency.ui.sampler.ISampler;
import com.lansatra.mc.latency.ui.table.StackTraceContentProvider;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormText;

public class TooltipVisitor implements IVisitor {

	/**
	 * Creates the colored swatch image, a blank strip filled with the system tooltip background,
	 * and the selection color for one tooltip, and frees all three when the parent composite is
	 * disposed.
	 */
	static class ResourceManager implements DisposeListener {

		public ResourceManager(Composite parent, int red, int green, int blue) {
			// size is already 14 here, because field initializers run before the constructor body.
			ColorProvider provider = new ColorProvider(parent.getDisplay(), size);
			Color color = new Color(parent.getDisplay(), red, green, blue);
			m_image = provider.createImage(color, null);
			// The temporary Color is disposed once createImage has used it.
			color.dispose();
			m_selectedColor = GraphHelper.SELECTED_COLOR.createSWTColor(parent.getDisplay());
			// A 5 by size image; the markup places it right after the swatch, so it shows as
			// background-colored space before the name.
			m_backGroundImage = new Image(parent.getDisplay(), 5, size);
			GC gc = new GC(m_backGroundImage);
			gc.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
			gc.fillRectangle(m_backGroundImage.getBounds());
			gc.dispose();
			// Each manager registers its own listener, so the resources of every manager created
			// for this FormText are freed when the FormText is disposed.
			parent.addDisposeListener(this);
		}

		public int size = 14;

		private Image m_image;

		private Image m_backGroundImage;

		private Color m_selectedColor;

		public Image getImage() {
			return m_image;
		}

		public Color getSelectedColor() {
			return m_selectedColor;
		}

		public Image getBackgroundImage() {
			return m_backGroundImage;
		}

		/**
		 * Each resource is checked for null and for earlier disposal before it is disposed.
		 */
		public void widgetDisposed(DisposeEvent e) {
			if (m_image != null && !m_image.isDisposed()) {
				m_image.dispose();
			}
			if (m_backGroundImage != null && !m_backGroundImage.isDisposed()) {
				m_backGroundImage.dispose();
			}
			if (m_selectedColor != null && !m_selectedColor.isDisposed()) {
				m_selectedColor.dispose();
			}
		}
	};

	/**
	 * Cap on stack frame rows; any further frames are replaced by one ellipsis row.
	 */
	protected static final int MAXIMUM_VISIBLE_STACK_TRACE_ELEMENTS = 10;

	private IRange m_range;

	private IRangeFilter m_selectionVisitor;

	/**
	 * Used only when it is 0 or above and below the sampler's sample size.
	 */
	private int m_pixel = -1;

	/**
	 * The single FormText that receives every tooltip; getToolTip and getFormText both return it.
	 */
	private final FormText m_toolTip;

	private Field m_timeField;

	private IRangeFilter m_filter;

	/**
	 * Number of events of the last visited level instance that pass m_filter within m_range. Above
	 * 1, the event tooltip adds the longest-duration note and a count row.
	 */
	private int m_eventcount;

	/**
	 * Compared with ChartConfig.NORMAL and FULL to decide whether value rows and stack trace rows
	 * are added.
	 */
	private int m_verbosity;

	// The timestamp of the recording start. Used for
	// calculating tooltip times
	private long m_recordingStartNanosTimestamp;

	/**
	 * For the tooltip, StackTrace and Value properties have to be shown also.
	 * This class provides those functionalities.
	 * 
	 */
	public TooltipVisitor(IRange range, IRangeFilter filter, int pixel, FormText toolTipText,
		ChartConfig config, long recordingStartNanosTimestamp) {
		m_range = range;
		m_pixel = pixel;
		m_toolTip = toolTipText;
		// The time field formats the start and end offsets, which are in milliseconds.
		m_timeField = config.getTimeFormatField();
		m_verbosity = config.getTooltipVerbosity();
		m_filter = filter;
		m_recordingStartNanosTimestamp = recordingStartNanosTimestamp;
	}

	/**
	 * Returns true as soon as one level instance has written a tooltip. Otherwise it shows the
	 * bold thread name and returns false, so the caller knows no level matched.
	 */
	public boolean visit(UIThread uiThread) {
		for (Iterator it = uiThread.getLevelInstances().iterator(); it.hasNext();) {
			if (visit((UILevelInstance) it.next())) {
				return true;
			}
		}
		String formtext = new StringBuffer().append("<form>").//$NON-NLS-1$
				append("<p>").append("<b>").append(uiThread.getThreadName()).append("</b>").append("</p>").//$NON-NLS-1$ //$NON-NLS-2$
				append("</form>").toString();//$NON-NLS-1$
		setToolTipText(formtext, true);
		return false;
	}

	/**
	 * Shows only the group name and always reports success.
	 */
	public boolean visit(UIThreadGroup uiTHreadGroup) {
		String formtext = new StringBuffer().append("<form>").//$NON-NLS-1$
				append("<p>").append("<b>").append(uiTHreadGroup.getName()).append("</b>").append("</p>").//$NON-NLS-1$ //$NON-NLS-2$
				append("</form>").toString();//$NON-NLS-1$
		setToolTipText(formtext, true);
		return true;
	}

	/**
	 * Shows the first event the holder yields for m_range, or returns false when the iterator is
	 * empty.
	 */
	public boolean visit(IRangeHolder collection) {
		Iterator it = collection.iterator(m_selectionVisitor, m_range);
		if (it.hasNext()) {
			return visit((Event) it.next());
		} else {
			return false;
		}
	}

	public boolean visit(UILevelInstance uiLevelInstance) {
		Iterator it = uiLevelInstance.getRangeHolder().iterator(m_filter, m_range);
		// Reset for each instance so that the count of an earlier instance does not carry over.
		m_eventcount = 0;
		// The events are only counted here; the event that is shown comes from the sample
		// component.
		while (it.hasNext()) {
			it.next();
			m_eventcount += 1;
		}
		// An event found through the sample component takes priority; the fallback below runs only
		// when none is shown.
		if (visit(uiLevelInstance.getRenderInfo().getSampleComponent())) {
			return true;
		}
		// The fallback applies only when the hover range lies wholly inside the instance's range.
		// For example, hovering 100..105 in an instance spanning 50..200 shows the level name,
		// while hovering 40..45 returns false.
		if (m_range.getStartTimestamp() < uiLevelInstance.getRange().getStartTimestamp()) {
			return false;
		}
		if (m_range.getEndTimestamp() > uiLevelInstance.getRange().getEndTimestamp()) {
			return false;
		}
		MCColor color = uiLevelInstance.getColor();
		ResourceManager m = new ResourceManager(getFormText(), color.getRed(), color.getGreen(),
			color.getBlue());
		// The keys level.image and level.backgroundimage must match the href names in the markup
		// below, or the images are not drawn.
		getFormText().setImage("level.image", m.getImage()); //$NON-NLS-1$
		getFormText().setImage("level.backgroundimage", m.getBackgroundImage()); //$NON-NLS-1$

		String s = ""; //$NON-NLS-1$
		s += new StringBuffer().append("<form>").toString();//$NON-NLS-1$
		s += new StringBuffer().append("<p>").//$NON-NLS-1$
				append("<img href='level.image'/>").append("<img href='level.backgroundimage'/>").// //$NON-NLS-1$ //$NON-NLS-2$
				append("<b> ").append(uiLevelInstance.getLevelType().getName()). // Name of the level //$NON-NLS-1$
				append("</b>").append("</p>").toString();//$NON-NLS-1$ //$NON-NLS-2$
		s += Messages.TooltipVisitor_NO_EVENTS_HERE_TEXT;
		s += new StringBuffer().append("</form>").toString();//$NON-NLS-1$
		setToolTipText(s, true);

		return true;
	}

	/**
	 * Looks up the entry for m_pixel in the sampler's max-range array. With a sample size of 400,
	 * pixels 0..399 are looked up, while the default -1 or 400 return false.
	 */
	public boolean visit(ISampler sampler) {

		// Negative pixels and pixels at or past the sample size are skipped.
		if (m_pixel >= 0 && m_pixel < sampler.getSampleInfo().getSize()) {

			// The entry is cast to Event; a null entry makes visit(Event) return false.
			if (visit((Event) sampler.getSampleInfo().getMaxRanges()[m_pixel])) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null text leaves the current tooltip unchanged. The second argument makes FormText parse
	 * the markup tags, and the third expands URLs.
	 */
	private void setToolTipText(String toolTipText, boolean tags) {
		if (toolTipText != null) {
			m_toolTip.setText(toolTipText, tags, true);
		}
	}

	public FormText getToolTip() {
		return m_toolTip;
	}

	/**
	 * The garbage collector has no tooltip of its own, so the caller sees false.
	 */
	public boolean visit(UIGarbageCollector uiGarbageCollector) {
		return false;
	}

	public FormText getFormText() {
		return m_toolTip;
	}

	/**
	 * Timestamps of zero or below count as missing, so the start or end row then formats null.
	 */
	public boolean isValid(long d) {
		if (d > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the number of milliseconds between the start of the recording and
	 * the supplied time
	 * @param timeNanos1970 the timestamp of the events to compare. Timestamp is in nanoseconds
	 * since start of epoch
	 * @return Number of milliseconds since start of recording.
	 */
	public long getMillisSinceRecordingStart(long timeNanos1970) {
		// Timestamps are all in ns, so convert it to ms
		return (timeNanos1970 - m_recordingStartNanosTimestamp) / 1000000L;
	}

	public boolean visit(Event event) {
		if (event != null) {
			// The event type's user data must be the UIEventType that
			// UIComponentBuilder.addEventTypes attached; its color fills the swatch.
			MCColor color = ((UIEventType) event.getEventType().getUserData()).getColor();
			ResourceManager manager = new ResourceManager(getFormText(), color.getRed(), color
					.getGreen(), color.getBlue());
			getFormText().setImage("event.image", manager.getImage()); //$NON-NLS-1$
			getFormText().setImage("event.backgroundimage", manager.getBackgroundImage()); //$NON-NLS-1$
			getFormText().setColor("selected", manager.getSelectedColor()); //$NON-NLS-1$
			// Whitespace normalization is turned off so spacing in the markup, such as the two
			// spaces after the type name, is kept.
			getFormText().setWhitespaceNormalized(false);
			String text = new String();
			text += new StringBuffer().append("<form>").toString();//$NON-NLS-1$
			text += new StringBuffer().append("<p>"). //$NON-NLS-1$
					append("<img href='event.image'/>").//$NON-NLS-1$
					append("<img href='event.backgroundimage'/>").toString();//$NON-NLS-1$
			text += new StringBuffer().append("<b> ").toString(); //$NON-NLS-1$
			text += new StringBuffer().append(event.getEventType().getName()).append("  ")//$NON-NLS-1$
			.toString();
			// The index is turned into a string first, so MessageFormat inserts it without locale
			// number grouping (1234 rather than 1,234).
			text += new StringBuffer().append(MessageFormat.format(
				Messages.TooltipVisitor_HTML_TOOLTIP_ID_TEXT,
				new StringBuffer().append(event.getIndex()).toString())).// Id of the Event
			toString();

			if (GraphHelper.isGraphSelected(event)) {
				text += new StringBuffer().append(" ("). //$NON-NLS-1$
						append(Messages.TooltipVisitor_HTML_TOOLTIP_SELECTED_TEXT).append(") ") //$NON-NLS-1$ //$NON-NLS-2$
						.toString();
			}

			text += new StringBuffer().append("</b>").//$NON-NLS-1$
					toString();

			// Only when more than one event was counted is the shown event marked as the longest
			// one at this pixel.
			if (m_eventcount > 1) { // marking the longest event
				text += new StringBuffer().append(" (").append(//$NON-NLS-1$
					Messages.TooltipVisitor_HTML_TOOLTIP_LONGEST_DURATION_TEXT)
				.append(")").toString();//$NON-NLS-1$
			}
			text += new StringBuffer().append("</p>").toString();//$NON-NLS-1$

			// With three counted events, for example, the description text is formatted with 3 and
			// added as its own row.
			if (m_eventcount > 1) { // marking the number of pixel events
				String t = MessageFormat.format(
					Messages.TooltipVisitor_HTML_TOOLTIP_EVENT_NUMBER_DESCRIPTION_TEXT, new Integer(
						m_eventcount));
				text += ToolTipManager.formatRow(t);
			}

			// The start is turned into milliseconds since the recording start. For example, a
			// recording start of 1,000,000,000 ns and an event start of 1,250,000,000 ns give 250.
			Long start = isValid(event.getStartTimestamp()) ? new Long(
				getMillisSinceRecordingStart(event.getStartTimestamp())) : null;
			text += ToolTipManager.formatRow(Messages.TooltipVisitor_HTML_TOOLTIP_START_TEXT + ": " //$NON-NLS-1$
					+ m_timeField.formatObject(start));
			Long end = isValid(event.getEndTimestamp()) ? new Long(
				getMillisSinceRecordingStart(event.getEndTimestamp())) : null;
			text += ToolTipManager.formatRow(Messages.TooltipVisitor_HTML_TOOLTIP_END_TEXT + ": " //$NON-NLS-1$
					+ m_timeField.formatObject(end));
			// Long.MAX_VALUE means no known duration and formats as null. Otherwise the
			// nanoseconds are divided by one million, so 2,500,000 ns gives 2.5.
			Double duration = event.getDuration() == Long.MAX_VALUE ? null : new Double(event
					.getDuration() / 1000000.0);
			text += ToolTipManager.formatRow(Messages.TooltipVisitor_HTML_TOOLTIP_DURATION_TEXT
					+ ": " + new TimeSpanField(0).formatObject(duration)); //$NON-NLS-1$
			// NORMAL and higher verbosity adds the value rows; a null result adds nothing.
			if (m_verbosity >= ChartConfig.NORMAL) {
				String propertyText = getEventPropertiesText(event);
				if (propertyText != null) {
					text += propertyText;
				}
			}

			// Only FULL verbosity adds the stack trace rows.
			if (m_verbosity >= ChartConfig.FULL) {
				String traceText = getStrackTrace(event);
				if (traceText != null) {
					text += traceText;
				}
			}
			text += new StringBuffer().append("</form>").toString();//$NON-NLS-1$

			setToolTipText(text, true);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns one "name: value" row per value object, using JRAConstants.N_A when the descriptor
	 * is null, or null when the event has no values.
	 */
	public String getEventPropertiesText(Event event) {

		ValueField valueField = new ValueField(0);
		ValueObject[] valueObjects = event.getValueObjects();
		if (valueObjects.length > 0) {
			String s = new String();
			for (int n = 0; n < valueObjects.length; n++) {
				IValueDescriptor desc = valueObjects[n].getDescriptor();
				// One ValueField is reused and pointed at each descriptor before its value is
				// formatted.
				valueField.setValueDescriptor(valueObjects[n].getDescriptor());
				String objectString = valueField.formatObject(valueObjects[n].getValue());
				String name = desc != null ? desc.getName() : JRAConstants.N_A;
				s += ToolTipManager.formatRow(name + ": " + objectString); //$NON-NLS-1$
			}
			return s;
		}
		return null;
	}

	/**
	 * Returns null when there is no trace, no frame array or no frames. Otherwise it returns a
	 * bold header followed by one row per method.
	 */
	private String getStrackTrace(Event event) {
		// add stack trace info
		if (event.getStackTrace() != null && event.getStackTrace().getFrames() != null
				&& event.getStackTrace().getFrames().length > 0) {
			String trace = ToolTipManager
				.formatBoldRow(Messages.TooltipVisitor_HTML_TOOLTIP_STACK_TRACE_TEXT);
			ArrayList list = StackTraceContentProvider.stackTraceToLatencyMethodList(event
				.getStackTrace());
			int i = 0;
			for (Iterator it = list.iterator(); it.hasNext();) {
				UIMethod method = (UIMethod) it.next();
				Object[] values = { method.getHumanReadable(false, false, true, true, true, false) };
				String text = MessageFormat.format(
					Messages.TooltipVisitor_HTMl_TOOLTIP_STACKTRACE_AT_TEXT, values);
				trace += ToolTipManager.formatRow(text);
				// After the tenth row, an ellipsis row is added only if more methods remain.
				// Exactly ten methods show all ten rows with no ellipsis, while eleven show ten
				// rows and then the ellipsis.
				if (++i == MAXIMUM_VISIBLE_STACK_TRACE_ELEMENTS && it.hasNext()) {
					trace += ToolTipManager.formatRow(Messages.TooltipVisitor_ELLIPSIS_TEXT);
					break;
				}
			}
			return trace;
		} else {
			return null;
		}
	}
}
