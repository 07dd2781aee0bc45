/*
 * Builds the successors tree for a method sample: the constructor hands HotMethodTreeSection a
 * section style that opens expanded with a title bar and description, initViewer fills the tree
 * from m_methodSample with a CallTreeContentProvider(true) and the call1.gif icon, and
 * initializeSection sets the title and a description ending in the method name.
 */
package com.lansatra.mc.jra.ui.methods;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.ui.model.fields.MethodField;
import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.jra.ui.calltree.CallTreeContentProvider;
import com.lansatra.mc.jra.ui.calltree.MethodSampleProvider;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class SucessorsSection extends HotMethodTreeSection {

	public SucessorsSection(Composite parent, FormToolkit toolkit, String sectionIdentifier,
			MethodSample methodSample, MethodField methodField) {
		// Unlike PredecessorsSectionPart, createClient is not overridden here, so the base class's
		// client layout and margins are kept.
		super(parent, toolkit, Section.EXPANDED | Section.TITLE_BAR | Section.DESCRIPTION,
				sectionIdentifier, methodSample, methodField);
	}

	protected void initViewer(TreeViewer treeViewer) {
		super.initViewer(treeViewer);
		Image image = JRAPlugin.getDefault().getImage("call1.gif"); //$NON-NLS-1$
		// Differs from PredecessorsSectionPart in the true flag and the icon.
		treeViewer.setContentProvider(new CallTreeContentProvider(true));
		treeViewer.setLabelProvider(new MethodSampleProvider(getField(), image, null, true, false));
		// The input follows both providers, so the first read of the sample already uses them.
		treeViewer.setInput(m_methodSample);
		// Expands one level deeper than predecessors, 3 against EXPANSION_LEVEL 2.
		treeViewer.expandToLevel(3);
	}

	protected void initializeSection(Section section) {
		section.setText(Messages.SucessorsSection_SUCCESSORS_SECTION_TITILE);
		// A space separates the description from the method name.
		section.setDescription(Messages.SucessorsSection_SUCCESSORS_SECTION_DESCRIPTION_TITLE
				+ " " + getName()); //$NON-NLS-1$
	}
}
