/*
 * Connects RJMX to a RockitRunner child JVM and checks three synthetic values: heap usage percent
 * on the Memory MBean, physical memory usage percent on the OperatingSystem MBean, and a heap live
 * set notification on a GarbageCollectionAggregator name. A single listener stores the latest
 * value per MRI, and a forced gc supplies the live set. The test then checks the multiplier meta
 * data of ProcessCpuLoad and disconnects.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.internal.RJMX;
import com.lansatra.mc.rjmx.internal.TestJvm;
import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.testutil.RockitRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import junit.framework.TestCase;

/**
 * The synthetic attributes that the overview asks of the platform MBeans of any JVM, and the
 * multiplier that puts the CPU loads on a 0..100 scale.
 */
public class PlatformSyntheticAttributesTest extends TestCase {
	private static final MRI HEAP_PERCENT = new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=Memory", //$NON-NLS-1$
			"HeapMemoryUsagePercent"); //$NON-NLS-1$
	private static final MRI PHYSICAL_PERCENT = new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=OperatingSystem", //$NON-NLS-1$
			"PhysicalMemoryUsagePercent"); //$NON-NLS-1$
	/**
	 * A notification MRI, not an attribute, so its value arrives only when a collection reports
	 * the live set.
	 */
	private static final MRI LIVE_SET = new MRI(MRI.Type.NOTIFICATION,
			"com.sun.management:type=GarbageCollectionAggregator", "com.sun.management.gc.heapLiveSet"); //$NON-NLS-1$ //$NON-NLS-2$

	private TestJvm m_runner;

	protected void tearDown() throws Exception {
		if (m_runner != null) {
			m_runner.getProcess().destroyForcibly();
		}
	}

	public void testPercentagesAndLiveSet() throws Exception {
		File directory = Files.createTempDirectory("synthetic").toFile(); //$NON-NLS-1$
		// The persistence default is set before RJMX is created, so any data lands in the
		// temporary directory.
		PersistenceSettings.setDefaultDirectory(directory);
		RJMX rjmx = new RJMX();
		rjmx.getMetaDataManager().initializeFromXml(null);
		// The kill port only needs to be free; this test never sends the kill message and relies
		// on the forced kill in tearDown.
		m_runner = new TestJvm(RockitRunner.class, new File(directory, "runner.log"), new String[] {"-Drr.port=" //$NON-NLS-1$ //$NON-NLS-2$
				+ TestJvm.freePort()}, "-1", "2", "50", "100", "100"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		IConnectionHandle handle = m_runner.connect(rjmx);

		final Map<MRI, Number> values = new HashMap<MRI, Number>();
		// Keeps only the latest value per MRI, so values.size() counts how many of the three MRIs
		// have reported at least once.
		IMRIValueListener listener = new IMRIValueListener() {
			public void valueChanged(MRIValueEvent event) {
				synchronized (values) {
					values.put(event.getMRI(), (Number) event.getValue());
				}
			}
		};
		ISubscriptionService subscriptions = (ISubscriptionService) handle.getService(ISubscriptionService.class);
		subscriptions.addMRIValueListener(HEAP_PERCENT, listener);
		subscriptions.addMRIValueListener(PHYSICAL_PERCENT, listener);
		subscriptions.addMRIValueListener(LIVE_SET, listener);
		// A major collection gives the live set.
		((MBeanServerConnection) handle.getService(MBeanServerConnection.class)).invoke(new ObjectName(
				"java.lang:type=Memory"), "gc", null, null); //$NON-NLS-1$ //$NON-NLS-2$
		// Polls every 100 ms, for up to about ten seconds, until all three MRIs have a value.
		for (int i = 0; i < 100 && values.size() < 3; i++) {
			Thread.sleep(100);
		}
		synchronized (values) {
			// The text of the map is the failure message, so a missing MRI shows in the output.
			// Every value must lie in 0..100, and the two percentages must also be positive.
			assertEquals(values.toString(), 3, values.size());
			for (Number value : values.values()) {
				assertTrue(values.toString(), value.floatValue() >= 0 && value.floatValue() <= 100);
			}
			assertTrue(values.get(HEAP_PERCENT).floatValue() > 0);
			assertTrue(values.get(PHYSICAL_PERCENT).floatValue() > 0);
		}

		// The CPU loads (0..1) are shown on the charts and dials multiplied.
		assertEquals("100", ((ILegacyMetaDataAttributeInfo) ((IAttributeInfoService) handle //$NON-NLS-1$
				.getService(IAttributeInfoService.class)).getAttributeInfo(new MRI(MRI.Type.ATTRIBUTE,
				"java.lang:type=OperatingSystem", "ProcessCpuLoad"))).getMetaData("multiplier")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Disconnects while the child keeps running; tearDown kills it.
		rjmx.getConnectionManager().disconnect(handle);
	}
}
