/*
 * Names JVM implementation kinds, plus UNKNOWN and OTHER values.
 */
package com.lansatra.mc.common.jvm;

public enum JVMType {
	JROCKIT, HOTSPOT, UNKNOWN, OTHER
}
