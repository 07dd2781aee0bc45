package com.lansatra.mc.console.ui.information.model;

import com.lansatra.mc.common.jvm.JVMDescriptor;
import com.lansatra.mc.console.ui.information.messages.internal.Messages;
import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.services.IVirtualMachineService;
import com.lansatra.mc.rjmx.subscription.IMBeanHelperService;
import com.lansatra.mc.rjmx.subscription.MRI;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.management.JMException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

import org.eclipse.osgi.util.NLS;

/**
 * This class is used to gather JVM information and save it in this model.
 * 
 * @see com.lansatra.mc.rjmx.IConnectionHandle
 */
public class ServerInformationModel {
	private final IConnectionHandle m_connectionHandle;
	/**
	 * Holds the remote system properties. They are fetched on the first property lookup and never
	 * refreshed. If the fetch failed, this is an empty set.
	 */
	private Properties m_serverProperties;
	
	/**
	 * @param connectionHandle The connection that this model concerns.
	 */
	public ServerInformationModel(IConnectionHandle connectionHandle) {
		m_connectionHandle = connectionHandle;
	}

	public String getConnectionInformation() {
		String displayName = m_connectionHandle.getServerDescriptor().getDisplayName();
		return NLS.bind(Messages.CONNECTION_INFORMATION_VALUE, displayName, m_connectionHandle.toString());
	}

	public String getOsVersion() {
		// If either property is missing, string concatenation shows it as the text "null".
		return getServerProperty("os.name") + ' ' +getServerProperty("os.version"); //$NON-NLS-1$//$NON-NLS-2$
	}

	public String getOsArchitecture() {
		return getServerProperty("os.arch"); //$NON-NLS-1$
	}

