/*
 * Wraps the address array of a call's arguments, giving equality and hashing over its elements and
 * extracting the local variable numbers it refers to.
 */
package com.oracle.jflow.ir;

import java.util.BitSet;

import org.objectweb.asm.Opcodes;

public class CallArgs implements Opcodes {

    private final Addr[] addrs;
    /**
     * Shared empty instance for calls with no arguments.
     */
    public final static CallArgs NO_ARGS = new CallArgs(new Addr[0]);

    public CallArgs(Addr[] addrs) {
        this.addrs = addrs;
    }

    public Addr[] getAddrs() {
        return addrs;
    }

    /**
     * Sets one bit per argument that is a local variable, indexed by its variable number; null and
     * other kinds of address are skipped, and two arguments reading the same variable set one bit.
     */
    public BitSet getLocalVarSet() {
        BitSet result = new BitSet();
        for (Addr addr : addrs) {
            if (addr != null && addr.getKind() == Addr.Kind.LOCAL_VAR) {
                result.set(((Addr.Var) addr).getVarNo());
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object otherObj) {
        if(this == otherObj) {
            return true;
        }
        if (otherObj == null || !(otherObj instanceof CallArgs)) {
            return false;
        }
        final Addr[] otherAddrs = ((CallArgs) otherObj).addrs;
        if (addrs.length != otherAddrs.length) {
            return false;
        }
        for (int i = 0; i < addrs.length; i++) {
            if(addrs[i] == null) {
                return false;
            }
            if (!addrs[i].equals(otherAddrs[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for(Addr addr : addrs) {
            // Folds element hashes with multiplier 31, using 11 for a null slot; for hashes 3 and
            // null this gives (0*31+3)*31+11 = 104.
            hash = hash * 31 + (addr != null ? addr.hashCode() : 11);
        }
        return hash;
    }
}
