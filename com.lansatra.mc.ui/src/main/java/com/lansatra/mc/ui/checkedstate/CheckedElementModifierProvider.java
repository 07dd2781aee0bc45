package com.lansatra.mc.ui.checkedstate;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.viewers.CheckboxTreeViewer;

/**
 * Keeps the checked state in the elements themselves: elements that are, or adapt to,
 * {@link ICheckedElement}. The greyed state is left to other providers.
 */
public class CheckedElementModifierProvider implements ICheckedStateModifierProvider {

	/**
	 * @return the element as ICheckedElement, its ICheckedElement adapter, or null
	 */
	public static ICheckedElement getCheckState(Object element) {
		if (element instanceof ICheckedElement) {
			return (ICheckedElement) element;
		}
		if (element instanceof IAdaptable) {
			return ((IAdaptable) element).getAdapter(ICheckedElement.class);
		}
		return null;
	}

	@Override
	public void checkStateChanged(CheckboxTreeViewer viewer) {
	}

	@Override
	public Boolean isChecked(Object element) {
		ICheckedElement state = getCheckState(element);
		return state == null ? null : state.isChecked();
	}

	@Override
	public Boolean isGreyed(Object element) {
		return null;
	}

	@Override
	public boolean setChecked(Object element, boolean checked) {
		ICheckedElement state = getCheckState(element);
		if (state == null) {
			return false;
		}
		state.setChecked(checked);
		return true;
	}
}
