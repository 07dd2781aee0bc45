/*
 * Holds fixed JavaVersion constants for JDK releases, plus aliases that name the release from
 * which a capability counts as available, so callers can test a version against a named threshold;
 * each alias points to the same instance as its release constant.
 */
package com.lansatra.mc.common.version;

@SuppressWarnings("nls")
public class JavaVersionSupport {

    public static final JavaVersion JDK_6 = new JavaVersion(1, 6, 0);

    /**
     * Lower bound for support, so it moves only if JDK_6 is replaced.
     */
    public static final JavaVersion EARLIEST_JDK_SUPPORTED = JDK_6;

    public static final JavaVersion JDK_7 = new JavaVersion(1, 7, 0);

    public static final JavaVersion JDK_7_U_4 = new JavaVersion(1, 7, 0, 4);

    public static final JavaVersion JFR_ENGINE_SUPPORTED = JDK_7_U_4;

    public static final JavaVersion JDK_7_U_40 = new JavaVersion(1, 7, 0, 40);

    public static final JavaVersion DIAGNOSTIC_COMMANDS_SUPPORTED = JDK_7_U_40;

    /**
     * Same threshold as DIAGNOSTIC_COMMANDS_SUPPORTED.
     */
    public static final JavaVersion JFR_FULLY_SUPPORTED = JDK_7_U_40;

    public static final JavaVersion JDK_8 = new JavaVersion(1, 8, 0);

    public static final JavaVersion JDK_8_U_20 = new JavaVersion(1, 8, 0, 20);

    public static final JavaVersion DUMP_ON_EXIT_WITHOUT_DEFAULTRECORDING_SUPPORTED = JDK_8_U_20;

    public static final JavaVersion JDK_8_U_40 = new JavaVersion(1, 8, 0, 40);

    public static final JavaVersion DYNAMIC_JFR_SUPPORTED = JDK_8_U_40;

    /**
     * Built from a one-element int array, unlike the 1.x constants above.
     */
    public static final JavaVersion JDK_9 = new JavaVersion(new int[] {9});

}
