/*
 * Reads sun.arch.data.model from given or system properties to classify the JVM as 32 or 64 bit.
 */
package com.lansatra.mc.common.jvm;

import java.util.Properties;

public enum JVMArch {
	BIT32, BIT64, UNKNOWN, OTHER;

	public static JVMArch getCurrentJVMArch() {
		return getJVMArch(System.getProperties());
	}

	public static JVMArch getJVMArch(Properties props) {
		String jreArch = props.getProperty("sun.arch.data.model");
		// A missing property gives UNKNOWN; a value containing neither "64" nor "32" gives OTHER.
		if (jreArch == null) {
			return UNKNOWN;
		}
		if (jreArch.contains("64")) {
			return BIT64;
		} else if (jreArch.contains("32")) {
			return BIT32;
		} else {
			return OTHER;
		}
	}
}
