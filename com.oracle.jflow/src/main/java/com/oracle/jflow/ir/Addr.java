/*
 * Models the memory locations that bytecode instructions read and write: fields, local variable
 * slots and constant values. Package-level factory methods build each kind from ASM tree nodes or
 * raw values. Field, Var and Constant each define their own equality, so addresses built from
 * different instructions compare equal when they name the same location. Their hash is computed
 * once on first use and cached by the base class.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.MethodInfo;

import java.lang.reflect.Modifier;
import java.util.HashSet;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * 
 * Representations of memory locations in the bytecode.  There are four kinds of memory location:
 * <ul>
 *   <li> Instance fields</li>
 *   <li> Static fields</li>
 *   <li> Local variables</li>
 *   <li> Synthetic locations for constants</li>
 * </ul>
 * 
 */
public abstract class Addr {
    
    /**
     * Static and instance fields are separate kinds, so equal owner and name with different kinds
     * never compare equal.
     */
    public enum Kind { STATIC_FIELD, INSTANCE_FIELD, LOCAL_VAR, CONSTANT }

    /**
     * A single shared instance; anything added to it is seen by every holder.
     */
    public static final HashSet<Addr> EMPTY_HASHSET = new HashSet<>(2);
    
    private final Kind          kind;
    /**
     * Computed lazily by hashCode(). The value 0 means not yet computed.
     */
    private int         hash;

