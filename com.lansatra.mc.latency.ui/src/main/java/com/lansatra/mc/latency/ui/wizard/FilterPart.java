package com.lansatra.mc.latency.ui.wizard;

import com.lansatra.jra.model.la.EventFilter;
import com.lansatra.mc.core.ui.IWizardPageDetailPart;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * Base for the filter pages shown as detail parts of the load wizard. A part starts disabled, and
 * only enabled parts contribute a filter.
 */
public abstract class FilterPart extends FieldEditorPreferencePage implements
		IWizardPageDetailPart {

	private final String m_description;
	private boolean m_enabled;

	protected FilterPart(String name, String description, int style) {
		super(name, style);
		this.m_description = description;
	}

	/**
	 * Creates the filter described by the current settings of this part.
	 * 
	 * @return the filter, or null if there is nothing to filter on
	 */
	protected abstract EventFilter createFilter();

	public String getDescription() {
		return m_description;
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	public Image getImage() {
		return null;
	}

	public String getName() {
		return getTitle();
	}

	public void createPartControl(Composite parent) {
		setControl(createContents(parent));
	}

	/**
	 * Set from the checkbox of this part in the page's master list.
	 */
	public void setEnabled(boolean checked) {
		m_enabled = checked;
	}

	/**
	 * A changed value changes the filter, so the container collects the filters again.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		super.propertyChange(event);
		if (getContainer() != null) {
			getContainer().updateButtons();
		}
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
}
