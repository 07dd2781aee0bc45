package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfoService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.TabularData;

/**
 * Toolkit for helping with various operations and conversions on attributes and
 * attribute values.
 * <p>
 * Contains methods for retrieving various verbose forms of attributes and
 * attribute names and also for getting the metadata associated with attributes.
 */
public final class AttributeToolkit {
	/**
	 * Both comparators are stateless, so one shared instance of each is handed out by the getters
	 * below.
	 */
	private static final Comparator ATTRIBUTE_INFO_COMPARATOR = new ConsoleAttributeInfoAttributeComparator();
	private static final Comparator OBJECT_NAME_COMPARATOR = new ObjectNameComparator();
	/**
	 * Item names read from each row by convertMXTabularDataToMap; rows lacking them end up with a
	 * null key or value.
	 */
	private static final String KEY = "key"; //$NON-NLS-1$
	private static final String VALUE = "value"; //$NON-NLS-1$
	/**
	 * Unit for percentages.
	 */
	public static final String UNIT_PERCENT = "%";
	/**
	 * Unit for bytes, usually mapped directly to bytes. Should be displayed
	 * with 0 decimals iff displayed at all.
	 */
	public static final String UNIT_BYTES = "bytes"; //$NON-NLS-1$
	/**
	 * Unit for time span, in milliseconds.
	 */
	public static final String UNIT_TIMESPAN_MS = "ms"; //$NON-NLS-1$
	/**
	 * Unit for time stamp, in milliseconds since 1970.
	 */
	public static final String UNIT_TIMESTAMP_MS_SINCE_1970 = "date"; //$NON-NLS-1$
	/**
	 * Unit for time stamp, in ticks (internal JVM ticks).
	 */
	public static final String UNIT_TICKS = "ticks"; //$NON-NLS-1$

	/**
	 * Class for comparing ILegacyMetaDataAttributeInfo on their measurable
	 * attribute's name.
	 */
	private static class ConsoleAttributeInfoAttributeComparator implements
			Comparator {
		/**
		 * Casts both arguments, so anything other than an ILegacyMetaDataAttributeInfo throws
		 * ClassCastException. Infos with equal attribute names compare as 0 even if their
		 * ObjectNames differ.
		 */
		public int compare(Object o1, Object o2) {
			return ((ILegacyMetaDataAttributeInfo) o1)
					.getAttributeDescriptor().getAttributeName().compareTo(
							((ILegacyMetaDataAttributeInfo) o2)
									.getAttributeDescriptor()
									.getAttributeName());
		}
	}

	/**
	 * Class for comparing ObjectName:s on their "proper name" e.g. "name" or
	 * "type" attribute.
	 */
	private static class ObjectNameComparator implements Comparator {
		/**
		 * Orders by getNiceObjectName only, so distinct ObjectNames with the same nice name
		 * compare as 0 and would collapse into one entry in a sorted set.
		 */
		public int compare(Object name1, Object name2) {
			String strName1 = getNiceObjectName((ObjectName) name1);
			String strName2 = getNiceObjectName((ObjectName) name2);
			return strName1.compareTo(strName2);
		}
	}

	/**
	 * Delimiter between the attribute name and the key of a composite data
	 * element in a composite attribute name.
	 */
	public static char VALUE_COMPOSITE_DELIMITER = '#';
	public static final char DELIMITER = '#';

	/**
	 * Private constructor to show that this class should not be instantiated.
	 */
	private AttributeToolkit() {
	}

