package com.lansatra.mc.console.ext.coherence.model;

/**
 * Defines what Coherence specific MBeans are supported. Basically all MBean Names that are set by
 * Coherence have the same Domain/Property construct (yet, not all could use all properties :) )
 * 
 * <pre>
 * "Coherence:type=Platform,subType=Memory,name=Service,nodeId=22,tier=back,loader=sun.misc.Launcher$AppClassLoader@1b2a5c7"
 * </pre>
 * 
 * Current supported types are:
 * <ul>
 * <li>CLUSTER</li>
 * <li>NODE</li>
 * <li>PLATFORM</li>
 * <li>SERVICE</li>
 * </ul>
 * 
 */
public enum CoherenceMBeanType {

	/**
	 * These texts must equal the type key property exactly, since isCoherenceType compares them
	 * with equals.
	 */
	CLUSTER("Cluster"), //$NON-NLS-1$
	NODE("Node"), //$NON-NLS-1$
	PLATFORM("Platform"), //$NON-NLS-1$
	SERVICE("Service"), //$NON-NLS-1$
	;
	private final String m_type;

	private CoherenceMBeanType(String type) {
		m_type = type;
	}

	public String getType() {
		return m_type;
	}

}
