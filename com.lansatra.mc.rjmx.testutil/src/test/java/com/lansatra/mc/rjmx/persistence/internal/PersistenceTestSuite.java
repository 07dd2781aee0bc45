/*
 * Groups the buffering and persisting storage tests into one JUnit suite named after this class,
 * so a runner can launch both together.
 */
package com.lansatra.mc.rjmx.persistence.internal;

import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

public class PersistenceTestSuite extends ConsoleTestSuite {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTestSuite(BufferingAspectStorageTest.class);
        suite.addTestSuite(PersistingAspectStorageTest.class);
        suite.setName(PersistenceTestSuite.class.getSimpleName());
        return suite;
    }
}
