package com.lansatra.mc.flightrecorder.util;

public final class EqualsToolkit {

	private EqualsToolkit() {
	}

	/**
	 * @return true if both are null or a.equals(b)
	 */
	public static boolean nullSafeEquals(Object a, Object b) {
		if (a == null) {
			return b == null;
		}
		return a.equals(b);
	}

	/**
	 * Folds the hash code of the object into the hash, null counting as 0.
	 */
	public static int hash(int hash, Object object) {
		return 31 * hash + (object == null ? 0 : object.hashCode());
	}
}
