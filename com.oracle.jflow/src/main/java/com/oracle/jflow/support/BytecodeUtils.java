package com.oracle.jflow.support;

import com.oracle.jflow.ir.IRUtils;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsNodeAccessor;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

class BytecodeUtils implements Opcodes {
   /**
    * Rewrites calls to synthetic access$ methods in place so later analysis sees the real target.
    * Only static calls from a class nested in the call's owner are touched. Example: Outer$Inner
    * calling Outer.access$000.
    */
   public static void patchSyntheticAccessMethodCalls(MethodInfo methodInfo, Environment env) {
      InsnList insns = methodInfo.getInsnList();
      for (int i = 0; i < insns.size(); i++) {
         AbstractInsnNode insn = insns.get(i);
         MethodInsnNode call = IRUtils.getCallByMethodNamePrefix(insn, "access$");
         if (call == null) {
            // nothing to patch
         } else {
            // proceed only if a synthetic access method is called
            if (call.getOpcode() == INVOKESTATIC) {
               // This may be wrong, because if a specific inner class has several levels of inner (e.g A.B.C),
               // This condition would be true for the second level of inner (A.B). This is no big deal though: since ->
               // we mainly want to determine if the instruction has a synthetic access method, and -> if so, one just
               // replaces in the instruction, the *corresponding* namespaces are there.
               String innerClassName = methodInfo.getClassName();
               // The length check keeps charAt in range when the names are equal.
               if (innerClassName.startsWith(call.owner)
                     && (innerClassName.length() > call.owner.length())
                     && innerClassName.charAt(call.owner.length()) == '$') {
                  // get the real call from the access$ call
                  MethodInfo accessMethodInfo = env.getMethodInfo(call.owner, call.name, call.desc);
                  if (accessMethodInfo != null) {
                     MethodInsnNode callFromAccessMethod = getCallFromAccessMethod(accessMethodInfo);
                     if (callFromAccessMethod != null) {
                        // patch access$ call to be the real call in place of the access call
                        AbstractInsNodeAccessor.setOpcode(call, callFromAccessMethod.getOpcode());
                        call.itf = callFromAccessMethod.itf;
                        call.owner = callFromAccessMethod.owner;
                        call.name = callFromAccessMethod.name;
                        call.desc = callFromAccessMethod.desc;
                     }
                  }
               }
            }
         }
      }
   }

   private static MethodInsnNode getCallFromAccessMethod(MethodInfo accessMethodInfo) {
      InsnList insns = accessMethodInfo.getInsnList();
      int lastIdx = insns.size() - 1;
      // Expects the real call to be the second-to-last instruction, just before the return. Any
      // other shape gives null and no patch.
      return IRUtils.getCall(insns.get(lastIdx - 1));
   }
}
