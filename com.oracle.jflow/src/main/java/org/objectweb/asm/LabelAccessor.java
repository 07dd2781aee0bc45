package org.objectweb.asm;

/**
 * Stubbed accessors for Label information. Stubs return 0/false as appropriate.
 */
public class LabelAccessor {

    /**
     * Every accessor ignores its label and returns a constant, false or 0.
     */
    public static boolean isDebug(Label l) { return false; }
    public static int getLine(Label l) { return 0; }
    public static int getPosition(Label l) { return 0; }

}
