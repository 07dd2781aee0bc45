/*
 * Draws arrows on a latency chart between thread rows for events that record a transition from one
 * thread to another, and finds those arrows again for hit testing and tooltips. Callers first fill
 * a map of vertical positions from row locators or tree nodes (setRowHeight, clearYValues,
 * addYvaluesFromLocator, addYValuesFromTreeNodes) and set the chart width with setWidth. draw then
 * reads the selected range's timestamps, walks the filtered transition events, maps each timestamp
 * to an x and each holder or thread to a vertical span, and paints a line, tick and arrowhead.
 * getTransitions and getTooltipTextAt repeat the same geometry, using the timestamps stored by the
 * last draw.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.la.Event;
import com.lansatra.jra.model.la.RangeIterator;
import com.lansatra.jra.model.range.IRange;
import com.lansatra.jra.model.range.IRangeFilter;
import com.lansatra.jra.model.range.IRangeHolder;
import com.lansatra.jra.model.range.Range;
import com.lansatra.mc.jra.ui.common.ToolTipManager;
import com.lansatra.mc.latency.ui.common.RangeManager;
import com.lansatra.mc.latency.ui.config.ChartConfig;
import com.lansatra.mc.latency.ui.renderer.ObjectLocator;
import com.lansatra.mc.latency.ui.uimodel.IVisitor;
import com.lansatra.mc.latency.ui.uimodel.UILevelInstance;
import com.lansatra.mc.latency.ui.uimodel.UIThread;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TransitionDrawer {

	/**
	 * Passes an event on to the wrapped selection filter only when its event type has a
	 * transition-from index of zero or more; every other event is rejected without asking the
	 * wrapped filter.
	 */
	private static final class TransitionFilter implements IRangeFilter {

		private IRangeFilter m_filter;

		TransitionFilter(IRangeFilter filter) {
			this.m_filter = filter;
		}

		public boolean accept(IRange range) {
			if (((Event) range).getEventType().getTransitionFromIndex() >= 0) {
				return m_filter.accept(range);
			}
			if (((Event) range).getEventType().getTransitionFromIndex() >= 0) {
				return m_filter.accept(range);
			}
			return false;
		}
	}

	private static final Color TRANSITION_COLOR = Color.BLACK;
    private static final int HORIZONTAL_LINE_FUZZINESS = 1;
    private static final int VERTICAL_LINE_FUZZINESS = 1;
    /**
     * Caps how many distinct names each tooltip section lists; formatTransitions adds an ellipsis
     * row once this many rows are written.
     */
    private final int MAX_TOOLTIP_TRANSITION_LINE_COUNT = 5;
	private static final BasicStroke STROKE = new BasicStroke();
	/**
	 * Half-width in pixels of the arrowhead base and of the tick mark drawn at the thread end of a
	 * transition line.
	 */
	private final int WIDTH = 4;
	/**
	 * Height in pixels of the arrowhead, from its tip to its base.
	 */
	private final int HEIGHT = 11;
	private final Polygon UP_ARROW_POYGON;
	private final Polygon DOWN_ARROW_POLYGON;
	/**
	 * Maps range holders and threads to their vertical PositionInfo span in device pixels; the
	 * addY methods fill it, clearYValues empties it, and every drawn or hit-tested event is looked
	 * up here.
	 */
	private final HashMap m_objectMap = new HashMap();
	private final RangeManager m_rangeManager;
	private final IVisitor m_selectionFilter;
	private final ChartConfig m_chartConfig;
	/**
	 * Chart width in pixels, used to scale timestamps to x; set through setWidth.
	 */
	private int m_width;
	private int m_rowHeight;
	private long m_startTimeStamp;
	private long m_endTimeStamp;
	/**
	 * Kept as a double so the time-per-pixel division in getDeviceXForTimestamp is done in
	 * floating point.
	 */
	private double m_duration;
	/**
	 * Set by each drawTransitions pass; while true, getTransitions returns an empty list.
	 */
	private boolean m_tooManyTransition;

	/**
	 * TransitionDrawer constructor.
	 * 
	 * @param rangeManager Range manager providing the selected range and its events.
     * @param chartConfig Chart configuration.
	 * @param selectionFilter Visitor used to filter the transition events.
	 */
	public TransitionDrawer(RangeManager rangeManager, ChartConfig chartConfig, IVisitor selectionFilter) {
		super();
		m_chartConfig = chartConfig;
		m_rangeManager = rangeManager;
		m_selectionFilter = selectionFilter;

		// Both arrowhead polygons are built once here and reused; each draw translates the
		// graphics to the arrow tip instead of rebuilding them.
		UP_ARROW_POYGON = createArrow(true);
		DOWN_ARROW_POLYGON = createArrow(false);
	}

	public void draw(Graphics2D g2) {
		// Timestamps are refreshed only when transitions are shown, so later hit tests use the
		// range from the last pass that actually drew.
		if (m_chartConfig.getShowTransition()) {
			updateRangeInformation();
			drawTransitions(g2);
		}
	}

	private void updateRangeInformation() {
		IRange range = getRangeManager().getSelectedRange();

		m_startTimeStamp = range.getStartTimestamp();
		m_endTimeStamp = range.getEndTimestamp();
		
		// For example, a start of 1000 and an end of 2000 give a duration of 1000.
		m_duration = m_endTimeStamp - m_startTimeStamp;
	}

	private void drawTransitions(Graphics2D g2) {
		// The caller's color is saved and restored at the end; the stroke set below is left in
		// place.
		Color origColor = g2.getColor();
		g2.setColor(TRANSITION_COLOR);
		g2.setStroke(STROKE);
        int counter = 0;
        int maxCount = getMaxCount();

		// The selection visitor is cast, so it must also implement IRangeFilter or this throws a
		// ClassCastException.
		TransitionFilter filter = new TransitionFilter((IRangeFilter) m_selectionFilter);
		RangeIterator it = getRangeManager().getEventsInSelectedRange(filter);
		// counter++ runs only while hasNext is true, because of short-circuit evaluation. Each
		// event is drawn with the range holder the iterator reports for it, so its y can come from
		// the holder's row rather than from its thread.
		while (it.hasNext() && counter++ < maxCount) {
			IRangeHolder holder = it.getNextRangeHolder();
			drawTransition(g2, (Event) it.next(), holder);
		}

		g2.setColor(origColor);
        // The flag depends on whether the counter reached the limit from getMaxCount.
        setTooManyTransition(counter >= maxCount);
	}

    private void setTooManyTransition(boolean tooMany) {
        m_tooManyTransition = tooMany;
    }

    public boolean hasTooManyTransition() {
        return m_tooManyTransition;
    }

	/**
	 * Draws the transition arrows of an event.
	 *
	 *@param g2 The graphics to draw at.
	 *@param e The transition event.
	 *@param holder The range holder of the event.
	 */
	private void drawTransition(Graphics2D g2, Event e, IRangeHolder holder) {
		// The start x anchors the arrow toward the to-thread, and the end x anchors the arrow from
		// the from-thread.
		int eventStartX = getDeviceXForTimestamp(e.getStartTimestamp());
		int eventEndX = getDeviceXForTimestamp(e.getEndTimestamp());

		// The event's own y prefers the holder's position over its thread's. The from and to
		// threads are looked up without a holder.
		PositionInfo eventY = getDeviceYPositionForEvent(e.getThread(), holder);
		PositionInfo fromThreadY = getDeviceYPositionForEvent(e.getThreadTransitionFrom(), null);
		PositionInfo toThreadY = getDeviceYPositionForEvent(e.getThreadTransitionTo(), null);

		if (eventY != null) {
			// An x of -1 (timestamp outside the range) or 0 fails the > 0 test, so that end gets
			// no arrow.
			if (eventStartX > 0 && toThreadY != null) {
				drawArrowLine(g2, eventStartX, toThreadY, eventStartX, eventY);
			}

			if (eventEndX > 0 && fromThreadY != null) {
				drawArrowLine(g2, eventEndX, fromThreadY, eventEndX, eventY);
			}
		}
	}

	/**
	 * Positions are never removed otherwise, so this must run before the rows are registered
	 * again.
	 */
	public void clearYValues() {
		m_objectMap.clear();
	}

	public void setRowHeight(int height) {
		m_rowHeight = height;
	}
	/**
	 * Scans the locator's rows for runs of consecutive rows holding the same object (compared by
	 * identity) and registers the middle row of each run. For example, rows A,A,A,B give A at 1
	 * and B at 3.
	 */
	public void addYvaluesFromLocator(ObjectLocator locator, int position) {
		int size = locator.getSize();
		Object lastObject = null;
		int index = -1;
		// The loop goes one past the end with a null sentinel, so the last run also ends and is
		// registered.
		for (int i = 0; i <= size; i++) {
			Object object = i < size ? locator.getObjectAt(i) : null;
			if (object != lastObject) {
				if (index != -1) {
					// Integer midpoint of the run's first and last row; a run over rows 3..6 gives
					// (3+6)/2 = 4.
					int middle = (index + i - 1) / 2;
					if (lastObject instanceof UILevelInstance) {
						// A level instance is registered by its range holder, replacing any
						// earlier position for that holder.
						storeObjectmap(((UILevelInstance) lastObject).getRangeHolder(), middle);
					}
					if (lastObject instanceof UIThread) {
						// A thread seen in several runs has its span grown to cover the topmost
						// and bottommost midpoints.
						growObjectmap(((UIThread) lastObject).getThread(), middle);
					}
					
				}
				index = i;
			}
			lastObject = object;
		}
	}

	/**
	 * Registers each thread node at the vertical middle of its row; position 40 with row height 20
	 * gives 50. Position moves on by rowIncrease for each sibling, so setRowHeight must be called
	 * first.
	 */
	public void addYValuesFromTreeNodes(Collection treeNodes, int rowIncrease, int position) {
		Iterator it = treeNodes.iterator();
		while (it.hasNext()) {
			TreeNodeWrapper treeNodeWrapper = (TreeNodeWrapper) it.next();
			Object data = treeNodeWrapper.getData();
			if (data instanceof UIThread) {
				storeObjectmap(((UIThread) data).getThread(), position + m_rowHeight / 2);
			}
					
			if (treeNodeWrapper.getChildCount() > 0) {
				// Children are recursed with a row increase of 0 and this node's position, so
				// every descendant thread lands on this node's row.
				addYValuesFromTreeNodes(treeNodeWrapper.getChildren(), 0, position);
			}
			position += rowIncrease;
		}
	}
	
	/**
	 * Overwrites any earlier entry with a one-pixel span whose top equals its bottom.
	 */
	private void storeObjectmap(Object o, int position) {
		m_objectMap.put(o, new PositionInfo(position, position));
	}
	
	/**
	 * Widens an existing span to include the new position; 10..10 grown by 30 becomes 10..30, and
	 * then by 5 becomes 5..30.
	 */
	private void growObjectmap(Object o, int position) {
		PositionInfo positionInfoObject = (PositionInfo) m_objectMap.get(o);
		if (positionInfoObject == null) {
			storeObjectmap(o, position);
		} else {
			positionInfoObject.setBottom(Math.max(positionInfoObject.getBottom(), position));
			positionInfoObject.setTop(Math.min(positionInfoObject.getTop(), position));
		}

	}

	/**
	 * A holder's entry wins over the thread's entry. Returns null when neither is registered,
	 * which makes callers skip the event or that arrow.
	 */
	public PositionInfo getDeviceYPositionForEvent(Object thread, IRangeHolder holder) {
		Object holderPosition = m_objectMap.get(holder);
		if (holderPosition != null) {
			return (PositionInfo) holderPosition;
		} else {
			Object threadPosition = m_objectMap.get(thread);
			if (threadPosition != null) {
				return (PositionInfo) threadPosition;	
			}
		}
		return null;
	}

	/**
	 * Method called to dispose the transition.
	 */
	public void dispose() {
	}

	/**
	 * Get the x value in device coordinate for timestamp.
	 */
	private int getDeviceXForTimestamp(long timestamp) {
		// Timestamps outside the stored range map to -1. With a range of 1000..2000 and a width of
		// 500, each pixel spans 2, so 1500 maps to x = 250.
		if (timestamp >= m_startTimeStamp && timestamp <= m_endTimeStamp) {
			double pixelDelta = (m_duration) / (m_width);
			// A zero duration gives a pixel delta of 0, and the method then falls through to -1
			// instead of dividing by zero.
			if (pixelDelta != 0) {
				return (int) ((timestamp - m_startTimeStamp) / pixelDelta);
			}
		}
		return -1;
	}

    /**
	 * Draw the arrow.
	 * 
	 * @param gc The gc to draw at.
	 * @param threadX X position at the transition thread.
	 * @param transitionThread Position of the transition thread.
	 * @param eventX X position at the event.
	 * @param eventY Position of the event.
	 */
	private void drawArrowLine(Graphics2D gc, int threadX, PositionInfo transitionThread, int eventX, PositionInfo eventY) {
		// Equal tops mean both ends are on the same row, so no arrow is drawn.
		if (transitionThread.getTop() == eventY.getTop()) {
			return;
		}
		
		// Device y grows downward. If the thread's span reaches below the event's top, the line
		// runs from the thread's top up to the event's top with an upward arrowhead. Otherwise it
		// runs from the thread's bottom down to the event's bottom.
		if (transitionThread.getBottom() > eventY.getTop()) {
			gc.drawLine(threadX - WIDTH, transitionThread.getTop(), threadX + WIDTH, transitionThread.getTop());
			gc.drawLine(threadX, transitionThread.getTop(), eventX, eventY.getTop());

			// The translation puts the polygon's tip at the event end, and undoing it keeps later
			// drawing on this graphics unshifted.
			gc.translate(eventX, eventY.getTop());
			gc.fillPolygon(UP_ARROW_POYGON);
			gc.translate(-eventX, -eventY.getTop());
		} else {
			gc.drawLine(threadX - WIDTH, transitionThread.getBottom(), threadX + WIDTH, transitionThread.getBottom());
			gc.drawLine(threadX, transitionThread.getBottom(), eventX, eventY.getBottom());

			gc.translate(eventX, eventY.getBottom());
			gc.fillPolygon(DOWN_ARROW_POLYGON);
			gc.translate(-eventX, -eventY.getBottom());
		}
	}
	/**
	 * @return The arrow head polygon, pointing up or down.
	 */
	private Polygon createArrow(boolean up) {
		// Triangle with its tip at the origin and its base at y = ±HEIGHT; the fourth point
		// repeats the first. For up, the base is 11 pixels below the tip, so the arrow points up
		// on screen.
		int[] arrowHeadX = new int[] {-WIDTH, WIDTH, 0, -WIDTH,};
		int[] arrowHeadY = new int[] {up ? HEIGHT : -HEIGHT, up ? HEIGHT : -HEIGHT, 0, up ? HEIGHT : -HEIGHT,};
		
		return new Polygon(arrowHeadX, arrowHeadY, 4);
	}

    /**
     * Upper bound on how many events drawTransitions draws in one pass.
     */
    private int getMaxCount() {
        return Integer.MAX_VALUE; 
    }

	private RangeManager getRangeManager() {
		return m_rangeManager;
	}

	public void setWidth(int width) {
		m_width = width;
	}

    /**
     * Get transitions at a certain position.
     * 
     * @param x X position
     * @param y Y position
     * @return A list of <code>Transition</code>s
     */
    public ArrayList getTransitions(int x, int y) {
        ArrayList tranistions = new ArrayList();

        if (!hasTooManyTransition()) {
            // Built from the timestamps stored by the last draw, not from the current selection.
            IRange range = new Range(m_startTimeStamp, m_endTimeStamp);
            TransitionFilter filter = new TransitionFilter((IRangeFilter) m_selectionFilter);

            // Uses the same filter as drawing, so the candidates match the arrows on screen.
            RangeIterator it = getRangeManager().getEventsInRange(range, filter);
            while (it.hasNext()) {
                IRangeHolder holder = it.getNextRangeHolder();
                addTransitionsForEvent(tranistions, (Event) it.next(), holder, x, y);
            }
        }
        return tranistions;
	}

	/**
	 * Mirrors drawTransition: the start-time arrow records event thread to to-thread, and the
	 * end-time arrow records from-thread to event thread. One event can add two entries.
	 */
	private void addTransitionsForEvent(List tranistions, Event e, IRangeHolder holder, int x, int y) {
		int eventStartX = getDeviceXForTimestamp(e.getStartTimestamp());
		int eventEndX = getDeviceXForTimestamp(e.getEndTimestamp());

		PositionInfo eventY = getDeviceYPositionForEvent(e.getThread(), holder);
		PositionInfo fromThreadY = getDeviceYPositionForEvent(e.getThreadTransitionFrom(), null);
		PositionInfo toThreadY = getDeviceYPositionForEvent(e.getThreadTransitionTo(), null);

		if (eventY != null) {
			if (eventStartX > 0 && toThreadY != null) {
				if (hitTest(eventStartX, toThreadY, eventStartX, eventY, x, y)) {
					// The from label reads "Thread: <name>", and the to label joins the
					// transition-to name and the target thread's name.
					tranistions.add(new Transition(e, formatThreadName(e.getThread()), formatTransitionTo(e)));
				}
			}
			
			if (eventEndX > 0 && fromThreadY != null) {
				if (hitTest(eventEndX, fromThreadY, eventEndX, eventY, x, y)) {
					tranistions.add(new Transition(e, formatTransitionFrom(e), formatThreadName(e.getThread())));
				}
			}
		}
	}

	private boolean hitTest(int threadX, PositionInfo transitionThread, int eventX, PositionInfo eventY, int x, int y) {
        if (transitionThread.getTop() == eventY.getTop()) { // Skip "no arrowheaded" lines.
            return false;
        }

        // Takes the same branch as drawArrowLine, so the tested shape matches the drawn one.
        if (transitionThread.getBottom() > eventY.getTop()) {
            if (hitTestRectangle(x, y, threadX - WIDTH, transitionThread.getTop(), threadX + WIDTH, transitionThread.getTop())) {
                return true; // from top horizontal line
            }
            if (hitTestRectangle(x, y, threadX, transitionThread.getTop(), eventX, eventY.getTop())) {
                return true; // vertical line
            }
            // The point is shifted into the polygon's local coordinates, because the arrowhead was
            // drawn translated to the event end.
            return UP_ARROW_POYGON.contains(x - eventX, y - eventY.getTop());
        } else {
            if (hitTestRectangle(x, y, threadX - WIDTH, transitionThread.getBottom(), threadX + WIDTH, transitionThread.getBottom())) {
                return true; // from bottom horizontal line
            }
            if (hitTestRectangle(x, y, threadX, transitionThread.getBottom(), eventX, eventY.getBottom())) {
                return true; // vertical line
            }
            return DOWN_ARROW_POLYGON.contains(x - eventX, y - eventY.getBottom());
        } 
	}

	/**
	 * Treats a segment as its bounding box, widened by the fuzziness on every side. For example, a
	 * line from (10,20) to (10,50) accepts x from 9 to 11 and y from 19 to 51.
	 */
	private boolean hitTestRectangle(int x, int y, int fromX, int fromY, int toX, int toY) {
		int leftX = Math.min(fromX, toX);
		int rightX = Math.max(fromX, toX);
		int topY = Math.min(fromY, toY);
		int bottomY = Math.max(fromY, toY);

 		if (leftX - HORIZONTAL_LINE_FUZZINESS <= x && x <= rightX + HORIZONTAL_LINE_FUZZINESS &&
            topY - VERTICAL_LINE_FUZZINESS <= y && y <= bottomY + VERTICAL_LINE_FUZZINESS) {
            return true;
        }
		return false;
	}

    /**
     * Return the html string to display at a certain <code>x</code>, <code>y</code> position.
     * 
     * @param x X position
     * @param y Y position
     * @return html
     */
    public String getTooltipTextAt(int x, int y) {
        List list = getTransitions(x, y);
        // The TreeMaps keep names sorted, so tooltip rows come out in name order; each map counts
        // how often each name occurs.
        TreeMap fromMap = new TreeMap();
        TreeMap toMap = new TreeMap();

        for (Iterator it = list.iterator(); it.hasNext();) {
            Transition t = (Transition) it.next();
            addTransitionNameToCounterMap(fromMap, t.getFromName());
            addTransitionNameToCounterMap(toMap, t.getToName());
        }

        // Every Transition adds to both maps, so both are empty only when nothing was hit, and
        // null is returned then.
        if (!fromMap.isEmpty() && !toMap.isEmpty()) {
            return formatTooltipText(fromMap, toMap, list.size() > 1);
        }
        return null;
    }

    /**
     * @param fromMap TreeMap
     * @param toMap TreeMap
     * @param multiple Whether more than one transition is shown.
     * @return Returns the tool tip text.
     */
    private String formatTooltipText(Map fromMap, Map toMap, boolean multiple) {
        // The "to" section comes before the "from" section, and the multiple-transition headings
        // are chosen when more than one transition was hit.
        String message = "<form>"; //$NON-NLS-1$

        message += ToolTipManager.formatBoldRow(multiple ? Messages.TransitionDrawer_MULTIPLE_TRANSITION_TO_TEXT: Messages.TransitionDrawer_SINGLE_TRANSITION_TO_TEXT);
        message += formatTransitions(toMap, multiple);

        message += ToolTipManager.formatBoldRow(multiple ? Messages.TransitionDrawer_MULTIPLE_TRANSITION_FROM_TEXT: Messages.TransitionDrawer_SINGLE_TRANSITION_FROM_TEXT);
        message += formatTransitions(fromMap, multiple);
        message += "</form>"; //$NON-NLS-1$

        return message;
    }

    /**
     * An absent name starts at 1, and a present name goes up by one, for example from 1 to 2.
     */
    private static void addTransitionNameToCounterMap(Map map, String name) {
        Integer counter = (Integer) map.get(name);

        if (counter == null) {
            map.put(name, new Integer(1));
        } else {
            map.put(name, new Integer(counter.intValue() + 1));
        }
    }

    /**
     * @param tranistionCountMap Map from transition name to count
     * @param showCount Whether the counts are shown.
     * @return Returns the formated transitions. 
     */
    private String formatTransitions(Map tranistionCountMap, boolean showCount) {
        int lineCount = 0;
        String message = new String();
        // Walks the names in the map's key order and stops after MAX_TOOLTIP_TRANSITION_LINE_COUNT
        // rows.
        for (Iterator it = tranistionCountMap.keySet().iterator(); it.hasNext() && lineCount < MAX_TOOLTIP_TRANSITION_LINE_COUNT;) {
            lineCount++;
            String rowMessage = (String) it.next();
            Integer count = (Integer) tranistionCountMap.get(rowMessage);
            if (showCount) {
                // The name is HTML-escaped through htmlify, and the count is appended in bold,
                // e.g. "name  <b>(3)</b>".
                message += ToolTipManager.formatRowPrimitive(new StringBuffer().append(ToolTipManager.htmlify(rowMessage)).append("  <b>(").append(count).append(")</b>").toString()); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                message += ToolTipManager.formatRow(rowMessage);
            }
        }

        // The ellipsis is added whenever five rows were written, including when the map holds
        // exactly five names.
        if (lineCount == MAX_TOOLTIP_TRANSITION_LINE_COUNT) {
            message += ToolTipManager.formatRow("...");
        }
        return message;
    }

    /**
     * The thread is cast to JRAThread to read its name, giving "<transition-from name>: <thread
     * name>".
     */
    private String formatTransitionFrom(Event e) {
		return new StringBuffer()
				.append(e.getEventType().getTransitionFromName())
				.append(": ") //$NON-NLS-1$
				.append(((JRAThread) e.getThreadTransitionFrom()).getName())
				.toString();
	}

    private String formatTransitionTo(Event event) {
        return new StringBuffer()
		    		 .append(event.getEventType().getTransitionToName())
				     .append(": ") //$NON-NLS-1$
            		 .append(((JRAThread) event.getThreadTransitionTo()).getName())
            		 .toString();
	}

    private String formatThreadName(JRAThread thread) {
		return new StringBuffer()
				.append("Thread: ") //$NON-NLS-1$
				.append(thread.getName())
				.toString();
	}

	/**
	 * Vertical span in device pixels; top equals bottom for a single row, and growObjectmap widens
	 * it for threads shown on several rows.
	 */
	private static final class PositionInfo {
		private int m_bottom;
		private int m_top;

		public PositionInfo(int top, int bottom) {
			m_top = top;
			m_bottom = bottom;
		}

		void setTop(int position) {
			m_top = position;
		}
		
		void setBottom(int position) {
			m_bottom = position;
		}
		
		int getBottom() {
			return m_bottom;
		}
		
		int getTop() {
			return m_top;
		}
	}

    /**
     * One hit arrow: the event plus the from and to labels shown in the tooltip.
     */
    public final static class Transition {
    private final Event m_event;
    private final String m_fromObject;
    private final String m_toObject;

        public Transition(Event event, String fromObject, String toObject) {
            super();
            m_event = event;
            m_fromObject = fromObject;
            m_toObject = toObject;
        }

        public String getFromName() {
            return m_fromObject;
        }

        public String getToName() {
            return m_toObject;
        }

        public Event getAssociatedEvent() {
            return m_event;
        }
    }
}
