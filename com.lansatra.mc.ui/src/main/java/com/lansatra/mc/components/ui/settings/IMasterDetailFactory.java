package com.lansatra.mc.components.ui.settings;

import java.util.List;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Makes the parts of a {@link MasterDetailInput}: the inputs of the main object, the list of
 * detail objects with its viewer, new detail objects, and the inputs of a detail object.
 */
public interface IMasterDetailFactory {
	List<IInput> createMainInputs();

	String createMasterTableTitle();

	/**
	 * @return the detail objects (the list is changed when objects are added or removed)
	 */
	List createDetailList();

	StructuredViewer createTableViewer(Composite parent);

	/**
	 * @return new detail objects chosen by the user (empty if cancelled)
	 */
	List<Object> createNew(Shell shell);

	/**
	 * @return the first input of a detail object, or null
	 */
	IInput createDetailBaseInput(Shell shell);

	List<IInput> createDetailInput();
}
