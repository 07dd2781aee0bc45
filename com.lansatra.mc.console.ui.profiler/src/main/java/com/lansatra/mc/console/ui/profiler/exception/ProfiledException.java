/*
 * Describes one exception class to profile. Its full name and its enabled and include-subclasses
 * flags round-trip through XML. A count and a not-available marker are not saved, and reset clears
 * them. The owning Package supplies the package name for the IMCType view, while getName derives
 * the short name from the full name. All fields except the package are volatile, so a write made
 * on one thread is visible to reads on other threads.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.common.IMCType;
import com.lansatra.mc.common.internal.MethodToolkit;
import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.common.xml.XmlEnabled;
import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * Encapsulation for profiled exceptions.
 */
public class ProfiledException implements XmlEnabled, IMCType {
	/**
	 * Leaves the name and package null, so getPackageName and getName throw until those are set.
	 */
	public ProfiledException() {
		super();
	}

	/**
	 * @see com.lansatra.mc.common.IMCType#getTypeName()
	 */
	public String getTypeName() {
		return MethodToolkit.getTypeName(m_exceptionName);
	}

	/**
	 * @see com.lansatra.mc.common.IMCType#getPackageName()
	 */
	public String getPackageName() {
		// Returns the owning package's name rather than parsing the full name, so it follows the
		// package given at construction.
		return m_package.getName();
	}

	/**
	 * @see com.lansatra.mc.common.IMCType#getIsArray()
	 */
	public Boolean getIsArray() {
		return Boolean.FALSE;
	}

	/**
	 * @see com.lansatra.mc.common.IMCType#getIsPrimitive()
	 */
	public Boolean getIsPrimitive() {
		return Boolean.FALSE;
	}

	/**
	 * @see com.lansatra.mc.common.IMCType#getDescriptor()
	 */
	public String getDescriptor() {
		return null;
	}

    protected volatile boolean m_enabled;
    protected volatile String m_exceptionName;
    private volatile java.lang.Boolean m_notAvailable;
    private volatile boolean m_includeSubClasses;
    private volatile Long m_count;
    private Package m_package;

    public ProfiledException(String name, Package pakkage, boolean includeSubClasses) {
		super();
        this.m_exceptionName= name;
        this.m_includeSubClasses= includeSubClasses;
        m_package = pakkage;
    }

    /**
     * @see com.lansatra.mc.common.xml.XmlEnabled#initializeFromXml(org.w3c.dom.Element)
     */
    public void initializeFromXml(Element node) {
        m_enabled= JDK14Util.parseBoolean(XmlToolkit.getSetting(node, "enabled", "false")); //$NON-NLS-1$ //$NON-NLS-2$
        // The attribute key must match the one used in exportToXml, character for character, or
        // the flag reads back as false.
        m_includeSubClasses= JDK14Util.parseBoolean(XmlToolkit.getSetting(node, "subclassses", "false"));
        // A missing name attribute becomes the empty string, replacing any name passed to the
        // constructor.
        m_exceptionName= XmlToolkit.getSetting(node, "name", "");
    }

    /**
     * @see com.lansatra.mc.common.xml.XmlEnabled#exportToXml(org.w3c.dom.Element)
     */
    public void exportToXml(Element node) {
        XmlToolkit.setSetting(node, "enabled", Boolean.toString(getEnabled()));
        XmlToolkit.setSetting(node, "name", getFullName());
        XmlToolkit.setSetting(node, "subclassses", Boolean.toString(getIncludeSubClasses()));
    }

    /**
     * @return Returns the enabled.
     */
    boolean getEnabled() {
        return m_enabled;
    }

    /**
     * @return Returns the exception name without its package.
     */
    public String getName() {
    	// For "java.io.IOException" packName is "java.io" and start is 8, giving "IOException".
    	// For "Foo" start is 1 and the whole name comes back; for "java.io." start is 8, which
    	// equals the length, so the whole name comes back too.
    	String packName = Package.getPackageName(m_exceptionName);

		int start= packName.length() + 1;
		if ((start <= 1) || (start >= m_exceptionName.length())) {
			return m_exceptionName;
		}
		return m_exceptionName.substring(start);
    }

    public void setNotAvailable(java.lang.Boolean b) {
        m_notAvailable= b;
    }

    public java.lang.Boolean getNotAvailable() {
        return m_notAvailable;
    }

    public String getFullName() {
        return m_exceptionName;
    }

    /**
     * @return Returns the includeSubclasses.
     */
    public boolean getIncludeSubClasses() {
        return m_includeSubClasses;
    }

    /**
     * @param invocations The invocations to set.
     */
    public void setInvocations(Long invocations) {
        m_count= invocations;
    }

    /**
     * @return Returns the invocations.
     */
    public java.lang.Long getInvocations() {
        return m_count;
    }

    public Package getParent() {
        return m_package;
    }

    /**
     * @param enabled
     */
    public void setEnabled(boolean enabled) {
        m_enabled= enabled;
    }

	/**
	 * @see com.lansatra.mc.common.xml.XmlEnabled#getComponentTag()
	 */
	public String getComponentTag() {
		return null;
	}

    /**
     * @param selection
     */
    public void setIncludeSubClasses(boolean selection) {
        m_includeSubClasses= selection;
    }

    public void reset() {
        // Clears only the runtime values; the name and both flags stay.
        m_notAvailable= null;
        m_count= null;
    }
}
