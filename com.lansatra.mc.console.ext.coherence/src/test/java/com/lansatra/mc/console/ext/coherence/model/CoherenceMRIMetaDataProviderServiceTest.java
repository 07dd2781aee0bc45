/*
 * Checks the display names the provider builds for attributes of cluster MBeans. A Platform
 * attribute is named through a JVM name service and gets the node id as a prefix. A Service
 * attribute is named from its node id, cache name and attribute alone, with null passed as the
 * service.
 */
package com.lansatra.mc.console.ext.coherence.model;

import com.lansatra.mc.rjmx.subscription.IMRIMetaDataService;
import com.lansatra.mc.rjmx.subscription.MRI;

import javax.management.ObjectName;

import junit.framework.TestCase;

/**
 * Display names of the attributes of the cache cluster MBeans.
 */
public class CoherenceMRIMetaDataProviderServiceTest extends TestCase {
	private final CoherenceMRIMetaDataProviderService m_provider = new CoherenceMRIMetaDataProviderService();

	public void testPlatformAttributeIsNamedAfterTheJvmAttributeItStandsFor() throws Exception {
		final ObjectName memory = new ObjectName("java.lang:type=Memory"); //$NON-NLS-1$
		// The stub answers only for the memory MBean, the used-heap path and the DisplayName key,
		// and returns null for anything else. The expected name can therefore only come from the
		// provider turning the Domain and subType keys into that JVM MBean.
		IMRIMetaDataService jvmNames = new IMRIMetaDataService() {
			public Object getMetaData(MRI mri, String key) {
				if (mri.getObjectName().equals(memory)
						&& mri.getDataPath().equals("HeapMemoryUsage/used") && key.equals("DisplayName")) { //$NON-NLS-1$ //$NON-NLS-2$
					return "Used Heap"; //$NON-NLS-1$
				}
				return null;
			}
		};
		MRI mri = new MRI(MRI.Type.ATTRIBUTE, "Coherence:type=Platform,Domain=java.lang,subType=Memory,nodeId=3", //$NON-NLS-1$
				"HeapMemoryUsage/used"); //$NON-NLS-1$
		assertEquals("node 3: Used Heap", m_provider.getMetaData(jvmNames, mri, "DisplayName")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void testServiceAttributeNamesNodeAndCache() throws Exception {
		MRI mri = new MRI(MRI.Type.ATTRIBUTE, "Coherence:type=Service,name=DistributedCache,nodeId=2", //$NON-NLS-1$
				"RequestAverageDuration"); //$NON-NLS-1$
		assertEquals("node 2 cache DistributedCache: RequestAverageDuration", //$NON-NLS-1$
				m_provider.getMetaData(null, mri, "DisplayName")); //$NON-NLS-1$
	}
}
