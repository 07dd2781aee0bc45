package com.lansatra.mc.ui.misc;

import java.util.concurrent.Callable;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

/**
 * Runs code in the display thread without failing when the display or widget is already gone.
 */
public final class DisplayToolkit {
	private DisplayToolkit() {
	}

	/**
	 * Runs the runnable later in the display thread, unless the display is disposed by then.
	 */
	public static void safeAsyncExec(final Display display, final Runnable runnable) {
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!display.isDisposed()) {
					runnable.run();
				}
			}
		});
	}

	/**
	 * Runs the runnable later in the display thread of the widget, unless the widget is disposed by
	 * then.
	 */
	public static void safeAsyncExec(final Widget widget, final Runnable runnable) {
		if (widget == null || widget.isDisposed()) {
			return;
		}
		safeAsyncExec(widget.getDisplay(), new Runnable() {
			@Override
			public void run() {
				if (!widget.isDisposed()) {
					runnable.run();
				}
			}
		});
	}

	/**
	 * Runs the runnable later in the thread of the default display.
	 */
	public static void safeAsyncExec(Runnable runnable) {
		safeAsyncExec(Display.getDefault(), runnable);
	}

	/**
	 * Runs the runnable in the display thread after the delay (milliseconds), unless the display is
	 * disposed.
	 */
	public static void safeTimerExec(final Display display, final int delay, final Runnable runnable) {
		if (display == null || display.isDisposed()) {
			return;
		}
		display.asyncExec(new Runnable() {
			@Override
			public void run() {
				if (!display.isDisposed()) {
					display.timerExec(delay, runnable);
				}
			}
		});
	}

	/**
	 * Runs the callable in the display thread and waits for its result. A failure is thrown as a
	 * RuntimeException whose cause is the failure.
	 */
	public static <T> T runInDisplayThread(final Callable<T> callable) {
		Display display = Display.getCurrent();
		if (display != null) {
			return call(callable);
		}
		final Object[] result = new Object[1];
		final RuntimeException[] failure = new RuntimeException[1];
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				try {
					result[0] = call(callable);
				} catch (RuntimeException e) {
					failure[0] = e;
				}
			}
		});
		if (failure[0] != null) {
			throw failure[0];
		}
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	private static <T> T call(Callable<T> callable) {
		try {
			return callable.call();
		} catch (RuntimeException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
