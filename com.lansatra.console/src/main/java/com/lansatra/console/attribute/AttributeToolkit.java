/*
 * Static helpers for the console's attribute views. prettyPrintAttributes prints a sorted domain,
 * MBean and attribute tree to standard output. prettyPrintAffinityArray renders an int bit mask as
 * text. convertMXTabularDataToMap flattens key/value TabularData into Properties.
 * getNiceObjectName picks a short label for an ObjectName, and the shared comparators sort
 * AttributeInfo by attribute name and ObjectName by that label.
 */
package com.lansatra.console.attribute;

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

public final class AttributeToolkit {
	
	/**
	 * Both comparators hold no state, so one shared instance of each is handed out by the getters
	 * below.
	 */
	private final static Comparator ATTRIBUTE_INFO_COMPARATOR =
		new ConsoleAttributeInfoAttributeComparator();
	private final static Comparator OBJECT_NAME_COMPARATOR = 
		new ObjectNameComparator();
	
	private static class ConsoleAttributeInfoAttributeComparator implements
			Comparator {
		
		public int compare(Object info1, Object info2) {
			// Orders by the attribute part of the name only, so the same attribute on two MBeans
			// compares as equal.
			return ((AttributeInfo)info1).getAttributeName().getAttribute().compareTo(((AttributeInfo)info2).getAttributeName().getAttribute());
		}
	}
	
	private static class ObjectNameComparator implements Comparator {
		public int compare(Object name1, Object name2) {
			String strName1, strName2;
			
			// Names that produce the same nice label compare as equal even when the ObjectNames
			// differ.
			strName1 = getNiceObjectName((ObjectName)name1);
			strName2 = getNiceObjectName((ObjectName)name2);
			
			return strName1.compareTo(strName2);
		}
	}

	private AttributeToolkit() {
	}
	
	/**
	 * Map keys must be AttributeName and values AttributeInfo, because both are cast without a
	 * check. printAttributeInfo has an effect only when printAttributes is true.
	 */
	public static void prettyPrintAttributes(Map attributeMap, boolean printAttributes, boolean printAttributeInfo) {
		
		HashMap nameToInfo = new HashMap();
		HashMap domainToName = new HashMap();
		
		// build domain->name,info structure.
		Iterator iter = attributeMap.keySet().iterator();
		// One pass builds two indexes. The first maps each domain to its set of canonical MBean
		// names. The second maps each canonical name to the set of its attribute infos.
		while(iter.hasNext()) {
			AttributeName name = (AttributeName)iter.next();
			HashSet beans = null;
			
			String domain = name.getMBeanObjectName().getDomain();
			String canonicalName = name.getMBeanObjectName().getCanonicalName();
		
			// Creates the domain's set on first sight, so a domain appears once however many
			// attributes it has.
			beans = (HashSet)domainToName.get(domain);
			if(beans == null) {
				beans = new HashSet();
				domainToName.put(domain,beans);
			}
			beans.add(canonicalName);
			
			// The canonical name includes the domain, so the second index can be keyed by that
			// name alone across all domains.
			HashSet attrInfoSet = (HashSet)nameToInfo.get(canonicalName);
			if(attrInfoSet == null) {
				attrInfoSet = new HashSet();
				nameToInfo.put(canonicalName, attrInfoSet);
			}
			attrInfoSet.add(attributeMap.get(name));
		}
		
		// Domains, then MBeans, then attributes are each sorted before printing, which makes the
		// output order independent of HashMap order.
		ArrayList sortedDomains = new ArrayList();
		sortedDomains.addAll(domainToName.keySet());
		Collections.sort(sortedDomains);
		
		iter = sortedDomains.iterator();
		while(iter.hasNext()) {
			String domain = (String) iter.next();
			System.out.println(domain);
			
			ArrayList mbeans = new ArrayList();
			mbeans.addAll( (Collection)domainToName.get(domain) );
			Collections.sort(mbeans);
			Iterator mbeanNameIter = mbeans.iterator();
			while(mbeanNameIter.hasNext()) {
				String qualName = (String) mbeanNameIter.next();
				System.out.println ("\t+-"+qualName);
				if(printAttributes) {
					ArrayList attrInfos = new ArrayList();
					attrInfos.addAll((Collection)nameToInfo.get(qualName));
					Collections.sort(attrInfos, getAttributeInfoComparator());
					
					Iterator attrInfoIter = attrInfos.iterator();
					while(attrInfoIter.hasNext()) {
						AttributeInfo info = (AttributeInfo) attrInfoIter.next();
						System.out.println("\t\t+-"+info.getAttributeName().getAttribute());
						if(printAttributeInfo) {
							System.out.println("\t\t\t+-UpdateTime="+info.getUpdateTime());
							System.out.println("\t\t\t+-Type="+info.getAttributeType());
							if(info.isReadable())
								System.out.println("\t\t\t+-R");
							if(info.isWritable())
								System.out.println("\t\t\t+-W");
							if(info.getDisplayName() != null)
								System.out.println("\t\t\t+-DisplayName: "+info.getDisplayName());
							if(info.getDescription() != null)
								System.out.println("\t\t\t+-Description: "+info.getDescription());
						}
					}
				}
			}
		}		
	}
	
