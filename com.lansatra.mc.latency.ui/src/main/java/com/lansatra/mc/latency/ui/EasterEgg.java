/*
 * Declares hooks for a drawable extra: set it up with an SWT composite and an untyped map, paint
 * it onto a Graphics2D, and release it.
 */
package com.lansatra.mc.latency.ui;

import java.awt.Graphics2D;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * Easter Egg
 */
public interface EasterEgg {

	void initializeComposite(Composite c);
	
	void initializeEnvironment(Map map);

	// paint on a Graphics2D
	void paint(Graphics2D g);

	void dispose();			
}
