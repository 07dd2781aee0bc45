/*
 * Bundles five service test classes, among them FlrPackageExampleTest from the flr subpackage,
 * into one JUnit suite.
 */
package com.lansatra.mc.rjmx.services;

import com.lansatra.mc.rjmx.services.flr.FlrPackageExampleTest;
import com.lansatra.mc.rjmx.testutil.ConsoleTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ServicesTestSuite extends ConsoleTestSuite {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTestSuite(CommercialFeaturesServiceTest.class);
        suite.addTestSuite(ServicesPackageExampleTest.class);
        suite.addTestSuite(FlrPackageExampleTest.class);
        suite.addTestSuite(VirtualMachineServiceTest.class);
        suite.addTestSuite(SystemPropertiesServiceTest.class);
        // The suite takes the class's simple name, so runners show it as ServicesTestSuite.
        suite.setName(ServicesTestSuite.class.getSimpleName());
        return suite;
    }

}
