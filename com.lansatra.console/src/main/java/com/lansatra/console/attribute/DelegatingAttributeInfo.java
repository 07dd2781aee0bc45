/*
 * Attribute info that looks up, on every call, the info the manager currently holds for the same
 * name and forwards to it. When the manager holds nothing, or holds another delegating info, each
 * getter falls back to the AbstractAttributeInfo default, so answers can change as the manager's
 * contents change.
 */
package com.lansatra.console.attribute;

/**
 * Delegates all calls to the previously set up AttributeInfo.
 */
class DelegatingAttributeInfo extends AbstractAttributeInfo {

	/**
	 * Not copied from the manager. Every getter queries it again, so a real info registered later
	 * is picked up without rebuilding this object.
	 */
	private AttributeInfoManager manager = null;
	
	public DelegatingAttributeInfo(AttributeInfoManager mgr, AttributeName name) {
		super(name, mgr.getConnectorModel());
		manager = mgr;
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#getAttributeType()
	 */
	public String getAttributeType() {
		// The instanceof test matters. If the manager returns this very object, forwarding would
		// call this method again without end, so a delegate is treated like a missing entry.
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.getAttributeType();
		} else {
			return super.getAttributeType();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#getDescription()
	 */
	public String getDescription() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.getDescription();
		} else {
			return super.getDescription();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isComposite()
	 */
	public boolean isComposite() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isComposite();
		} else {
			return super.isComposite();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isFailSilently()
	 */
	public boolean isFailSilently() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isFailSilently();
		} else {
			return super.isFailSilently();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isNotification()
	 */
	public boolean isNotification() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isNotification();
		} else {
			return super.isNotification();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isNumerical()
	 */
	public boolean isNumerical() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isNumerical();
		} else {
			return super.isNumerical();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isReadable()
	 */
	public boolean isReadable() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isReadable();
		} else {
			return super.isReadable();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isSynthetic()
	 */
	public boolean isSynthetic() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isSynthetic();
		} else {
			return super.isSynthetic();
		}
	}

	/* (non-Javadoc)
	 * @see com.lansatra.console.attribute.AttributeInfo#isWritable()
	 */
	public boolean isWritable() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isWritable();
		} else {
			return super.isWritable();
		}
	}
	
	/**
	 * Children follow the same lookup-and-fallback rule as the flags above.
	 */
	public AttributeInfo[] getCompositeChildren() {
		AttributeInfo info = manager.getAttributeInfo(getAttributeName());
		if(info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.getCompositeChildren();
		} else {
			return super.getCompositeChildren();
		}
	}

}
