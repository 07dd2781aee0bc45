/*
 * Builds ASM class and method trees, interning their names, descriptors and string constants
 * through StringInterner and replacing empty member lists with the shared immutable
 * Collections.EMPTY_LIST. During visiting, visitMethod gets a JFlowMethodNode from the subclass's
 * createNewMethodNode, stores it in methods and returns it, so the caller fills that node
 * directly. When a method ends, its visitEnd compacts its lists; when the class ends, the class
 * visitEnd interns the header names. Method nodes drop labels that LabelAccessor reports as debug
 * and tie those labels' line numbers to the one static DUMMY_LABEL_NODE.
 */
package org.objectweb.asm.tree;

import com.oracle.jflow.util.StringInterner;

import java.util.Collections;

import org.objectweb.asm.Label;
import org.objectweb.asm.LabelAccessor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public abstract class JFlowClassNode extends ClassNode {

    public static final Label DUMMY_LABEL = new Label();
    /**
     * A single label node is shared by every class and method. Line-number entries point at it
     * when their own label was dropped as debug, so they stay in the instruction list without a
     * LabelNode of their own.
     */
    public static final LabelNode DUMMY_LABEL_NODE = new LabelNode(DUMMY_LABEL);

    protected JFlowClassNode() {
        super(Opcodes.ASM9);
    }

    /**
     * Clients override this to use derived type of method node
     */

    protected abstract JFlowMethodNode 
        createNewMethodNode(int access, String name, String desc, 
                                      String signature, String[] exceptions);

    public MethodVisitor visitMethod(final int access, final String name,
            final String desc, final String signature,
            final String[] exceptions) {

        // The node is both the list entry and the returned visitor, so every instruction visited
        // into it lands in this class's methods list.
        MethodNode mn = createNewMethodNode(access, name, desc, signature, exceptions);
        methods.add(mn);
        return mn;
    }

    /**
     * This runs after all members are visited, so the header names and inner class entries are
     * final here.
     */
    @Override
    public void visitEnd() {
        //intern strings from symbol pool
        name = StringInterner.internString(name);
        if (superName != null) {
            superName = StringInterner.internString(superName);
        }
        if (interfaces.isEmpty()) {
            // Swapping in Collections.EMPTY_LIST frees the per-node list but makes it immutable,
            // so adding an interface after visitEnd throws UnsupportedOperationException. The same
            // holds for innerClasses and for the method lists below.
            interfaces = Collections.EMPTY_LIST;
        }
        if (innerClasses != null) {
            if (innerClasses.isEmpty()) {
                innerClasses = Collections.EMPTY_LIST;
            } else {
                //intern inner class names
                for (InnerClassNode innerClassNode : innerClasses) {
                    // Only the inner class's own name is interned; outerName and innerName keep
                    // their instances.
                    innerClassNode.name = StringInterner.internString(innerClassNode.name);
                }
            }
        }
    }

    public static class JFlowMethodNode extends MethodNode {
   
        protected JFlowMethodNode(final int access, final String name,
                        final String desc, final String signature,
                        final String[] exceptions) {
            super(Opcodes.ASM9,
                  access,
                  StringInterner.internString(name),
                  StringInterner.internString(desc),
                  signature,
                  StringInterner.internStringArrayContents(exceptions));
        }

        @Override
        public void visitLabel(final Label label) {
            // skip debug labels
            if (LabelAccessor.isDebug(label)) {
                // A skipped label gets no LabelNode in the instruction list, which is why
                // visitLineNumber must redirect line numbers that start at it.
                return;
            }
            super.visitLabel(label);
        }
    
        @Override
        public void visitLineNumber(final int line, final Label start) {
            if (LabelAccessor.isDebug(start)) {
                // add LineNumberNode with DummyLabelNode
                instructions.add(new LineNumberNode(line, DUMMY_LABEL_NODE));
            } else {
                // pass through
                super.visitLineNumber(line, start);
            }
        }

        @Override
        public void visitTypeInsn(final int opcode, final String type) {
            super.visitTypeInsn(opcode, StringInterner.internString(type));
        }

        @Override
        public void visitFieldInsn(final int opcode, final String owner,
                                   final String name, final String desc) {
            super.visitFieldInsn(opcode,
                                 StringInterner.internString(owner),
                                 StringInterner.internString(name),
                                 StringInterner.internString(desc));
        }

        @Override
        public void visitMethodInsn(final int opcode, final String owner,
                                    final String name, final String desc) {
            super.visitMethodInsn(opcode,
                                  StringInterner.internString(owner),
                                  StringInterner.internString(name),
                                  StringInterner.internString(desc));
        }

        @Override
        public void visitMethodInsn(final int opcode, final String owner,
                                    final String name, final String desc, final boolean itf) {
            super.visitMethodInsn(opcode,
                                  StringInterner.internString(owner),
                                  StringInterner.internString(name),
                                  StringInterner.internString(desc),
                                  itf);
        }

        @Override
        public void visitLocalVariable(final String name, final String desc,
                final String signature, final Label start, final Label end,
                final int index) {
            // Only signature is null-checked; name and desc are interned as given.
            super.visitLocalVariable(
                           StringInterner.internString(name),
                           StringInterner.internString(desc),
                           signature != null ? StringInterner.internString(signature) : null,
                           start, end, index);
        }

        @Override
        public void visitLdcInsn(final Object cst) {
            Object cstCopy = cst;
            // canonicalize Strings
            if (cst instanceof String) {
                cstCopy = StringInterner.internString((String)cst);
            } 
            super.visitLdcInsn(cstCopy);
        }
    
        @Override
        public void visitEnd() {
            // optimize empty tryCatchBlocks
            if (tryCatchBlocks.isEmpty()) {
                // tryCatchBlocks is replaced without a null check, while localVariables and
                // exceptions are null-checked first. After this, any later add to a replaced list
                // throws.
                tryCatchBlocks = Collections.EMPTY_LIST;
            }
            // optimize empty localVariables
            if (localVariables != null && localVariables.isEmpty()) {
                localVariables = Collections.EMPTY_LIST;
            }
            // optimize empty exceptions
            if (exceptions != null && exceptions.isEmpty()) {
                exceptions = Collections.EMPTY_LIST;
            }
        }
    }
}
