/*
 * Exercises the virtual machine service over a connection to the default server. setUp opens the
 * connection, tearDown closes it, and getService fetches the service from the handle on each use.
 */
package com.lansatra.mc.rjmx.services;

import com.lansatra.mc.rjmx.ConnectionException;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.ServerHandleTestCase;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;

public class VirtualMachineServiceTest extends ServerHandleTestCase {

	private IConnectionHandle handle;

	public void testGcOperation() throws UnsupportedOperationException, IOException {
		IVirtualMachineService vmService = getService();
		// Passes as long as the gc call returns without throwing.
		vmService.gc();
	}

	protected IVirtualMachineService getService() {
		return (IVirtualMachineService) handle.getServiceOrDummy(IVirtualMachineService.class);
	}

	public void testGetPID() {
		RuntimeMXBean op = ManagementFactory.getRuntimeMXBean();
		// The runtime name is split at '@' and its first part is compared with the service's PID.
		// The test therefore passes only when the connected server reports the PID of the JVM
		// running the test.
		String guck[] = op.getName().split("@");
		assertEquals(String.valueOf(getService().getPID()), guck[0]);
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

}
