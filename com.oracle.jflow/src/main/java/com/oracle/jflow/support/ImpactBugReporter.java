package com.oracle.jflow.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * BugReporter that makes it possible to report a bug for a given location with
 * no line information, which can be displayed in conjunction with an impact in
 * percent.
 */
public abstract class ImpactBugReporter implements BugReporter {

    /**
     * Bugs of the current round. They move to allAccumulatedBugs only through
     * addCurrentBugsToAccumulated.
     */
    private final List<Bug> bugs = new ArrayList<>();
    private final List<Bug> allAccumulatedBugs = new ArrayList<>();

    @Override
    public List<Bug> getBugs() {
        // Filters the internal list in place and returns that list itself, not a copy.
        removeConflictingBugs(allAccumulatedBugs);
        return allAccumulatedBugs;
    }

    @Override
    public List<String> getBugsAsSortedStrings() {
        removeConflictingBugs(allAccumulatedBugs);
        // Sorting also reorders the stored list. Bug must be Comparable.
        Collections.sort(allAccumulatedBugs);
        List<String> result = new ArrayList<>(allAccumulatedBugs.size());
        for (Bug bug : allAccumulatedBugs) {
            result.add(bug.toString());
        }
        return result;
    }

    protected void addBugToCurrentList(Bug bug) {
        bugs.add(bug);
    }

    public void addCurrentBugsToAccumulated() {
        // Merging happens within the current round only. Equal bugs from different rounds stay as
        // separate entries.
        mergeCurrentBugs();
        allAccumulatedBugs.addAll(bugs);
        bugs.clear();
    }

    protected void removeConflictingBugs(List<Bug> accumulatedBugs) {
        // removes conflicting bugs from the accumulated set -- default empty
    }

    private void mergeCurrentBugs() {
        // Each bug absorbs every later bug that equals it modulo impact. j is stepped back after a
        // removal so the shifted element is still checked.
        for (int i = 0; i < bugs.size(); i++) {
            Bug bugI = bugs.get(i);
            for (int j = i + 1; j < bugs.size(); j++) {
                Bug bugJ = bugs.get(j);
                if (bugI.equalsModuloImpact(bugJ)) {
                    bugI.mergeWith(bugJ);
                    bugs.remove(j);
                    j--;
                }
            }
        }
    }

}
