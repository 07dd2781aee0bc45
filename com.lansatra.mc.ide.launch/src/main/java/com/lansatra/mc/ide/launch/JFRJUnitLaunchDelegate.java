/*
 * JDT JUnit launch delegate that hands the base class's VM argument string to
 * JFRLaunchDelegateHelper and launches with the result. Every launch runs helper.preLaunch, then
 * the JUnit launch, then helper.postLaunch, all on one helper instance.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jdt.junit.launcher.JUnitLaunchConfigurationDelegate;

public class JFRJUnitLaunchDelegate extends JUnitLaunchConfigurationDelegate {

	/**
	 * Class name used by JFRJUnitLaunchShortcut as the preferred run-mode delegate id.
	 */
	protected final static String DELEGATE_ID = JFRJUnitLaunchDelegate.class.getName();

	public JFRJUnitLaunchDelegate() {
	}

	@Override
	public String getVMArguments(ILaunchConfiguration configuration) throws CoreException {
		String origArgs = super.getVMArguments(configuration);
		// The base class returns a single string, so the string variant of the helper is used.
		return JFRLaunchDelegateHelper.getVMArgsFromString(origArgs, configuration, true);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		JFRLaunchDelegateHelper helper = new JFRLaunchDelegateHelper();
		helper.preLaunch(configuration);
		super.launch(configuration, mode, launch, monitor);
		// Skipped when super.launch throws, so postLaunch only follows a launch that returned
		// normally.
		helper.postLaunch(configuration);
	}

}
