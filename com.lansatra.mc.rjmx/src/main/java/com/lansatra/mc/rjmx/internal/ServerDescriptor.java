/*
 * Describes the server behind a connector model. The display name and GUID come straight from the
 * model's descriptor. JVM details are read once from the remote runtime MXBean over the model's
 * connection, then cached. getJvmInfo is synchronized, so concurrent first calls do one read.
 */
package com.lansatra.mc.rjmx.internal;

import com.lansatra.mc.common.jvm.Connectable;
import com.lansatra.mc.common.jvm.JVMArch;
import com.lansatra.mc.common.jvm.JVMDescriptor;
import com.lansatra.mc.common.jvm.JVMType;
import com.lansatra.mc.rjmx.IServerDescriptor;
import com.lansatra.mc.rjmx.proxy.internal.JMXR28Names;
import com.lansatra.mc.rjmx.subscription.internal.AttributeToolkit;

import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.ObjectName;
import javax.management.openmbean.TabularData;

/**
 * The server of a connector model; the JVM information is read from the runtime MXBean of the
 * server the first time it is asked for.
 */
final class ServerDescriptor implements IServerDescriptor {
	private final static Logger LOGGER = Logger.getLogger("com.lansatra.mc.rjmx"); //$NON-NLS-1$

	private final RJMXConnectorModel m_model;
	/**
	 * Stays null until a read succeeds, so after a failure the next getJvmInfo call tries the
	 * remote read again.
	 */
	private JVMDescriptor m_jvmInfo;

	ServerDescriptor(RJMXConnectorModel model) {
		m_model = model;
	}

	public String getDisplayName() {
		return m_model.getDescriptor().getName();
	}

	public String getGUID() {
		return m_model.getDescriptor().getGUID();
	}

	public synchronized JVMDescriptor getJvmInfo() {
		if (m_jvmInfo == null) {
			try {
				ObjectName runtime = new ObjectName("java.lang:type=Runtime"); //$NON-NLS-1$
				RJMXConnection connection = m_model.getConnection();
				Properties properties = AttributeToolkit.convertMXTabularDataToMap((TabularData) connection
						.getAttribute(runtime, "SystemProperties")); //$NON-NLS-1$
				List arguments = Arrays.asList((String[]) connection.getAttribute(runtime, "InputArguments")); //$NON-NLS-1$
				// The empty default keeps the indexOf checks below from failing when the property
				// is absent.
				String vmName = properties.getProperty("java.vm.name", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// JMXR28Names proxy names mean JROCKIT whatever the VM name says. Otherwise, for
				// example, "OpenJDK 64-Bit Server VM" contains "OpenJDK" and gives HOTSPOT, and a
				// name with neither word gives OTHER.
				JVMType type = m_model.getProxyNames() instanceof JMXR28Names ? JVMType.JROCKIT : (vmName
						.indexOf("HotSpot") >= 0 || vmName.indexOf("OpenJDK") >= 0) ? JVMType.HOTSPOT : JVMType.OTHER; //$NON-NLS-1$ //$NON-NLS-2$
				boolean debug = false;
				for (int i = 0; i < arguments.size(); i++) {
					String argument = (String) arguments.get(i);
					// The |= keeps debug true once any argument starts a jdwp agent, so a later
					// argument cannot clear it.
					debug |= argument.startsWith("-agentlib:jdwp") || argument.startsWith("-Xrunjdwp"); //$NON-NLS-1$ //$NON-NLS-2$
				}
				JVMArch arch = properties.getProperty("sun.arch.data.model") != null ? JVMArch.getJVMArch(properties) //$NON-NLS-1$
						: JVMArch.UNKNOWN;
				// A pid of 0, whether there are no proxy operations or 0 is reported, is passed on
				// as null.
				int pid = m_model.getProxyOperations() != null ? m_model.getProxyOperations().getPID() : 0;
				m_jvmInfo = new JVMDescriptor(properties.getProperty("java.version"), type, arch, properties //$NON-NLS-1$
						.getProperty("sun.java.command"), pid != 0 ? Integer.valueOf(pid) : null, Boolean.valueOf(debug), //$NON-NLS-1$
						Connectable.MGMNT_AGENT_STARTED);
			} catch (Exception e) {
				// The catch also covers the casts above, so an unexpected attribute type ends here
				// too, and null is returned.
				LOGGER.log(Level.INFO, "Could not read the JVM information of " + getDisplayName(), e); //$NON-NLS-1$
			}
		}
		return m_jvmInfo;
	}
}
