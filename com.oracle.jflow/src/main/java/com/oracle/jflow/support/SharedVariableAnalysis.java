/*
 * Collects fields of the enclosing class that a critical section's instructions may reach through
 * an alias, as shared-variable candidates. For each instruction it builds the candidate field
 * names and picks the variable acted on: the receiver of an instance call, or the store
 * destination of a field or variable instruction. It passes that variable to
 * checkAliasesForCandidates, which asks Environment's alias analysis for its aliases. Results are
 * ClassField entries without duplicates, in the order first found.
 */
package com.oracle.jflow.support;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.ClassField;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.MethodInstruction;
import com.oracle.jflow.util.Utils;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

public class SharedVariableAnalysis {
	
	
	public static List<ClassField> getSharedVariableCandidates(CriticalSection criticalSection, Environment env) {
		List<ClassField> results = new LinkedList<ClassField>();
		
		for (MethodInstruction methodInsn : criticalSection) {
			AbstractInsnNode insn = methodInsn.getInsn();
			
			FieldInsnNode field = IRUtils.getField(insn);
			VarInsnNode var = IRUtils.getVar(insn);
			MethodInsnNode call = IRUtils.getCall(insn);
			
			// Rebuilt for each instruction from the class owning that instruction's method,
			// covering its fields and its superclasses' fields.
			HashSet<String> candidateNames = new HashSet<String>();
			for (FieldNode f : Utils.getAllFields(methodInsn.getMethod().getClassInfo(), env)) {
				candidateNames.add(f.name);
			}
			
			FieldNode[] privateFieldsArray = methodInsn.getMethod().getClassInfo().getPrivateObjectInstanceNonEscapingFields();
			// Private non-escaping object instance fields are never candidates.
			for (FieldNode notShared : privateFieldsArray) {
				if (candidateNames.contains(notShared.name)) {
					candidateNames.remove(notShared.name);
				}
			}
			
			if (call != null) {
				MethodInfo called = env.getMethodInfo(call.owner, call.name, call.desc);
				// Static calls and calls Environment cannot resolve are skipped, since only an
				// instance call has a receiver.
				if (called != null && !called.isStatic()) {
					// Argument 0 of an instance call is the receiver; it must resolve to a
					// variable at this instruction index before aliases are checked.
					Addr recvr = methodInsn.getMethod().getOpStack().getAddrForMethodCallArg(methodInsn.getIndex(), 0);
					if (recvr != null && methodInsn.getMethod().resolveAddr(recvr, methodInsn.getIndex()) != null) {
						HashSet<FieldNode> validAliases = 
								checkAliasesForCandidates(methodInsn.getMethod().resolveAddr(recvr, methodInsn.getIndex()), 
											 candidateNames, methodInsn.getMethod(), env);
						for (FieldNode fn : validAliases) {
							ClassField cf = new ClassField(fn, methodInsn.getMethod().getClassInfo());
							// The list's contains check keeps each ClassField once, relying on
							// ClassField equality.
							if (!results.contains(cf)) {
								results.add(cf);
							}
						}
					}
				}
			} else if (field != null || var != null) {
				// For field and variable instructions the variable written is used; an instruction
				// with no store destination adds nothing.
				JavaVariable aVariable = IRUtils.getStoreDest(insn, methodInsn.getIndex(), methodInsn.getMethod());
				if (aVariable != null) {
					if (aVariable != null) {
						HashSet<FieldNode> validAliases = 
								checkAliasesForCandidates(aVariable, candidateNames, methodInsn.getMethod(), env);
						for (FieldNode fn : validAliases) {
							ClassField cf = new ClassField(fn, methodInsn.getMethod().getClassInfo());
							if (!results.contains(cf)) {
								results.add(cf);
							}
						}
					}
				}
			}
		}
		
		return results;
	}
	
	/**
	 * Keeps aliases that are fields of the enclosing method's own class with a candidate name; the
	 * FieldNode is looked up again by name in that class, and the set merges repeats.
	 */
	private static HashSet<FieldNode> checkAliasesForCandidates(JavaVariable target, HashSet<String> candidateNames,
			MethodInfo enclosingMethod, Environment env) {
		HashSet<FieldNode> results = new HashSet<FieldNode>();
		HashSet<JavaVariable> aliases = env.getAliasAnalysis().getAliases(target, null);
		for (JavaVariable alias : aliases) {
			if (alias.isField() && alias.getClassInfo().equals(enclosingMethod.getClassInfo())) {
				FieldNode aliasField = alias.getField();
				if (candidateNames.contains(aliasField.name)) {
					FieldNode node = alias.getClassInfo().findFieldNode(aliasField.name);
					results.add(node);
				}
			}
		}
		return results;
	}
}
