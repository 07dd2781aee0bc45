/*
 * Lets a wizard page tell the dialog which buttons to enable, and whether its job may start, be
 * skipped or be aborted.
 */
package com.lansatra.mc.jra.ui.initialization;

public interface IControlStatus { 

	public boolean isAbortable(boolean inProgress);
	public boolean isInterruptible(boolean inProgress);
	public boolean Continuable(boolean inProgress);
	public boolean isUsable();
	public boolean autoStart();
	public boolean isSkippable(boolean inProgress);
	public void abort();
	public boolean isAborted();
}
