/*
 * Table section for recording data that hands the plug-in's shared dialog settings to
 * FilterTableSectionPart and exposes the section input as a Recording through getJRARecording.
 */
package com.lansatra.mc.jra.ui.sections;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.fields.FilterTableSectionPart;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class JRATableSectionPart extends FilterTableSectionPart
{

	public JRATableSectionPart(	Composite parent,
							FormToolkit toolkit,
							int style, 
							String sectionIdetifier,
							Field[] fieldPrototypes)
	{
		super(parent, toolkit, style, sectionIdetifier, fieldPrototypes, JRAPlugin
				.getDefault().getMCDialogSettings());
	}

	public Recording getJRARecording()
	{
		return (Recording) getInput();
	}

}
