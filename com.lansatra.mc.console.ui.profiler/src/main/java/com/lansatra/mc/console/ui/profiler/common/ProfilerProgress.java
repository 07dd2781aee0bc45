/*
 * Progress task that walks the profiler's enabled objects and turns profiling on or off for each,
 * naming the task and each step on the monitor.
 */
package com.lansatra.mc.console.ui.profiler.common;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.Iterator;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ProfilerProgress implements IRunnableWithProgress {

	private Profiler m_profiler;
	private String m_name;
	private boolean m_enable;
	
	public ProfilerProgress(Profiler profiler, boolean enable, String name) {
		m_profiler = profiler;
		m_name = name;
		m_enable = enable;
	}
	
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException,
			InterruptedException {

		Collection collection = m_profiler.getEnabledObjects();

		// Each non-null object counts as one unit of work; the total is the collection size.
		monitor.beginTask(m_name, collection.size());

		for (Iterator it = collection.iterator(); it.hasNext();) {
			Object clazz = it.next();
			try {
				if (clazz != null) {
					monitor.subTask(clazz.toString());
					// The first IOException stops the walk, leaving later objects unchanged.
					m_profiler.enableProfiling(clazz, m_enable);
					monitor.worked(1);
				}

			} catch (IOException e) {
				// Cancels the monitor and reports the failure to the caller.
				monitor.setCanceled(true);
				throw new InvocationTargetException(e);
			}
		}
	}
}
