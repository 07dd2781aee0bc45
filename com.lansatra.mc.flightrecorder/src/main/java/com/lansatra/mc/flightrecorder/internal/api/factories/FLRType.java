package com.lansatra.mc.flightrecorder.internal.api.factories;

import com.lansatra.mc.common.internal.RefTypeMCType;

/**
 * The implementation of a type for FLR. This just adds the equality methods to
 * classes needed for caching of unique instances.
 */
final class FLRType extends RefTypeMCType implements IHashable<FLRType> {

	private final String m_refType;

	public FLRType(String refType) {
		super(refType);
		// Null is stored as an empty string, so a null type and an empty type are equal and hash
		// alike.
		m_refType = refType == null ? "" : refType;
	}

	@Override
	public int calculateHashCode() {
		return m_refType.hashCode();
	}

	@Override
	public boolean isEqual(FLRType t) {
		return m_refType.equals(t.m_refType);
	}

}
