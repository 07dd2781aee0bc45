package com.lansatra.mc.flightrecorder.internal.fields;

/**
 * How the package fields show package names.
 */
final class PackageNames {

	private PackageNames() {
	}

	/**
	 * @return the name, "(default package)" for the empty name, null for null
	 */
	static String display(String packageName) {
		if (packageName != null && packageName.length() == 0) {
			return "(default package)";
		}
		return packageName;
	}
}
