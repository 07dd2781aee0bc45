/*
 * Resolves this JVM's process id once, during class initialization, from the runtime MXBean name
 * and caches it, with 0 meaning the id could not be determined.
 */
package com.lansatra.mc.common.mbean;

import java.lang.management.ManagementFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LocalMBeanToolkit {
    
    private final static int localPID = initPID();

    static {
        if (localPID != 0) {
            Logger.getLogger("com.lansatra.mc.common.mbean") //$NON-NLS-1$
            .log(Level.FINE, "Acquired local PID. PID resolved to " + localPID); //$NON-NLS-1$
        }
    }

    public static int getThisPID() {
        return localPID;
    }

    private static int initPID() {
        try {
            final String name = ManagementFactory.getRuntimeMXBean().getName();
            if (name == null) {
                return 0;
            }
            // The runtime name usually has the form pid@host, so 4242@box gives 4242; a
            // non-numeric prefix makes parseInt throw, and the catch returns 0.
            final String s = name.split("@")[0]; //$NON-NLS-1$
            return Integer.parseInt(s);
        } catch (Exception e) {
            Logger.getLogger("com.lansatra.mc.common.mbean") //$NON-NLS-1$
                    .log(Level.FINE, "Could not retrieve PID of this running jvm instance", e); //$NON-NLS-1$
            return 0;
        }
    }
}
