/*
 * Wraps another attribute info so that most answers come straight from the wrapped info. Child
 * lookup goes through the manager, and the flavour is derived from the wrapped info's flags. The
 * descriptor is handed to the base class at construction but is read back from the wrapped info on
 * each call.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

class ManagedAttributeInfo extends AbstractAttributeInfo {
	private AttributeInfoManager manager;
	private IAttributeInfo infoToManage;

	public ManagedAttributeInfo(AttributeInfoManager manager,
			IAttributeInfo info) {
		super(info.getAttributeDescriptor(), manager.getConnectionHandle());
		this.manager = manager;
		infoToManage = info;
	}

	/**
	 * The flags are checked in a fixed order, so an info that is both synthetic and composite
	 * reports FLAVOUR_SYNTHETIC. FLAVOUR_NORMAL is returned only when none of the three flags is
	 * set.
	 */
	public int getAttributeFlavour() {
		if (infoToManage.isSynthetic()) {
			return ILegacyMetaDataAttributeInfo.FLAVOUR_SYNTHETIC;
		}
		if (infoToManage.isComposite()) {
			return ILegacyMetaDataAttributeInfo.FLAVOUR_COMPOSITE_DATA;
		}
		if (infoToManage.isNotification()) {
			return ILegacyMetaDataAttributeInfo.FLAVOUR_NOTIFICATION;
		}
		return ILegacyMetaDataAttributeInfo.FLAVOUR_NORMAL;
	}

	@Override
	public AttributeDescriptor getAttributeDescriptor() {
		return infoToManage.getAttributeDescriptor();
	}

	@Override
	public String getAttributeType() {
		return infoToManage.getAttributeType();
	}

	@Override
	public IAttributeInfo[] getCompositeChildren() {
		// Children are whatever the manager currently finds for this descriptor, not anything held
		// by the wrapped info.
		return manager.findChildAttributes(infoToManage
				.getAttributeDescriptor());
	}

	@Override
	public String getDescription() {
		String desc = infoToManage.getDescription();
		// Only a null description falls back to the base class text; an empty string is passed
		// through unchanged.
		if (desc == null) {
			desc = super.getDescription();
		}
		return desc;
	}

	@Override
	public boolean isComposite() {
		return infoToManage.isComposite();
	}

	@Override
	public boolean isNotification() {
		return infoToManage.isNotification();
	}

	@Override
	public boolean isNumerical() {
		return infoToManage.isNumerical();
	}

	@Override
	public boolean isReadable() {
		return infoToManage.isReadable();
	}

	@Override
	public boolean isSynthetic() {
		return infoToManage.isSynthetic();
	}

	@Override
	public boolean isWritable() {
		return infoToManage.isWritable();
	}

	@Override
	public String toString() {
		return new StringBuffer(getClass().getName()).append("(") //$NON-NLS-1$
				.append(getAttributeDescriptor().toString())
				.append(")").toString(); //$NON-NLS-1$
	}
}
