package com.oracle.jflow.ir.changes;

/**
 * A change to a class tree that is queued and carried out at commit time.
 */
public abstract class InsnChange {

    public abstract void execute();
}
