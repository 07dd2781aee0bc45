/*
 * Collects reported bugs in memory and formats them as sorted text lines, while warnings and
 * exceptions go to standard error instead. Every bug report passes through reportBugForLine, and
 * both boolean report methods return false.
 */
package com.oracle.jflow.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StaticBugReporter implements BugReporter {

	private final List<Bug> bugs = new ArrayList<Bug>();
	
	@Override
	public boolean reportBug(MethodInfo m, int insnIdx, String description, String prefix) {
		int line = m.getLineNumber(insnIdx);
		reportBugForLine(m, line, description, prefix);
		return false;
	}

    @Override
    public boolean reportBugWithLine(MethodInfo m, int line, String description, String prefix) {
        reportBugForLine(m, line, description, prefix);
        return false;
    }
	
	@Override
	public void reportBug(String className, String description, String prefix) {
		// Class-level report: no method and line -1, with the class name put before the
		// description so it prints as "Class <name> <description>".
		reportBugForLine(null, -1, className + " " + description, prefix);
	}

	@Override
	public void reportWarning(String message) {
		System.err.println("WARNING: " + message);
	}

	@Override
	public void reportException(Exception ex) {
		ex.printStackTrace();
	}

	@Override
	public List<Bug> getBugs() {
		// Returns the internal list itself, so callers see later reports too.
		return bugs;
	}
	
	@Override
	public List<String> getBugsAsSortedStrings() {
		List<String> result = new ArrayList<String>();
		for (Bug bug : bugs) {
			String prefix = preparePrefix(bug.getPrefix());
			MethodInfo m = bug.getMethodInfo();
			String bugString;
			if (m != null) {
				int line = bug.getLine();		
				// Lines of 0 or below, such as the -1 of class-level bugs, print as "unknown".
				String lineStr = line > 0 ? Integer.toString(line) : "unknown";
				bugString = prefix + 
					"Method " + 
					m.getFullUserFormatMethodName() + 
					" " + bug.getDescription() + " at " +
					m.getSourceFileName() + 
					":[line " + 
					lineStr +
					']';
			} else {
				bugString = prefix + "Class " + bug.getDescription();
			}
			result.add(bugString);
		}
		// Sorting is on the whole string, so reports group by prefix first, then by "Class" or
		// "Method" text.
		Collections.sort(result);
		return result;
	}

	private void reportBugForLine(MethodInfo m, int line, String description, String prefix) {
		bugs.add(new Bug(m, line, description, prefix, 0.0F));
	}

	/**
	 * A prefix "race" becomes "race: "; null and empty prefixes both become empty, so no separator
	 * is printed.
	 */
	private static String preparePrefix(String prefix) {
		if (prefix == null) {
			prefix = "";
		} 
		if (prefix.length() > 0) {
			prefix = prefix + ": ";
		}
		return prefix;
	}
}
