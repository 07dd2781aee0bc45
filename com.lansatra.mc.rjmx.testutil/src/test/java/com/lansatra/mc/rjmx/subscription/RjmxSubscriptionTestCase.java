package com.lansatra.mc.rjmx.subscription;

import com.lansatra.mc.rjmx.subscription.internal.FileMRIMetaDataDB;
import com.lansatra.mc.test.RjmxTestCase;

/**
 * Test Class for the Subscription Package.
 * 
 */
public class RjmxSubscriptionTestCase extends RjmxTestCase {

	protected FileMRIMetaDataDB m_metaDataManager;

	protected synchronized void setUp() throws Exception {
		// The base fixture is prepared before the metadata database is built.
		super.setUp();
		// A new database for each test, so no state carries over between tests.
		m_metaDataManager = new FileMRIMetaDataDB();
		m_metaDataManager.initializeFromXml(null);
	}

	/**
	 * Constructor for RjmxSubscriptionTestCase
	 * 
	 * @param name
	 *            name of test
	 */
	public RjmxSubscriptionTestCase(String name) {
		super(name);
	}
}
