/*
 * Base for numeric options that can be shown in one of several units, each with a factor to base
 * units read from the XML units element. The active unit starts at the XML default unit or
 * NO_UNIT, can be changed by display name and returns to the default on reset. Subclasses multiply
 * the edited string by the active unit's factor, and getStoreString and init write and read a
 * value#unitkey form.
 */
package com.lansatra.mc.jra.ui.parameters;

import com.lansatra.mc.jra.ui.JRAPlugin;
import com.lansatra.mc.common.xml.XmlToolkit;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.logging.Level;

import org.w3c.dom.Element;

public abstract  class NumberOption extends JRAOption implements Cloneable {
	
	/**
	 * A named scaling factor. Its display name comes from the message key formed by the unit key
	 * plus _NAME_TEXT, and falls back to the key itself when that message is missing.
	 */
	public static class Unit {

		private String m_key;
		private long m_factor;
		private String m_name;

		public Unit(String key, long factor){
			if (key == null){
				throw new IllegalArgumentException("Unit name can not be null");
			}
			m_key = key;
			m_factor = factor;
			try {
				m_name = Messages.getUnSafeString(key + "_NAME_TEXT"); //$NON-NLS-1$
			} catch (MissingResourceException e) {
				m_name = key;
			}
		}
		
		public long getFactor(){
			return m_factor;
		}
		
		public String getKey(){
			return m_key;
		}
		
		public String getName(){
			return m_name;
		}
	}
	
	/**
	 * Factor 1, so values pass through unscaled; used whenever no unit matches.
	 */
	public final static Unit NO_UNIT = new Unit("default unit", 1); //$NON-NLS-1$
	
	protected static final String XML_MIN = "min"; //$NON-NLS-1$
	protected static final String XML_MAX = "max"; //$NON-NLS-1$
	protected static final String XML_UNITS = "units"; //$NON-NLS-1$
	protected static final String XML_UNIT = "unit"; //$NON-NLS-1$
	protected static final String XML_FACTOR_NAME = "name"; //$NON-NLS-1$
	protected static final String XML_FACTOR = "factor"; //$NON-NLS-1$
	
	private static final String SEPARATOR = "#"; //$NON-NLS-1$
	
	protected Unit[] m_units = new Unit[0];
	private Unit m_activeUnit = NO_UNIT;
	private Unit m_defaultUnit;
	
	public abstract Object getDefaultValue();

	public void initializeFromXml(Element parentNode) throws Exception {
		super.initializeFromXml(parentNode);
		initializeUnits(parentNode);
	}
	
	/**
	 * For example, a getValue of 60 with an active unit keyed "s" gives "60#s".
	 */
	public String getStoreString(){
		return new StringBuffer().append(getValue()).append(SEPARATOR).append(getActiveUnit().getKey()).toString();
	}
	
	/**
	 * Splits on '#': the first part becomes the value string and the second picks the unit. The
	 * unit is matched first by display name through getUnit, then overridden by any unit whose key
	 * equals that part; with no match it becomes NO_UNIT. A string without '#' leaves the unit
	 * unchanged.
	 */
	public void init(String storeString){
		String[] values = storeString.split(SEPARATOR);
		if (values.length > 0){
			m_stringValue = values[0];
		}
		if (values.length > 1){
			Unit unit = getUnit(values[1]);
			for (int n = 0; n < m_units.length; n++){
				if (values[1].equals(m_units[n].getKey())){
					unit = m_units[n];
				}
			}
			m_activeUnit = unit;
		}
	}
	
	/**
	 * Each unit element needs a name and a numeric factor; an element that fails to parse is
	 * logged and skipped. When several units are marked default="true", the last one wins. With no
	 * units element the method returns before touching the active unit.
	 */
	private void initializeUnits(Element parentNode) {
		Element units = XmlToolkit.getFirstChildNodeByTag(parentNode, XML_UNITS);
    	if(units == null){
    		return;
    	}    	

    	ArrayList unitList = new ArrayList();
    	
    	List optionList = XmlToolkit.getChildNodesByTag(units, XML_UNIT);
    	for (Iterator it = optionList.iterator(); it.hasNext();) {
    		try{
	    		Element element = (Element) it.next();
	    		String factorName = XmlToolkit.getSetting(element, XML_FACTOR_NAME, null);
	    		Boolean defaultUnit = new Boolean(XmlToolkit.getSetting(element, "default", "false"));  //$NON-NLS-1$//$NON-NLS-2$
	    		long factor = Long.parseLong(XmlToolkit.getSetting(element, XML_FACTOR, null));
	    		Unit unit = new Unit(factorName, factor);
	    		if (defaultUnit){
	    			m_defaultUnit = unit;
	    		}	
	    		unitList.add(unit);

    		} catch (Exception e) {
				JRAPlugin.getDefault().getLogger().log(Level.SEVERE, "Could not parse unit in JRA NumberOption", e); //$NON-NLS-1$
			}
			
		}    	
    	// The active unit becomes the default unit, or NO_UNIT when no unit is marked default.
    	m_activeUnit = (m_defaultUnit != null) ? m_defaultUnit : NO_UNIT;
    	m_units = (Unit[]) unitList.toArray(new Unit[unitList.size()]);
    }
	
	public boolean hasUnits(){
		if (getUnits().length > 0){
			return true;
		} else {
			return false;
		}
	}
	public Unit[] getUnits(){
		return m_units;
	}
	
	/**
	 * Looks up the unit by display name, not key; an unknown name selects NO_UNIT.
	 */
	public void setActiveUnit(String text){
		m_activeUnit = getUnit(text);
	}
	
	public Unit getActiveUnit(){
		return m_activeUnit;
	}
	
	/**
	 * Besides the base reset, the active unit goes back to the XML default unit, or to NO_UNIT if
	 * none is marked default.
	 */
	public void reset() {
		super.reset();
		if (m_defaultUnit != null){
			m_activeUnit = m_defaultUnit;
		} else {
			m_activeUnit = NO_UNIT;
		}
	}
	
	/**
	 * Compares display names; a null name or no match gives NO_UNIT, never null.
	 */
	public Unit getUnit(String name){
		if (name != null){
			for (int n = 0; n < m_units.length; n++){
				if(name.equals(m_units[n].getName())){
					return m_units[n];
				}
			}
		}
		return NO_UNIT;
	}
	
	/**
	 * Returns the raw edited text in the active unit, unlike the getValue of LongOption, which
	 * scales it.
	 */
	public String getNumberString(){
		return m_stringValue;
	}
	
	
}
