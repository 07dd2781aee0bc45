package com.lansatra.mc.ui.checkedstate;

/**
 * Takes changes of the checked state of elements.
 */
public interface ICheckedStateModifier {
	/**
	 * @return true if the modifier stored the state of the element
	 */
	boolean setChecked(Object element, boolean checked);
}
