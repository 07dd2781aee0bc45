/*
 * Shows server information in a field table section. setFormInput stores a ServerInformationModel
 * and passes it to the table viewer if the viewer exists. initializePart installs the content
 * provider and applies any model stored earlier. The stored model and viewer input are cleared on
 * each new input, on null input and on dispose.
 */
package com.lansatra.mc.console.ui.information.tab;

import com.lansatra.mc.console.ui.information.ServerInformationPlugin;
import com.lansatra.mc.console.ui.information.messages.internal.Messages;
import com.lansatra.mc.console.ui.information.model.ServerInformationModel;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.fields.FieldTableViewer;
import com.lansatra.mc.ui.sections.FieldTableViewerSectionPart;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Creates a table with content fetched from a ServerInformationModel instance. 
 *
 */
public class TableInformationSectionPart extends FieldTableViewerSectionPart {
	private ServerInformationModel m_informationModel;
	
	public TableInformationSectionPart(final Composite parent, FormToolkit toolkit) {
		super(parent, toolkit, MCSectionPart.getAccessibilityDescriptionStyle(), "serverInformationSectionPart", //$NON-NLS-1$
                TableInformationContentProvider.FIELD_PROTOTYPES, ServerInformationPlugin.getDefault().getMCDialogSettings());
	}
	
	@Override
    protected Composite createTopControl(Composite parent) {
        return null;
    }
	
	/**
	 * May run before the viewer exists; initializePart then applies m_informationModel.
	 */
	private void aquireInformationModel(ServerInformationModel model) {
		m_informationModel = model;
		if (getTableViewer() != null) {
			getTableViewer().setInput(model);
		}
	}

	/**
	 * Does nothing when no model is held, and clears the viewer input only once a content provider
	 * is installed.
	 */
	private void releaseInformationModel() {
		if (m_informationModel != null) {
			m_informationModel = null;
			FieldTableViewer tableViewer = getTableViewer();
			if (tableViewer != null) {
				IContentProvider contentProvider = tableViewer.getContentProvider();
				if (contentProvider != null) {
					tableViewer.setInput(null);
				}
			}
		}
	}
	
	public void dispose() {
		releaseInformationModel();
		super.dispose();
	}
	
	/**
	 * Returns true for null or a model, and false for any other input, leaving the current model
	 * in place.
	 */
	public boolean setFormInput(Object input) {
		if (input == null) {
			releaseInformationModel();
			return true;
		} else if (input instanceof ServerInformationModel) {
			releaseInformationModel();
			aquireInformationModel((ServerInformationModel) input);
			return true;
		} else {
			return false;
		}
	}
	
	protected void initializeSection(Section section) {
		getSection().setText(Messages.SECTION_SERVER_INFORMATION_TITLE);
		if (UIPlugin.getDefault().getAccessibilityMode()) {
			// In accessibility mode the title is repeated as the section description.
			section.setDescription(section.getText());
		}
	}
	
	@Override
    protected void initializePart() {
        super.initializePart();
        getTableViewer().setContentProvider(new TableInformationContentProvider());
        // Calls setInput only when the viewer does not already hold this model, as happens when
        // setFormInput ran after the viewer was created.
        if (getTableViewer().getInput() != m_informationModel) {
        	getTableViewer().setInput(m_informationModel);
        }
    }
}
