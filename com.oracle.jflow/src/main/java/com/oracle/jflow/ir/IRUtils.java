/*
 * Static helpers that the IR analysis uses to read ASM tree instructions. Typed getters downcast a
 * node or return null, and call matchers test a method instruction's owner, name and descriptor.
 * Other helpers map load and store instructions to Addr values, classify opcodes, step through an
 * InsnList while skipping pseudo-instructions, and split method descriptors. getStoreSource and
 * getStoreDest combine these with MethodInfo's operand stack and resolveAddr to find both sides of
 * a reference store at one instruction index. The only shared state is a fixed opcode set that is
 * filled once in the static initializer.
 */
package com.oracle.jflow.ir;

import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.MethodRecord;
import com.oracle.jflow.util.Utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.LookupSwitchInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.TableSwitchInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Implementing Opcodes lets the opcode constants below be used unqualified, as ASTORE, PUTFIELD
 * and so on.
 */
public class IRUtils implements Opcodes {

	/**
	 * Each typed getter returns the node cast to its subtype when getType matches, and null
	 * otherwise, so callers test the result for null instead of using instanceof and a cast.
	 */
	public static LabelNode getLabel(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.LABEL) {
			return null;
		}
		return (LabelNode) insn;
	}

	public static LineNumberNode getLineNumber(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.LINE) {
			return null;
		}
		return (LineNumberNode) insn;
	}

	public static MethodInsnNode getCall(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		return (MethodInsnNode) insn;
	}

	public static JumpInsnNode getJump(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.JUMP_INSN) {
			return null;
		}
		return (JumpInsnNode) insn;
	}

	public static TableSwitchInsnNode getTableSwitch(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.TABLESWITCH_INSN) {
			return null;
		}
		return (TableSwitchInsnNode) insn;
	}

	public static LookupSwitchInsnNode getLookupSwitch(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.LOOKUPSWITCH_INSN) {
			return null;
		}
		return (LookupSwitchInsnNode) insn;
	}

	public static FieldInsnNode getField(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.FIELD_INSN) {
			return null;
		}
		return (FieldInsnNode) insn;
	}

	public static VarInsnNode getVar(AbstractInsnNode insn) {
		if (insn.getType() != AbstractInsnNode.VAR_INSN) {
			return null;
		}
		return (VarInsnNode) insn;
	}

	/**
	 * The owner of an ASM method instruction is an internal name, so className must use slashes:
	 * "java/lang/String" matches but "java.lang.String" never does.
	 */
	public static MethodInsnNode getCallByClass(AbstractInsnNode insn, String className) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodInsn.owner.equals(className)) {
			return methodInsn;
		}
		return null;
	}

	public static boolean isCallToClass(AbstractInsnNode insn, String className) {
		if (getCallByClass(insn, className) != null) {
			return true;
		}
		return false;
	}

	public static MethodInsnNode getCallByMethod(AbstractInsnNode insn, String methodName) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodInsn.name.equals(methodName)) {
			return methodInsn;
		}
		return null;
	}

	public static boolean isCallToMethod(AbstractInsnNode insn, String methodName) {
		if (getCallByMethod(insn, methodName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * The test is a plain prefix test, so the prefix "get" matches both "getName" and "get".
	 */
	public static MethodInsnNode getCallByMethodNamePrefix(AbstractInsnNode insn, String methodNamePrefix) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodInsn.name.startsWith(methodNamePrefix)) {
			return methodInsn;
		}
		return null;
	}

	public static MethodInsnNode getCallByMethodNameSet(AbstractInsnNode insn, Set<String> methodSet) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodSet.contains(methodInsn.name)) {
			return methodInsn;
		}
		return null;
	}

	public static boolean isCallToMethodSet(AbstractInsnNode insn, Set<String> methodSet) {
		if (getCallByMethodNameSet(insn, methodSet) != null) {
			return true;
		}
		return false;
	}

	public static MethodInsnNode getCallByClassAndMethod(AbstractInsnNode insn, String className, String methodName) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodInsn.owner.equals(className) && methodInsn.name.equals(methodName)) {
			return methodInsn;
		}
		return null;
	}

	public static boolean isCallToClassAndMethod(AbstractInsnNode insn, String className, String methodName) {
		if (getCallByClassAndMethod(insn, className, methodName) != null) {
			return true;
		}
		return false;
	}

	public static MethodInsnNode getCallByMethodAndDesc(AbstractInsnNode insn, MethodRecord methodRecord) {
		return getCallByMethodAndDesc(insn, methodRecord.getName(), methodRecord.getDesc());
	}

	/**
	 * The descriptor is tested as a prefix, so "(Ljava/lang/String;)" matches calls returning any
	 * type. A null desc becomes "", which every descriptor starts with, so only the name then
	 * decides.
	 */
	public static MethodInsnNode getCallByMethodAndDesc(AbstractInsnNode insn, String methodName, String desc) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		if (desc == null) {
			desc = "";
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodInsn.name.equals(methodName) && methodInsn.desc.startsWith(desc)) {
			return methodInsn;
		}
		return null;
	}

	public static boolean isCallToMethodAndDesc(AbstractInsnNode insn, String methodName, String desc) {
		if (getCallByMethodAndDesc(insn, methodName, desc) != null) {
			return true;
		}
		return false;
	}

	public static MethodInsnNode getCallByClassMethodAndDesc(AbstractInsnNode insn, MethodRecord methodRecord) {
		return getCallByClassMethodAndDesc(insn, methodRecord.getOwner(), methodRecord.getName(), methodRecord.getDesc());
	}

	/**
	 * Unlike the name-and-descriptor version, desc is not replaced when null, so callers must pass
	 * a non-null (possibly partial) descriptor to startsWith.
	 */
	public static MethodInsnNode getCallByClassMethodAndDesc(AbstractInsnNode insn, String className, String methodName, String desc) {
		if (insn.getType() != AbstractInsnNode.METHOD_INSN) {
			return null;
		}
		MethodInsnNode methodInsn = (MethodInsnNode) insn;
		if (methodInsn.owner.equals(className) && methodInsn.name.equals(methodName) && methodInsn.desc.startsWith(desc)) {
			return methodInsn;
		}
		return null;
	}

	public static boolean isCallToClassMethodAndDesc(AbstractInsnNode insn, String className, String methodName, String desc) {
		if (getCallByClassMethodAndDesc(insn, className, methodName, desc) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Only reference stores yield an address. ASTORE maps to its local slot, while PUTFIELD and
	 * PUTSTATIC map to the field only when its descriptor is an object or array type. ISTORE, or a
	 * PUTFIELD of an int field, gives null.
	 */
	public static Addr getAddrForObjStoreInsn(AbstractInsnNode insn) {
		int opcode = insn.getOpcode();
		if (insn.getType() == AbstractInsnNode.VAR_INSN) {
			if (opcode != ASTORE) {
				return null;
			}
			return Addr.newAddrForLocalVar((VarInsnNode) insn);
		} else if (insn.getType() == AbstractInsnNode.FIELD_INSN) {
			if (opcode != PUTFIELD && opcode != PUTSTATIC) {
				return null;
			}
			FieldInsnNode fieldInsn = (FieldInsnNode) insn;
			if (!Utils.isObjOrArrayTypeDesc(fieldInsn.desc)) {
				return null;
			}
			return Addr.newAddrForField(fieldInsn);
		} else {
			return null;
		}
	}

	/**
	 * Builds the field address from declaration nodes instead of from a field instruction.
	 */
	public static Addr.Field getAddrForField(ClassNode classNode, FieldNode fieldNode) {
		return Addr.newAddrForField(classNode, fieldNode);
	}

	/**
	 * INVOKESTATIC is the MethodInsnNode opcode that pushes no receiver; the three listed here
	 * consume an object reference below the arguments.
	 */
	public static boolean callHasReceiverObject(MethodInsnNode callInsn) {
		int opcode = callInsn.getOpcode();
		if (opcode == INVOKESPECIAL || opcode == INVOKEVIRTUAL || opcode == INVOKEINTERFACE) {
			return true;
		}
		return false;
	}

	/**
	 * Adds one for the receiver to the formal count from Utils. For example, if Utils reports 2
	 * for an INVOKEVIRTUAL, the result is 3, while an INVOKESTATIC of the same descriptor gives 2.
	 */
	public static int getNumPushedArgsForMethod(MethodInsnNode callInsn) {
		int nArgs = Utils.getNumFormalMethodArgs(callInsn.desc);
		if (callHasReceiverObject(callInsn)) {
			nArgs++;
		}
		return nArgs;
	}

	/**
	 * Mirrors getAddrForObjStoreInsn for reads: ALOAD gives its slot, and GETFIELD or GETSTATIC
	 * gives the field only when its type is an object or array.
	 */
	public static Addr getAddrForObjLoadInsn(AbstractInsnNode insn) {
		int opcode = insn.getOpcode();
		if (insn.getType() == AbstractInsnNode.VAR_INSN) {
			if (opcode != ALOAD) {
				return null;
			}
			VarInsnNode varInsn = (VarInsnNode) insn;
			return Addr.newAddrForLocalVar(varInsn);
		} else if (insn.getType() == AbstractInsnNode.FIELD_INSN) {
			if (opcode != GETFIELD && opcode != GETSTATIC) {
				return null;
			}
			FieldInsnNode fieldInsn = (FieldInsnNode) insn;
			if (!Utils.isObjOrArrayTypeDesc(fieldInsn.desc)) {
				return null;
			}
			return Addr.newAddrForField(fieldInsn);
		} else {
			return null;
		}
	}

	/**
	 * Unlike getAddrForObjLoadInsn, this accepts primitive loads and constants, and it does not
	 * check the field type.
	 */
	public static Addr getAddrForLoadInsn(AbstractInsnNode insn) {
		switch (insn.getType()) {
		case AbstractInsnNode.INSN: {
			int opcode = insn.getOpcode();
			// The constant value is the opcode's distance from the family's first opcode: ICONST_3
			// gives 3, LCONST_1 gives 1, FCONST_2 gives 2.
			if (opcode >= Opcodes.ICONST_0 && opcode <= Opcodes.ICONST_5) {
				return Addr.newAddrForIntConstant(opcode - Opcodes.ICONST_0);
			} else if (opcode == Opcodes.LCONST_0 || opcode == Opcodes.LCONST_1) {
				return Addr.newAddrForLongConstant(opcode - Opcodes.LCONST_0);
			} else if (opcode >= Opcodes.FCONST_0 && opcode <= Opcodes.FCONST_2) {
				return Addr.newAddrForFloatConstant(opcode - Opcodes.FCONST_0);
			} else if (opcode == Opcodes.DCONST_0 || opcode == Opcodes.DCONST_1) {
				return Addr.newAddrForDoubleConstant(opcode - Opcodes.DCONST_0);
			} else {
				return null;
			}
		}
		case AbstractInsnNode.INT_INSN: {
			int opcode = insn.getOpcode();
			if (opcode == Opcodes.BIPUSH || opcode == Opcodes.SIPUSH) {
				return Addr.newAddrForIntConstant(((IntInsnNode) insn).operand);
			} else {
				return null;
			}
		}
		case AbstractInsnNode.LDC_INSN: {
			return Addr.newAddrForConstant((LdcInsnNode) insn);
		}
		case AbstractInsnNode.FIELD_INSN: {
			int opcode = insn.getOpcode();
			if (opcode == Opcodes.GETSTATIC || opcode == Opcodes.GETFIELD) {
				return Addr.newAddrForField((FieldInsnNode) insn);
			} else {
				return null;
			}
		}
		case AbstractInsnNode.VAR_INSN: {
			int opcode = insn.getOpcode();
			// ILOAD through ALOAD covers all five local load opcodes, so LLOAD, FLOAD and DLOAD
			// map to local slots too.
			if (opcode >= Opcodes.ILOAD && opcode <= Opcodes.ALOAD) {
				return Addr.newAddrForLocalVar((VarInsnNode) insn);
			} else {
				return null;
			}
		}
		default: {
			return null;
		}			
		}
	}

	/**
	 * Parameters occupy consecutive local slots from 0, with slot 0 holding the receiver for
	 * instance methods. For example, a non-static method with 2 formals yields addresses for slots
	 * 0, 1 and 2.
	 */
	public static Addr[] getAddrsForParametersIncludingReceiver(MethodInfo methodInfo) {
		int nArgs = methodInfo.getNumFormalArgs();
		int offset = (methodInfo.isStatic() ? 0 : 1);
		Addr[] args = new Addr[nArgs + offset];
		for (int i = 0; i < nArgs + offset; i++) {
			args[i] = Addr.newAddrForLocalVar(i);
		}
		return args;
	}

	public static Addr getAddrForLocalVar(int localVarNo) {
		return Addr.newAddrForLocalVar(localVarNo);
	}

	public static boolean isIfInsnOpcode(int opcode) {
		// IFEQ through IF_ACMPNE is the contiguous block of single- and two-operand conditional
		// jumps. IFNULL and IFNONNULL lie outside it and are added separately, while GOTO and JSR
		// are excluded.
		if ((opcode >= Opcodes.IFEQ && opcode <= Opcodes.IF_ACMPNE) || opcode == Opcodes.IFNULL || opcode == Opcodes.IFNONNULL) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isObjectCompareOpcode(int opcode) {
		if (opcode == Opcodes.IF_ACMPEQ || opcode == Opcodes.IF_ACMPNE) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isReturnOpcode(int opcode) {
		// The range covers IRETURN, LRETURN, FRETURN, DRETURN, ARETURN and RETURN, in JVM opcode
		// order.
		if (opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isReturnOrRetOpcode(int opcode) {
		// RET, the return from a JSR subroutine, also ends a path, so it is added to the plain
		// return range.
		if ((opcode >= Opcodes.IRETURN && opcode <= Opcodes.RETURN) || opcode == Opcodes.RET) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isConstantPushInsn(AbstractInsnNode insn) {
		return isConstantPushOpcode(insn.getOpcode());
	}

	public static boolean isConstantPushOpcode(int opcode) {
		// ICONST_M1 through DCONST_1 spans every xCONST opcode, and ACONST_NULL precedes that
		// range so it is named separately. ASM's tree API represents LDC_W and LDC2_W as LDC, so
		// checking LDC covers them.
		if (opcode == BIPUSH || opcode == SIPUSH || opcode == LDC || opcode == ACONST_NULL || (opcode >= ICONST_M1 && opcode <= DCONST_1)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean isArrayStoreOpcode(int opcode) {
		// IASTORE through SASTORE covers all eight array store opcodes, including AASTORE.
		if (opcode >= Opcodes.IASTORE && opcode <= Opcodes.SASTORE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Determine if the opcode is a load for any category of local variable
	 * @param opcode The instruction opcode
	 * @return True if the opcode is lload, dload, aload, iload, or fload
	 */
	public static boolean isLocalVarLoadInsn(int opcode) {
		if (opcode >= Opcodes.ILOAD && opcode <= Opcodes.ALOAD) {
			return true;
		}
		return false;
	}

	/**
	 * Determine if the opcode is a store for any category of local variable
	 * @param opcode The instruction opcode
	 * @return True if the opcode is lstore, dstore, astore, istore, or fstore
	 */
	public static boolean isLocalVarStoreInsn(int opcode) {
		if (opcode >= Opcodes.ISTORE && opcode <= Opcodes.ASTORE) {
			return true;
		}
		return false;
	}

	/**
	 * Get the value for the int push instruction.
	 * @param insn ICONST_0-5, BIPUSH, SIPUSH, etc.
	 * @return The value that was pushed or null if it's not an int push
	 */
	public static Long getConstantValueForIntPushInsn(AbstractInsnNode insn) {
		int opcode = insn.getOpcode();
		// BIPUSH and SIPUSH are IntInsnNode instructions whose operand is the pushed value.
		if (opcode == Opcodes.BIPUSH || opcode == Opcodes.SIPUSH) {
			IntInsnNode intInsn = (IntInsnNode) insn;
			return (long) intInsn.operand;
		} else if (opcode >= Opcodes.ICONST_0 && opcode <= Opcodes.ICONST_5) {
			return (long) (opcode - Opcodes.ICONST_0);
		} else if (opcode == LDC) {
			Object constant = ((LdcInsnNode) insn).cst;
			if (constant instanceof Integer) {
				Integer intVal = (Integer) constant;
				return (long) intVal.intValue();
			} else if (constant instanceof Long) {
				return (Long) constant;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Get the value for the int push instruction.
	 * @param insn ICONST_0-5, BIPUSH, SIPUSH, etc.
	 * @return The value that was pushed or -1 if it's not an int push constant (or an LDC value is negative)
	 */
	public static int getPositiveConstantValueForIntPushInsn(AbstractInsnNode insn) {
		int opcode = insn.getOpcode();
		if (opcode == Opcodes.BIPUSH || opcode == Opcodes.SIPUSH) {
			IntInsnNode intInsn = (IntInsnNode) insn;
			return intInsn.operand;
		} else if (opcode >= Opcodes.ICONST_0 && opcode <= Opcodes.ICONST_5) {
			return opcode - Opcodes.ICONST_0;
		} else if (opcode == LDC) {
			Object constant = ((LdcInsnNode) insn).cst;
			if (constant instanceof Integer) {
				Integer intVal = (Integer) constant;
				return (intVal < 0 ? -1 : intVal);
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	/**
	 * Pseudo-instructions (labels, line numbers, frames) report opcode -1 and are skipped. For
	 * example, from idx 4, with a label at 5, a line number at 6 and ALOAD at 7, the result is 7;
	 * it is -1 when nothing follows.
	 */
	public static int getNextInsnIdx(InsnList insns, int idx) {
		int nInsns = insns.size();
		for (int i = idx+1; i < nInsns; i++) {
			if (insns.get(i).getOpcode() >= 0) { // Ignore line and block markers (-1)
				return i;
			}
		}
		return -1;
	}

	/**
	 * The search starts at idx itself, and ofs counts the real instructions to pass over. ofs 0
	 * gives the first real instruction at or after idx, and ofs 1 gives the second; -1 is returned
	 * when fewer exist.
	 */
	public static int getNextInsnIdx(InsnList insns, int idx, int ofs) {
		int nInsns = insns.size();
		for (int i = idx; i < nInsns; i++) {
			if (insns.get(i).getOpcode() >= 0) { // Ignore line and block markers (-1)
				ofs--;
				if (ofs < 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * The search starts just before idx and counts ofs down to zero, so ofs 1 gives the nearest
	 * preceding real instruction and 2 the one before it. The result is -1 when too few exist.
	 */
	public static int getPrevInsnIdx(InsnList insns, int idx, int ofs) {
		for (int i = idx-1; i >= 0; i--) {
			if (insns.get(i).getOpcode() >= 0) { // Ignore line and block markers (-1)
				ofs--;
				if (ofs == 0) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns true when the real instructions, with pseudo-instructions skipped, equal a prefix of
	 * the pattern. With pattern {ALOAD, ARETURN}, the list label, ALOAD, ARETURN matches and a
	 * lone ALOAD also matches, but ALOAD, ARETURN, NOP does not.
	 */
	public static boolean matchesInsnPattern(InsnList insns, int[] ptrnOpcodes) {
		int realInsnIdx = 0;
		for (int i = 0; i < insns.size(); i++) {
			int opcode = insns.get(i).getOpcode();
			if (opcode < 0) { // Skip meta opcodes like line numbers
				continue;
			}
			if (realInsnIdx >= ptrnOpcodes.length) {
				return false;
			}
			if (opcode != ptrnOpcodes[realInsnIdx]) {
				return false;
			}
			realInsnIdx++;
		}
		return true;
	}

	/**
	 * Handles only PUTFIELD and ASTORE, and returns null for every other instruction. It also
	 * returns null when the stored reference was produced by something other than ALOAD or
	 * GETFIELD, for example by NEW or a call.
	 */
	public static JavaVariable getStoreSource(AbstractInsnNode insn, int insnIndex, MethodInfo methodInfo, Environment env) {
		JavaVariable src = null;
		FieldInsnNode put = getField(insn);
		VarInsnNode store = getVar(insn);
		if (put != null) {
			if (put.getOpcode() == PUTFIELD) {
				// Only resolve a source when the stored value came from a local load or a field read
				AbstractInsnNode changeInsn = methodInfo.getOpStack().getInsnWhichPlacedCurrentTop(insnIndex);
				if (changeInsn.getOpcode() == ALOAD || changeInsn.getOpcode() == GETFIELD) {
					src = methodInfo.getOpStack().getVariableForMethodCallArg(insnIndex, 0, 1);
				}
			}
		} else if (store != null) {
			if (store.getOpcode() == ASTORE) {
				// Only resolve a source when the stored value came from a local load or a field read
				AbstractInsnNode changeInsn = methodInfo.getOpStack().getInsnWhichPlacedCurrentTop(insnIndex);
				if (changeInsn.getOpcode() == ALOAD || changeInsn.getOpcode() == GETFIELD) {
					src = methodInfo.getOpStack().getVariableForMethodCallArg(insnIndex, 0, 1);
				}
			}
		}
		return src;
	}

	/**
	 * PUTFIELD goes through getAddrForObjStoreInsn, which returns null for primitive-typed fields,
	 * and ASTORE uses the instruction's slot number. Either address is resolved at this
	 * instruction index, and PUTSTATIC and other stores give null.
	 */
	public static JavaVariable getStoreDest(AbstractInsnNode insn, int insnIndex, MethodInfo methodInfo) {
		JavaVariable dest = null;
		FieldInsnNode put = getField(insn);
		VarInsnNode store = getVar(insn);
		if (put != null) {
			if (put.getOpcode() == PUTFIELD) {
				Addr destAddr = getAddrForObjStoreInsn(insn);
				if (destAddr != null) {
					dest = methodInfo.resolveAddr(destAddr, insnIndex);
				}
			}
		} else if (store != null) {
			if (store.getOpcode() == ASTORE) {
				Addr destAddr = IRUtils.getAddrForLocalVar(store.var);
				if (destAddr != null) {
					dest = methodInfo.resolveAddr(destAddr, insnIndex);
				}
			}
		}
		return dest;
	}

	/**
	 * Takes everything after ')', so "(ILjava/lang/String;)V" gives "V". A string with no ')'
	 * gives null.
	 */
	public static String getReturnTypeDesc(String methodDesc) {
		int index = methodDesc.indexOf(")");
		if (index == -1) {
			return null;
		}
		return methodDesc.substring(index+1);
	}

	/**
	 * Splits the argument list into one descriptor per parameter. For example,
	 * "(I[JLjava/util/List;)V" gives "I", "[J" and "Ljava/util/List;". A string with no ')' makes
	 * lastPos -1, so the loop exits at once with an empty list.
	 */
	public static List<String> getArgTypesDesc(String methodDesc) {
		List<String> results = new ArrayList<String>();
		int lastPos = methodDesc.indexOf(')');
		if (lastPos == 1) {
			return results;
		}

		int curPos = 1; // Skip open paren
		while (true) {
			if (curPos >= lastPos) {
				break;
			}
			int startPos = curPos;
			// Array dimensions are skipped here but stay in the result, because the substring
			// starts at startPos, before the '[' characters.
			while (methodDesc.charAt(curPos) == '[') {
				// array type - check next char to handle nesting
				curPos++;
			}
			switch (methodDesc.charAt(curPos)) {
			case 'B': // byte
			case 'C': // char
			case 'D': // double
			case 'F': // float
			case 'I': // int
			case 'J': // long
			case 'S': // short
			case 'Z': // boolean
				results.add(methodDesc.substring(startPos, curPos+1));
				curPos++; // Proceed to next character
				break;
			case 'L': // class/interface type
				int count = 0;
				// Tracks '<' and '>' depth, so a ';' inside generic arguments, as in
				// "Ljava/util/List<Ljava/lang/String;>;", does not end the type early.
				while (count > 0 || methodDesc.charAt(curPos) != ';') {
					if (methodDesc.charAt(curPos) == '<') {
						count++;
					} else if (methodDesc.charAt(curPos) == '>') {
						count--;
					}
					curPos++;
				}
				// The scan stops on the terminating ';'. Stepping back one lets indexOf from
				// curPos+1 find that same ';' as endPos.
				curPos--;
				int endPos = methodDesc.indexOf(';', curPos+1);
				results.add(methodDesc.substring(startPos, endPos+1));
				curPos = endPos + 1;
				break;
			default:
				// Any other character, such as 'V' inside the parentheses or a malformed
				// descriptor, aborts parsing.
				throw new RuntimeException("Should not get here: " + methodDesc.charAt(curPos));
			}
		}
		return results;
	}

	/**
	 * CHECKCAST leaves the same reference on the stack, and MONITORENTER and MONITOREXIT only pop,
	 * so none of them introduces a new object value.
	 */
	private final static HashSet<Integer> DOES_NOT_PLACE_ON_OPERAND_STACK = new HashSet<Integer>();
	static {
		DOES_NOT_PLACE_ON_OPERAND_STACK.add(CHECKCAST);
		DOES_NOT_PLACE_ON_OPERAND_STACK.add(MONITORENTER);
		DOES_NOT_PLACE_ON_OPERAND_STACK.add(MONITOREXIT);
	}

	/**
	 * Determine whether this instruction is one of the opcodes known not to place a new
	 * object on the operand stack
	 * @param insn The instruction to inspect
	 */
	public static boolean doesNotPlaceObjectOnOperandStack(AbstractInsnNode insn) {
		int opCode = insn.getOpcode();
		return DOES_NOT_PLACE_ON_OPERAND_STACK.contains(opCode);
	}


}
