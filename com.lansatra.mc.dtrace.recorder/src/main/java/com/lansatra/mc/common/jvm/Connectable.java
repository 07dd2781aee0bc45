/*
 * Four connection states; only NO is unconnectable and only ATTACHABLE is attachable.
 */
package com.lansatra.mc.common.jvm;

public enum Connectable {
    ATTACHABLE, MGMNT_AGENT_STARTED, NO, UNKNOWN;

    public boolean isUnconnectable() {
        return this == NO;
    }

    public boolean isAttachable() {
        return this == ATTACHABLE;
    }
}
