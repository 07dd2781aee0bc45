package com.lansatra.mc.console.ui.threads.support;

import javax.management.openmbean.CompositeData;

/**
 * Base for wrappers around one non-null CompositeData. Its typed getters return null, or an empty
 * array, instead of throwing when the key is missing or the value has another type.
 */
public abstract class CompositeSupport {

	final CompositeData m_CompositeData;

	/**
	 * Rejecting null here means the getters never have to check the wrapped data.
	 */
	CompositeSupport(CompositeData compositeData){
		m_CompositeData = compositeData;
		if (m_CompositeData == null){
			throw new IllegalArgumentException("CompositeData is null");
		}
	}

	/**
	 * Get the value defined by the attribute name. Method might throw an exception,
	 * catch this and return null.
	 */
	protected String getString(String attr){
		try{
			// An invalid key from CompositeData.get and a ClassCastException from the cast both
			// end up as null.
			return (String) m_CompositeData.get(attr);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Get the value defined by the attribute name. Method might throw an exception,
	 * catch this and return null.
	 */
	protected Boolean getBoolean(String attr){
		try{
			return (Boolean) m_CompositeData.get(attr);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Get the value defined by the attribute name. Method might throw an exception,
	 * catch this and return null.
	 */
	protected Long getLong(String attr){
		try{
			return (Long) m_CompositeData.get(attr);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Get the value defined by the attribute name. Method might throw an exception,
	 * catch this and return null.
	 */
	protected Integer getInteger(String attr){
		try{
			return (Integer) m_CompositeData.get(attr);
		}
		catch(Exception e){
			return null;
		}
	}

	/**
	 * Get the value defined by the attribute name. Method might throw an exception,
	 * catch this and return an empty array.
	 */
	protected CompositeData[] getCompositeDataArray(String attr){
		try{
			// Only an invalid key or a wrong type gives an empty array; a value stored as null is
			// still returned as null.
			return (CompositeData[]) m_CompositeData.get(attr);
		}
		catch(Exception e){
			return new CompositeData[0];
		}
	}

	/**
	 * Get the value defined by the attribute name. Method might throw an exception,
	 * catch this and return null.
	 */
	protected CompositeData getCompositeData(String attr){
		try{
			return (CompositeData) m_CompositeData.get(attr);
		}
		catch(Exception e){
			return null;
		}
	}
}
