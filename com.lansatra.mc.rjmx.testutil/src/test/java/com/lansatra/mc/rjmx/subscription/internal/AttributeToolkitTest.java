package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;

import java.lang.reflect.Proxy;

import javax.management.ObjectName;

import junit.framework.TestCase;

/**
 * Readable names of MBeans, and meta data on a handle.
 */
public class AttributeToolkitTest extends TestCase {

	public void testNiceNameFromOtherKeyProperty() throws Exception {
		assertEquals("Cache", AttributeToolkit.getNiceObjectName(new ObjectName("com.example:service=Cache")));
	}

	public void testMetaDataOnHandleWithoutInfoService() throws Exception {
		// A handle whose services are gone, as after a disconnect, returns null for every service.
		IConnectionHandle handle = (IConnectionHandle) Proxy.newProxyInstance(IConnectionHandle.class.getClassLoader(),
				new Class[] {IConnectionHandle.class}, (proxy, method, args) -> null);
		AttributeDescriptor descriptor = new AttributeDescriptor("java.lang:type=Memory", "HeapMemoryUsage");
		AttributeToolkit.setMetaData(handle, descriptor, "UpdateTime", Integer.valueOf(0));
		assertNull(AttributeToolkit.getMetaData(handle, descriptor, "UpdateTime"));
	}
}
