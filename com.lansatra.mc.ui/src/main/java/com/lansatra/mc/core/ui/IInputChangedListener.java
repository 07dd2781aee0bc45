package com.lansatra.mc.core.ui;

/**
 * Told when the input of an {@link IMCInputProvider} changes.
 */
public interface IInputChangedListener {
	void inputChanged(Object input);
}
