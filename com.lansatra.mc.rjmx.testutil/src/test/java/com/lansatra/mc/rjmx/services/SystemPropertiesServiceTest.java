/*
 * Checks that the system properties service, reached through a live connection to the default
 * server, returns a populated map. setUp opens a connection named Test and tearDown closes it, so
 * each test runs on its own connection.
 */
package com.lansatra.mc.rjmx.services;

import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.ServerHandleTestCase;

import java.util.Map;

public class SystemPropertiesServiceTest extends ServerHandleTestCase {

	private IConnectionHandle handle;

	public SystemPropertiesServiceTest() {
	}

	@Override
	public void setUp() throws Exception {
		super.setUp();
		try {
			handle = getDefaultServer().connect("Test");
		} catch (ConnectionException e) {
			assertFalse("Could not set up connection. " + e.getMessage(), true);
			e.printStackTrace();
		}
	}

	@Override
	public void tearDown() throws Exception {
		handle.close();
		super.tearDown();
	}

	public void testgetSystemProperties() {
		ISystemPropertiesService systemPropertiesService = (ISystemPropertiesService) handle.getServiceOrDummy(ISystemPropertiesService.class);
		Map<String, String> properties = systemPropertiesService.getSystemProperties();
		assertNotNull(properties);
		// The map must hold more than 20 entries and include os.name, so an empty or sparse result
		// fails.
		assertTrue(properties.size() > 20);
		assertNotNull(properties.get("os.name"));
	}

}
