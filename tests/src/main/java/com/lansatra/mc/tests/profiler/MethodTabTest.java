package com.lansatra.mc.tests.profiler;

import com.lansatra.mc.console.ui.ConsoleEditor;
import com.lansatra.mc.console.ui.profiler.common.ProfilingConstants;
import com.lansatra.mc.console.ui.profiler.common.TemplateContainer;
import com.lansatra.mc.console.ui.profiler.method.MethodProfilerModel;
import com.lansatra.mc.console.ui.profiler.method.MethodTab;
import com.lansatra.mc.console.ui.profiler.method.Template;
import com.lansatra.mc.tests.console.ConsoleTestSupport;
import com.lansatra.mc.tests.TestToolkit;

import java.text.NumberFormat;
import java.text.ParseException;

import junit.framework.TestCase;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * The method profiler tab counts the invocations of a method the target JVM runs.
 */
public class MethodTabTest extends TestCase {
	/** The bundle of the stand-in target JVM (stubs/target-jvm). */
	static final String TARGET_JVM_BUNDLE = "target-jvm"; //$NON-NLS-1$
	static final String TARGET_JVM_MAIN = "targetjvm.TargetJvm"; //$NON-NLS-1$

	public void testCountsInvocationsOfAMethodTheTargetRuns() throws Exception {
		StandInJvm target = StandInJvm.start(TARGET_JVM_BUNDLE, TARGET_JVM_MAIN);
		try {
			ConsoleEditor editor = target.openConsole("method profiler test"); //$NON-NLS-1$
			try {
				MethodTab tab = (MethodTab) editor.setActivePage("com.lansatra.mc.console.ui.editor.tabs.methodprofiler"); //$NON-NLS-1$
				MethodProfilerModel model = tab.getModel();
				TemplateContainer templates = model.getProfiler().getTemplateContainer();
				Template template = (Template) templates.createTemplate("workload"); //$NON-NLS-1$
				templates.addTemplate(template);
				// Enables the first method named allocate, as the default template does with its methods.
				model.createClass(true, template, "targetjvm.Workload", "allocate"); //$NON-NLS-1$ //$NON-NLS-2$
				templates.enableTemplate(template, true);
				model.getNotificationSystem().sendEvent(ProfilingConstants.START_PROFILING);
				try {
					final Table table = ConsoleTestSupport.findTable(tab.getManagedForm().getForm().getBody(), "Invocations"); //$NON-NLS-1$
					TestToolkit.waitUntil(() -> count(table, "allocate") > 0, 30000); //$NON-NLS-1$
					// The counts are polled again and again (every update interval), not once.
					final long first = count(table, "allocate"); //$NON-NLS-1$
					TestToolkit.waitUntil(() -> count(table, "allocate") > first, 30000); //$NON-NLS-1$
				} finally {
					model.getNotificationSystem().sendEvent(ProfilingConstants.STOP_PROFILING);
				}
			} finally {
				ConsoleTestSupport.close(editor);
			}
		} finally {
			target.stop();
		}
	}

	/**
	 * @return the number in the second column of the row whose first column holds the text, 0 if
	 *         there is none
	 */
	static long count(Table table, String text) {
		for (TableItem item : table.getItems()) {
			if (item.getText(0).contains(text) && item.getText(1).length() > 0) {
				try {
					return NumberFormat.getInstance().parse(item.getText(1)).longValue();
				} catch (ParseException e) {
					return 0;
				}
			}
		}
		return 0;
	}
}
