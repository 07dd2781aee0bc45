/*
 * Decides whether the Coherence page is offered for a connection. It reads the MemberIds attribute
 * of the Coherence Cluster MBean and answers true only when that value is an int array. A locator
 * that is not an IServiceLocator, a missing connection handle, a missing helper service or any
 * exception thrown while reading the attribute all give false.
 */
package com.lansatra.mc.console.ext.coherence.model;

import com.lansatra.mc.components.ui.services.IServiceLocator;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.ui.formpage.IFormPageSupportTester;

/**
 * Tests if a 'Coherence Cluster' MBean is available by checking for the cluster attribute array
 * 'MemberIds'
 */
public class CoherenceTabIsSupportedTester implements IFormPageSupportTester {

	private static final String ATTRIBUTE_MEMBER_IDS = "MemberIds";
	/**
	 * Built once when the class is loaded and reused for every check.
	 */
	private static final MRI CLUSTER_NODES_ATTRIBUTE = new MRI(MRI.Type.ATTRIBUTE,
			CoherenceMBeanToolkit.getClusterMBeanName(), ATTRIBUTE_MEMBER_IDS);

	public boolean isSupported(Object locator) {
		if (!(locator instanceof IServiceLocator)) {
			return false;
		}
		IServiceLocator serviceLocator = (IServiceLocator) locator;
		IConnectionHandle connectionHandle = serviceLocator
				.getService(IConnectionHandle.class);
		if (connectionHandle == null) {
			return false;
		}
		IMBeanHelperService helperService = connectionHandle
				.getServiceOrNull(IMBeanHelperService.class);
		try {
			if (helperService != null) {
				Object value = helperService.getAttribute(CLUSTER_NODES_ATTRIBUTE).getValue();
				// Any other value, including null, means the page is not supported.
				return value instanceof int[];
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

}
