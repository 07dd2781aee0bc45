package com.oracle.jflow;

import com.oracle.jflow.detectors.Detectors;
import com.oracle.jflow.ir.changes.ByteCodeTransformations;
import com.oracle.jflow.profiler.ConcurrencyProfile;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.ProfileContainer;
import com.oracle.jflow.profiler.SamplingCpuProfiler;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.CPClassBytesLoader;
import com.oracle.jflow.support.ClassBytesLoader;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.FSClassBytesLoader;
import com.oracle.jflow.support.HybridBugReporter;

import java.util.HashMap;
import java.util.List;

/**
 * Hybrid approach, need profiling info
 */
public class JFlowHybrid {
    private static final String LINE_BREAK = "----------------------------------------------";
    private final ClassBytesLoader classBytesLoader;
    private BugReporter br;
	private Environment env;
	private final boolean aggressive;
	private Detector[] detectors;
	private final ByteCodeTransformations bct;
	private final boolean doAutomaticTransforms;

	/**
	 * Constructor
	 * @param filestrings List of Jar file strings to read or one file in the classpath
	 * @param aggressive If true, run all profiles in aggressive mode
     * @param doAutomaticTransforms Do code transformations
	 */
	JFlowHybrid(List<String> filestrings, boolean aggressive, boolean doAutomaticTransforms) {
        this.classBytesLoader = new FSClassBytesLoader(filestrings);
		this.aggressive = aggressive;
        if(doAutomaticTransforms) {
            this.bct = new ByteCodeTransformations();
        } else {
            this.bct = null;
        }
        this.doAutomaticTransforms = doAutomaticTransforms;
	}

    public JFlowHybrid() {
        this.classBytesLoader = new CPClassBytesLoader();
        this.aggressive = false;
        this.bct = null;
        this.doAutomaticTransforms = false;
    }

    /**
     * Write out modified classes to output dir if doAutomaticTransforms is set to true.
     */
    public void outputModifiedClasses() {
        // bct is null unless transforms were requested, so this flag check also keeps the commit
        // from dereferencing null.
        if (doAutomaticTransforms) {
            bct.commitAllChanges();
        }
    }

    /**
     * Analyze by profiling stack traces in the given time
     * @param samplingIntervalMs Sampling interval
     * @param profDurationMs Profiling duration
     * @param startDelayMs Delay before profiling starts
     */
	public void analyze(int samplingIntervalMs, int profDurationMs, int startDelayMs) {
		// init rebuilds the reporter, environment and detectors, so bugs from an earlier analyze
		// call are not carried over.
		init();
		Analyzer analyzer = new Analyzer(samplingIntervalMs, profDurationMs, startDelayMs);
		// Profiling and analysis run on the new thread, and this method returns before either
		// finishes.
		analyzer.start();
	}

	/**
	 * Analyze existing stack traces
	 */
	public void analyze(ProfileContainer profileContainer) {
        init();
        // A flight recording also gives the lock contention; other profiles give null.
        ConcurrencyProfile concProfile = profileContainer.getConcurrencyProfile(env);
        if (aggressive) {
            analyzeCpuProfileInAggressiveMode(profileContainer.getCpuProfile(), concProfile);
        } else {
            analyzeCpuProfileInNormalMode(profileContainer.getCpuProfile(), concProfile);
        }
        System.out.println("Analysis done.");
        System.out.println("Missing classes: " + env.getNMissingClasses() + ", missing methods in existing classes: " +
                env.getNMissingMethods());
        List<String> bugs = br.getBugsAsSortedStrings();
        System.out.println("Found " + bugs.size() + " bugs.");
        System.out.println(LINE_BREAK);
        for (String bug: bugs) {
            System.out.println(bug);
        }
        System.out.println(LINE_BREAK);
    }

