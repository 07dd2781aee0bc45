package com.lansatra.mc.common.parsing;

/**
 * Class representing a simple command line token.
 * 
 */
public final class Token {
	/**
	 * Token value
	 */
	public String text;

	/**
	 * Token start index in input string
	 */
	public int start;

	/**
	 * Token end index in input string
	 */
	public int end;
	
	/**
	 * Token row
	 */
	public int row;

	/**
	 * true - if token was in quotes
	 */
	public boolean inQuotes;

	/**
	 * Prints only the token text; position, row and quoting are left out.
	 */
	@Override
	public String toString() {
		return text;
	}
}
