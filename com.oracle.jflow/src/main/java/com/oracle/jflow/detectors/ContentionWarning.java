package com.oracle.jflow.detectors;

import com.oracle.jflow.profiler.CodeLocation;
import com.oracle.jflow.profiler.ConcurrencyProfile;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.HybridBugReporter;

import java.util.List;

/**
 * Reports every critical section of a resource whose contention is too high, not only the section
 * causing it.
 */
public class ContentionWarning extends Detector {
    static final String BUG_PREFIX = "M P CW";

    @Override
    public void detect(ConcurrencyProfile concurProfile, Environment env,
                       HybridBugReporter br) {
        // If a resource has a critical section with a significant
        // impact, then crit sections that access that resource have
        // an impact on performance.
        List<ConcurrencyProfile.RelatedCriticalSections> sharedResources = 
            concurProfile.getDistinctSynchronizationResources();

        for (ConcurrencyProfile.RelatedCriticalSections rcs: sharedResources) {
            if (rcs.percentageTooHigh()) {
                // This shared resource has a crit section with a
                // too high contention => report
                for (CriticalSection cs: rcs.getCriticalSections()) {
                    CodeLocation codeLoc = cs.getStart();
                    // The returned value is scaled by 100, e.g. 0.125 gives 12.5.
                    float impactInPercent =
                        (float)(100.0 * concurProfile.getPercentWaitingForCritSection(codeLoc));
                    br.reportBug(impactInPercent,
                                 codeLoc.getMethodInfo(env),
                                 codeLoc.getLineNum(),
                                 "contains a critical section which induces too much contention",
                                 BUG_PREFIX);
                }
            }
        }
    }
}
