/*
 * Localized placeholder texts for missing or unknown values.
 */
package com.lansatra.mc.jra.ui;

public class JRAConstants {
	public static final String N_A = Messages.JRAConstants_NOT_AVAILABLE;
	public static final String UNKNOWN = Messages.JRAConstants_UNKNOWN;
}
