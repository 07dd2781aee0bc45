/*
 * Eclipse application launch delegate that passes the VM arguments from the PDE base class through
 * JFRLaunchDelegateHelper before they are used. Each launch is wrapped between the helper's
 * preLaunch and postLaunch calls on the same configuration.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.pde.launching.EclipseApplicationLaunchConfiguration;

public class JFREclipseLaunchDelegate extends EclipseApplicationLaunchConfiguration {

	/**
	 * Fully qualified class name, which JFREclipseLaunchShortcut sets as the preferred run-mode
	 * delegate id.
	 */
	protected final static String DELEGATE_ID = JFREclipseLaunchDelegate.class.getName();

	public JFREclipseLaunchDelegate() {
	}

	@Override
	public String[] getVMArguments(ILaunchConfiguration configuration) throws CoreException {
		String[] origArgs = super.getVMArguments(configuration);
		// Uses the array form of the helper, since this base class returns arguments as an array;
		// the third argument is false here, while the string-based delegates pass true.
		return JFRLaunchDelegateHelper.getVMArgs(origArgs, configuration, false);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		JFRLaunchDelegateHelper helper = new JFRLaunchDelegateHelper();
		helper.preLaunch(configuration);
		super.launch(configuration, mode, launch, monitor);
		// Reached only if super.launch returns normally; an exception from the launch skips
		// postLaunch.
		helper.postLaunch(configuration);
	}

}
