/*
 * Holds one class's queued InsnChange edits in three lists and applies them in a fixed order:
 * property edits, then insertions, then removals. addChange(InsnChange) checks the runtime type
 * and casts so the matching typed overload runs. Inserts and removes get their own lists; every
 * other change, including types without an overload, lands in fieldChanges.
 */
package com.oracle.jflow.ir.changes;

import java.util.ArrayList;
import java.util.List;

class ChangesList {
    private final List<InsnChange> fieldChanges = new ArrayList<>();
    private final List<InsnChange> insnListInserts = new ArrayList<>();
    private final List<InsnChange> insnRemoves = new ArrayList<>();

    void addChange(InsnChange change) {
        // The cast makes the compiler pick the InsertInsnListChange overload instead of recursing
        // into this method.
        if (change instanceof InsertInsnListChange) {
            addChange((InsertInsnListChange) change);
        } else if (change instanceof RemoveInsnNodeChange) {
            addChange((RemoveInsnNodeChange) change);
        } else {
            fieldChanges.add(change);
        }
    }

    void addChange(MethodInfoDescChange change) {
        fieldChanges.add(change);
    }

    void addChange(MethodInfoSignatureChange change) {
        fieldChanges.add(change);
    }

    void addChange(MethodInsnNodeNameChange change) {
        fieldChanges.add(change);
    }

    void addChange(FieldInsnNodeDescChange change) {
        fieldChanges.add(change);
    }

    void addChange(FieldNodeDescChange change) {
        fieldChanges.add(change);
    }

    void addChange(FieldNodeSignatureChange change) {
        fieldChanges.add(change);
    }

    void addChange(InsertInsnListChange change) {
        insnListInserts.add(change);
    }

    void addChange(LocalVariableNodeDescChange change) {
        fieldChanges.add(change);
    }

    void addChange(MethodInsnNodeDescChange change) {
        fieldChanges.add(change);
    }

    void addChange(MethodInsnNodeOwnerChange change) {
        fieldChanges.add(change);
    }

    void addChange(RemoveInsnNodeChange change) {
        insnRemoves.add(change);
    }

    void addChange(TypeInsnNodeDescChange change) {
        fieldChanges.add(change);
    }

    /**
     * Each list runs in the order changes were added, with no de-duplication, so a change queued
     * twice executes twice.
     */
    void executeAll() {
        for (InsnChange change : fieldChanges) {
            change.execute();
        }

        for (InsnChange change : insnListInserts) {
            change.execute();
        }

        for (InsnChange change : insnRemoves) {
            change.execute();
        }
    }
}
