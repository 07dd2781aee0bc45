/*
 * Parses the command line into a classpath, a list of profile files and a few flags, then runs
 * static analysis when no profile file was given and hybrid analysis otherwise. Each argument is
 * claimed by the first test in the chain that fits, checking flag prefixes and file suffixes, and
 * anything unmatched is taken as a directory; the checking helpers exit the program when a named
 * file or directory cannot be read. Hybrid analysis feeds every profile in turn to one shared
 * JFlowHybrid and writes modified classes once at the end.
 */
package com.oracle.jflow;

import com.oracle.jflow.profiler.ProfileContainer;
import com.oracle.jflow.profiler.StackTraceFilter;
import com.oracle.jflow.profiler.WaitMethodsFilter;
import com.oracle.jflow.util.FileUtils;
import com.oracle.jflow.util.Pair;

import java.io.File;
import java.util.ArrayList;

/**
 * Simple front end
 */
public class Main {
    /**
     * Flags ending in '=' carry a file name after the prefix; the others must match the whole
     * argument, except -no_filter_waits, which is tested as a prefix.
     */
    private static final String FLAG_JARLIST = "-jarlist=";
    private static final String FLAG_AGGRESSIVE = "-aggressive";
    private static final String FLAG_CTREE = "-ctree=";
    private static final String FLAG_NO_FILTER_WAITS = "-no_filter_waits";
    private static final String FLAG_AUTO_TRANSFORMS = "-do_auto_transforms";
    private static final boolean ENABLE_INTERNAL_PROFILING = false;

    public static void main(String[] args) throws Exception {

        ArrayList<String> classpath = new ArrayList<String>();
        // a list of profile files
        ArrayList<Pair<ProfileContainer.Kind, File>> profileFiles = new ArrayList<Pair<ProfileContainer.Kind, File>>();
        boolean aggressiveHybridProfiling = false;
        boolean doAutomaticTransforms = false;
        // Wait methods are filtered from stack traces by default; -no_filter_waits sets this to
        // null, which is passed as is to every profile container.
        StackTraceFilter stackTraceFilter = new WaitMethodsFilter();
        for(String arg: args) {
            // Tested before the suffix checks, so -jarlist=list.txt reads the named list instead
            // of treating the whole argument as a file name.
            if(arg.startsWith(FLAG_JARLIST)) {
                String jarListFileName = arg.substring(FLAG_JARLIST.length());
                File jarListFile = FileUtils.fileExistsAndReadableOrExit(jarListFileName);
                classpath.addAll(FileUtils.readTextFile(jarListFile));
            } else if(arg.endsWith(".txt")) {
                File jarListFile = FileUtils.fileExistsAndReadableOrExit(arg);
                classpath.addAll(FileUtils.readTextFile(jarListFile));
            } else if (arg.endsWith(".jar")){
                FileUtils.fileExistsAndReadableOrExit(arg);
                classpath.add(arg);
            } else if (arg.equals(FLAG_AGGRESSIVE)) {
                aggressiveHybridProfiling = true;
            } else if (arg.endsWith(".jfr")) {
                profileFiles.add(new Pair<ProfileContainer.Kind, File>(ProfileContainer.Kind.JFR,
                        FileUtils.fileExistsAndReadableOrExit(arg)));
            } else   if ((arg.endsWith(".ctree") || arg.endsWith(".jpa")) && !arg.startsWith(FLAG_CTREE)) {
                // "-ctree=x.ctree" is left to the -ctree= test below.
                profileFiles.add(new Pair<ProfileContainer.Kind, File>(ProfileContainer.Kind.CTREE,
                        FileUtils.fileExistsAndReadableOrExit(arg)));
            } else   if (arg.endsWith(".jfc")) {
                profileFiles.add(new Pair<ProfileContainer.Kind, File>(ProfileContainer.Kind.JFC,
                        FileUtils.fileExistsAndReadableOrExit(arg)));
            } else if (arg.startsWith(FLAG_CTREE)) {
                String ctreeFile = arg.substring(FLAG_CTREE.length());
                profileFiles.add(new Pair<ProfileContainer.Kind, File>(ProfileContainer.Kind.CTREE,
                        FileUtils.fileExistsAndReadableOrExit(ctreeFile)));
            } else if (arg.startsWith(FLAG_NO_FILTER_WAITS)) {
                // Because the test is startsWith, any argument beginning with -no_filter_waits
                // turns filtering off.
                stackTraceFilter = null;
            } else if (arg.equals(FLAG_AUTO_TRANSFORMS)) {
                doAutomaticTransforms = true;
            } else {
                // assuming existing directory
                FileUtils.dirExistsAndReadableOrExit(arg);
                classpath.add(arg);
            }
        }

        // Any profile file switches the run to hybrid mode; the aggressive and filter settings
        // only matter there.
        if (profileFiles.isEmpty()) {
            performStaticAnalysis(classpath, doAutomaticTransforms);
        } else {
            performHybridAnalysis(classpath, profileFiles, aggressiveHybridProfiling, stackTraceFilter,
                    doAutomaticTransforms);
        }
    }

    private static void performStaticAnalysis(ArrayList<String> classpath, boolean doAutomaticTransforms)
            throws Exception {
        JFlowStatic jflow = new JFlowStatic(classpath, doAutomaticTransforms);
        jflow.analyze();
        // Modified classes are written only after the whole analysis, and only if transforms were
        // requested.
        jflow.outputModifiedClasses();
    }

    private static void performHybridAnalysis(ArrayList<String> classpath,
            ArrayList<Pair<ProfileContainer.Kind, File>> profileFiles, boolean aggressive,
            StackTraceFilter stackTraceFilter, boolean doAutomaticTransforms) throws Exception {
        // One instance serves all profiles; each analyze call re-initializes its reporter and
        // environment, so bugs are printed per profile, while its single transformation set
        // gathers changes from all of them.
        JFlowHybrid jflow = new JFlowHybrid(classpath, aggressive, doAutomaticTransforms);
        for(Pair<ProfileContainer.Kind, File> profileFile: profileFiles) {
            // Profiles are loaded and analyzed one at a time in command-line order.
            ProfileContainer profileContainer = ProfileContainer.create(profileFile, stackTraceFilter);
            jflow.analyze(profileContainer);
        }
        jflow.outputModifiedClasses();
    }
}