	/**
	 * Print a tree of MBeans using System.out.println() in the specified
	 * hierarchy: domain + [ObjectName + [name-value,] ]. Useful for examining
	 * the MBeanServer.
	 * 
	 * @param attributeMap
	 *            Map from AttributeDescriptor to ILegacyMetaDataAttributeInfo.
	 * @param printAttributes
	 *            if attributes should be printed
	 * @param printAttributeInfo
	 *            if attribute info should be printed for each attribute (if
	 *            attributes are printed at all)
	 */
	public static void prettyPrintAttributes(Map attributeMap,
			boolean printAttributes, boolean printAttributeInfo) {
		// One pass builds two indexes: domain to canonical bean names, and canonical bean name to
		// attribute infos. Canonical names make names that differ only in key order group
		// together.
		HashMap nameToInfo = new HashMap();
		HashMap domainToName = new HashMap();
		Iterator iter = attributeMap.keySet().iterator();

		// initiate maps
		while (iter.hasNext()) {
			AttributeDescriptor descriptor = (AttributeDescriptor) iter.next();
			HashSet beans = null;
			String domain = descriptor.getObjectName().getDomain();
			String canonicalName = descriptor
					.getObjectName().getCanonicalName();
			beans = (HashSet) domainToName.get(domain);
			if (beans == null) {
				beans = new HashSet();
				domainToName.put(domain, beans);
			}

			beans.add(canonicalName);
			HashSet attrInfoSet = (HashSet) nameToInfo.get(canonicalName);
			if (attrInfoSet == null) {
				attrInfoSet = new HashSet();
				nameToInfo.put(canonicalName, attrInfoSet);
			}

			// Infos that are equal to each other collapse into one entry within a bean's set.
			attrInfoSet.add(attributeMap.get(descriptor));
		}

		ArrayList sortedDomains = new ArrayList();
		sortedDomains.addAll(domainToName.keySet());
		// HashMap order is undefined; sorting domains, beans and attributes makes the printed tree
		// repeatable.
		Collections.sort(sortedDomains);
		iter = sortedDomains.iterator();

		while (iter.hasNext()) {
			String domain = (String) iter.next();
			System.out.println(domain);
			ArrayList mbeans = new ArrayList();
			mbeans.addAll((Collection) domainToName.get(domain));
			Collections.sort(mbeans);
			Iterator mbeanNameIter = mbeans.iterator();

			while (mbeanNameIter.hasNext()) {
				String qualName = (String) mbeanNameIter.next();
				System.out.println("\t+-" + qualName); //$NON-NLS-1$
				if (!printAttributes) {
					continue;
				}

				ArrayList attrInfos = new ArrayList();
				attrInfos.addAll((Collection) nameToInfo.get(qualName));
				// The values of attributeMap must be ILegacyMetaDataAttributeInfo, or this sort
				// throws ClassCastException.
				Collections.sort(attrInfos, getAttributeInfoComparator());
				Iterator attrInfoIter = attrInfos.iterator();

				while (attrInfoIter.hasNext()) {
					ILegacyMetaDataAttributeInfo info = (ILegacyMetaDataAttributeInfo) attrInfoIter
							.next();
					System.out.println("\t\t+-" + info.getAttributeDescriptor().
								getAttributeName()); //$NON-NLS-1$

					if (!printAttributeInfo) {
						continue;
					}

					System.out.println("\t\t\t+-UpdateTime=" + info.getUpdateTime()); //$NON-NLS-1$
					System.out.println("\t\t\t+-Type=" + info.getAttributeType()); //$NON-NLS-1$
					if (info.isReadable()) {
						System.out.println("\t\t\t+-R"); //$NON-NLS-1$
					}

					if (info.isWritable()) {
						System.out.println("\t\t\t+-W"); //$NON-NLS-1$
					}

					if (info.getDisplayName() != null) {
						System.out.println("\t\t\t+-DisplayName: " + info.getDisplayName()); //$NON-NLS-1$
					}

					if (info.getDescription() != null) {
						System.out.println("\t\t\t+-Description: " + info.getDescription()); //$NON-NLS-1$
					}
				}
			}
		}
	}

