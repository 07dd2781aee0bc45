/*
 * Draws a collapsible tree of UI-model items in a left column and, for each visible row, hands
 * that item's data to a RenderingComponent that paints it to the right. The tree is held as a flat
 * list of TreeNodeWrapper rows. Expanding a row splices the node's children in after it, and
 * collapsing removes the descendants that follow it. A row counts as expanded when the next row's
 * parent is that node. Painting records the handle rectangles it draws and the graphics
 * translation, and performClick uses both to hit-test incoming SWT coordinates, so clicks act on
 * the last paint. Selection and expansion are kept as sets of data objects, so setData can rebuild
 * the wrappers and still prune selections and re-expand nodes that remain.
 */
package com.lansatra.mc.latency.ui.graph;

import com.lansatra.mc.core.misc.SwingSupport;
import com.lansatra.mc.latency.ui.EasterEgg;
import com.lansatra.mc.latency.ui.renderer.RenderingComponent;
import com.lansatra.mc.latency.ui.uimodel.IVisitor;
import com.lansatra.mc.latency.ui.uimodel.UIModel;
import com.lansatra.mc.latency.ui.uimodel.Visitable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.eclipse.swt.graphics.Point;

public class EventGraphTree extends JComponent {
	private static final long serialVersionUID = -3827734376369154094L;
	private UIModel latencyUIModel;
	private TreeLeafFilter treeFilter;

	/**
	 * Visible rows in display order; a row's index times rowHeight gives its y position.
	 */
	private ArrayList rows;
	/**
	 * Holds data objects rather than wrappers, so a selection survives setData rebuilding the
	 * wrappers.
	 */
	private HashSet selectionSet;
	private TreeNodeWrapper rootNode;
	/**
	 * Maps each handle's clickable Rectangle from the last paint to its row index; cleared by
	 * setRoot and at the start of every paint.
	 */
	private HashMap drawnHandles = new HashMap();

	/**
	 * Width of one nesting level, which is also the width of the handle cell.
	 */
	private int indent = 21; // pixels
	private int rowHeight = GraphHelper.DEFAULT_ROW_HEIGHT; // pixels
	public int leftColumnWidth = GraphHelper.DEFAULT_LEFT_COLUMNWIDTH;
	private int labelMargin = 2;

	private Icon collapsedIcon;
	private Icon expandedIcon;

	private Color labelTextColor;
	private Color backgroundColor = GraphHelper.DEFAULT_BACKGROUND_COLOR;
	private Color selectionBackground;
	private Color selectionForeground;

	private Font treeFont;
	private BasicStroke lineStroke;

	private JLabel drawLabel;

	private RenderingComponent threadRenderer;
	private IVisitor selectionFilter;
	private EasterEgg egg;

	/**
	 * Data of expanded nodes, replayed by restoreExpansionState after rows are rebuilt.
	 */
	HashSet expansionState = new HashSet();

