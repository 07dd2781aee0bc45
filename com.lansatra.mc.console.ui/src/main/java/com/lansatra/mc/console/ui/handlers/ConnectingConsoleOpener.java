/*
 * Opens console editors only after connecting to the remote JVM in a background job. preConnect
 * takes the descriptor from the ConsoleEditorInput and reports three units of progress: it starts
 * the Swing preload, connects and stores the handle on the job under RJMX_CONNECTOR_NAME, then
 * waits for the preload. releaseConnect reads that same job property and disconnects. The two
 * methods share state only through that property, so a release after a failed or skipped connect
 * does nothing.
 */
package com.lansatra.mc.console.ui.handlers;

import com.lansatra.mc.browser.utils.PreConnectJob;
import com.lansatra.mc.browser.views.StandardEditorOpener;
import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.console.ui.ConsoleEditorInput;
import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.IConnectionDescriptor;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.core.RJMXPlugin;
import com.lansatra.mc.rjmx.ui.internal.InternalToolkit;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * <p>
 * Editor opener that connects to the remote JVM before the console-editor is
 * opened, and releases the connection again when it is no longer needed.
 * </p>
 */
class ConnectingConsoleOpener
  extends StandardEditorOpener
{
  ConnectingConsoleOpener(String editorId, Class<?> inputClass, String title, String name)
  {
    super(editorId, inputClass, title, name);
  }
  





  public void preConnect(IWorkbenchWindow window, IEditorInput input, IProgressMonitor monitor, PreConnectJob job)
    throws Exception
  {

    // The cast requires a ConsoleEditorInput; any other input throws ClassCastException before any
    // work is done.
    IConnectionDescriptor connectionDescriptor = ((ConsoleEditorInput)input).getConnectionDescriptor();
    


    // The total of 3 matches the three worked(1) calls below.
    monitor.beginTask(NLS.bind(Messages.StartConsoleHandler_MONITOR_CONNECTING_TO, connectionDescriptor.getName()), 3);
    


    // The preload is requested before connecting and awaited only afterwards, so Swing loading can
    // overlap the connection attempt.
    InternalToolkit.preloadSwing();
    monitor.worked(1);
    

    // If connect throws, the exception leaves preConnect and no handle is stored on the job.
    IConnectionHandle connector = RJMXPlugin.getDefault().getConnectionManager().connect(connectionDescriptor);
    job.setProperty(RJMX_CONNECTOR_NAME, connector);
    monitor.worked(1);
    

    InternalToolkit.waitUntilSwingPreloaded();
    monitor.worked(1);
  }
  





  public void releaseConnect(IEditorInput input, PreConnectJob job)
  {
    IConnectionHandle connector = 
      (IConnectionHandle)job.getProperty(StandardEditorOpener.RJMX_CONNECTOR_NAME);
    // Null when preConnect never stored a handle, so there is nothing to release.
    if (connector != null) {
      try {
        RJMXPlugin.getDefault().getConnectionManager().disconnect(connector);
      } catch (ConnectionException e) {
        // A failed disconnect is logged as a warning and not rethrown, so releasing still
        // completes.
        ConsolePlugin.getDefault().getLogger().log(Level.WARNING, "Could not shutdown IConnectionHandle graciously.", e);
      }
    }
  }
}
