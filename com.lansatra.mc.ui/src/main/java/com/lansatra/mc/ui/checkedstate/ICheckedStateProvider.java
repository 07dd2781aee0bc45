package com.lansatra.mc.ui.checkedstate;

import org.eclipse.jface.viewers.CheckboxTreeViewer;

/**
 * Tells the checked and greyed state of elements; null means "no opinion".
 */
public interface ICheckedStateProvider {
	/**
	 * Called when the checked states of the viewer may have changed.
	 */
	void checkStateChanged(CheckboxTreeViewer viewer);

	Boolean isChecked(Object element);

	Boolean isGreyed(Object element);
}