	public EventGraphTree(RenderingComponent renderer, EasterEgg egg) {
		this.egg = egg;
		selectionSet = new HashSet();
		rows = new ArrayList();
		threadRenderer = renderer;

		SwingSupport.initLookAndFeel();

		setDoubleBuffered(false);

		treeFont = UIManager.getFont("Tree.font");
		collapsedIcon = (Icon) UIManager.get("Tree.collapsedIcon");
		expandedIcon = (Icon) UIManager.get("Tree.expandedIcon");

		// Outside Windows, or when the look and feel gives missing icons or icons under 5 pixels,
		// draws 9x9 substitutes: a bordered box with a horizontal bar for expanded, and the same
		// with a vertical stroke added for collapsed.
		if (!SwingSupport.IS_WINDOWS || collapsedIcon == null || expandedIcon == null
				|| collapsedIcon.getIconWidth() < 5 || expandedIcon.getIconHeight() < 5) {
			BufferedImage bufImg = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
			Graphics2D g2 = bufImg.createGraphics();

			g2.fillRect(0, 0, bufImg.getWidth(), bufImg.getHeight());
			g2.setColor(new Color(0x42, 0x42, 0xA0));
			g2.drawRect(0, 0, bufImg.getWidth() - 1, bufImg.getHeight() - 1);
			g2.setColor(new Color(0, 0, 0));
			g2.drawLine(2, bufImg.getHeight() / 2, bufImg.getWidth() - 3, bufImg.getHeight() / 2);

			expandedIcon = new ImageIcon(bufImg);

			bufImg = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
			g2 = bufImg.createGraphics();

			g2.fillRect(0, 0, bufImg.getWidth(), bufImg.getHeight());
			g2.setColor(new Color(0x42, 0x42, 0xA0));
			g2.drawRect(0, 0, bufImg.getWidth() - 1, bufImg.getHeight() - 1);
			g2.setColor(new Color(0, 0, 0));
			g2.drawLine(2, bufImg.getHeight() / 2, bufImg.getWidth() - 3, bufImg.getHeight() / 2);
			g2.drawLine(bufImg.getWidth() / 2, 2, bufImg.getWidth() / 2, bufImg.getHeight() - 3);

			collapsedIcon = new ImageIcon(bufImg);

		}

		labelTextColor = UIManager.getColor("List.foreground");

		selectionBackground = UIManager.getColor("List.selectionBackground");
		selectionForeground = UIManager.getColor("List.selectionForeground");

		// Dashed stroke, 1.5 on and 1.5 off, used for the guide lines.
		lineStroke = new BasicStroke(0.01f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 1.5f,
				1.5f }, 0.0f);

		drawLabel = new JLabel();
		if (treeFont != null) {
			drawLabel.setFont(treeFont);
		}
		drawLabel.setOpaque(false);
		// drawRowName centres the label vertically using this height, which equals the font size.
		drawLabel.setSize(new Dimension(100, drawLabel.getFont().getSize()));

