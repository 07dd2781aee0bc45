/*
 * Records detected bugs per source line and weights each one with the percentage of the CPU
 * profile node currently being examined. Reports by class, by instruction index, by explicit line
 * and by profile node all end in reportBugForLine. That method attaches the node's percentage when
 * the lines match, adds the bug to the inherited current list, sets hasNewBugs and indexes the bug
 * by class name in checkedAndFoundLines. Node-based reports first look in the checked-line maps,
 * so a bug already found at that location is merged instead of added again.
 * addCurrentBugsToAccumulated moves the batch up and clears both maps, and conflicting prefix
 * pairs are pruned when accumulated bugs are read.
 */
package com.oracle.jflow.support;

import com.oracle.jflow.profiler.CpuProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * BugReporter that makes it possible to report a bug for a given location with
 * no line information with or without a given impact. Furthermore, it is
 * possible to avoid that a bug is reported multiple times for one location.
 */
public class HybridBugReporter extends ImpactBugReporter {

    /**
     * Each inner array is read as a pair of prefixes where element 0 beats element 1: when two
     * bugs share a location and their prefixes match a pair in either order, the bug carrying the
     * element-1 prefix is removed.
     */
    public static class ConflictingBugPairs {
        String[][] bugPrefixes;

        public ConflictingBugPairs(String[][] bugPrefixes) {
            this.bugPrefixes = bugPrefixes;
        }

        public String[][] getBugPrefixes() {
            return bugPrefixes;
        }
    }

    /**
     * When null, getLosingBugIndex always returns -1, so no bug is ever pruned.
     */
    private final ConflictingBugPairs cbp;

    /**
     * When true, a line report is checked against currentNode's line, and only matching lines get
     * the node's percentage.
     */
    private boolean matchBugLines = true;
    /**
     * With matchBugLines on and shouldNotReportImpact false, reportBugForLine dereferences both
     * this node and the method, so both must be non-null before such a report.
     */
    private CpuProfile.Node currentNode;

    // Set to true whenever a bug is reported
    private boolean hasNewBugs;

    /**
     * Bugs of the current batch grouped by class name; a lookup takes the list for the class and
     * scans it linearly with equalsModuloImpact.
     */
    private final HashMap<String, ArrayList<Bug>> checkedAndFoundLines = new HashMap<String, ArrayList<Bug>>();
    private final HashMap<String, ArrayList<Bug>> checkedAndNotFoundLines = new HashMap<String, ArrayList<Bug>>();

    // no conflicting bug pairs
    public HybridBugReporter() {
        this.cbp = null;
    }

    // bugs with conflicting prefixes at the same location are filtered
    public HybridBugReporter(ConflictingBugPairs cbp) {
        this.cbp = cbp;
    }

    @Override
    public void reportBug(String className, String description, String prefix) {
        reportBugForLine(null, 0, "Class " + className + ' ' + description, prefix, true, true);
    }

    @Override
    public boolean reportBug(MethodInfo m, int insnIdx, String description, String prefix) {
        // Bug derives from the instruction index whether the line may differ from the profile and
        // whether impact is omitted; the line itself comes from the method's line table.
        boolean mayNotMatchProfile = Bug.insnIdxMayNotMatchProfile(insnIdx);
        boolean shouldNotReportImpact = Bug.insnIdxShouldNotReportImpact(insnIdx);
        int line = m.getLineNumber(insnIdx);
        return reportBugForLine(m, line, description, prefix, mayNotMatchProfile, shouldNotReportImpact);
    }

    @Override
    public boolean reportBugWithLine(MethodInfo m, int line, String description, String prefix) {
        // Explicit line reports are strict: with matching on, a line different from the current
        // node's line is dropped and false is returned.
        return reportBugForLine(m, line, description, prefix, false, false);
    }

    public void reportBug(float impactInPercent, MethodInfo methodInfo, int lineNumber, String desc, String prefix) {
        // Takes the impact as given and goes straight to the current list, bypassing the line
        // check, the dedup maps and hasNewBugs.
        Bug newBug = new Bug(methodInfo, lineNumber, desc, prefix, impactInPercent);

        super.addBugToCurrentList(newBug);
    }

    @Override
    public void reportWarning(String message) {
        System.err.println("JFLOW WARNING: " + message);
    }

    @Override
    public void reportException(Exception ex) {
        System.err.println("JFLOW EXCEPTION:");
        ex.printStackTrace();
    }

    /**
     * Returns true both when a bug was handled and when there is nothing to do, such as a node
     * whose MethodInfo cannot be resolved.
     */
    boolean reportBug(CpuProfile.Node node, String description, String prefix, Environment env) {
        MethodInfo methodInfo = env.getMethodInfo(node);
        if (methodInfo == null) {
            return true;
        }

        int line = methodInfo.getLineNumberForProfileNode(node);
        // The probe carries the node's percentage so that merging into an already found bug can
        // combine impacts.
        Bug testBug = new Bug(methodInfo, line, description, prefix, node.getPercentage());
        if (handleKnownBug(testBug)) {
            return true;
        }

        // Setting currentNode to this node makes reportBugForLine compare the line against the
        // same node's line, so the line check passes and the node's percentage is attached.
        currentNode = node;
        return reportBugForLine(methodInfo, line, description, prefix, false, false);
    }

