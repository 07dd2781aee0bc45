package com.lansatra.mc.common.mbean;

import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Class containing methods for local MBeans to use.
 */
public class LocalMBeanToolkit {

    /**
     * Retrieve pid of this JVM
     */
    private static final int localPID;

    static {
        // Resolved once, when the class loads. 0 means the PID is unknown, so the success message
        // is logged only for a nonzero value.
        localPID = initPID();
        if (localPID != 0) {
            Logger.getLogger("com.lansatra.mc.common.mbean").log(Level.FINE,
                    "Acquired local PID. PID resolved to "+ localPID);
        }
    }

    /**
     * Gets the process id for the current JVM
     */
    public static int getThisPID() {
        // Returns 0 when the PID could not be determined.
        return localPID;
    }

    /**
     * Gets the process id of this JVM. Determined from RuntimeMXBean.getName.
     *
     * @return the process id of this JVM or 0 if unknown
     * @see java.lang.management.RuntimeMXBean#getName()
     */
    private static int initPID() {
        try {
            // Retrieve this PID via JMX Platform MBeans.
            String name = ManagementFactory.getRuntimeMXBean().getName();
            if (name == null) {
                return 0;
            }
            // On common JVMs the runtime name has the form "pid@host", so "1234@box" gives 1234.
            // Any other form makes parseInt throw, and the catch returns 0.
            String[] split = name.split("@");
            return Integer.parseInt(split[0]);
        } catch (Exception e) {
            Logger.getLogger("com.lansatra.mc.common.mbean").log(Level.FINE,
                    "Could not retrieve PID of this running jvm instance", e);
            return 0;
        }
    }
}