		// Installs the accept-all filter; no model is set yet, so no rows are built.
		setFilter(null);
	}

	public int getLeftColumnWidth() {
		return leftColumnWidth;
	}

	public int getMaxRowHeight() {
		return rowHeight;
	}

	public RenderingComponent getRenderingComponent() {
		return threadRenderer;
	}

	/**
	 * Top-level rows are the model's garbage collector followed by its thread groups, under a root
	 * wrapper with null data. Filters are passed to the wrappers when they are built.
	 */
	public void setData(UIModel model, IVisitor selectionFilter) {
		latencyUIModel = model;
		this.selectionFilter = selectionFilter;

		ArrayList topNodes = new ArrayList();

		topNodes.add(latencyUIModel.getUIComponents().getGarbageCollector());
		topNodes.addAll(latencyUIModel.getUIComponents().getThreadGroups());

		setRoot(new TreeNodeWrapper(null, topNodes, treeFilter, selectionFilter));
		// remove selections not contained within filter
		Iterator iter = selectionSet.iterator();
		while (iter.hasNext()) {
			if (!rootNode.subtreeContainsData(iter.next())) {
				iter.remove(); // orphans die here
			}
		}

		// Only nodes whose data is still found among the rows get re-expanded.
		restoreExpansionState();
	}

	/**
	 * A null filter accepts every leaf. Any filter change clears the selection and, once a model
	 * exists, rebuilds the rows.
	 */
	public void setFilter(TreeLeafFilter filter) {
		if (filter == null) {
			treeFilter = new TreeLeafFilter() {
				public boolean accept(TreeNodeWrapper wrapper) {
					return true;
				}
			};
		} else {
			treeFilter = filter;
		}

		clearSelection();
		if (latencyUIModel != null) { // lazy setup
			setData(latencyUIModel, selectionFilter);
		}
	}

	/**
	 * Only the root's direct children become rows, so everything starts collapsed; the old handles
	 * are dropped because their row indices no longer apply.
	 */
	private void setRoot(TreeNodeWrapper root) {
		rows.clear();
		drawnHandles.clear();
		rootNode = root;
		for (int i = 0; i < root.getChildCount(); i++) {
			rows.add(root.getChildAt(i));
		}
	}

	/**
	 * Each step moves past the children just inserted. For example, with rows [A,B] where A has
	 * two children, expanding at i=0 grows the size from 2 to 4, so i becomes 0+2+1=3 and lands on
	 * B.
	 */
	public void expandAll() {
		clearExpansionState();
		int oldSize;
		for (int i = 0; i < rows.size(); i += rows.size() - oldSize, i++) {
			oldSize = rows.size();
			if (isExpanded(i)) {
				expansionState.add(getNodeAtRow(i).getData());
			} else if (isEligibleForExpansion(i)) {
				expandRow(i);
			}
		}
	}

	private void clearExpansionState() {
		expansionState.clear();
	}

	/**
	 * Matching uses equals; each remembered object expands at most its first matching row.
	 */
	private void restoreExpansionState() {
		Iterator iter = expansionState.iterator();
		while (iter.hasNext()) {
			Object elementToExpand = iter.next();
			for (int j = 0; j < rows.size(); j++) {
				if (getNodeAtRow(j).getData().equals(elementToExpand)) {
					expandRow(j);
					break;
				}
			}
		}
	}

	/**
	 * Matching here is by identity. Returns false when the data is not a visible row.
	 */
	public boolean isExpanded(Object data) {
		for (int i = 0; i < rows.size(); i++) {
			if (getNodeAtRow(i).getData() == data) {
				return isExpanded(i);
			}
		}
		return false;
	}

	/**
	 * Order follows the HashSet, not the rows.
	 */
	public Object[] getSelectedData() {
		return selectionSet.toArray();
	}

	/**
	 * Builds a new list made of the rows up to and including this one, then the node's children,
	 * then the rest. Nothing here checks whether the row is already expanded.
	 */
	private void expandRow(int row) {
		TreeNodeWrapper node = getNodeAtRow(row);
		expansionState.add(node.getData());
		ArrayList l = new ArrayList();
		l.addAll(rows.subList(0, row + 1));
		l.addAll(node.getChildren());
		l.addAll(rows.subList(row + 1, rows.size()));
		rows = l;
	}

	/**
	 * Removed descendants also leave the selection, but their own entries in expansionState stay.
	 */
	private void collapseRow(int row) {
		TreeNodeWrapper node = getNodeAtRow(row);

		expansionState.remove(node.getData());

		// keep removing all descendents of node
		while ((row + 1 < rows.size()) && isDescendentTo(node, getNodeAtRow(row + 1))) {
			selectionSet.remove(((TreeNodeWrapper) rows.remove(row + 1)).getData());
		}
	}

	private TreeNodeWrapper getNodeAtRow(int row) {
		return (TreeNodeWrapper) rows.get(row);
	}

	private boolean isEligibleForExpansion(int row) {
		if (getNodeAtRow(row).getChildCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The last row and rows whose next row is not their child are never considered expanded.
	 */
	private boolean isExpanded(int row) {
		if ((rows.size() > row + 1) && getNodeAtRow(row + 1).getParent() == getNodeAtRow(row)) {
			return true;
		} else {
			return false;
		}
	}

	// if possibleDescendent is not descendent to parent return false
	private boolean isDescendentTo(TreeNodeWrapper parent, TreeNodeWrapper possibleDescendent) {
		// Climbs toward the root. A null parent means the top was reached without meeting parent,
		// so the result is false. A direct child returns true at once.
		while (possibleDescendent.getParent() != null && possibleDescendent.getParent() != parent) {
			possibleDescendent = (TreeNodeWrapper) possibleDescendent.getParent();
		}

		if (possibleDescendent.getParent() == null) {
			return false;
		}
		return true;
	}

	public void update(Graphics g) {
		paintComponent(g);
	};

	/**
	 * Paints the background, the visible rows, the optional egg, and then the transition overlay.
	 */
	public void paintComponent(Graphics g) {

		super.paintComponent(g);
		// Resizes the renderer's object locator to the full tree height plus 300.
		threadRenderer.getRenderer().getObjectLocator().resize(getPreferredSize().height + 300);
		drawnHandles.clear();
		Graphics2D g2 = (Graphics2D) g;
		// Kept so the coordinate-translation methods can map click positions into this painted
		// space.
		yTranslation = g2.getTransform().getTranslateY();
		xTranslation = g2.getTransform().getTranslateX();
		// clear background

		g2.setColor(backgroundColor);
		g2.fillRect(0, 0, getWidth(), Math.max(getPreferredSize().height, getHeight()));

		double translateY = g2.getTransform().getTranslateY();
		// A negative y translation means the view is scrolled. For example, translateY -47 with
		// rowHeight 15 gives startRow 3.
		int startRow = (int) (-translateY) / rowHeight;

		// Covers the visible height plus two extra rows for partially shown ones, capped at the
		// rows that remain.
		int rowsToDraw = Math.min(rows.size() - startRow, (getHeight() / rowHeight) + 2);

		for (int i = rowsToDraw - 1; i >= 0; i--) {
			drawRow(g2, startRow + i, 0, (i + startRow) * rowHeight);
		}

		if (egg != null) {
			egg.paint(g2);
		}
		// The overlay gets the chart width and y values from the rows and the object locator, and
		// is then drawn shifted past the tree column. Its exceptions are printed and not
		// propagated.
		if (m_transitionDrawer != null) {
			try {
				m_transitionDrawer.setWidth(getPreferredSize().width - leftColumnWidth);
				m_transitionDrawer.clearYValues();
				m_transitionDrawer.setRowHeight(rowHeight);
				m_transitionDrawer.addYValuesFromTreeNodes(rows, rowHeight, 0);
				m_transitionDrawer.addYvaluesFromLocator(threadRenderer.getRenderer().getObjectLocator(), 0);
				g2.translate(leftColumnWidth, 0);
				m_transitionDrawer.draw(g2);
				g2.translate(-leftColumnWidth, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gives 0 for top-level rows and 1 for their children; the node must lie under rootNode or the
	 * loop never reaches it.
	 */
	private int getNumParentsAfterRoot(TreeNodeWrapper node) {
		int n = 0;
		while (node.getParent() != rootNode) {
			node = (TreeNodeWrapper) node.getParent();
			n++;
		}
		return n;
	}

	/**
	 * Draws one guide line per ancestor level, then a handle or a connector, then the label and
	 * the chart cell. With indent 21, a depth-2 row draws its handle at x 42 and its label at 63.
	 */
	private void drawRow(Graphics2D g2, int row, int x, int y) {
		g2.setStroke(lineStroke);
		g2.setColor(Color.lightGray);
		// draw all the necessary child lines
		TreeNodeWrapper node = (TreeNodeWrapper) rows.get(row);
		int rowIndent = getNumParentsAfterRoot(node);

		while (rowIndent > 0) {
			drawChildLine(g2, row, x, y, false);
			x += indent;
			rowIndent--;
		}

		// draw handle
		if (isEligibleForExpansion(row)) {
			drawHandle(g2, row, x, y);
		} else {
			drawChildLine(g2, row, x, y, true);
		}

		// draw row name
		x += indent;
		drawRowName(g2, node, x, y, row);
		drawThreadData(g2, node.getData(), x, y, row);
	}

	/**
	 * Translates to the chart column at this row so the renderer paints in local coordinates. The
	 * row's data must implement Visitable for the cast to succeed.
	 */
	private void drawThreadData(Graphics2D g2, Object data, int x, int y, int row) {
		int xt = leftColumnWidth;
		int yt = y;
		g2.translate(xt, yt);
		threadRenderer.getRenderer().setCoord(xt, y);
		threadRenderer.getRenderer().setIndex(row);
		threadRenderer.getRenderer().setUIModel(latencyUIModel);
		threadRenderer.getRenderer().setInput((Visitable) data);
		threadRenderer.setSize(getWidth() - leftColumnWidth, rowHeight);
		threadRenderer.paint(g2);
		g2.translate(-xt, -yt);
	}

	/**
	 * With rowHeight 15 and a label height of 12, yt is y+7-6, which is y+1.
	 */
	private void drawRowName(Graphics2D g2, TreeNodeWrapper node, int x, int y, int index) {
		// draw selection rect if necessary
		drawRowSelection(g2, node, x, y, index);
		drawLabel.setText(node.getName());
		int xt = x + labelMargin;
		int yt = y + (rowHeight) / 2 - drawLabel.getHeight() / 2;
		g2.translate(xt, yt);
		drawLabel.paint(g2);
		g2.translate(-xt, -yt);
	}

	/**
	 * Fills from x to the column edge with the selection colour, or with the chart config's
	 * per-row background, and sets the label colour to match.
	 */
	private void drawRowSelection(Graphics2D g2, TreeNodeWrapper node, int x, int y, int index) {
		if (selectionSet.contains(node.getData())) {
			g2.setColor(selectionBackground);
			g2.fillRect(x, y, leftColumnWidth - x, rowHeight);
			drawLabel.setForeground(selectionForeground);
		} else {
			g2.setColor(threadRenderer.getRenderer().getChartConfig().getThreadBackgroundColor(index));
			g2.fillRect(x, y, leftColumnWidth - x, rowHeight);
			drawLabel.setForeground(labelTextColor);
		}

	}

	/**
	 * Centres the icon in the indent cell; a 9-pixel icon with indent 21 and rowHeight 15 sits at
	 * x+6 and y+3. The stored rectangle grows by one pixel per side for hit testing. The line
	 * above is skipped on the first row and the line below on the last row.
	 */
	private void drawHandle(Graphics2D g2, int row, int x, int y) {
		Icon iconToDraw;

		if (isExpanded(row)) {
			iconToDraw = expandedIcon;
		} else {
			iconToDraw = collapsedIcon;
		}

		int handleTop = y + ((rowHeight) - iconToDraw.getIconHeight()) / 2;
		Rectangle rect = new Rectangle(
			x + (indent - iconToDraw.getIconWidth()) / 2,
			handleTop,
			iconToDraw.getIconWidth(),
			iconToDraw.getIconHeight());
		iconToDraw.paintIcon(this, g2, rect.x, rect.y);

		// enlarge the clickable area by one pixel on each side
		rect.x--;
		rect.y--;
		rect.width += 2;
		rect.height += 2;
		drawnHandles.put(rect, new Integer(row));

		if (row != 0) {
			g2.drawLine(x + indent / 2, y, x + indent / 2, handleTop);
		}

		if (row != rows.size() - 1) {
			g2.drawLine(x + indent / 2, handleTop + iconToDraw.getIconHeight(),
					x + indent / 2, y + rowHeight);
		}

		g2.drawLine(x + indent - (indent - iconToDraw.getIconWidth()) / 2, y + rowHeight / 2, x + indent,
				y + rowHeight / 2);
	}

	/**
	 * Draws the vertical line through the middle of the cell and stops it at mid-row on the last
	 * row. The flag adds the horizontal stub toward the label.
	 */
	private void drawChildLine(Graphics2D g2, int row, int x, int y, boolean immediatelyBeforeChild) {
		int endPoint = y + rowHeight;
		if (row == rows.size() - 1) {
			endPoint = y + rowHeight / 2;
		}
		g2.drawLine(x + indent / 2, y, x + indent / 2, endPoint);
		if (immediatelyBeforeChild) {
			g2.drawLine(x + indent / 2, (y + rowHeight / 2), x + indent, y + rowHeight / 2);
		}
	}

	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Height grows with the number of visible rows; the width stays as the current width.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(getSize().width, rowHeight * rows.size());
	}

	public void setRowHeight(int height) {
		rowHeight = height;
	}

	/**
	 * Returns the row's data only for points left of the tree column, otherwise null.
	 */
	public Object getElementBelowMousePoint(int x, int y) {
		Point p = translateSWTCoordToSwingCoord(x, y);

		int row = p.y / getRowHeight();

		if (row < rows.size() && x < leftColumnWidth) {
			return getNodeAtRow(row).getData();
		} else {
			return null;
		}
	}

	private double xTranslation = 0;
	private double yTranslation = 0;

	/**
	 * Toggles every handle from the last paint that contains the point, then applies the selection
	 * at the same point.
	 */
	public void performClick(int x, int y, boolean shiftPressed, boolean ctrlPressed) {
		Point p = translateSWTCoordToSwingCoord(x, y);
		Iterator iter = drawnHandles.keySet().iterator();
		while (iter.hasNext()) {
			Rectangle rect = (Rectangle) iter.next();
			if (rect.contains(p.x, p.y)) {
				Integer row = (Integer) drawnHandles.get(rect);
				if (isExpanded(row.intValue())) {
					collapseRow(row);
				} else {
					expandRow(row);
				}
			}
		}
		performClickSelections(p.x, p.y, shiftPressed, ctrlPressed);
	}

	/**
	 * Subtracts the translation from the last paint. With translation (0,-30), SWT y 10 becomes
	 * Swing y 40.
	 */
	public Point translateSWTCoordToSwingCoord(int x, int y) {
		return new Point(x - (int) xTranslation, y - (int) yTranslation);
	}

	public Point translateSwingCoordToSWTCoord(int x, int y) {
		return new Point(x + (int) xTranslation, y + (int) yTranslation);
	}

	/**
	 * Counts only clicks right of the handle cell for the row's depth and left of the chart. At
	 * depth 1 with indent 21, x must exceed 42. Shift selects a range from the last toggled row,
	 * ctrl toggles, and a plain click replaces the selection.
	 */
	private void performClickSelections(int x, int y, boolean shiftPressed, boolean ctrlPressed) {
		int row = y / getRowHeight();
		if ((row < rows.size())
				&& (x > (getNumParentsAfterRoot(getNodeAtRow(row)) + 1) * indent && x < leftColumnWidth)) {
			if (shiftPressed) {
				selectRange(lastToggledRow, row);
			} else if (ctrlPressed) {
				toggleSelection(row);
			} else {
				clearSelection();
				toggleSelection(row);
			}
		}
	}

	/**
	 * Steps from toRow back to fromRow, both inclusive. From 2 to 5 the direction is -3/3, which
	 * is -1, so rows 5, 4, 3 and 2 are selected. The anchor does not move.
	 */
	private void selectRange(int fromRow, int toRow) {
		clearSelection();
		// range too short? default back to simple toggleSelection
		if ((fromRow < 0 || fromRow >= rows.size()) || toRow == fromRow) {
			toggleSelection(toRow);
			return;
		}

		int direction = -(toRow - fromRow) / Math.abs((toRow - fromRow)); // -1 if dest row is
																			// greater than base row
		for (int i = toRow; i != fromRow + direction; i += direction) {
			selectionSet.add(getNodeAtRow(i).getData());
		}

	}

	/**
	 * Anchor for shift ranges; -1 until a row is toggled. It is a row index, so it follows
	 * positions rather than data.
	 */
	private int lastToggledRow = -1;

	private void toggleSelection(int row) {
		// add or remove from selectionset
		Object data = getNodeAtRow(row).getData();
		lastToggledRow = row;
		if (selectionSet.contains(data)) {
			selectionSet.remove(data);
		} else {
			selectionSet.add(data);
		}
	}

	void clearSelection() {
		selectionSet.clear();
	}

	/**
	 * Expands the first row if it has children.
	 */
	public void expandTop() {
		if (rows.size() > 0) {
			if (isEligibleForExpansion(0)) {
				expandRow(0);
			}
		}
	}

	private TransitionDrawer m_transitionDrawer;

	/**
	 * Passing null turns the transition overlay off in paintComponent.
	 */
	public void setTransitionDrawer(TransitionDrawer drawer) {
		m_transitionDrawer = drawer;
	}

	public TransitionDrawer getTransitionDrawer() {
		return m_transitionDrawer;
	}

}
