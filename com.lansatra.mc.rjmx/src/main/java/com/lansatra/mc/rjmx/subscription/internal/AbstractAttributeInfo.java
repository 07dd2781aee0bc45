/*
 * Answers an attribute's properties, such as display name, unit, flavour, update time and the
 * boolean flags, by looking each one up as a named metadata property for this connection and
 * attribute descriptor. A null lookup falls back to a fixed default. Every getter goes to the
 * connection's AttributeMetaDataManager service on each call, except isNumerical, which is worked
 * out once and cached. Equality and hashing rest only on the attribute descriptor.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.IConnectionHandle;
import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

public abstract class AbstractAttributeInfo implements
		ILegacyMetaDataAttributeInfo {
	private final static IAttributeInfo[] EMPTY_ATTRIBUTEINFO = new IAttributeInfo[0];
	private final AttributeDescriptor attributeDescriptor;
	private final IConnectionHandle connectionHandle;
	/**
	 * Holds the cached result of AttributeToolkit.isNumerical; it is null until isNumerical is
	 * first called and does not change after that.
	 */
	private Boolean numerical;

	public AbstractAttributeInfo(AttributeDescriptor attributeDescriptor,
			IConnectionHandle connectionHandle) {
		this.attributeDescriptor = attributeDescriptor;
		this.connectionHandle = connectionHandle;
	}

	/**
	 * Returns null when the connection offers no AttributeMetaDataManager, so every getter falls
	 * back to its default. Otherwise the value is keyed by the connection descriptor's GUID, this
	 * descriptor and the property name.
	 */
	public Object getMetaData(String property) {
		AttributeMetaDataManager metaDataManager = getAttributeMetaDataManager();
		return metaDataManager != null ? metaDataManager.getMetaData(
				connectionHandle.getDescriptor().getGUID(),
				attributeDescriptor, property) : null;
	}

	private AttributeMetaDataManager getAttributeMetaDataManager() {
		return (AttributeMetaDataManager) connectionHandle.getService(AttributeMetaDataManager.class);
	}
	
	public int getAttributeFlavour() {
		// A stored value that is not an Integer makes this cast throw ClassCastException, and the
		// other typed lookups behave the same way.
		Integer flavour = (Integer) getMetaData("Flavour");
		if (flavour != null) {
			return flavour.intValue();
		}
		return FLAVOUR_NORMAL;
	}

	public String getDisplayName() {
		String displayName = (String) getMetaData("DisplayName");
		if (displayName != null) {
			return displayName;
		}
		return getAttributeDescriptor().getAttributeName();
	}

	public String getUnitString() {
		String unitString = (String) getMetaData("UnitString");
		if (unitString != null) {
			return unitString;
		}
		return "";
	}

	public int getUpdateTime() {
		Integer updateTime = (Integer) getMetaData("UpdateTime");
		if (updateTime != null) {
			return updateTime.intValue();
		}
		// Without metadata, the interval comes from AttributeInfoManager's shared default rather
		// than a constant.
		return AttributeInfoManager.getDefaultUpdateInterval();
	}

	public boolean isFailSilently() {
		Boolean failSilently = (Boolean) getMetaData("FailSilently");
		if (failSilently != null) {
			return failSilently.booleanValue();
		}
		return false;
	}

	public AttributeDescriptor getAttributeDescriptor() {
		return attributeDescriptor;
	}

	public String getDescription() {
		String description = (String) getMetaData("Description");
		if (description != null) {
			return description;
		}
		return "";
	}

	public String getAttributeType() {		
		String attributeType = (String) getMetaData("AttributeType");
		if (attributeType != null) {
			return attributeType;
		}
		return null;
	}

	public int hashCode() {
		return getAttributeDescriptor().hashCode();
	}

	/**
	 * Matches any ILegacyMetaDataAttributeInfo, whatever its concrete class, whose descriptor is
	 * equal to this one, which keeps it consistent with hashCode.
	 */
	public boolean equals(Object other) {
		// FIXME: Shouldn't this check that other.getClass() == this.getClass()?
		if (other instanceof ILegacyMetaDataAttributeInfo
				&& ((ILegacyMetaDataAttributeInfo) other)
						.getAttributeDescriptor().equals(
								getAttributeDescriptor())) {
			return true;
		}
		return false;
	}

	public IAttributeInfo[] getCompositeChildren() {
		return EMPTY_ATTRIBUTEINFO;
	}

	public boolean isComposite() {
		return getBooleanValue("Composite");
	}

	public boolean isNotification() {
		return getBooleanValue("Notification");
	}

	public boolean isNumerical() {
		if (numerical == null) {
			numerical = AttributeToolkit.isNumerical(this) ? Boolean.TRUE : Boolean.FALSE;
		}
		return numerical.booleanValue();
	}

	public boolean isReadable() {
		return getBooleanValue("Readable");
	}

	public boolean isSynthetic() {
		return getBooleanValue("Synthetic");
	}

	public boolean isWritable() {
		return getBooleanValue("Writable");
	}

	/**
	 * A missing property reads as false, so an attribute with no metadata counts as neither
	 * readable, writable, composite, synthetic nor a notification.
	 */
	private boolean getBooleanValue(String booleanProperty) {
		Boolean value = (Boolean) getMetaData(booleanProperty);

		if (value != null) {
			return value.booleanValue();
		}
		return false;
	}

	/**
	 * Calls isNumerical, so printing an instance also fills the cached numerical flag.
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(getDisplayName())).append(" [isComposite:").append(isComposite()).append(", isSynthetic:").append(
				isSynthetic()).append(" , isNotification:").append(isNotification()).append(", isNumerical: ").append(isNumerical()).append(
				"]").toString();
	}
}