	/**
	 * Pretty Prints a processor affinity array ({@link int[]}) which represents
	 * the processors that a JVM process may execute on. Each <code>int</code>.
	 * has one bit reserved for each processor ID from a processor ID of zero
	 * (0).
	 * 
	 * @param affinity
	 *            the processor affinity
	 * @param printNumbers
	 *            if <code>true</code> the processor IDs that the JVM process can
	 *            execute on are printed, otherwise a bitfield representation is
	 *            printed. In the bitfield representation a set bit means that
	 *            the JVM process may execute on the processor that corresponds
	 *            to that bit, a cleared bit means that the JVM process can not
	 *            execute on the processor that corresponds to that bit.
	 * @return a string that represents the processor affinity.
	 */
	public static String prettyPrintAffinityArray(int[] affinity,
			boolean printNumbers) {
		// Example: affinity {5} (bits 0 and 2) gives "0 ,2 ," with numbers, and with bits 32 chars
		// "101000...0", lowest bit first.
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < affinity.length; i++) {

			// Each int covers 32 processors, so processor id = i * 32 + j; bit 3 of affinity[1] is
			// processor 35.
			for (int j = 0; j < 32; j++) {
				// 1 << 31 is negative, so the test must be != 0 rather than > 0 to catch processor
				// 31 of each word.
				int go = affinity[i] & (1 << j);
				if (go != 0) {
					if (printNumbers) {
						buf.append(String.valueOf(i * 32 + j));
						buf.append(" ,");
					} else {
						buf.append('1');
					}
				} else {
					if (!printNumbers) {
						buf.append('0');
					}
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Returns a comparator for {@link ILegacyMetaDataAttributeInfo}:s based on
	 * measurable attribute name. Use this method instead of creating a new
	 * comparator, because the implementation of this comparator may change.
	 * 
	 * @see ConsoleAttributeInfoAttributeComparator
	 * @return the comparator
	 */
	public static Comparator getAttributeInfoComparator() {
		return ATTRIBUTE_INFO_COMPARATOR;
	}

	/**
	 * Returns a comparator for {@link ObjectName}:s based on "proper" name.
	 * Use this method instead of creating a new comparator, because the
	 * implementation of this comparator may change.
	 * 
	 * @see ObjectNameComparator
	 * @see {@link #getNiceObjectName(ObjectName)}
	 * @return the comparator
	 */
	public static Comparator getObjectNameComparator() {
		return OBJECT_NAME_COMPARATOR;
	}

	/**
	 * Converts an open-type TabularData object whose rows are composite data
	 * with "key" and "value" items to a Properties object.
	 * 
	 * @param td the TabularData instance.
	 * @return the properties object.
	 */
	public static Properties convertMXTabularDataToMap(TabularData td) {
		// Rows that are not CompositeData are skipped. Properties rejects null keys and values,
		// and a repeated key keeps the last value.
		Properties result = new Properties();

		Collection values = td.values();
		Iterator iter = values.iterator();

		while (iter.hasNext()) {
			Object value = iter.next();
			if (value instanceof CompositeData) {
				CompositeData cdata = (CompositeData) value;
				Object rkey = cdata.get(KEY);
				Object rvalue = cdata.get(VALUE);

				result.put(rkey, rvalue);
			}
		}

		return result;
	}

	/**
	 * Get a readable bean name, e.g. beans with ObjectName type=GarbageCollector
	 * will return GarbageCollector.
	 * Keys considered are in order: type, name, Name, class and otherwise a
	 * key property from the key property list.
	 *
	 * @param name the ObjectName
	 * @return the readable bean name
	 */
	public static String getNiceObjectName(ObjectName name) {
		// Lookup order is type, name, Name, class, then the key property list; the first non-null
		// one wins.
		String nameStr = name.getKeyProperty("type"); //$NON-NLS-1$
		if (nameStr == null) {
			nameStr = name.getKeyProperty("name"); //$NON-NLS-1$
		}

		if (nameStr == null) {
			nameStr = name.getKeyProperty("Name"); //$NON-NLS-1$
			if (nameStr == null) {
				// A class key is reduced to its simple name, e.g. "java.lang.Thread" becomes
				// "Thread".
				if (name.getKeyProperty("class") != null) { //$NON-NLS-1$
					nameStr = getBaseClassName(name.getKeyProperty("class")); //$NON-NLS-1$
				} else {
					if (name.getKeyPropertyList().size() > 0) {
						int size = name.getKeyPropertyList().size();
						for (int i = 0; i < size; i++) {
							nameStr = (String) name.getKeyPropertyList()
									.values().toArray()[i];
							if (nameStr != null && nameStr.length() > 0) {
								break;
							}
						}
					}
				}
			}
			// Only this fallback path maps null to ""; the type and name paths return a non-null
			// value already.
			return nameStr == null ? "" : nameStr; //$NON-NLS-1$
		}
		return nameStr;
	}

	/**
	 * Filter out package name by checking last occurence of '.'. If no '.' are
	 * found, the full string is returned. Typically this could be used to
	 * convert javaclass.name.ClassName into ClassName.
	 * 
	 * @param className
	 *            a Java class name
	 * @return String base class name
	 */
	public static String getBaseClassName(String className) {
		// "java.lang.String" gives "String"; a name ending in '.' gives an empty string.
		int lastDot = className.lastIndexOf('.');

		if (lastDot != -1) {
			return className.substring(lastDot + 1);
		}
		return className;
	}

	/**
	 * Checks if an attribute is numerical.
	 * 
	 * @param info
	 *            the AttributeInfo.
	 * @return if the attribute is numerical.
	 */
	public static boolean isNumerical(ILegacyMetaDataAttributeInfo info) {
		return isNumerical(info.getAttributeType());
	}

	// lazily looked up java.lang.Number class
	static Class numberClass;

	/**
	 * Checks if an attribute is numerical.
	 * 
	 * @param attributeType
	 *            the string representing the type of the attribute.
	 * @return if the attribute is numerical.
	 */
	public static boolean isNumerical(String attributeType) {
		if (attributeType == null) {
			return false;
		}

		// Primitive numeric type names, as MBeanAttributeInfo.getType reports them, are matched by
		// string.
		if (attributeType.equals("int")) { //$NON-NLS-1$
			return true;
		}

		if (attributeType.equals("float")) { //$NON-NLS-1$
			return true;
		}

		if (attributeType.equals("double")) { //$NON-NLS-1$
			return true;
		}

		if (attributeType.equals("long")) { //$NON-NLS-1$
			return true;
		}

		if (attributeType.equals("short")) { //$NON-NLS-1$
			return true;
		}

		if (attributeType.equals("byte")) { //$NON-NLS-1$
			return true;
		}

		// Other types count as numerical only if the name loads as a class that extends Number;
		// names that cannot be loaded give false.
		try {
			// Caches the Number class in a static; a racing first call only repeats the lookup and
			// stores the same Class.
			Class c = numberClass;
			if (c == null) {
				try {
					c = Class.forName("java.lang.Number"); //$NON-NLS-1$
				} catch (ClassNotFoundException e) {
					// java.lang.Number is always present, so failing to load it is raised as an
					// error rather than returning false.
					throw new NoClassDefFoundError(e.getMessage());
				}
				numberClass = c;
			}

			return c.isAssignableFrom(Class.forName(attributeType));
		} catch (ClassNotFoundException e) {
			// NOP
		}
		return false;
	}

	// lazily looked up IAttributeInfoService class
	static Class infoServiceClass;

	/**
	 * Convenience method to get attribute meta-data.
	 * 
	 * @param handle
	 *            the connection handle.
	 * @param descriptor
	 *            attribute descriptor
	 * @param property
	 *            the meta-data property
	 * @return meta-data value
	 */
	public static Object getMetaData(IConnectionHandle handle,
			AttributeDescriptor descriptor, String property) {
		// Looks the service class up once and caches it; both getMetaData and setMetaData share
		// this cache.
		Class c = infoServiceClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.rjmx.subscription.IAttributeInfoService"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			infoServiceClass = c;
		}

		IAttributeInfoService infoService = (IAttributeInfoService) handle
				.getService(c);
		// With no attribute info service on the handle, the metadata is reported as null.
		if (infoService != null) {
			return infoService.getMetaData(descriptor, property);
		}
		return null;
	}

	/**
	 * Convenience method to set attribute meta-data.
	 * 
	 * @param handle
	 *            the connection handle.
	 * @param descriptor
	 *            attribute descriptor
	 * @param property
	 *            the meta-data property
	 * @param value
	 *            the new value
	 */
	public static void setMetaData(IConnectionHandle handle,
			AttributeDescriptor descriptor, String property, Object value) {
		Class c = infoServiceClass;
		if (c == null) {
			try {
				c = Class.forName("com.lansatra.mc.rjmx.subscription.IAttributeInfoService"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			infoServiceClass = c;
		}

		IAttributeInfoService infoService = (IAttributeInfoService) handle
				.getService(c);
		// With no attribute info service on the handle, there is no meta-data to set.
		if (infoService != null) {
			infoService.setMetaData(descriptor, property, value);
		}
	}

	/**
	 * Get the unit string for an attribute.
	 * 
	 * @param handle
	 *            the connection handle.
	 * @param attributeDescriptor
	 *            the attribute descriptor
	 * @return the unit string. Could be null if the attribute miss unit.
	 */
	public static String getUnitString(IConnectionHandle handle,
			AttributeDescriptor attributeDescriptor) {
		return (String) getMetaData(handle, attributeDescriptor, "UnitString"); //$NON-NLS-1$
	}

	/**
	 * Get a recommended multiplier to convert current unit to SI.
	 * 
	 * @param handle
	 *            the connection handle.
	 * @param descriptor
	 *            attribute descriptor
	 * @return multiplier for converting to SI unit
	 */
	public static Double getMultiplier(IConnectionHandle handle,
			AttributeDescriptor descriptor) {
		// The multiplier is the reciprocal of the "factor" metadata: "1000" gives 0.001 and "0"
		// gives Infinity. A non-String or unparsable factor gives null.
		Object factor = getMetaData(handle, descriptor, "factor"); //$NON-NLS-1$
		if (factor instanceof String) {
			try {
				return new Double(1.0 / Double.parseDouble((String) factor));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}
}
