/*
 * Shows the cluster nodes in a table section whose columns are the node field prototypes;
 * CoherenceMasterDetailBlock uses it as its master part. setFormInput stores the cluster model and
 * registers an observer. initializePart then installs the node content provider, sets the model as
 * input, sorts on the node id column and selects the first row. The observer refreshes the table
 * when the model reports "MemberIds" or "Attributes", and dispose removes the observer.
 */
package com.lansatra.mc.console.ext.coherence.tabs;

import com.lansatra.mc.console.ext.coherence.CoherencePlugin;
import com.lansatra.mc.console.ext.coherence.messages.internal.Messages;
import com.lansatra.mc.console.ext.coherence.model.CoherenceClusterModel;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.misc.DisplayToolkit;
import com.lansatra.mc.ui.sections.FieldTableViewerSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import java.util.Observable;
import java.util.Observer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class CoherenceClusterSectionPart extends FieldTableViewerSectionPart {

	private CoherenceClusterModel m_clusterModel = null;
	private Observer m_observer = null;

	public CoherenceClusterSectionPart(Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, MCSectionPart.getAccessibilityDescriptionStyle(),
				"coherenceClusterSectionPart",
				CoherenceClusterContentProvider.FIELD_PROTOTYPES, CoherencePlugin
						.getDefault().getMCDialogSettings());
	}
	
	@Override
	public void dispose(){
		// Both fields stay null until setFormInput runs, so a part that never got input skips
		// unregistering.
		if (m_clusterModel != null && m_observer != null) {
			m_clusterModel.deleteObserver(m_observer);
		}
		super.dispose();
	}

	/**
	 * The cast requires a CoherenceClusterModel; the method returns true in every case.
	 */
	public boolean setFormInput(Object input) {
		m_clusterModel = (CoherenceClusterModel) input;
		m_observer = createObserver();
		m_clusterModel.addObserver(m_observer);
		return true;
	}

	@Override
	protected void initializeSection(Section section) {
		getSection().setText(Messages.SECTION_COHERENCE_NODES_TEXT);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			section.setDescription(section.getText()); // FIXME: Better
														// text.
		}
	}

	@Override
	public void initializePart() {
		super.initializePart();
		getTableViewer().setContentProvider(
				new CoherenceClusterContentProvider());
		getTableViewer().setInput(m_clusterModel);
		setSortColumn(CoherenceClusterContentProvider.FIELD_NODE_ID, true);
		selectFirstElement();
	}

	private Observer createObserver() {
		return new Observer() {

			@Override
			public void update(Observable o, final Object arg) {
				// Membership and attribute changes are the notices that alter table rows or
				// values. The refresh is posted through safeAsyncExec so it runs on the table's
				// display thread.
				if (arg.equals("MemberIds") || arg.equals("Attributes")) {
					final FieldTableViewer tableViewer = getTableViewer();
					if (tableViewer != null) { // may have been
												// destroyed
						DisplayToolkit.safeAsyncExec(tableViewer.getTable(),
								new Runnable() {
									@Override
									public void run() {
										tableViewer.refresh();
									}
								});
					}
				}
			}
		};
	}

}
