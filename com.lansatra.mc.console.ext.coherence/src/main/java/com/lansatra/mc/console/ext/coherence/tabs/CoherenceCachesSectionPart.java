/*
 * Shows the cluster's caches in a tree section whose columns are the cache field prototypes.
 * setFormInput stores the cluster model and registers an observer on it. initializePart then
 * installs the caches content provider, gives the model to the viewer as input, sorts on the node
 * id column and selects the first row, so setFormInput has to come first. The observer refreshes
 * the tree when the model reports "Caches" or "MemberIds", and dispose unregisters it.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.CoherencePlugin;
import com.lansatra.mc.console.ext.coherence.messages.internal.Messages;
import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.fields.FieldTreeViewer;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.sections.FieldTreeViewerSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CoherenceCachesSectionPart extends FieldTreeViewerSectionPart {
	
	private CoherenceClusterModel m_clusterModel = null;
	private Observer m_observer;
	
	public CoherenceCachesSectionPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, MCSectionPart.getAccessibilityDescriptionStyle(), "coherenceCachesSectionPart",
				CoherenceCachesContentProvider.FIELD_PROTOTYPES, CoherencePlugin.getDefault().getMCDialogSettings());
	}
	
	@Override
	public void dispose(){
		// Both are set only by setFormInput, so a part disposed before it was given input has
		// nothing to unregister.
		if (m_clusterModel != null && m_observer != null) {
			m_clusterModel.deleteObserver(m_observer);
		}
		super.dispose();
	}

	/**
	 * The input must be a CoherenceClusterModel or the cast throws ClassCastException. The method
	 * returns true in every case.
	 */
	public boolean setFormInput(Object input) {
		m_clusterModel = (CoherenceClusterModel) input;
		m_observer = createObserver();
		m_clusterModel.addObserver(m_observer);
		return true;
	}

	@Override
	protected void initializeSection(Section section) {
		getSection().setText(Messages.SECTION_COHERENCE_CACHES_TEXT);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			section.setDescription(section.getText()); // FIXME: Better text.
		}
	}

	@Override
	public void initializePart() {
		super.initializePart();
		getTreeViewer().setContentProvider(new CoherenceCachesContentProvider());
		getTreeViewer().setInput(m_clusterModel);
		setSortColumn(CoherenceCachesContentProvider.FIELD_NODE_ID, true);
		selectFirstElement();
		
	}
	
	private Observer createObserver() {
		return new Observer() {
			
			@Override
			public void update(Observable o, final Object arg) {
				// The argument is a string naming what changed in the model; other notifications
				// leave the tree alone. Because the model can notify off the UI thread, the
				// refresh is posted to the tree widget's display with safeAsyncExec.
				if (arg.equals("Caches") || arg.equals("MemberIds")) {
					final FieldTreeViewer treeViewer = getTreeViewer();
					// The viewer can be null if it is not created yet or has already been
					// destroyed.
					if(treeViewer!=null){
						DisplayToolkit.safeAsyncExec(treeViewer.getTree(), new Runnable() {
							@Override
							public void run() {
								treeViewer.refresh();
							}
						});
					}
				}
			}
		};
	}
}