	/**
	 * Walks each int from bit 0 to bit 31, so element i bit j is CPU number i*32+j. For {5},
	 * printNumbers=true gives "0 ,2 ," and false gives "101" followed by 29 zeros.
	 */
	public static String prettyPrintAffinityArray(int[] affinity, boolean printNumbers) {
		
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<affinity.length;i++) {
			for(int j=0;j < 32;j++) {
				int go = affinity[i] & (1<<j);
				if(go != 0) {
					if(printNumbers) {
						buf.append(String.valueOf( (i*32+j) ));
						buf.append(" ,");
					} else
					buf.append('1');
				} else {
					// In number mode clear bits print nothing. In bit mode every element adds
					// exactly 32 characters.
					if(!printNumbers) buf.append('0');
				}
			}
		}
				
		return buf.toString();
	}
	
	public static Comparator getAttributeInfoComparator() {
		return ATTRIBUTE_INFO_COMPARATOR;
	}
	
	public static Comparator getObjectNameComparator() {
		return OBJECT_NAME_COMPARATOR;
	}
	
	private final static String KEY = "key";
	private final static String VALUE = "value";
	
	/**
	 * Takes TabularData wrapping a collection of CompositeData.
	 * Fetches the content out of the CompositeData:s and puts
	 * them in a Map.
	 * 
	 * @param td	TabularData whose rows are CompositeData with "key" and "value" items.
	 * @return		a Map with the entries.
	 */
	public static Properties convertMXTabularDataToMap(TabularData td) {
		// Rows that are not CompositeData are skipped. For rows with a repeated key, the last row
		// iterated wins. Properties is a Hashtable, so a null key or value item throws
		// NullPointerException.
		Properties result = new Properties();
		
		Collection values = td.values();
		Iterator iter = values.iterator();
		while(iter.hasNext()) {
			Object value = iter.next();
			if(value instanceof CompositeData) {
				CompositeData cdata = (CompositeData)value;
				Object rkey = cdata.get(KEY);
				Object rvalue = cdata.get(VALUE);
				
				result.put(rkey,rvalue);
			}
		}
		
		return result;
	}
	
	/**
	 * Tries to returns a "nice name" from the ObjectName.
	 */
	public static String getNiceObjectName(ObjectName name) {
		// The label comes from the first key found in this order: "type", "name", "Name", then the
		// short form of "class", then the first non-empty key-property value. The result is ""
		// only when that last search finds nothing.
		String nameStr = name.getKeyProperty("type");
		if (nameStr == null) {
			nameStr = name.getKeyProperty("name");
		}
		if (nameStr == null) {
			nameStr = name.getKeyProperty("Name");
			if (nameStr == null) {
				if (name.getKeyProperty("class") != null) {
					nameStr = getBaseClassName(name.getKeyProperty("class"));
				} else {
					// Re-reads the key property list and scans its values in the Hashtable's
					// iteration order. If no value is non-empty, the last value examined remains.
					if(name.getKeyPropertyList().size() > 0){
						int size=name.getKeyPropertyList().size();
						for(int i=0;i<size;i++){
							nameStr=(String)name.getKeyPropertyList().values().toArray()[i];
							if(nameStr!=null&&nameStr.length()>0){
								break;
							}
						}
					}					
				}
			}
			if(nameStr==null){
				nameStr="";
			}
			return nameStr;
		}	
		return nameStr;
	}
	
	/**
	 * Returns the last part of a classname, basically everything after the last '.'
	 * used to display a "nice" name of a class
	 */
	public static String getBaseClassName(String className) {
		// "java.lang.String" gives "String". A name with no dot comes back unchanged, and one
		// ending in a dot gives "".
		int lastDot = className.lastIndexOf('.');
		if (lastDot != -1) {
			return className.substring(lastDot + 1);
		} else {
			return className;
		}
	}
}
