/*
 * Runs an end-to-end check of RJMX against a RockitRunner child JVM. It registers two thread-count
 * trigger rules and connects through TestJvm. It then reads attributes, subscribes with listeners
 * under a custom update policy and enables persistence. Finally it disconnects, reads the
 * persisted values back and stops the child over its kill port. setUp gives each test a temporary
 * persistence directory and a kill port, and tearDown force-kills any child still running. A
 * second test only checks that a timed run of the runner exits by itself with status 0.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.ConnectionDescriptorToolkit;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.notification.NotificationRule;
import com.lansatra.mc.rjmx.notification.internal.NotificationActionLogToFile;
import com.lansatra.mc.rjmx.notification.internal.NotificationConstraintDateRange;
import com.lansatra.mc.rjmx.notification.internal.NotificationTrigger;
import com.lansatra.mc.rjmx.notification.internal.ValueEvaluatorNumberMax;
import com.lansatra.mc.rjmx.persistence.internal.PersistedData;
import com.lansatra.mc.rjmx.persistence.internal.PersistenceReadManager;
import com.lansatra.mc.rjmx.persistence.internal.PersistenceSettings;
import com.lansatra.mc.rjmx.proxy.IProxyOperations;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.AttributeValueEvent;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;
import com.lansatra.mc.rjmx.subscription.IAttributeValueListener;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.IMRIValueListener;
import com.lansatra.mc.rjmx.subscription.ISubscriptionService;
import com.lansatra.mc.rjmx.subscription.MRI;
import com.lansatra.mc.rjmx.subscription.MRIValueEvent;
import com.lansatra.mc.rjmx.subscription.PolicyFactory;
import com.lansatra.mc.rjmx.subscription.internal.ILegacyMetaDataAttributeInfo;
import com.lansatra.mc.rjmx.subscription.storage.internal.DefaultAttributeStorageService;
import com.lansatra.mc.rjmx.subscription.storage.internal.IAttributeStorageService;
import com.lansatra.mc.rjmx.testutil.RockitRunner;
import com.lansatra.mc.rjmx.testutil.RockitRunnerKiller;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * Connects to a RockitRunner started with JMX on a free loopback port and uses the connection the
 * way the program does: attributes, a subscription, a trigger rule, persistence.
 */
public class RJMXConnectionTest extends TestCase {
	/**
	 * Plain attribute of the standard Threading MBean. It drives both trigger rules, the listener
	 * and persistence.
	 */
	private static final AttributeDescriptor THREAD_COUNT = new AttributeDescriptor("java.lang:type=Threading", //$NON-NLS-1$
			"ThreadCount"); //$NON-NLS-1$

	/**
	 * Addressed through a jrockit.synthetic domain whose key names the
	 * DivisionAttributeSubscription class rather than through a platform MBean; the test accepts
	 * values in (0, 100].
	 */
	private static final AttributeDescriptor HEAP_PERCENT = new AttributeDescriptor(
			"jrockit.synthetic:class=com.lansatra.mc.rjmx.subscription.internal.DivisionAttributeSubscription", //$NON-NLS-1$
			"HeapMemoryUsagePercent"); //$NON-NLS-1$

	private TestJvm m_runner;
	private int m_killPort;
	private File m_directory;

	protected void setUp() throws Exception {
		m_directory = Files.createTempDirectory("rjmx").toFile(); //$NON-NLS-1$
		// Set before RJMX is created. The read-back at the end looks in the directory of
		// PersistenceSettings.getDefault().
		PersistenceSettings.setDefaultDirectory(new File(m_directory, "persist")); //$NON-NLS-1$
		m_killPort = TestJvm.freePort();
	}

	protected void tearDown() throws Exception {
		if (m_runner != null) {
			m_runner.getProcess().destroyForcibly();
		}
	}

	/**
	 * Polls every 100 ms, for up to about ten seconds, until the file is not empty, and returns
	 * either way, leaving the assertion to the caller. A file that does not exist yet has length
	 * 0, so it is waited for as well.
	 */
	private static void waitFor(File file) throws InterruptedException {
		for (int i = 0; i < 100 && file.length() == 0; i++) {
			Thread.sleep(100);
		}
	}

