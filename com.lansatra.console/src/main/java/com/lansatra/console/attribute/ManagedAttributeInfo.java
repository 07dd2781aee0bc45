package com.lansatra.console.attribute;

/**
 * AttributeInfo that will retrieve its information 
 * on the fly from an AttributeInfoManager.
 */
class ManagedAttributeInfo extends AbstractAttributeInfo {

	private AttributeInfoManager manager;
	private AttributeInfoCore infoToManage;

	/**
	 * Constructor taking the manager to fetch its information from
	 * and the core class to use as a stopgap for the core functionality
	 * 
	 * @param manager the manager this info should use as a manager
	 * @param info the core to use
	 */
	public ManagedAttributeInfo(AttributeInfoManager manager, AttributeInfoCore info) {
		// The name is taken from the core and the connector model from the manager.
		super(info.getAttributeName(), manager.getConnectorModel());
		this.manager = manager;
		infoToManage = info;
	}

	/**
	 * Codes: 2 synthetic, 1 composite, 3 notification, 0 normal. The checks run in this order, so
	 * a synthetic composite reports 2.
	 */
	public int getAttributeFlavour() {
		if (infoToManage.isSynthetic()) {
			// synthetic
			return FLAVOUR_SYNTHETIC;
		} else if (infoToManage.isComposite()) {
			// composite
			return FLAVOUR_COMPOSITE_DATA;
		} else if (infoToManage.isNotification()) {
			// notification
			return FLAVOUR_NOTIFICATION;
		}

		// normal
		return FLAVOUR_NORMAL;
	}

	public AttributeName getAttributeName() {
		return infoToManage.getAttributeName();
	}

	public String getAttributeType() {
		return infoToManage.getAttributeType();
	}

	/**
	 * Children are looked up from the manager on every call, not cached.
	 */
	public AttributeInfo[] getCompositeChildren() {
		return manager.findChildAttributes(infoToManage.getAttributeName());
	}

	public String getDescription() {
		String desc = infoToManage.getDescription();
		// A null description from the core falls back to the superclass value.
		if (desc == null) {
			desc = super.getDescription();
		}
		return desc;
	}

	public boolean isComposite() {
		return infoToManage.isComposite();
	}

	public boolean isNotification() {
		return infoToManage.isNotification();
	}

	public boolean isNumerical() {
		return infoToManage.isNumerical();
	}

	public boolean isReadable() {
		return infoToManage.isReadable();
	}

	public boolean isSynthetic() {
		return infoToManage.isSynthetic();
	}

	public boolean isWritable() {
		return infoToManage.isWritable();
	}
	
	public String toString() {
		return getClass().getName() + "("+getAttributeName().toString() +")";
	}
}
