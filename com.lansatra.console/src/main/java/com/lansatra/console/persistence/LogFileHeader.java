/*
 * Exposes a log file header's first timestamp and its recorded attribute set.
 */
package com.lansatra.console.persistence;

import java.util.Set;

public interface LogFileHeader{
	public long getFirstTimestamp ();
	
	public Set getAttributesInFile();
}
