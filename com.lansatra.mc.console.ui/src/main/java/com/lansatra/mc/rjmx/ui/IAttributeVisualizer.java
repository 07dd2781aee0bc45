package com.lansatra.mc.rjmx.ui;

import com.lansatra.mc.rjmx.subscription.MRI;

import org.eclipse.swt.widgets.Control;

/**
 * A section that shows the values of the attributes added to it.
 */
public interface IAttributeVisualizer {
	void add(MRI mri);

	void clear();

	Control getControl();
}
