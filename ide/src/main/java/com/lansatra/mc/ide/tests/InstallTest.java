package com.lansatra.mc.ide.tests;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The IDE install holds no bundle that does not resolve (PDE's launches check them all).
 */
public class InstallTest extends TestCase {

	public void testEveryBundleOfTheInstallResolves() {
		List<String> unresolved = new ArrayList<>();
		for (Bundle bundle : FrameworkUtil.getBundle(InstallTest.class).getBundleContext().getBundles()) {
			if (bundle.getState() == Bundle.INSTALLED) {
				unresolved.add(bundle.getSymbolicName());
			}
		}
		assertEquals("[]", unresolved.toString()); //$NON-NLS-1$
	}
}
