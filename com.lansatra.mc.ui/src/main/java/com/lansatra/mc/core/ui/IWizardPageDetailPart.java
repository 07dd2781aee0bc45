package com.lansatra.mc.core.ui;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A part of a {@link MasterDetailWizardPage}: listed (and checked) in the master list, its control
 * shown in the details area when it is selected.
 */
public interface IWizardPageDetailPart {
	String getName();

	String getDescription();

	Image getImage();

	boolean isEnabled();

	void setEnabled(boolean enabled);

	void createPartControl(Composite parent);

	Control getControl();

	void setVisible(boolean visible);
}
