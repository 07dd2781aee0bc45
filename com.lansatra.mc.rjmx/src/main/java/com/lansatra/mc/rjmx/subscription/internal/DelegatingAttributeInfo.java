/*
 * Supplies attribute info whose type, description, flags, children and string form are looked up
 * again on every call from the manager's current entry for the same descriptor. An answer
 * therefore reflects whatever info the manager holds at that moment rather than what it held at
 * construction. When the manager has no entry, or its entry is itself a delegating info, each
 * getter falls back to the base class result. The instanceof check keeps two delegating infos from
 * handing calls to each other without end.
 */
package com.lansatra.mc.rjmx.subscription.internal;

import com.lansatra.mc.rjmx.subscription.AttributeDescriptor;
import com.lansatra.mc.rjmx.subscription.IAttributeInfo;

class DelegatingAttributeInfo extends AbstractAttributeInfo {
	/**
	 * Nothing is cached, so each getter costs one manager lookup.
	 */
	private AttributeInfoManager manager;

	public DelegatingAttributeInfo(AttributeInfoManager mgr,
			AttributeDescriptor descriptor) {
		// The connection handle comes from the manager, so this info belongs to the same
		// connection as the entries it looks up.
		super(descriptor, mgr.getConnectionHandle());
		manager = mgr;
	}

	@Override
	public String getAttributeType() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		// A delegating entry is treated like a missing one. Delegating to it could lead back to
		// another lookup of the same kind instead of to real data.
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.getAttributeType();
		} else {
			return super.getAttributeType();
		}
	}

	@Override
	public String getDescription() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.getDescription();
		} else {
			return super.getDescription();
		}
	}

	@Override
	public boolean isComposite() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isComposite();
		} else {
			return super.isComposite();
		}
	}

	@Override
	public boolean isFailSilently() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isFailSilently();
		} else {
			return super.isFailSilently();
		}
	}

	@Override
	public boolean isNotification() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isNotification();
		} else {
			return super.isNotification();
		}
	}

	@Override
	public boolean isNumerical() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isNumerical();
		} else {
			return super.isNumerical();
		}
	}

	@Override
	public boolean isReadable() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isReadable();
		} else {
			return super.isReadable();
		}
	}

	@Override
	public boolean isSynthetic() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isSynthetic();
		} else {
			return super.isSynthetic();
		}
	}

	@Override
	public boolean isWritable() {
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.isWritable();
		} else {
			return super.isWritable();
		}
	}

	@Override
	public IAttributeInfo[] getCompositeChildren() {
		// Children come from the managed entry when a real one exists; otherwise the base class
		// answer is returned.
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.getCompositeChildren();
		} else {
			return super.getCompositeChildren();
		}
	}

	@Override
	public String toString() {
		// The string form also follows the managed entry, so logged text shows the real info once
		// the manager has it.
		ILegacyMetaDataAttributeInfo info = manager
				.getAttributeInfo(getAttributeDescriptor());
		if (info != null && !(info instanceof DelegatingAttributeInfo)) {
			return info.toString();
		} else {
			return super.toString();
		}
	}

}
