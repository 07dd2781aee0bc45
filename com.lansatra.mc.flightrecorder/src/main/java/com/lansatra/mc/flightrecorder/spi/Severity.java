/*
 * Three severity levels passed to IProgressMonitor.log.
 */
package com.lansatra.mc.flightrecorder.spi;

public enum Severity {
	SEVERE, WARNING, INFO
};
