package com.lansatra.mc.flightrecorder.internal.parser.model;

/**
 * The data types of values in a recording.
 * <p>
 * In the file a data type is one byte holding the ordinal of the constant below (the parser does
 * {@code DataType.values()[b]}), so the order of the constants is part of the file format and must
 * not change:
 * <table>
 * <tr><th>byte</th><th>type</th><th>encoding (big-endian)</th></tr>
 * <tr><td>0</td><td>BOOLEAN</td><td>1 byte, 0 is false</td></tr>
 * <tr><td>1</td><td>BYTE</td><td>1 byte, signed</td></tr>
 * <tr><td>2</td><td>U1</td><td>1 byte</td></tr>
 * <tr><td>3</td><td>SHORT</td><td>2 bytes, signed</td></tr>
 * <tr><td>4</td><td>U2</td><td>2 bytes</td></tr>
 * <tr><td>5</td><td>INTEGER</td><td>4 bytes, signed</td></tr>
 * <tr><td>6</td><td>U4</td><td>4 bytes</td></tr>
 * <tr><td>7</td><td>LONG</td><td>8 bytes, signed</td></tr>
 * <tr><td>8</td><td>U8</td><td>8 bytes</td></tr>
 * <tr><td>9</td><td>FLOAT</td><td>4 bytes, IEEE 754</td></tr>
 * <tr><td>10</td><td>DOUBLE</td><td>8 bytes, IEEE 754</td></tr>
 * <tr><td>11</td><td>UTF8</td><td>2-byte length, then that many UTF-8 bytes</td></tr>
 * <tr><td>12</td><td>STRING</td><td>4-byte character count, then that many UTF-16 characters</td></tr>
 * <tr><td>13</td><td>ARRAY</td><td>4-byte count, then the elements, described by a data structure</td></tr>
 * <tr><td>14</td><td>STRUCT</td><td>the values of its data structure, one after another</td></tr>
 * <tr><td>15</td><td>STRUCTARRAY</td><td>4-byte count, then that many structs</td></tr>
 * </table>
 */
public enum DataType {
	BOOLEAN(1), BYTE(1), U1(1), SHORT(2), U2(2), INTEGER(4), U4(4), LONG(8), U8(8), FLOAT(4), DOUBLE(8), UTF8(-1), STRING(-1), ARRAY(
			-1), STRUCT(-1), STRUCTARRAY(-1);

	private final int m_size;

	private DataType(int size) {
		m_size = size;
	}

	/**
	 * @return the size in bytes of a value of this type, or -1 when the size varies with the value
	 */
	public int getSize() {
		return m_size;
	}

	/**
	 * Primitive types are read on their own. The others are described by a data structure.
	 */
	public boolean isPrimitive() {
		return this != ARRAY && this != STRUCT && this != STRUCTARRAY;
	}

	public boolean isNumeric() {
		switch (this) {
		case BYTE:
		case U1:
		case SHORT:
		case U2:
		case INTEGER:
		case U4:
		case LONG:
		case U8:
		case FLOAT:
		case DOUBLE:
			return true;
		default:
			return false;
		}
	}

	public boolean isTextual() {
		return this == UTF8 || this == STRING;
	}
}
