/*
 * Plain Java application launch delegate that passes the VM argument string through
 * JFRLaunchDelegateHelper. Each launch is bracketed by the helper's preLaunch and postLaunch calls
 * on one helper instance.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.launching.JavaLaunchDelegate;

public class JFRJavaLaunchDelegate extends JavaLaunchDelegate {

	/**
	 * Id that JFRJavaLaunchShortcut records as the preferred run-mode delegate.
	 */
	protected final static String DELEGATE_ID = JFRJavaLaunchDelegate.class.getName();

	public JFRJavaLaunchDelegate() {
	}

	@Override
	public String getVMArguments(ILaunchConfiguration configuration) throws CoreException {
		String origArgs = super.getVMArguments(configuration);
		// The string form from the base class goes to the helper's string variant, with true as
		// the flag.
		return JFRLaunchDelegateHelper.getVMArgsFromString(origArgs, configuration, true);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		JFRLaunchDelegateHelper helper = new JFRLaunchDelegateHelper();
		helper.preLaunch(configuration);
		super.launch(configuration, mode, launch, monitor);
		// Runs only after super.launch returns without an exception.
		helper.postLaunch(configuration);
	}
}
