/*
 * Pairs a field node with its owning class, with equality by field and class name and a dotted
 * display form.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.ClassInfo;

import org.objectweb.asm.tree.FieldNode;

public class ClassField {

    private final FieldNode field;
    private final ClassInfo clazz;

    public ClassField(FieldNode setField, ClassInfo setClazz) {
        field = setField;
        clazz = setClazz;
    }

    public FieldNode getField() {
        return field;
    }

    public ClassInfo getClassInfo() {
        return clazz;
    }

    @Override
    public String toString() {
        // Turns slashes into dots, e.g. class java/lang/String with field value gives
        // java.lang.String.value.
        return clazz.getName().replace('/', '.') + '.' + field.name;
    }

    @Override
    public int hashCode() {
        // Hashes the field name alone; same-named fields in different classes share a hash but
        // still differ under equals, which also compares class names.
        return field.name.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ClassField) {
            ClassField other = (ClassField) obj;
            if (other.field.name.equals(field.name) && other.clazz.name.equals(clazz.name)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
