package com.lansatra.mc.ui.checkedstate;

/**
 * An element (or adapter of an element) that keeps its own checked state.
 */
public interface ICheckedElement {
	Boolean isChecked();

	Boolean isGreyed();

	void setChecked(boolean checked);
}
