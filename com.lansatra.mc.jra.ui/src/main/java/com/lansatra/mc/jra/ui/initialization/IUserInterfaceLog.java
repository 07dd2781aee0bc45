/*
 * Sink for progress, task names, errors, warnings, log lines and exceptions written while loading,
 * plus an abort flag that callers poll.
 */
package com.lansatra.mc.jra.ui.initialization;

public interface IUserInterfaceLog {
	public void writeProgress(String message);
	public void writeBeginTask(String taskName);
	public void writeError(String errorMessage);
	public void writeWarning(String warningMessage);
	public void writeLog(String message);
	public void writeException(Throwable throwable);
	public boolean isAborted();
}
