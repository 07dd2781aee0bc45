/*
 * PDE JUnit plug-in test launch delegate that passes the base VM argument string through
 * JFRLaunchDelegateHelper. The JUnit launch is run between the helper's preLaunch and postLaunch
 * calls on the same configuration.
 */
package com.lansatra.mc.ide.launch;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.pde.launching.JUnitLaunchConfigurationDelegate;

public class JFRJUnitPluginLaunchDelegate extends JUnitLaunchConfigurationDelegate {

	/**
	 * Class name that a shortcut can register as preferred delegate; it matches the value
	 * getName() returns at runtime.
	 */
	protected final static String DELEGATE_ID = JFRJUnitPluginLaunchDelegate.class.getName();

	public JFRJUnitPluginLaunchDelegate() {
	}

	@Override
	public String getVMArguments(ILaunchConfiguration configuration) throws CoreException {
		String origArgs = super.getVMArguments(configuration);
		// Same string conversion and flag as the JDT JUnit and Java delegates.
		return JFRLaunchDelegateHelper.getVMArgsFromString(origArgs, configuration, true);
	}

	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor)
			throws CoreException {
		JFRLaunchDelegateHelper helper = new JFRLaunchDelegateHelper();
		helper.preLaunch(configuration);
		super.launch(configuration, mode, launch, monitor);
		// Not run if the PDE launch throws.
		helper.postLaunch(configuration);
	}

}
