/*
 * Compiles DTrace event script source as a background Eclipse job that is not shown to the user.
 * run parses the source through a ScriptFactory, records any errors in the job's own
 * SimpleProgress and keeps whatever model the factory returns. Callers read getScriptModel and
 * getProgress once the job has finished. The model field is volatile so that a value written on
 * the job thread is visible to the thread that reads it.
 */
package com.lansatra.mc.dtrace.ui.wizard;

import com.lansatra.mc.core.misc.StatusFactory;
import com.lansatra.mc.dtrace.events.code.ScriptFactory;
import com.lansatra.mc.dtrace.events.code.ScriptModel;
import com.lansatra.mc.dtrace.events.code.SimpleProgress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;

public final class CompilationJob extends Job {

	private final String m_sourceCode;
	private final SimpleProgress m_progress = new SimpleProgress();
	private volatile ScriptModel m_scriptModel;

	public CompilationJob(String sourceCode) {
		super("Compiling script");
		setUser(false);
		m_sourceCode = sourceCode;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		try {
			ScriptFactory sc = new ScriptFactory(m_sourceCode);
			// The model is stored whatever the progress reports, so the status returned below is
			// the only sign of compile errors.
			m_scriptModel = sc.createScriptModel(m_progress);
			if (!m_progress.hasErrors()) {
				return StatusFactory.createOk("Script compiled successfully");
			}
			return StatusFactory.createErr("Could not compile script");
		} catch (RuntimeException e) {
			return StatusFactory.createErr("Unexpected error when trying to compile script", e, true);
		}
	}

	public ScriptModel getScriptModel() {
		return m_scriptModel;
	}

	public SimpleProgress getProgress() {
		return m_progress;
	}

}