	public void testConnectSubscribeTriggerPersistAndClose() throws Exception {
		RJMX rjmx = new RJMX();
		rjmx.getMetaDataManager().initializeFromXml(null);
		File firedLog = new File(m_directory, "fired.log"); //$NON-NLS-1$
		File blockedLog = new File(m_directory, "blocked.log"); //$NON-NLS-1$
		// Both rules differ only in their date range. The first spans from the epoch to one hour
		// from now; the second ended one second after the epoch. Only fired.log should therefore
		// get entries.
		rjmx.getNotificationRepository().registerRule(createRule(firedLog, new Date(0), new Date(
				System.currentTimeMillis() + 3600000)));
		rjmx.getNotificationRepository().registerRule(createRule(blockedLog, new Date(0), new Date(1000)));

		// Unlike the timed test below, this run lasts until RockitRunnerKiller sends its message
		// to the -Drr.port kill port.
		m_runner = new TestJvm(RockitRunner.class, new File(m_directory, "runner.log"), new String[] {"-Drr.port=" + m_killPort}, //$NON-NLS-1$ //$NON-NLS-2$
				"-1", "2", "50", "100", "100"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		// connect retries for up to 30 seconds while the JMX agent of the child starts.
		IConnectionHandle handle = m_runner.connect(rjmx);
		assertTrue(handle.isConnected());

		IMBeanHelperService helper = (IMBeanHelperService) handle.getService(IMBeanHelperService.class);
		// Uptime and the used item of the composite HeapMemoryUsage must both be positive.
		assertTrue(((Number) helper.getAttribute(new AttributeDescriptor("java.lang:type=Runtime", "Uptime")) //$NON-NLS-1$ //$NON-NLS-2$
				.getValue()).longValue() > 0);
		assertTrue(((Number) helper.getAttribute(new AttributeDescriptor("java.lang:type=Memory", //$NON-NLS-1$
				"HeapMemoryUsage#used")).getValue()).longValue() > 0); //$NON-NLS-1$

		// A JVM without the vendor MBeans has none of their operations.
		assertFalse(ConnectionDescriptorToolkit.isJRockit(handle));
		// getMethods must throw UnsupportedOperationException; reaching fail() means the call
		// returned normally.
		try {
			((IProxyOperations) handle.getService(IProxyOperations.class)).getMethods("java.lang.Object"); //$NON-NLS-1$
			fail();
		} catch (UnsupportedOperationException expected) {
		}

		// The thread count is persisted from now on.
		ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) ((IAttributeInfoService) handle
				.getService(IAttributeInfoService.class)).getAttributeInfo(THREAD_COUNT);
		((DefaultAttributeStorageService) handle.getService(IAttributeStorageService.class))
				.getPersistentDataAggregator().setPersistenceEnabled(info, true);

		final List<AttributeValueEvent> events = new ArrayList<AttributeValueEvent>();
		ISubscriptionService subscriptions = (ISubscriptionService) handle.getService(ISubscriptionService.class);
		// A 300 ms simple update policy; the interval check below accepts gaps of 200 ms or more.
		subscriptions.getAttributeSubscription(THREAD_COUNT).setUpdatePolicy(PolicyFactory.createSimpleUpdatePolicy(300));
		subscriptions.addAttributeValueListener(THREAD_COUNT, new IAttributeValueListener() {
			public void valueChanged(AttributeValueEvent event) {
				synchronized (events) {
					events.add(event);
				}
			}
		});
		// Two seconds at 300 ms give about six updates, and at least four are required.
		Thread.sleep(2000);
		synchronized (events) {
			assertTrue("Too few values: " + events.size(), events.size() >= 4); //$NON-NLS-1$
			// A new update policy updates at once; the rules were already polling the attribute.
			for (int i = 2; i < events.size(); i++) {
				// Gaps are checked from the third event on, and each count from there on must
				// exceed 2.
				long interval = events.get(i).getTimestamp() - events.get(i - 1).getTimestamp();
				assertTrue("Updated after " + interval + " ms", interval >= 200); //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(((Number) events.get(i).getValue()).intValue() > 2);
			}
		}

		// The newer names: a composite child by its data path.
		final List<MRIValueEvent> used = new ArrayList<MRIValueEvent>();
		IMRIValueListener usedListener = new IMRIValueListener() {
			public void valueChanged(MRIValueEvent event) {
				synchronized (used) {
					used.add(event);
				}
			}
		};
		// The MRI form addresses the used item with a slash data path. This listener is removed
		// again after the percent check.
		subscriptions.addMRIValueListener(new MRI(MRI.Type.ATTRIBUTE, "java.lang:type=Memory", "HeapMemoryUsage/used"), //$NON-NLS-1$ //$NON-NLS-2$
				usedListener);

		// A synthetic attribute computed from two composite children.
		final List<AttributeValueEvent> percent = new ArrayList<AttributeValueEvent>();
		subscriptions.addAttributeValueListener(HEAP_PERCENT, new IAttributeValueListener() {
			public void valueChanged(AttributeValueEvent event) {
				synchronized (percent) {
					percent.add(event);
				}
			}
		});
		// Gives both new subscriptions 1.5 s to deliver; only the latest percent value is checked,
		// as a float in (0, 100].
		Thread.sleep(1500);
		synchronized (percent) {
			assertFalse(percent.isEmpty());
			float value = ((Number) percent.get(percent.size() - 1).getValue()).floatValue();
			assertTrue("Heap usage " + value, value > 0 && value <= 100); //$NON-NLS-1$
		}
		// Removed first, then the collected events are checked: the first must carry the slash
		// data path and a positive used heap in bytes.
		subscriptions.removeMRIValueListener(usedListener);
		synchronized (used) {
			assertFalse(used.isEmpty());
			assertEquals("HeapMemoryUsage/used", used.get(0).getMRI().getDataPath()); //$NON-NLS-1$
			assertTrue(((Number) used.get(0).getValue()).longValue() > 0);
		}

		// The rule whose range includes now writes the thread-count descriptor into fired.log.
		// blocked.log must stay empty because its range lies in the past.
		waitFor(firedLog);
		assertTrue(new String(Files.readAllBytes(firedLog.toPath())).contains(THREAD_COUNT.toString()));
		assertEquals(0, blockedLog.length());

		// After the disconnect, the handle reports STATE_DISCONNECTED, its connection has no MBean
		// server left, and the manager lists no connections.
		rjmx.getConnectionManager().disconnect(handle);
		assertFalse(handle.isConnected());
		assertEquals(RJMXConnectorModel.STATE_DISCONNECTED, ((RJMXConnectorModel) handle).getState());
		// Closed, also after the connection attempts made before the agent was up.
		assertNull(((RJMXConnectorModel) handle).getConnection().getMBeanServer());
		assertEquals(0, rjmx.getConnectionManager().getConnections().length);

		// Reads everything persisted for this descriptor GUID from time 0 to Long.MAX_VALUE. At
		// least half as many values as the listener saw must have been stored, and the first
		// persisted value must equal the first one received.
		PersistedData data = new PersistenceReadManager(handle.getDescriptor().getGUID(), PersistenceSettings
				.getDefault().getPersistenceDirectory()).readPersistedData(0, Long.MAX_VALUE, 1);
		List persisted = data.getAttributeEvents(THREAD_COUNT);
		assertTrue("Too few persisted values: " + persisted.size(), persisted.size() >= events.size() / 2); //$NON-NLS-1$
		assertEquals(((Number) events.get(0).getValue()).longValue(), ((Number) ((AttributeValueEvent) persisted
				.get(0)).getValue()).longValue());

		// Sends the kill message to the runner at the kill port on 127.0.0.1. The child must then
		// exit within 20 seconds with status 0, so the forced kill in tearDown is only a fallback.
		RockitRunnerKiller.main(new String[] {"127.0.0.1", Integer.toString(m_killPort)}); //$NON-NLS-1$
		assertTrue(m_runner.getProcess().waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, m_runner.getProcess().exitValue());
	}

	/**
	 * With 500 as its first argument the runner ends by itself; no RJMX connection or kill message
	 * is involved.
	 */
	public void testTimedRunEndsWithoutKillMessage() throws Exception {
		m_runner = new TestJvm(RockitRunner.class, new File(m_directory, "runner.log"), new String[] {"-Drr.port=" + m_killPort}, //$NON-NLS-1$ //$NON-NLS-2$
				"500", "2", "50", "100", "100"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertTrue(m_runner.getProcess().waitFor(20, TimeUnit.SECONDS));
		assertEquals(0, m_runner.getProcess().exitValue());
	}

	/**
	 * A rule logging to the file when the thread count is above 0 and the time is in the range.
	 */
	private static NotificationRule createRule(File log, Date from, Date to) {
		// The rule is named after the log file, fired.log or blocked.log, and the date range
		// constraint decides whether the file action runs.
		NotificationActionLogToFile action = new NotificationActionLogToFile();
		action.setLogFileName(log.getPath());
		NotificationRule rule = new NotificationRule(log.getName(), new NotificationTrigger(THREAD_COUNT,
				new ValueEvaluatorNumberMax(0), 0), action);
		rule.addConstraint(new NotificationConstraintDateRange(from, to));
		return rule;
	}
}
