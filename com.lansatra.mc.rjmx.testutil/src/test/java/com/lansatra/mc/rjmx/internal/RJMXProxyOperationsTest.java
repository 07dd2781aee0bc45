/*
 * Calls proxy services obtained from getters inherited from RjmxTestCase: GC, timing values,
 * processor count, a thread dump, a diagnostic command, and a disabled memleak server start and
 * stop. The memleak check reverses its expectation when a system property is set.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.rjmx.services.IMemleakService;
import com.lansatra.mc.rjmx.services.LicenseException;
import com.lansatra.mc.test.RjmxTestCase;

import java.io.IOException;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ReflectionException;

public class RJMXProxyOperationsTest extends RjmxTestCase {

	/**
	 * Boolean.getBoolean is true only if the property exists and equals "true", ignoring case. It
	 * is false when the property is missing or holds anything else.
	 */
	final private boolean testInvalidLicense = Boolean.getBoolean("com.lansatra.console.rjmx.testinvalidlicense"); //$NON-NLS-1$

	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public RJMXProxyOperationsTest() {
		this(null);
	}

	public RJMXProxyOperationsTest(String name) {
		super(name);
	}

	public void testGC() throws Exception {
		try {
			getVirtualMachineService().gc();
			// Note: No way to check if it worked, return value is void.
		} catch (UnsupportedOperationException e) {
			throw e;
		}
	}

	public void testGetRemoteStartTime() throws IOException,
			AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException {
		assertMin("Start time", 1, getTimingService().getRemoteStartTime()); //$NON-NLS-1$
	}

	public void testGetUptime() throws IOException,
			AttributeNotFoundException, InstanceNotFoundException,
			MBeanException, ReflectionException {
		assertMin("Uptime", 1, getTimingService().getUptime()); //$NON-NLS-1$
	}

	public void testGetAvailableProcessors() throws IOException {
		try {
			assertMin("Available processors", 1, getVirtualMachineService().getAvailableProcessors()); //$NON-NLS-1$
		} catch (Exception e) {
			// Any exception, checked or unchecked, is reported as an assertion failure rather than
			// as a test error.
			assertTrue(false);
		}
	}

	public void testGetThreadStackDump() throws Exception {
		assumeHotSpot7u4OrLater(getConnectionHandle());
		assumeHasDiagnosticCommandsService(getConnectionHandle());
		String stackDump = getVirtualMachineService().getThreadStackDump();
		assertNotNull(stackDump);
	}

	public void testCtrlBreakHandler() throws Exception {
		assumeHotSpot7u4OrLater(getConnectionHandle());
		String help = getDiagnosticCommandService().runCtrlBreakHandlerWithResult("help"); //$NON-NLS-1$
		assertNotNull(help);
	}

	// The "x" prefix keeps JUnit from running this as a test.
	public void xtestStartMemleakServer() throws Exception {
		IMemleakService service = getMemleakService();
		int[] versions = service.getMemleakProtocolVersions();
		assertNotNull(versions);
		assertTrue(versions.length > 0);
		try {
			// The first protocol version the service reports is used, so the array must be
			// non-empty, which is checked above.
			service.startMemleakServer(versions[0], 0);
			// In invalid-license mode, a start that succeeds means the expected LicenseException
			// never came. The AssertionFailedError from fail() is not caught below, so it
			// propagates.
			if (testInvalidLicense) {
				fail("Should get a license exception!"); //$NON-NLS-1$
			}
			try {
				assertMin("Memleak server port after start", 1, service.getMemleakServerPort()); //$NON-NLS-1$
			} finally {
				service.shutDownMemleakServer();
				assertEquals("Memleak server port after shut down", 0, service.getMemleakServerPort()); //$NON-NLS-1$
			}
		} catch (LicenseException e) {
			if (!testInvalidLicense) {
				throw e;
			}
		}
	}

}
