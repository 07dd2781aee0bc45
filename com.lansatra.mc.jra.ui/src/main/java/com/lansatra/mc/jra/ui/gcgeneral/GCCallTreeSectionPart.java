package com.lansatra.mc.jra.ui.gcgeneral;

import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.mc.core.ui.fields.FieldFilter;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.calltree.CallTreeContentProvider;
import com.lansatra.mc.jra.ui.calltree.MethodNode;
import com.lansatra.mc.jra.ui.calltree.MethodSampleProvider;
import com.lansatra.mc.jra.ui.sections.MethodTreeSection;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormPart;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A tree that presents the call traces of the garbage collections, showing which methods
 * triggered them.
 */
public class GCCallTreeSectionPart extends MethodTreeSection {

	/**
	 * The level of the part that will be completely opened.
	 */
	public static final int EXPANSION_LEVEL = 2;

	/**
	 * Filter for the GC call tree. A method node is kept when its rendered signature matches the
	 * filter expression followed by a wildcard. Every other element is always kept.
	 */
	class TreeFilter extends FieldFilter {

		/**
		 * Constructs a filter with a field to use and the expression to match against
		 * 
		 * @param field
		 * @param expression
		 */
		public TreeFilter(MethodField field, String expression) {
			super(field, expression);
		}

		/**
		 * Matches method nodes against the filter expression followed by a wildcard.
		 */
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (viewer instanceof TreeViewer) {
				if (element instanceof MethodNode) {
					if (hasValidFilter()) {
						MethodNode node = (MethodNode) element;
						// The cast assumes the filter was built with a MethodField, which the
						// constructor's parameter type guarantees.
						MethodField methodField = (MethodField) m_filterField;
						// The node is rendered with the same visibility options as the field, so
						// the user matches against the text the column shows.
						String filterString = node.getHumanReadable(
								methodField.isReturnValueVisible(), methodField.isReturnValuePackageVisible(),
								methodField.isClassVisible(), methodField.isClassPackageVisible(),
								methodField.isArgumentVisible(), methodField.isArgumentPackageVisible());
						if (filterString != null) {
							// The appended "*" makes this a prefix match: an expression "abc"
							// accepts any rendered text that starts with "abc".
							return matcher(filterString, m_filterExpression + "*");
						}
					}
				}
			}
			// Elements stay visible for a non-tree viewer, a non-method element, a filter without
			// a valid expression, or a null rendered string.
			return true;
		}
	}

	/**
	 * Creates a new instance of the GCCallTreeSectionPart.
	 * 
	 * @param parent
	 *            the parent composite that contains this section
	 * @param toolkit
	 *            the toolkit used to create the section
	 * @param style
	 *            the style of the section
	 * @param sectionIdentifier
	 *            the identifier of the section
	 * @param methodField
	 *            a MethodField prototype that will be used as a template for the table
	 *            representation.
	 */
	public GCCallTreeSectionPart(
		Composite parent, FormToolkit toolkit, int style, String sectionIdentifier,
		MethodField methodField) {
		super(parent, toolkit, style, sectionIdentifier, methodField);
	}

	@Override
	protected void initViewer(TreeViewer viewer) {

		Image trash = JRAPlugin.getDefault().getImage("trash.gif");
		Image dot = JRAPlugin.getDefault().getImage("callee.gif");
		// Both providers are installed before the tree is expanded and given its input.
		getTreeViewer().setContentProvider(new CallTreeContentProvider(false));
		getTreeViewer().setLabelProvider(
				new MethodSampleProvider(getField(), dot, trash, false, true));

		// expand the top levels
		getTreeViewer().expandToLevel(EXPANSION_LEVEL);

		// Show the GC call traces
		MemoryInfo memInfo = getJRARecording().getMemoryInfo();

		// The recording's memory info is dereferenced without a null check. The tree root is the
		// recording's GC call-trace root.
		getTreeViewer().setInput(memInfo.getGcCallTraceRoot());
	}

	/**
	 * Deliberately empty: the input is set once in initViewer and never reloaded.
	 */
	@Override
	public void refresh() {}

	@Override
	protected void initializeSection(Section section) {
		section.setText(Messages.GCCallTree_GARBAGE_COLLECTION_CALL_TREE_TITLE);
		section
				.setDescription(Messages.GCCallTree_GARBAGE_COLLECTION_CALL_TREE_DESCRIPTION_TEXT);
	}

	/**
	 * Selections in other parts of the form do not affect this tree.
	 */
	public void selectionChanged(IFormPart part, ISelection selection) {}
}
