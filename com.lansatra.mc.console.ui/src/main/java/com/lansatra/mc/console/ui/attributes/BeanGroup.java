package com.lansatra.mc.console.ui.attributes;

/**
 * Class for storing groups of beans and/or subgroups. Used to structure
 * mbeans according to their properties.
 **/

class BeanGroup {
	/**
	 * isDomain compares against this instance by identity.
	 */
	private static String PROPERTY_KEY_DOMAIN = "domain";
	
	private BeanGroup parentGroup;
	private String keyType;
	private String keyValue;
	


	/**
	 * Constructor for a new BeanGroup
	 * @param parent the parent group, may be null for top level domain groups
	 * @param type the name of the property (i.e. key name)
	 * @param value the value of the property
	 */
	public BeanGroup(BeanGroup parent, String type, String value) {
		super();
		parentGroup = parent;
		keyType = type;
		keyValue = value;
	}

	/**
	 * Constructor for a new BeanGroup
	 * @param parent the parent group, may be null for top level domain groups
	 * @param typeValueString "<type>=<value>" of the property (i.e. key)
	 * @throws IllegalArgumentException Exception if property was not defined at <type>=<value>
	 */
	public BeanGroup(BeanGroup parent, String typeValueString) throws IllegalArgumentException {
		super();
		parentGroup = parent;
		// Splits at the first '=', so the value may contain '='. For example, "type=a=b" gives
		// type "type" and value "a=b".
		int separatorIndex = typeValueString.indexOf('=');
		// check if has correct syntax <type>=<value>
		if (separatorIndex >= 0 ) {
			keyType = typeValueString.substring(0, separatorIndex).trim();
			keyValue = typeValueString.substring(separatorIndex + 1).trim();
		} else {
			throw new IllegalArgumentException("Properties must be defined as <type>=<value>, was: " + typeValueString);
		}
	}

	/**
	 * Leaves parentGroup null; only createDomain uses this constructor.
	 */
	private BeanGroup(String type, String value) {
		super();
		// Local so we know that caller ensured type=value syntax
		keyType = type.trim();
		keyValue = value.trim();
	}

	/**
	 * Factory method for creating a domain group
	 * @param name the name of the domain
	 * @return a new BeanGroup object of domain type
	 */
	public static BeanGroup createDomain(String name) {
		return new BeanGroup(PROPERTY_KEY_DOMAIN, name);
	}

    public String getKeyType() {
        return keyType;
    }
    
    public String getKeyValue() {
        return keyValue;
    }
    
	/**
	 * Domain groups skip the parent. Any other group needs a non-null parent, or this throws
	 * NullPointerException.
	 */
	public int hashCode() {
		if (isDomain()) {
			return keyType.hashCode() ^ keyValue.hashCode();
		} else {
			return keyType.hashCode() ^ keyValue.hashCode() ^ parentGroup.hashCode();
		}
	}


	public boolean isDomain() {
		// Identity compare: only groups made by createDomain hold this exact string instance
		if  (keyType == PROPERTY_KEY_DOMAIN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares type and value, then recurses up the parent chain, which matches hashCode. Two
	 * domain groups are equal on type and value alone.
	 */
	public boolean equals(Object o){
		if  ( o == this) {
			return true;
		}
		if  ( o instanceof BeanGroup) {
			BeanGroup that = (BeanGroup)o;
			if  ( that.keyType.equals(this.keyType) && that.keyValue.equals(this.keyValue)) {
				// We only support that / this with the same hierarchy depth and assume that!
				if  ( this.isDomain() == that.isDomain()) {
					if  ( this.isDomain() || this.parentGroup.equals(that.parentGroup)) {
						return true;
					}
				}
			}
		}

		return false;

	}
}
