/*
 * Runs every working detector over every class on the given classpath without any profile data,
 * sending all findings to one static bug reporter and all bytecode changes to one transformation
 * set. analyze walks the loader's classes, reuses cached class info or builds it from the class
 * bytes, and hands each class to every detector through a per-class analyzer; it then prints the
 * sorted bugs and some statistics. outputModifiedClasses commits bct, which analyze passes to each
 * class analyzer, so Main calls it after analyze.
 */
package com.oracle.jflow;

import com.oracle.jflow.detectors.Detectors;
import com.oracle.jflow.ir.changes.ByteCodeTransformations;
import com.oracle.jflow.support.ClassAnalyzer;
import com.oracle.jflow.support.ClassBytesLoader;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.FSClassBytesLoader;
import com.oracle.jflow.support.StaticBugReporter;
import com.oracle.jflow.util.ArrayBuffer;
import com.oracle.jflow.util.CompactSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static analysis class for running detectors for all bytecodes of a given class list
 */
public class JFlowStatic {

    private final StaticBugReporter br = new StaticBugReporter();
    /**
     * Created even when transforms are off; outputModifiedClasses checks the environment flag
     * before committing anything.
     */
    private final ByteCodeTransformations bct = new ByteCodeTransformations();
    private final FSClassBytesLoader classBytesLoader;
    private final Environment env;
	private final Detector[] detectors;
	private int analyzedClasses;

    /**
     * Constructor
     * @param filestrings The classpath to analyze
     */
	public JFlowStatic(ArrayList<String> filestrings, boolean doAutomaticTransforms) {
        classBytesLoader = new FSClassBytesLoader(filestrings);
        env = new Environment(classBytesLoader, br, false, doAutomaticTransforms);
        bct.setEnv(env);
        // Fetched once here, so every class is run through the same detector instances in array
        // order.
        detectors = Detectors.getWorkingDetectors(true);
	}

    /**
     * Analyze all classes and print bug report
     */
    public void analyze() throws Exception {
        long time = System.currentTimeMillis();
        // Records names already handled, so a class that appears more than once on the classpath
        // is analyzed only at its first occurrence.
        final CompactSet<String> scannedClasses = new CompactSet<>();
        classBytesLoader.iterateOverClasses(new ClassBytesLoader.ClassBytesHandler() {
            @Override
            public boolean handleClassBytes(String className, ArrayBuffer buffer) throws IOException {
                if (scannedClasses.contains(className)) {
                    return true;
                } else {
                    scannedClasses.add(className);
                }
                // A cache hit skips reading the class bytes into the buffer at all.
                ClassInfo classInfo = env.getCachedClassInfo(className);
                if (classInfo == null) {
                    buffer.readInputIntoBuffer();
                    try {
                        classInfo = env.buildAndCacheClassInfo(buffer.array(), buffer.size());
                    } catch (RuntimeException ex) {
                        System.out.println(ex);
                        throw ex;
                    }
                }
                analyzeClass(classInfo);
                ++analyzedClasses;
                return true;
            }
        });
        // The elapsed time covers loading and analysis only, not the report printed below.
        time = System.currentTimeMillis() - time;

        List<String> bugs = br.getBugsAsSortedStrings();

        for (String bug: bugs) {
            System.out.println(bug);
        }

        System.out.println("\nTotal bugs: " + bugs.size());
        System.out.println("Time: " + time + " ms.\n");

        System.out.println("Analyzed classes: " + analyzedClasses);
        System.out.println("Class cache size: " + env.getClassCacheSize());

        // Asking for a collection first lets the used-memory figure lean toward live data rather
        // than garbage, though the JVM may ignore the request.
        System.gc();
        long usedMemInK = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024;
        System.out.println("Used memory: " + usedMemInK + " K");
	}

    /**
     * Write out modified classes to output dir if doAutomaticTransforms is set to true.
     */
    public void outputModifiedClasses() {
        if (env.doAutomaticTransforms()) {
            bct.commitAllChanges();
        }
    }

    /**
     * For a given class run all detectors
     * @param classNode Class node
     */
	private void analyzeClass(ClassInfo classNode) {
		// One analyzer per class is shared by all detectors, each run in turn on the same class
		// info.
		ClassAnalyzer analyzer = new ClassAnalyzer(classNode, env, br, bct);
		for(Detector detector: detectors) {
			analyzer.analyzeClass(detector);
		}
	}
}
