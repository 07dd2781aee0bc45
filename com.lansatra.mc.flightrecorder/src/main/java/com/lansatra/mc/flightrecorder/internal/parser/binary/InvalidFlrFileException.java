/*
 * Unchecked signal that recording bytes failed a format or bounds check.
 */
package com.lansatra.mc.flightrecorder.internal.parser.binary;

public class InvalidFlrFileException extends RuntimeException {

	private static final long serialVersionUID = -1492933180225392834L;

}
