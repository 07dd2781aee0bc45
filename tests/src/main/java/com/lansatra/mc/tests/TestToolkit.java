package com.lansatra.mc.tests;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * What the workbench tests share: waiting in the event loop and finding widgets.
 */
public final class TestToolkit {

	private TestToolkit() {
	}

	/**
	 * Runs the event loop until the condition holds; fails after the timeout.
	 */
	public static void waitUntil(BooleanSupplier condition, long timeoutMillis) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("Timed out"); //$NON-NLS-1$
			}
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {
				});
				display.sleep();
			}
		}
	}

	/**
	 * @return the first control of the type at or below the control that meets the condition, or
	 *         null
	 */
	public static <T extends Control> T find(Control control, Class<T> type, Predicate<T> condition) {
		if (type.isInstance(control) && condition.test(type.cast(control))) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type, condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * @return the first control of the type at or below the control, or null
	 */
	public static <T extends Control> T find(Control control, Class<T> type) {
		return find(control, type, any -> true);
	}

	/**
	 * @return the button with the text at or below the control, or null
	 */
	public static Button findButton(Control control, String text) {
		return find(control, Button.class, button -> text.equals(button.getText()));
	}
}
