package com.lansatra.mc.console.common.util;

import com.lansatra.common.util.MethodIdentifier;
import com.lansatra.console.rjmx.RJMXConnectorModel;

import java.io.IOException;
import java.io.Serializable;

/**
 * Holds a class name together with the methods of that class as looked up
 * through a connector model.
 */
public final class ClassProxy implements Serializable {

	/**
	 * The connector model is stored as a field of this serializable proxy, so serializing it also
	 * serializes the model.
	 */
	private static final long serialVersionUID = 7488517638793198428L;
	private RJMXConnectorModel m_connectorModel;
	private String m_className;
	private MethodIdentifier[] m_methodCache;

	private ClassProxy(RJMXConnectorModel connectorModel) {
		m_connectorModel = connectorModel;
	}

	/**
	 * Returns only after the method lookup succeeds; a failed lookup throws and no proxy is
	 * returned.
	 */
	public static ClassProxy forName(String className, RJMXConnectorModel connectorModel) throws IOException,
			ClassNotFoundException {
		ClassProxy newProxy = new ClassProxy(connectorModel);
		newProxy.lookUp(className);
		return newProxy;
	}

	/**
	 * Check if this is an instance of java.lang.Throwable
	 * 
	 * @param className Class to test
	 * @param connectorModel The connectionmodel
	 * @return true if the server reports the class as a java.lang.Throwable.
	 * @throws IOException If the connectionModel is broken
	 */
	public static boolean isThrowable(String className, RJMXConnectorModel connectorModel) throws IOException {
		return connectorModel.getServerOperations().isThrowable(className);
	}

	private void lookUp(String className) throws IOException, ClassNotFoundException {
		// The methods are fetched before the name is set, so the two fields are always filled
		// together.
		m_methodCache = getConnectorModel().getServerOperations().getMethods(className);
		m_className = className;
	}

	public RJMXConnectorModel getConnectorModel() {
		return m_connectorModel;
	}

	/**
	 * Returns the cached array itself, so callers share it with this proxy.
	 */
	public MethodIdentifier[] getMethodIdentifiers() {
		return m_methodCache;
	}

	public String getClassName() {
		return m_className;
	}

}
