/*
 * Finds read calls on private collection fields made inside critical sections, where no critical
 * section in the class writes through that field, so the read could move out of the lock. The
 * profile pass walks each hot node and its callers, and queues every method that has a sync block
 * or is synchronized. The per-method pass builds the class's read-only field set once, caches it,
 * and then reports each read call whose receiver is in that set. The profile field is set by the
 * profile pass, and env by detect(MethodInfo, ...), before collectFieldsNotWrittenInSync uses
 * both.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.CallArgs;
import com.oracle.jflow.ir.FindLockedBlocks;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.MethodInstruction;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.support.RWLibrary;
import com.oracle.jflow.util.Utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;

public class IrrelevantInsnsInSyncBlock extends Detector {

	static final String BUG_PREFIX = "M P IIS";
	/**
	 * Returned and cached for every class with no supported private fields, so it is shared across
	 * classes and only ever read.
	 */
	private static final HashSet<Addr.Field> EMPTY_HASHSET = new HashSet<Addr.Field>();
	// Map from classname to the set of private fields that are only read in
	// synchronized blocks.
	private final HashMap<String, HashSet<Addr.Field>> classToReadOnlySyncFields = new HashMap<String, HashSet<Addr.Field>>();
	/**
	 * Set on each per-method call, before the field analysis runs, because isSupportedType and
	 * isIrrelevant read it.
	 */
	private Environment env;
	private CpuProfile profile = null;
	
	@Override
	public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
		this.profile = profile;
		for (CpuProfile.Node node : profile.getTopNodes()) {
			checkCallChain(node, proxy, env);
		}
	}

	// Checks the call chain starting at "node" up, and schedules methods with a
	// critical section for a call back to detect(MethodInfo, Environment, BugReporter).
	private void checkCallChain(CpuProfile.Node node, DetectorProxy proxy, Environment env) {
		// Returning here also skips all callers of a cold node, so only chains of hot nodes are
		// walked.
		if (node.percentageTooLow()) {
			return;
		}
		MethodInfo methodInfo = env.getMethodInfo(node);
		// The method for which we try to detect an irrelevant execution call in a
		// synchronized block, should have a critical section.
		if (methodInfo != null && 
				(methodInfo.getControlBlocks().getSyncBlocks().size() > 0 || 
				methodInfo.isSynchronized())) {
				// Either the fields of this class were not analyzed yet, or there are
				// read only fields in which to look for irrelevant calls to read methods.
				HashSet<Addr.Field> readOnlySyncFields = classToReadOnlySyncFields.get(methodInfo.getClassName());
				// A null entry means the class is not analyzed yet, so the method is queued and
				// detect computes the set. An empty entry means the class is known to have no
				// candidate fields, so it is skipped.
				if (readOnlySyncFields != null) {
					if (!readOnlySyncFields.isEmpty()) {
						proxy.callStaticDetect(node);
					}
				} else {
					proxy.callStaticDetect(node);
				}
		}
		// Callers are visited even when this method was not queued. A method reached through
		// several call chains can be queued more than once.
		CpuProfile.Node[] callers = node.getCallers();
		if (callers == null || callers.length == 0) {
			return;
		}
		for (CpuProfile.Node caller : callers) {
			checkCallChain(caller, proxy, env);
		}
	}
	
	@Override
	public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
		this.env = env;
		String className = methodInfo.getClassName();
		HashSet<Addr.Field> readOnlySyncFields = 
			classToReadOnlySyncFields.get(className);
		if (readOnlySyncFields == null) {
			// The fields of this class were not analyzed yet. Outside of hybrid mode
			// the cached results are reset for each new class.
			if (!env.isHybridMode()) { 
				// Clearing before the put leaves the map holding at most one class outside hybrid
				// mode.
				classToReadOnlySyncFields.clear();
			}
			readOnlySyncFields = collectFieldsNotWrittenInSync(methodInfo.getClassInfo());
			classToReadOnlySyncFields.put(className, readOnlySyncFields);
		} 
		if (readOnlySyncFields.isEmpty()) {
			return;
		}
		List<CriticalSection> criticalSections = FindLockedBlocks.getAllCriticalSections(methodInfo, env, profile);
		for (CriticalSection section : criticalSections) {
			for (MethodInstruction methodInsn : section) {
				AbstractInsnNode insn = methodInsn.getMethod().getInsnList().get(methodInsn.getIndex());
				MethodInsnNode call = IRUtils.getCall(insn);
				if (call != null && IRUtils.callHasReceiverObject(call)) {
					// Argument 0 of an instance call is its receiver. Only receivers that resolve
					// to an instance field are checked.
					Addr a = methodInsn.getMethod().getOpStack().getAddrForMethodCallArg(methodInsn.getIndex(), 0);
					if (a != null && a.getKind() == Addr.Kind.INSTANCE_FIELD) {
						Addr.Field field = (Addr.Field) a;
						// The owner test keeps a field of another class from matching just because
						// it is in the set.
						if (field.getOwner().equals(className)  && 
								readOnlySyncFields.contains(field) && 
								RWLibrary.isReadMethod(call, env)) {
							// A synchronized method has no narrower block, so the message suggests
							// adding one. An explicit block only needs the call moved out.
							if (section.isSyncMethod()) {
								br.reportBug(methodInfo, methodInsn.getIndex(), 
										"invokes a read operation " + call.name + "() on private field " + field.getName() + 
										" in a synchronized method. Consider using a synchronized(this) { ... } block " +
										"instead, and moving the call to " + field.getName() + "." + call.name + "() outside of that block", BUG_PREFIX);
							} else {
								br.reportBug(methodInfo, methodInsn.getIndex(), 
										"has a read operation " + call.name + 
										" on private field " + field.getName() + " in a critical section, that can be removed from that section", 
										BUG_PREFIX);
							}
						}
					}
				}
			
			}
		}
	}
	
	/**
	 * A field is read-only only if every receiver call on it, in every critical section of every
	 * non-constructor method, was judged irrelevant. Once a field lands in readAndWriteFields it
	 * can never return. For example, get() in method A adds the field, add() in method B moves it
	 * to readAndWriteFields, and a later get() in method C leaves it out.
	 */
	HashSet<Addr.Field> collectFieldsNotWrittenInSync(ClassInfo classInfo) {
		FieldNode[] privateFieldsArray = classInfo.getPrivateObjectInstanceNonEscapingFields();
		HashSet<FieldNode> privateFields   = new HashSet<FieldNode>();
		HashSet<String> privateFieldNames = new HashSet<String>();
		for (FieldNode f : privateFieldsArray) {
			if (isSupportedType(f)) {
				privateFields.add(f);
				privateFieldNames.add(f.name);
			}
		}
		if (privateFields.isEmpty()) {
			return EMPTY_HASHSET;
		}
		
		List<MethodInfo> mInfos = classInfo.getMethods();
		HashSet<Addr.Field> readOnlyFields = new HashSet<Addr.Field>();
		HashSet<Addr.Field> readAndWriteFields = new HashSet<Addr.Field>();
		for (MethodInfo mInfo: mInfos) {
			// skip constructor
			if (mInfo.getName().equals("<init>")) {
				continue;
			}
			List<CriticalSection> criticalSections = FindLockedBlocks.getAllCriticalSections(mInfo, env, profile);
			for (CriticalSection section : criticalSections) {
				collectReadOnlyFieldsInCriticalSection(section, mInfo, privateFieldNames, readOnlyFields, readAndWriteFields);
			}
		}
		return readOnlyFields;
	}
	
	private HashSet<Addr.Field> collectReadOnlyFieldsInCriticalSection(CriticalSection section,
			MethodInfo mInfo, HashSet<String> privateFieldNames, HashSet<Addr.Field> readOnlyFields, HashSet<Addr.Field> readAndWriteFields) {
		// Holds the addresses already passed to a call or stored to earlier in this section. It
		// starts empty for each section, so order within the section matters.
		HashSet<Addr> alreadyWrittenInSync = new HashSet<Addr>();
		MethodInsnNode call;
		for (MethodInstruction methodInsn : section) {
			AbstractInsnNode insn = methodInsn.getInsn();
			call = IRUtils.getCall(insn);
			if (call != null && IRUtils.callHasReceiverObject(call)) {
				Addr a = methodInsn.getMethod().getOpStack().getAddrForMethodCallArg(methodInsn.getIndex(), 0);
				if (a == null || a.getKind() != Addr.Kind.INSTANCE_FIELD) {
					continue;
				}
				Addr.Field receiverField = (Addr.Field) a;
				if (!privateFieldNames.contains(receiverField.getName())) {
					continue; // can skip this field.
				}
				// The two sets are shared across all sections of the class and only updated here,
				// which keeps a field from being in both at once.
				if (isIrrelevant(call, methodInsn.getIndex(), alreadyWrittenInSync, methodInsn.getMethod().getOpStack())) {
					if (!readAndWriteFields.contains(receiverField) && !readOnlyFields.contains(receiverField)) { // add only new fields
						readOnlyFields.add(receiverField);
					}
				} else {
					if (readOnlyFields.contains(receiverField)) { // remove fields that are shown not to be a read only access
						readOnlyFields.remove(receiverField);
					}
					readAndWriteFields.add(receiverField);
				}
			} 
			
			// The receiver and arguments of every call are marked as written only after the call
			// is classified. A later read in the section that takes one of them as an argument
			// then counts as relevant.
			if (call != null) {
				// collect info on the arguments of the call
				CallArgs argsInclReceiver = methodInsn.getMethod().getOpStack().getCallArgs(methodInsn.getIndex());
				if (argsInclReceiver != null) {
					// treat the arguments of the call as written in this critical section
					for (Addr a : argsInclReceiver.getAddrs()) {
						if (a != null) {
							alreadyWrittenInSync .add(a);
						}
					}
				}
			} else {
				// Reference stores to a local, a field or an array element also mark their target.
				// This makes a read that uses a value just stored in the section relevant.
				if (insn.getOpcode() == Opcodes.ASTORE || insn.getOpcode() == Opcodes.PUTFIELD || insn.getOpcode() == Opcodes.AASTORE) {
					Addr writeAddr = IRUtils.getAddrForObjStoreInsn(insn);
					if (writeAddr != null) {
						alreadyWrittenInSync .add(writeAddr);
					}
				}
			}
		}
		return readOnlyFields;
	}
	
	/**
	 * Returns false for any non-read method. It returns true when the operand stack gives no
	 * argument info, and false when a field or local argument was already written earlier in the
	 * section. For example, list.contains(x) after an ASTORE into x is relevant.
	 */
	private boolean isIrrelevant(MethodInsnNode call, int insnIndex, HashSet<Addr> alreadyWritten, OpStack opStack) {
		if (!RWLibrary.isReadMethod(call, env)) {
			return false;
		} else {
			CallArgs args = opStack.getCallArgs(insnIndex);
			if (args == null) {
				return true;
			} else {
				for (Addr addr : args.getAddrs()) {
					if ((addr instanceof Addr.Field || addr instanceof Addr.Var) &&	alreadyWritten.contains(addr)) {
						return false;
					}
				}
				return true;
			}
		}
	}

	// Supported fields are those whose descriptor names a Java collection type.
	private boolean isSupportedType(FieldNode f) {
		// Returns false when the descriptor yields no class name, so only fields typed as a Java
		// collection class are analyzed.
		String className = Utils.getClassNameFromFieldDesc(f.desc);
		if (className != null && env.getClassTree().isJavaCollection(className)) {
			return true;
		}
		return false;
	}
}
