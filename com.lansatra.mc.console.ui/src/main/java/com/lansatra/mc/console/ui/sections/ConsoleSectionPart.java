package com.lansatra.mc.console.ui.sections;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.ui.sections.MCSectionPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * A section of a console tab. The input of the managed form of a console tab is the connection
 * of the console editor.
 */
public class ConsoleSectionPart extends MCSectionPart {

	public ConsoleSectionPart(Composite parent, FormToolkit toolkit, int style) {
		super(parent, toolkit, style, null);
	}

	/**
	 * @return the connection of the console editor the section is shown in
	 */
	public IConnectionHandle getConnectorModel() {
		return (IConnectionHandle) getInput();
	}
}
