/*
 * Expanded section that shows the predecessor tree of one method sample. initViewer keeps the
 * inherited double-click wiring, installs a call tree content provider with its flag set to false,
 * sets the sample as input, and opens the tree two levels deep. createClient gives the client
 * narrow margins with extra space at the bottom. The title and description come from messages plus
 * the formatted method name.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.calltree.CallTreeContentProvider;
import com.lansatra.mc.jra.ui.calltree.MethodSampleProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class PredecessorsSectionPart extends HotMethodTreeSection {
	public static final int VERTICAL_SPACE = 8;

	public static final int BORDER_SPACING = 1;

	public static final int EXPANSION_LEVEL = 2;

	public PredecessorsSectionPart(Composite parent, FormToolkit toolkit, String sectionIdentifier,
			MethodSample methodSample, MethodField methodField) {
		super(parent, toolkit, Section.EXPANDED | Section.TITLE_BAR | Section.DESCRIPTION,
				sectionIdentifier, methodSample, methodField);
	}

	protected void initViewer(TreeViewer treeViewer) {
		// Calling super first keeps the double-click listener from HotMethodTreeSection.
		super.initViewer(treeViewer);
		Image image = JRAPlugin.getDefault().getImage("callee.gif"); //$NON-NLS-1$
		treeViewer.setContentProvider(new CallTreeContentProvider(false));
		treeViewer.setLabelProvider(new MethodSampleProvider(getField(), image, null, true, false));
		treeViewer.setInput(m_methodSample);
		// Opens the tree two levels deep so the nearest predecessors are visible without manual
		// expansion.
		treeViewer.expandToLevel(EXPANSION_LEVEL);
	}

	protected Composite createClient(IManagedForm managedForm, FormToolkit toolkit, Composite parent) {
		GridLayout layout = new GridLayout();
		// One-pixel margins on every side, with 8 more pixels at the bottom to separate this
		// section from the one below it in the sash.
		layout.marginWidth = BORDER_SPACING;
		layout.marginHeight = BORDER_SPACING;
		layout.marginBottom = VERTICAL_SPACE;
		// The layout is applied after super builds the client, replacing any layout it set.
		Composite client = super.createClient(managedForm, toolkit, parent);
		client.setLayout(layout);
		return client;
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.PredecessorsSectionPart_PREDECESSORS_SECTION_TITLE);
		// The description is the fixed text, a space, and then getName's method name, which falls
		// back to an unknown label.
		section.setDescription(Messages.PredecessorsSectionPart_PREDECESSORS_DESCRIPTION_TEXT + " " //$NON-NLS-1$
				+ getName());
	}

}
