/*
 * Keeps bug reports in memory and merges reports with the same class-qualified text into one Bug,
 * whose attachment is an IntArrayList of source lines. Callers set the impact percentage first and
 * then report; the impact is captured only when a new Bug is created, so a merged duplicate keeps
 * its first impact. getBugsAsSortedStrings sorts the list in place and formats each bug as an
 * optional percentage, then the description, then any positive line numbers. Warnings and
 * exceptions are printed to standard error, not stored.
 */
package com.oracle.joverflow.codeanalysis;

import com.oracle.jflow.support.Bug;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.IntArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemoryBugReporter implements BugReporter {
    private final List<Bug> bugs = new ArrayList<>();
    /**
     * Shared state that persists across reports until the next setter call, so a caller that skips
     * the setter inherits the previous bug's impact.
     */
    private float currentBugImpactInPercent;

    void setCurrentBugImpactInPercent(float currentBugImpactInPercent) {
        this.currentBugImpactInPercent = currentBugImpactInPercent;
    }

    public boolean reportBug(MethodInfo m, int insnIdx, String description, String prefix) {
        // Converts the instruction index into a source line through MethodInfo, so reports point
        // at source lines rather than bytecode positions.
        int line = m.getLineNumber(insnIdx);

        reportBugForLine(m.getClassName(), line, description, prefix);
        return true;
    }

    public boolean reportBugWithLine(MethodInfo m, int line, String description, String prefix) {
        reportBugForLine(m.getClassName(), line, description, prefix);
        return true;
    }

    public void reportBug(String className, String description, String prefix) {
        reportBugForLine(className, -1, description, prefix);
    }

    @Override
    public void reportWarning(String message) {
        System.err.println("JOVERFLOW WARNING: " + message);
    }

    public void reportException(Exception ex) {
        System.err.println("JOVERFLOW EXCEPTION:");
        ex.printStackTrace();
    }

    public List<Bug> getBugs() {
        return bugs;
    }

    @Override
    public List<String> getBugsAsSortedStrings() {
        // Sorting acts on the live list, so getBugs also returns the sorted order afterwards; the
        // order comes from Bug's own comparison.
        Collections.sort(bugs);
        List<String> result = new ArrayList<String>(bugs.size());

        for (Bug bug : bugs) {
            StringBuilder bugStrBuf = new StringBuilder(bug.getDescription().length() * 2);

            // A zero impact prints no prefix; an impact of 2.5 prints as "2.50% ".
            if (bug.getImpactInPercent() > 0.0f) {
                bugStrBuf.append(String.format("%.2f", bug.getImpactInPercent()));
                bugStrBuf.append("% ");
            }
            bugStrBuf.append(bug.getDescription());

            // The cast holds because reportBugForLine attaches an IntArrayList to every Bug it
            // creates.
            IntArrayList bugLines = (IntArrayList) bug.getAttachment();

            appendLineNumbers(bugStrBuf, bugLines);
            result.add(bugStrBuf.toString());
        }

        return result;
    }

    private void appendLineNumbers(StringBuilder bugStrBuf, IntArrayList bugLines) {
        int numLines = bugLines.size();

        boolean hasValidLines = false;
        for (int i = 0; i < numLines; i++) {
            if (bugLines.get(i) > 0) {
                hasValidLines = true;
                break;
            }
        }

        if (hasValidLines) {
            if (numLines != 1) {
                bugStrBuf.append(" [lines ");

                boolean firstPrinted = true;
                for (int i = 0; i < numLines; i++) {
                    int line = bugLines.get(i);
                    if (line > 0) {
                        if (!firstPrinted) {
                            bugStrBuf.append(", ");
                        }
                        firstPrinted = false;
                        bugStrBuf.append(bugLines.get(i));
                    }
                }
            } else {
                bugStrBuf.append(" [line ").append(bugLines.get(0));
            }
            bugStrBuf.append("]");
        }
    }

    private void reportBugForLine(String className, int line, String description, String prefix) {
        // The class name is part of the merge key, so identical text reported for two classes
        // stays as two bugs.
        String desc = "Class " + className + ": " + description;

        boolean alreadyInTheList = false;
        // A linear scan by exact text. A match only appends the line, even when the same line is
        // already in the list.
        for (Bug bug : bugs) {
            if (bug.getDescription().equals(desc)) {
                alreadyInTheList = true;
                IntArrayList bugLines = (IntArrayList) bug.getAttachment();
                bugLines.add(line);
                break;
            }
        }

        if (!alreadyInTheList) {
            // The first report for a text fixes its impact and prefix; later merged reports add
            // only their lines.
            Bug bug = new Bug(null, line, desc, prefix, currentBugImpactInPercent);

            IntArrayList bugLines = new IntArrayList(4);
            bugLines.add(line);

            bug.setAttachment(bugLines);
            bugs.add(bug);
        }
    }
}
