/*
 * Names a type by its reference-type string, with null treated as "" for hashing and equality.
 * Each type name gets a fixed color.
 */
package com.lansatra.mc.flightrecorder.internal.model;

import com.lansatra.mc.common.internal.RefTypeMCType;
import com.lansatra.mc.flightrecorder.internal.parser.binary.factories.IHashable;

import java.awt.Color;
import java.util.Random;

/**
 * A specialized type that implements IHashable.
 */
public final class FLRType extends RefTypeMCType implements IHashable<FLRType> {

	private final String m_refType;

	public FLRType(String refType) {
		super(refType);
		m_refType = refType == null ? "" : refType; //$NON-NLS-1$
	}

	public int calculateHashCode() {
		return m_refType.hashCode();
	}

	public boolean isEqual(FLRType other) {
		return m_refType.equals(other.m_refType);
	}

	public Color getColor() {
		// Seeding with the name's hash gives the same hue for the same name on every call.
		// Saturation and brightness are fixed.
		Random r = new Random(getTypeName().hashCode());
		return Color.getHSBColor(r.nextFloat(), 0.65f, 0.9f);
	}
}
