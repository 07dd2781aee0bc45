package com.lansatra.mc.core.ui;

import org.eclipse.jface.viewers.IInputProvider;

/**
 * A part (e.g. an editor) whose input others follow.
 */
public interface IMCInputProvider extends IInputProvider {
	void addInputChangedListener(IInputChangedListener listener);

	void removeInputChangedListener(IInputChangedListener listener);
}
