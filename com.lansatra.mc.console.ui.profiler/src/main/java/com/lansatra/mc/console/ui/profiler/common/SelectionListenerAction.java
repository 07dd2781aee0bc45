package com.lansatra.mc.console.ui.profiler.common;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;

/**
 * The Class SelectionListenerAction is extended by the profiling actions.
 * A SelectionListenerAction can be connected to a button in order to trigger the Action.
 * 
 */
public class SelectionListenerAction extends Action {
	private Button m_button;
	/**
	 * The image this action created for the button. It is released by dispose when the button is
	 * disposed.
	 */
	Image m_image = null;
	DisposeListener m_disposeListener = new DisposeListener() {

		public void widgetDisposed(DisposeEvent e) {
			dispose();
		}
	};

	protected void dispose() {
		if (m_image != null && !m_image.isDisposed()) {
			m_image.dispose();
		}
	}

	/**
	 * Set which button the action should be connected to
	 * 
	 * @param button
	 *            the button
	 */
	public void setButton(Button button) {
		m_button = button;
		// A click calls run() directly.
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				run();
			}
		});
		m_button.setText(getText());
		m_button.setToolTipText(getToolTipText());
		m_button.addDisposeListener(m_disposeListener);
		// Re-applies the current descriptor now that m_button is set. Earlier calls had no button
		// to put the image on.
		setImageDescriptor(getImageDescriptor());
		
	}

	/**
	 * Gets the button.
	 * 
	 * @return the button
	 */
	public Button getButton() {
		return m_button;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#setImageDescriptor(org.eclipse.jface.resource.ImageDescriptor)
	 */
	public void setImageDescriptor(ImageDescriptor newImage) {
		super.setImageDescriptor(newImage);
		ImageDescriptor id = getImageDescriptor(); 
		if (m_button != null && id != null && !m_button.isDisposed()) {
			Image oldImage = m_button.getImage();
			// A new Image is created on each call. The button's previous image is disposed only
			// after the new one is in place, so the button never holds a disposed image.
			m_image = getImageDescriptor().createImage();
			m_button.setImage(m_image);
			if (oldImage != null){
				oldImage.dispose();
			}
		}
	}

}