	public int getNumberOfProcessors(){
		// Gives -1 when the attribute cannot be read.
		return ((Number) getAttributeValue("java.lang:type=OperatingSystem", "AvailableProcessors", -1)).intValue(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * @return The total physical memory in bytes or -1 if the information is
	 *         unavailable.
	 */
	public long getTotalPhysicalMemory() {
		// The default must stay a Long (-1L, not -1) so the cast also works when the attribute is
		// unavailable.
		return (Long) getAttributeValue("java.lang:type=OperatingSystem", "TotalPhysicalMemorySize", -1L); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public int getPID() {
		IVirtualMachineService vmService = m_connectionHandle.getServiceOrDummy(IVirtualMachineService.class);
		return vmService.getPID();
	}

	public String getVmVersion() {
		// These three values fill placeholders {0}, {1} and {2} of VM_VERSION_VALUE, in this
		// order.
		String[] values = { getServerProperty("java.vm.name"), getServerProperty("java.vm.version"), getServerProperty("java.runtime.version") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return NLS.bind(Messages.VM_VERSION_VALUE, values); 
	}

	public String getVmVendor() {
		return getServerProperty("java.vm.vendor"); //$NON-NLS-1$
	}

	/**
	 * Returns "" when the start time cannot be read or is not a Long.
	 */
	public String getStartTime() {
		// The server reports the start time in milliseconds since the epoch,
		// re-format it into a more readable form
		Object startTime = getAttributeValue("java.lang:type=Runtime", "StartTime", null); //$NON-NLS-1$ //$NON-NLS-2$
		if (startTime instanceof Long) {
			DateFormat dateformat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
			return dateformat.format(new Date((Long) startTime));
		}
		return ""; //$NON-NLS-1$
	}

	public String getClassPath() {
		return getServerProperty("java.class.path"); //$NON-NLS-1$
	}

	/**
	 * Joins the input arguments with single spaces, so {"-Xmx1g", "-Dx=1"} gives "-Xmx1g -Dx=1".
	 * Returns "" if they cannot be read.
	 */
	public String getVmArguments() {
		String[] vmArgs;
		try {
			vmArgs = (String[]) getMBeanHelperService().getAttribute(
					new MRI(MRI.Type.ATTRIBUTE, new ObjectName("java.lang:type=Runtime"), "InputArguments")) //$NON-NLS-1$ //$NON-NLS-2$
					.getValue();
		} catch (MalformedObjectNameException e) {
			return ""; //$NON-NLS-1$
		} catch (IOException e) {
			return ""; //$NON-NLS-1$
		} catch (JMException e) {
			return ""; //$NON-NLS-1$
		}
		StringBuilder arguments = new StringBuilder();
		for (String arg : vmArgs) {
			// A space goes only between arguments, so there is no leading or trailing space.
			if (arguments.length() > 0) {
				arguments.append(' ');
			}
			arguments.append(arg);
		}

		return arguments.toString();
	}

	/**
	 * This string is used to retrieve the application arguments. 
	 * The first way it can be fetched is from mbean.
	 * The second way it can be fetched is the get it from the sun.java.command server property..
	 * The third way is fetching it from the server descriptor.
	 * It will return an empty String if the arguments can not be retrieved.
	 * @return The application arguments
	 */
	public String getApplicationArguments() {
		// The "" default keeps toString() usable when the counter cannot be read. An empty result
		// falls through to the next source.
		String arguments = getAttributeValue(
				"oracle.jrockit.management:type=PerfCounters", //$NON-NLS-1$
				"sun.rt.javaCommand", "").toString(); //$NON-NLS-1$ //$NON-NLS-2$
		if (arguments.length() > 0) {
			return arguments;
		}

		arguments = getServerProperty("sun.java.command"); //$NON-NLS-1$
		// A property that is absent (null) or empty falls through to the server descriptor.
		if (arguments != null && arguments.length() != 0) {
			return arguments;
		} else {
			JVMDescriptor jvmInfo = m_connectionHandle.getServerDescriptor().getJvmInfo(); 
			if (jvmInfo != null && jvmInfo.getJavaCommandLine() != null) {
				arguments = jvmInfo.getJavaCommandLine();
			} else {
				arguments = ""; //$NON-NLS-1$
			}
			return arguments;
		}
	}
	
	public String getLibraryPath() {
		return getServerProperty("java.library.path"); //$NON-NLS-1$
	}

	public String getBootClassPath() {
		return getServerProperty("sun.boot.class.path"); //$NON-NLS-1$
	}

	/**
	 * The part after "/" names an entry of HeapMemoryUsage. Gives -1 when it cannot be read.
	 */
	public long getCurrentHeapSize() {
		return (Long) getAttributeValue("java.lang:type=Memory", "HeapMemoryUsage/used", -1L); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public long getCommitedHeapSize() {
		return (Long) getAttributeValue("java.lang:type=Memory", "HeapMemoryUsage/committed", -1L); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public long getMaximumHeapSize() {
		return (Long) getAttributeValue("java.lang:type=Memory", "HeapMemoryUsage/max", -1L); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	
	/**
	 * Loads all properties once, on the first call. Returns null for an absent key.
	 */
	private String getServerProperty(String key) {
		if (m_serverProperties == null) {
			m_serverProperties = getServerProperties();
		}
		return m_serverProperties.getProperty(key);
	}

	/**
	 * On an I/O or JMX failure this returns an empty set. That set is cached, so the fetch is not
	 * retried and every lookup then gives null.
	 */
	private Properties getServerProperties() {
		IMBeanHelperService mbeanHelper = getMBeanHelperService();
		TabularData result;
		try {
			result = (TabularData) mbeanHelper.getAttribute(new MRI(MRI.Type.ATTRIBUTE,
					"java.lang:type=Runtime", "SystemProperties")).getValue(); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			return new Properties();
		} catch (JMException e) {
			return new Properties();
		}
		return indexServerProperties(result);

	}

	/**
	 * Takes the key and value by position. CompositeData.values() orders items by ascending item
	 * name, and "key" sorts before "value".
	 */
	private Properties indexServerProperties(TabularData result) {
		Properties ret = new Properties();
		for (Iterator<?> itr = result.values().iterator(); itr.hasNext();) {
			CompositeData item = (CompositeData) itr.next();
			Object[] values = item.values().toArray();
			ret.put(values[0], values[1]);
		}
		return ret;
	}

	/**
	 * Any I/O or JMX failure gives def instead of an exception.
	 */
	private Object getAttributeValue(MRI path, Object def) {
		IMBeanHelperService mbeanHelper = getMBeanHelperService();
		try {
			return mbeanHelper.getAttribute(path).getValue();
		} catch (IOException e) {
			return def;
		} catch (JMException e) {
			return def;
		}
	}
	
	/**
	 * A malformed object name also gives def.
	 */
	private Object getAttributeValue(String objectName, String attributeName, Object def) {
		try {
			MRI path = new MRI(MRI.Type.ATTRIBUTE, new ObjectName(objectName), attributeName);
			return getAttributeValue(path, def);
		} catch (MalformedObjectNameException e) {
			return def;
		}
	}

	private IMBeanHelperService getMBeanHelperService() {
		return m_connectionHandle.getServiceOrDummy(IMBeanHelperService.class);
	}


}