    /**
     * The constructor is private, so only the nested Field, Var and Constant classes can extend
     * Addr, and each fixes its kind when it is created.
     */
    private Addr(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
    
    //
    // Creation
    //
    static Field newAddrForField(ClassNode classNode, FieldNode fieldNode) {
        return new Field(classNode, fieldNode);
    }
    
    static Field newAddrForField(FieldInsnNode fieldInsn) {
        return new Field(fieldInsn);
    }
    
    /**
     * Only the slot number is kept, so a load and a store on the same slot give equal addresses
     * whatever their opcodes.
     */
    static Var newAddrForLocalVar(VarInsnNode varInsn) {
        return new Var(varInsn.var);
    }
    
    static Var newAddrForLocalVar(int varNo) {
        return new Var(varNo);
    }
    
    static Constant newAddrForConstant(LdcInsnNode ldcInsn) {
        return new Constant(ldcInsn);
    }
    
    /**
     * Each primitive overload autoboxes into the Number constructor, so the value keeps its box
     * type, for example Integer here and Long below.
     */
    static Constant newAddrForIntConstant(int val) {
        return new Constant(val);
    }
    
    static Constant newAddrForLongConstant(long val) {
        return new Constant(val);
    }
    
    static Constant newAddrForFloatConstant(float val) {
        return new Constant(val);
    }
    
    static Constant newAddrForDoubleConstant(double val) {
        return new Constant(val);
    }
    
    public static class Field extends Addr {
        
        private final String        fieldOwner;
        private final String        fieldName;
        private final String        fieldDesc;

        private Field(ClassNode classNode, FieldNode fieldNode) {
            // Kind comes from the field's access flags.
            super(Modifier.isStatic(fieldNode.access) ? Kind.STATIC_FIELD : Kind.INSTANCE_FIELD);
                   
            this.fieldOwner     = classNode.name;
            this.fieldName      = fieldNode.name;
            this.fieldDesc      = fieldNode.desc;
        }
        
        private Field(FieldInsnNode fieldInsn) {
            // GETSTATIC and PUTSTATIC give a static field; any other field instruction gives an
            // instance field.
            super(fieldInsn.getOpcode() == Opcodes.GETSTATIC || fieldInsn.getOpcode() == Opcodes.PUTSTATIC ? Kind.STATIC_FIELD : Kind.INSTANCE_FIELD);
            
            this.fieldOwner     = fieldInsn.owner;
            this.fieldName      = fieldInsn.name;
            this.fieldDesc      = fieldInsn.desc;
        }
        
        public String getOwner() {
            return fieldOwner;
        }
        
        public String getName() {
            return fieldName;
        }

        public String getFieldDesc() {
            return fieldDesc;
        }
        
        @Override
        public String toString() {
            return new StringBuilder().
                    append(getKind() == Kind.STATIC_FIELD ? "Static " : "").
                    append("Field ").
                    append(fieldDesc).
                    append(' ').
                    append(fieldOwner).
                    append('.').
                    append(fieldName).
                    toString();
        }
        
        /**
         * The class name comes from the given ClassInfo rather than the stored owner, with slashes
         * turned into dots, so java/util/HashMap and size give "field java.util.HashMap.size".
         */
        public String toHumanReadableString(ClassInfo classInfo) {
            return new StringBuilder().
                append("field ").
                append(classInfo.getName().replace('/', '.')).
                append('.').
                append(getName()).
                toString();
        }
        
        @Override
        public boolean equals(Object otherObj) {
            if (otherObj == this) {
                return true;
            }
            
            if (!(otherObj instanceof Field)) {
                return false;
            }
            
            Field other = (Field)otherObj;
            
            // The kind check keeps a static and an instance field with the same owner and name
            // apart.
            if (getKind() != other.getKind()) {
                return false;
            }
            
            // Equality compares owner and name; the descriptor is not part of the comparison.
            if (fieldOwner.equals(other.fieldOwner) && fieldName.equals(other.fieldName)) {
                return true;
            }
            
            return false;
        }
        
        @Override
        protected int computeHash() {
            // The shifts spread owner and name over different bits before the descriptor hash is
            // added; any overflow wraps under int arithmetic.
            return (fieldOwner.hashCode() << 8) + (fieldName.hashCode() << 4) + fieldDesc.hashCode();
        }
    }
    
    public static class Var extends Addr {
        
        private final int           varNo;
        
        private Var(int varNo) {
            super(Kind.LOCAL_VAR);
            this.varNo = varNo;
        }
       
        public int getVarNo() {
            return varNo;
        }
        
        @Override
        public String toString() {
            // Prints the slot number, so slot 3 gives "Local var 3".
            return new StringBuilder().
                    append("Local var ").
                    append(varNo).
                    toString();
        }
        
        public String toHumanReadableString(MethodInfo methodInfo) {
            
            // The local variable entry is looked up by slot number, and its name goes into the
            // text with the method's own toString().
            LocalVariableNode local = methodInfo.localVariables.get(getVarNo());
            return new StringBuilder().
                append("local ").
                append(local.name).
                append(" in ").
                append(methodInfo.toString()).
                toString();
        }
        
        @Override
        public boolean equals(Object otherObj) {
            if (otherObj == this) {
                return true;
            }
            
            if (!(otherObj instanceof Var)) {
                return false;
            }
            
            // Only the slot number is compared, so slots with the same number in two different
            // methods compare equal.
            if (varNo == ((Var)otherObj).varNo) {
                return true;
            }
            
            return false;
        }
        
        @Override
        protected int computeHash() {
            // The + 1 keeps local 0 from hashing to 0, which would be recomputed on every call.
            // Local 0 hashes to 1.
            return varNo + 1;
        }
    }
    
    public static class Constant extends Addr {
        
        private final Object             cst;

        /**
         * Holds whatever the LDC pushes.
         */
        Constant(LdcInsnNode ldcInsn) {
            super(Kind.CONSTANT);
            cst = ldcInsn.cst;
        }
       
        /**
         * Numbers stay boxed as given. Because equality uses the boxed value's equals(), an int
         * constant 1 and a long constant 1 are different addresses.
         */
        Constant(Number numberConstant) {
            super(Kind.CONSTANT);
            cst = numberConstant;
        }
        
        public Object getConstant() {
            return cst;
        }
        
        @Override
        public String toString() {
            return new StringBuilder().
                    append("Constant ").
                    append(cst).
                    toString();
        }
        
        @Override
        public boolean equals(Object otherObj) {
            if (otherObj == this) {
                return true;
            }
            
            if (!(otherObj instanceof Constant)) {
                return false;
            }
            
            // Equality is left to the stored constant's own equals(), so two LDCs of the same
            // string text, or two Integer values of 7, give equal addresses.
            return cst.equals(((Constant)otherObj).cst);
        }
        
        @Override
        protected int computeHash() {
            // The hash is the stored constant's hashCode(), which fits the equality above.
            return cst.hashCode();
        }
    }

    @Override
    public int hashCode() {
        // An address whose computed hash is 0 recomputes each time, with the same result.
        if (hash == 0) {
            // computeHash() runs on the first call, and the result is kept in the field for later
            // calls.
            hash = computeHash();
        }

        return hash;
    }

    /**
     * Each subclass computes its hash from its own fields; the base class calls this only from
     * hashCode().
     */
    protected abstract int computeHash();
}