	private void analyzeCpuProfileInNormalMode(CpuProfile profile, ConcurrencyProfile concProfile) {
        for(Detector detector: detectors) {
            if(doAutomaticTransforms) {
                // Collected objects are cleared per detector, so transform only sees what this
                // detector recorded.
                env.getAutoTransforms().clearObjs();
            }
            System.out.println("Running detector " + detector.getClass().getSimpleName());
            DetectorProxy proxy = DetectorProxy.create(detector, env);
            detector.detect(profile, env, proxy);
            if (concProfile != null) {
                detector.detect(concProfile, env, (HybridBugReporter) br);
            }

            if(doAutomaticTransforms) {
                HashMap<ClassInfo, List<Object>> allObjects = env.getAutoTransforms().getAllObjs();
                for(ClassInfo classInfo: allObjects.keySet()) {
                    List<Object> objs = allObjects.get(classInfo);
                    detector.transform(classInfo, objs, bct, env);
                }
            }
            // In normal mode detector bugs are finished after the transforms, while aggressive
            // mode finishes them first.
            proxy.finishWithDetectorBugs();
        }
    }

    /**
     * Run all detectors one by one, enabling aggressive profiling for each detector
     * @param profile Profile to analyze
     */
    private void analyzeCpuProfileInAggressiveMode(CpuProfile profile, ConcurrencyProfile concProfile) {
        for (int i=0; i<detectors.length; i++) {
            if (doAutomaticTransforms) {
                env.getAutoTransforms().clearObjs();
            }
            Detector detector = detectors[i];
            System.out.println("Running detector " + detector.getClass().getSimpleName());
            DetectorProxy proxy = DetectorProxy.create(detector, env);
            // Aggressive mode turns off bug line matching for every detector.
            proxy.setMatchBugLines(false);
            // The detector's own profile walk gives it the proxy and the state its static pass
            // reads. Then every node reachable from the top nodes through their callers gets a
            // static detect call, unless the detector's static pass does not work on its own.
            detector.detect(profile, env, proxy);
            if (detector.getClass().getAnnotation(Detector.DoNotRunInStaticMode.class) == null) {
                analyzeNodesInAggressiveMode(profile.getTopNodes(), proxy);
            }
            if (concProfile != null) {
                detector.detect(concProfile, env, (HybridBugReporter) br);
            }
            proxy.finishWithDetectorBugs();

            if (doAutomaticTransforms) {
                HashMap<ClassInfo, List<Object>> allObjects = env.getAutoTransforms().getAllObjs();
                for(ClassInfo classInfo: allObjects.keySet()) {
                    List<Object> objs = allObjects.get(classInfo);
                    detector.transform(classInfo, objs, bct, env);
                }
            }

            // Dropping the detector lets it be collected, but the array cannot be reused until
            // init builds a new one.
            detectors[i] = null;
        }
    }

    private void analyzeNodesInAggressiveMode(CpuProfile.Node[] nodes, DetectorProxy proxy) {
        for (CpuProfile.Node node: nodes) {
            // A node is handled before its callers, and the recursion depth follows the longest
            // caller chain.
            proxy.callStaticDetect(node);
            analyzeNodesInAggressiveMode(node.getCallers(), proxy);
        }
    }

    private void init() {
        // Each call gets a fresh reporter, told which bug pairs conflict.
        br = new HybridBugReporter(Detectors.getConflictingBugPairs());
        env = new Environment(classBytesLoader, br, true, doAutomaticTransforms);
        env.setHybridAggressive(aggressive);
        // bct outlives init and is only pointed at the new environment, so pending transformations
        // from every analyze call add up until outputModifiedClasses.
        if(bct != null) bct.setEnv(env);
        // JFlowStatic passes true here.
        detectors = Detectors.getWorkingDetectors(false);
    }

	/**
	 * Main thread for profile creating
	 */
    private class Analyzer extends Thread {
        private final SamplingCpuProfiler profiler;
        private final int startDelayMs;

        Analyzer(int samplingIntervalMs, int profDurationMs, int startDelayMs) {
            this.profiler = new SamplingCpuProfiler(samplingIntervalMs, profDurationMs);
            this.startDelayMs = startDelayMs;
        }

        @Override
        public void run() {
            // This may return null, and println below then prints "null" before the check.
            CpuProfile profile = profiler.collectProfile(startDelayMs);
            System.out.println(LINE_BREAK);
            System.out.println(profile);
            System.out.println(LINE_BREAK);
            if (profile != null && profile.getTopNodes() != null) {
                System.out.println("Starting analysis...");
                // This is always normal mode, whatever the aggressive flag, and no bug list is
                // printed here.
                analyzeCpuProfileInNormalMode(profile, null);
            } else {
                System.out.println("Profile is empty");
            }
        }
    }
}
