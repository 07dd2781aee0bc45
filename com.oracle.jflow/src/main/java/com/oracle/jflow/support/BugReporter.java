package com.oracle.jflow.support;

import java.util.List;

/**
 * Sink for bugs, warnings and exceptions found by detectors.
 */
public interface BugReporter {
   /**
    * Report a bug. If we cannot map a bug to one that's already in code, drop it.
    * We do not report a bug if it has zero/trivial impact, OR we already have one.
    * The method info, the line, the description, and the prefix are the same in the two bugs.
    * @param methodInfo
    * @param line
    * @param desc
    * @param prefix
    * @return true if the bug was reported.
    */
   boolean reportBug(MethodInfo methodInfo, int line, String desc, String prefix);

   /**
    * Report a bug at or near a line (to accommodate potential changes). If we cannot map a bug to one that's already in code,
    * drop it.
    * We do not report a bug if it has zero/trivial impact, OR we already have one.
    * The method info, the line, the description, and the prefix are the same in the two bugs.
    * @param methodInfo
    * @param line
    * @param desc
    * @param prefix
    * @return true if the bug was reported.
    */
   boolean reportBugWithLine(MethodInfo methodInfo, int line, String desc, String prefix);

   /**
    * Reports a bug against a whole class, with no method or line.
    */
   void reportBug(String className, String desc, String prefix);

   void reportWarning(String warning);

   void reportException(Exception e);

   /**
    * Return a list of reported bugs, in their original reporting order.
    *
    * @return the reported bugs.
    */
   List<Bug> getBugs();

   List<String> getBugsAsSortedStrings();
}
