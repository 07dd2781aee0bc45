/*
 * Chooses which detectors run and supplies the bug prefix pairs that conflict. getWorkingDetectors
 * starts from fresh instances, narrows them by class annotations in a fixed order and returns an
 * array. getConflictingBugPairs wraps a fixed table of prefix pairs for the hybrid bug reporter.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.HybridBugReporter;

import java.util.ArrayList;
import java.util.Collections;

public class Detectors {
    /**
     * Creates new instances on every call, so detectors that keep per-run state in fields, such as
     * CharParameter's env and proxy, are not shared between calls.
     */
    private static Detector[] getAllDetectors() {
        return new Detector [] {
            new UnguardedLogging(),
            new InefficientStringBuffering(),
            new StringConcatInALoop(),
            new WrongMapIterator(),
            new SleepInsideSyncBlock(),
            new ListRAInALoop(),
            new ConstArrayCreationInMethod(),
            new ToArray(),
            new CharParameter(),
            new NonFinalFields(),
            new StringConcatInMethodArgs(),
            new StringFormat(),
            new StringConcatInARow(),
            new SBResize(),
            new CollectionResize(),
            new ConstCollectionCreationInMethod(),
            new SetOfIntegers(),
            new NumberConstructor(),
            new RedundantObjectAssignment(),
            new MapContains(),
            new RedundantMethodCalls(),
            new MemoryMove(),
            new EqualsCallInALoop(),
            new TransitiveRedundantCalls(),
            new UnneededSyncCollections(),
            new IrrelevantInsnsInSyncBlock(),
            new ContentionWarning(),
            new ReplaceWithReadWriteLock(),
            new EnumKey(),
            new ReplaceWithConcurrentCollection(),
            new FileIOInThread(),
        };
    }

    public static Detector[] getWorkingDetectors(boolean staticMode) {
        Detector [] dets = getAllDetectors();
        ArrayList<Detector> workingDets = new ArrayList<Detector>(dets.length);

        // If there is a detector in DoNotRunOtherDetectors, select
        // these
        for (Detector det: dets) {
            // If any detector carries DoNotRunOtherDetectors, only the annotated ones are kept;
            // the DoNotRun and static-mode filters below still apply to them.
            if (det.getClass().getAnnotation(Detector.DoNotRunOtherDetectors.class) != null) {
                workingDets.add(det);
            }
        }
        if (workingDets.isEmpty()) {
            Collections.addAll(workingDets, dets);
        }

        // Now filter non working detectors
        for (int i = 0; i < workingDets.size(); i++) {
            if (workingDets.get(i).getClass().getAnnotation(Detector.DoNotRun.class) != null) {
                // Removing shifts later elements left, so i is stepped back to examine the same
                // position again.
                workingDets.remove(i);
                i--;
            }
        }

        // If in static mode, filter too
        if (staticMode) {
            for (int i = 0; i < workingDets.size(); i++) {
                // Static mode also drops detectors annotated DoNotRunInStaticMode, such as
                // CharParameter and CollectionResize.
                if (workingDets.get(i).getClass().getAnnotation(Detector.DoNotRunInStaticMode.class) != null) {
                    workingDets.remove(i);
                    i--;
                }
            }
        }

        return workingDets.toArray(new Detector[workingDets.size()]);
    }

    public static HybridBugReporter.ConflictingBugPairs getConflictingBugPairs() {
        // Each inner array pairs two bug prefixes; the last pair uses CollectionResize's constant,
        // so that prefix stays in step with the class.
        String[][] pairs = new String[][] { { "M P SBSC", "M P SBR" },
            { "M P SCMA", "M P SBR" },
            { "M P LCL", CollectionResize.BUG_PREFIX },
        };
        return new HybridBugReporter.ConflictingBugPairs(pairs);
    }
}
