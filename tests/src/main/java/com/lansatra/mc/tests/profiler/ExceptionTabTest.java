package com.lansatra.mc.tests.profiler;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.profiler.common.ProfilingConstants;
import com.lansatra.mc.console.ui.profiler.exception.ExceptionCountModel;
import com.lansatra.mc.console.ui.profiler.exception.ExceptionTab;
import com.lansatra.mc.tests.console.ConsoleTestSupport;
import com.lansatra.mc.tests.TestToolkit;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.Table;

/**
 * The exception profiler tab counts the exceptions the target JVM throws.
 */
public class ExceptionTabTest extends TestCase {

	public void testCountsExceptionsTheTargetThrows() throws Exception {
		StandInJvm target = StandInJvm.start(MethodTabTest.TARGET_JVM_BUNDLE, MethodTabTest.TARGET_JVM_MAIN);
		try {
			ConsoleEditor editor = target.openConsole("exception profiler test"); //$NON-NLS-1$
			try {
				ExceptionTab tab = (ExceptionTab) editor.setActivePage("com.lansatra.mc.console.ui.editor.tabs.exceptioncounter"); //$NON-NLS-1$
				// The default template counts java.lang.RuntimeException with its subclasses, which
				// the target throws.
				ExceptionCountModel model = tab.getModel();
				model.getNotificationSystem().sendEvent(ProfilingConstants.START_PROFILING);
				try {
					final Table table = ConsoleTestSupport.findTable(tab.getManagedForm().getForm().getBody(), "Count"); //$NON-NLS-1$
					// MethodTabTest.count returns 0 while no row matches or its second cell is
					// empty or unparsable, so the wait keeps polling within the 30000 limit.
					TestToolkit.waitUntil(() -> MethodTabTest.count(table, "java.lang.RuntimeException") > 0, 30000); //$NON-NLS-1$
				} finally {
					// Runs even when the wait fails, so profiling has ended before the editor
					// closes.
					model.getNotificationSystem().sendEvent(ProfilingConstants.STOP_PROFILING);
				}
			} finally {
				ConsoleTestSupport.close(editor);
			}
		} finally {
			target.stop();
		}
	}
}