    /**
     * @see com.oracle.jflow.support.ImpactBugReporter#addCurrentBugsToAccumulated
     */
    @Override
    public void addCurrentBugsToAccumulated() {
        // Clearing after the flush means the next batch deduplicates only against its own bugs.
        super.addCurrentBugsToAccumulated();
        checkedAndFoundLines.clear();
        checkedAndNotFoundLines.clear();
    }

    void setMatchBugLines(boolean value) {
        matchBugLines = value;
    }

    void setCurrentNode(CpuProfile.Node node) {
        currentNode = node;
    }

    boolean hasNewBugs() {
        return hasNewBugs;
    }

    void setHasNewBugs(boolean value) {
        hasNewBugs = value;
    }

    /**
     * Only checkedAndFoundLines is consulted, so the answer covers just the current batch and
     * resets after addCurrentBugsToAccumulated.
     */
    boolean hasBugAt(CpuProfile.Node node, Environment env) {
        // JDK classes are not analyzed
        if (ClassTree.isJdkClass(node.getClassName())) {
            return false;
        }

        MethodInfo methodInfo = env.getMethodInfo(node);
        if (methodInfo == null) {
            return false;
        }

        int line = methodInfo.getLineNumberForProfileNode(node);
        Bug testBug = new Bug(methodInfo, line, node.getPercentage());
        if (findInCheckedLines(checkedAndFoundLines, testBug) != null) {
            return true;
        }

        return false;
    }

    private boolean reportBugForLine(MethodInfo m, int line, String description, String prefix, boolean mayNotMatchProfile, boolean shouldNotReportImpact) {
        // -1 marks a bug with no impact.
        float percentage = -1;

        if (matchBugLines && !shouldNotReportImpact) {
            int currentNodeLine = m.getLineNumberForProfileNode(currentNode);
            if (line == currentNodeLine) {
                percentage = currentNode.getPercentage();
            } else if (!mayNotMatchProfile) {
                return false;
            }
        }

        Bug bug = new Bug(m, line, description, prefix, percentage);
        addBugToCurrentList(bug);
        hasNewBugs = true;
        addToCheckedLines(checkedAndFoundLines, bug);
        return true;
    }

    /**
     * Returns true if the bug is already known for its location. A matching
     * bug that was already reported is merged with the given one.
     */
    private boolean handleKnownBug(Bug bug) {
        // The not-found map is checked first, so a location recorded there is treated as known
        // without merging.
        if (findInCheckedLines(checkedAndNotFoundLines, bug) != null) {
            return true;
        }

        Bug existingBug = findInCheckedLines(checkedAndFoundLines, bug);

        if (existingBug != null) {
            existingBug.mergeWith(bug);
            return true;
        }
        return false;
    }

    private void addToCheckedLines(HashMap<String, ArrayList<Bug>> checkedLines, Bug bug) {
        MethodInfo bugMethod = bug.getMethodInfo();
        // Bugs without a method, such as class-level ones, cannot be keyed by class name and are
        // not indexed.
        if (bugMethod == null) {
            return;
        }

        String className = bug.getMethodInfo().getClassName();
        ArrayList<Bug> bugs = checkedLines.get(className);

        if (bugs == null) {
            bugs = new ArrayList<Bug>();
            checkedLines.put(className, bugs);
        }

        bugs.add(bug);
    }

    private Bug findInCheckedLines(HashMap<String, ArrayList<Bug>> checkedLines, Bug inBug) {
        MethodInfo bugMethod = inBug.getMethodInfo();
        if (bugMethod == null) {
            return null;
        }

        ArrayList<Bug> bugs = checkedLines.get(bugMethod.getClassName());

        if (bugs == null) {
            return null;
        }

        for (Bug bug : bugs) {
            if (bug.equalsModuloImpact(inBug)) {
                return bug;
            }
        }

        return null;
    }

    /**
     * Removes conflicting bugs from the provided list based on the
     * ConflictingBugPairs that were passed to the constructor (if any)
     */
    @Override
    protected void removeConflictingBugs(List<Bug> accumulatedBugs) {
        // Compares every pair at the same location. When bug i loses, i is decremented and the
        // inner loop broken, so the outer increment revisits the same index holding the next bug.
        // When bug j loses, j is decremented so the element shifted into j is still checked.
        for (int i = 0; i < accumulatedBugs.size(); i++) {
            for (int j = i + 1; j < accumulatedBugs.size(); j++) {
                if (accumulatedBugs.get(i).hasSameLocation(accumulatedBugs.get(j))) {
                    int idx = getLosingBugIndex(accumulatedBugs, i, j);

                    if (idx != -1) {
                        if (idx == i) {
                            accumulatedBugs.remove(i);
                            i--;
                            // the bug at i is gone; restart with the next one at this index
                            break;
                        } else {
                            accumulatedBugs.remove(j);
                            j--;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the index of the bug that should be removed because it conflicts
     * with other bug (or -1 otherwise).
     */
    private int getLosingBugIndex(List<Bug> accumulatedBugs, int i, int j) {
        if (cbp == null) {
            return -1;
        }

        String[][] prefixes = cbp.getBugPrefixes();
        String prefix0 = accumulatedBugs.get(i).getPrefix();
        String prefix1 = accumulatedBugs.get(j).getPrefix();

        // The first matching pair decides the outcome; both prefixes are dereferenced, so bug
        // prefixes must be non-null.
        for (String[] pair : prefixes) {
            if (prefix0.equals(pair[0]) && prefix1.equals(pair[1])) {
                return j;
            } else if (prefix1.equals(pair[0]) && prefix0.equals(pair[1])) {
                return i;
            }
        }

        return -1;
    }

}
