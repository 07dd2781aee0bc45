package com.lansatra.mc.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.MasterDetailsBlock;

/**
 * A master/details block with a settable orientation (vertical: master above the details) and
 * sash weights.
 */
public abstract class MCMasterDetailsBlock extends MasterDetailsBlock {
	private final String m_identifier;
	private boolean m_vertical;
	private int[] m_weights;

	public MCMasterDetailsBlock() {
		this(null, false);
	}

	/**
	 * @param vertical
	 *            true to put the master above the details, false to put it to the left
	 */
	public MCMasterDetailsBlock(String identifier, boolean vertical) {
		m_identifier = identifier;
		m_vertical = vertical;
	}

	public String getIdentifier() {
		return m_identifier;
	}

	public void setOrientation(boolean vertical) {
		m_vertical = vertical;
		if (sashForm != null && !sashForm.isDisposed()) {
			sashForm.setOrientation(vertical ? SWT.VERTICAL : SWT.HORIZONTAL);
		}
	}

	/**
	 * Sets the weights of master and details (also before the block is created).
	 */
	public void setWeights(int[] weights) {
		m_weights = weights;
		if (sashForm != null && !sashForm.isDisposed() && sashForm.getChildren().length >= weights.length) {
			sashForm.setWeights(weights);
		}
	}

	public SashForm getSashForm() {
		return sashForm;
	}

	@Override
	public void createContent(IManagedForm managedForm, Composite parent) {
		super.createContent(managedForm, parent);
		setOrientation(m_vertical);
		if (m_weights != null) {
			setWeights(m_weights);
		}
	}

	@Override
	protected void createToolBarActions(IManagedForm managedForm) {
	}
}
