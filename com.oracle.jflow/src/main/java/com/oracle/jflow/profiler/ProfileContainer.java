/*
 * Builds a CpuProfile from one of three profile file kinds and holds it for later analysis. create
 * picks the path from the Kind in the pair: JFR goes through MCJfrProfileParser, JFC reads a
 * Java-serialized CpuProfile, and CTREE parses with CTreeProfileParser. The StackTraceFilter is
 * used only on the CTREE path. For JFR the parser is kept, so getConcurrencyProfile can build a
 * ConcurrencyProfile from the same recording on first use and cache it.
 */
package com.oracle.jflow.profiler;

import com.lansatra.mc.common.io.IOToolkit;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.util.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class ProfileContainer {
    public enum Kind {
        JFR,
        JFC,
        CTREE
    }

    private final CpuProfile cpuProfile;
    private final MCJfrProfileParser jfrParser;

    /**
     * Stays null until getConcurrencyProfile first runs with a JFR parser present.
     */
    private ConcurrencyProfile concProfile;

    public static ProfileContainer create(Pair<Kind, File> profileFile, StackTraceFilter stackTraceFilter) throws IOException, ClassNotFoundException {
        System.out.println("Reading profile...");

        CpuProfile cpuProfile;
        // Stays null for JFC and CTREE, which makes getConcurrencyProfile return null for those
        // kinds.
        MCJfrProfileParser jfrp = null;

        switch (profileFile.getV1()) {
            case JFR:
                jfrp = new MCJfrProfileParser(profileFile.getV2());
                cpuProfile = jfrp.getCpuProfile();
                // No contention data is read here; the ConcurrencyProfile is only built later, in
                // getConcurrencyProfile.
                System.out.println("Reading contention profile...");
                break;
            case JFC: {
                final BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(profileFile.getV2()));
                ObjectInputStream objectStream = null;
                try {
                    objectStream = new ObjectInputStream(bufferedStream);
                    // The file must hold a serialized CpuProfile: any other object fails the cast
                    // with ClassCastException, and an unknown class gives ClassNotFoundException.
                    cpuProfile = (CpuProfile) objectStream.readObject();
                } finally {
                    // Both streams are closed whether or not reading succeeds; the buffered stream
                    // is closed on its own because the object stream may never have been created.
                    IOToolkit.closeSilently(objectStream);
                    IOToolkit.closeSilently(bufferedStream);
                }
                break;
            }
            case CTREE: {
                final CTreeProfileParser parser = new CTreeProfileParser(profileFile.getV2(), stackTraceFilter);
                cpuProfile = parser.parse();
                break;
            }
            // Reached only by a Kind constant without a case above.
            default:
                throw new RuntimeException("Unhandled profile kind: " + profileFile.getV1());
        }

        System.out.println("Read profile: " + cpuProfile.getNSamples() + " samples");
        System.out.println("Analysing code/profile now...");

        return new ProfileContainer(cpuProfile, jfrp);
    }

    private ProfileContainer(CpuProfile cpuProfile, MCJfrProfileParser jfrp) {
        this.cpuProfile  = cpuProfile;
        jfrParser = jfrp;
    }

    public CpuProfile getCpuProfile() {
        return cpuProfile;
    }

    /**
     * The env passed on the first successful call is the one used; later calls return the cached
     * profile and ignore env.
     */
    public ConcurrencyProfile getConcurrencyProfile(Environment env) {
        if (concProfile == null) {
            if (jfrParser == null)
                return null;
            concProfile = jfrParser.getConcurrencyProfile(cpuProfile, env);
        }
        return concProfile;
    }

    /**
     * Works without any container, building the profile from a recording string instead of a
     * loaded file.
     */
    public static ConcurrencyProfile createConcurrencyProfile(String recordingStr, CpuProfile cpuProfile, Environment env) {
        return new ConcurrencyProfile(cpuProfile, recordingStr, env);
    }
}
