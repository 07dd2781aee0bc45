/*
 * Holds a class name and the method identifiers fetched for it through a connector model's server
 * operations; forName is the only way to build one and fills both fields before returning, while
 * isThrowable queries the server without building a proxy.
 */
package com.lansatra.mc.console.ui.profiler.common;

import com.lansatra.common.util.MethodIdentifier;
import com.lansatra.console.rjmx.RJMXConnectorModel;

import java.io.IOException;
import java.io.Serializable;

public final class ClassProxy implements Serializable {

	/**
	 * Filled once by lookUp; getMethodIdentifiers hands out this same array.
	 */
	private MethodIdentifier[] m_methodCache;
	private String m_className;
	private RJMXConnectorModel m_connectorModel;

	private ClassProxy(RJMXConnectorModel connectorModel) {
		m_connectorModel = connectorModel;
	}

	/**
	 * If the lookup throws, the exception propagates and no proxy is returned.
	 */
	public static ClassProxy forName(String className, RJMXConnectorModel connectorModel) throws IOException,
			ClassNotFoundException {
		ClassProxy newProxy = new ClassProxy(connectorModel);
		newProxy.lookUp(className);
		return newProxy;

	}

	public static boolean isThrowable(String className, RJMXConnectorModel connectorModel) throws IOException {
		return connectorModel.getServerOperations().isThrowable(className);
	}

	private void lookUp(String className) throws IOException, ClassNotFoundException {

		m_methodCache = getConnectorModel().getServerOperations().getMethods(className);
		// The name is set only after getMethods succeeds.
		m_className = className;
	}

	public RJMXConnectorModel getConnectorModel() {
		return m_connectorModel;
	}

	public MethodIdentifier[] getMethodIdentifiers() {
		return m_methodCache;
	}

	public String getClassName() {
		return m_className;
	}
}
