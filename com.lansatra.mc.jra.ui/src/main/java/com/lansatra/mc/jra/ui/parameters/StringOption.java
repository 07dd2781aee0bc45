package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.common.xml.XmlToolkit;

import org.w3c.dom.Element;

/**
 * This option class is used for JRA options that simply present a string parameter.
 * Examples include Java version and title. 
 * 
 */
public class StringOption extends JRAOption {
    
    public static final String DEFAULT_STRING = ""; //$NON-NLS-1$
    /**
     * Holds the XML default and is also the value restored as the current text on load.
     */
    protected String m_default = DEFAULT_STRING;
    
	public Object getDefaultValue() {
		return m_default;
	}

	/**
	 * Fails when the value is null or not a String.
	 */
	public void validateValue() throws ErrorException {
		if(m_stringValue instanceof String == false){
			throw new ErrorException(Messages.getString("StringOption_VALUE_MUST_CONSIST_OF_CHARACTERS")); //$NON-NLS-1$
		}
	}
    
	/**
	 * The "default" setting, or the empty string when it is absent, also becomes the current
	 * value.
	 */
	public void initializeFromXml(Element node) throws Exception {
		super.initializeFromXml(node);
		m_default = XmlToolkit.getSetting(node, "default", DEFAULT_STRING); //$NON-NLS-1$
		m_stringValue = m_default;
	}
	
	/**
	 * A null value reads as the empty string.
	 */
	public Object getValue() {
		return m_stringValue == null ? DEFAULT_STRING : m_stringValue;
	}
}
