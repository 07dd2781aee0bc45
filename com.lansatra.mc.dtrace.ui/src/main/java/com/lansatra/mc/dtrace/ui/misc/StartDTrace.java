/*
 * Shell command that starts a DTrace recording from a connection descriptor built out of the
 * statement, but only while a workbench window is active.
 */
package com.lansatra.mc.dtrace.ui.misc;

import com.lansatra.mc.commands.Statement;
import com.lansatra.mc.dtrace.ui.DTraceRecording;
import com.lansatra.mc.rjmx.util.internal.RJMXStartCommand;
import com.lansatra.mc.ui.UIPlugin;

import java.io.PrintStream;

import org.eclipse.ui.IWorkbenchWindow;

/**
 * A class for launching DTrace from a shell.
 */
public class StartDTrace extends RJMXStartCommand {

    public StartDTrace() {
	super();
    }

    @Override
    public boolean execute(Statement statement, PrintStream out) {
		final IWorkbenchWindow window = UIPlugin.getDefault().getWorkbench()
		.getActiveWorkbenchWindow();
		if (window != null) {
		    DTraceRecording.start(createConnectionDescriptor(statement,
		    		out));
		}
		// Returns true even when no window is active and nothing was started.
		return true;
    }

}
