package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.OpStack;
import com.oracle.jflow.support.ClassNames;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.CompactSet;
import com.oracle.jflow.util.MethodRecord;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/**
 * Decides whether a call is risky or a simple getter, caching each answer per owner, name and
 * descriptor.
 */
class RiskyMethodManager implements Opcodes, ClassNames {
	/**
	 * Each pattern lists the real opcodes of a getter body, which must then end in exactly one
	 * return. E.g. PTRN_SIMPLE_GETTER matches "aload 0; getfield; areturn".
	 */
	private final static int[] PTRN_SIMPLE_GETTER = new int[]{
        Opcodes.ALOAD, Opcodes.GETFIELD };
	
	private final static int[] PTRN_NESTED_SIMPLE_GETTER = new int[]{
        Opcodes.ALOAD, Opcodes.INVOKEVIRTUAL };
	
	private final static int[] PTRN_NESTED_SIMPLE_GETTER_ON_FIELD = new int[] {
		Opcodes.ALOAD, Opcodes.GETFIELD,
        Opcodes.INVOKEVIRTUAL };
	
	private final static int[] PTRN_SIMPLE_STATIC_GETTER = new int[]{
        Opcodes.GETSTATIC };
	
	private final static int[] PTRN_NESTED_SIMPLE_STATIC_GETTER = new int[]{
        Opcodes.INVOKESTATIC };
	
	/**
	 * Any method on these classes is risky; names are matched exactly in slash form.
	 */
	private final static CompactSet<String> riskyClassNames = new CompactSet<String>();
	static { 
		riskyClassNames.add("java/nio/ByteBuffer");
		riskyClassNames.add("java/io/DataInputStream");
		riskyClassNames.add("java/io/ObjectInputStream");
	}
	
	/**
	 * Matched both exactly and as prefixes. So "add" also covers "addAll", "currentTime" covers
	 * "currentTimeMillis", and "new" covers "newInstance".
	 */
	private final static CompactSet<String> riskyMethodNames = new CompactSet<String>();
	static {
		// TODO: Add java.util.Queue.poll()
		riskyMethodNames.add("add");
		riskyMethodNames.add("append");
		riskyMethodNames.add("clone");
		riskyMethodNames.add("close");
		riskyMethodNames.add("copy");
		riskyMethodNames.add("create");
		riskyMethodNames.add("currentTime"); // System.currentTimeMillis() et.al.
		riskyMethodNames.add("fill");
		riskyMethodNames.add("flush");
		riskyMethodNames.add("generate");
		riskyMethodNames.add("getNext");
		riskyMethodNames.add("hasNext");
		riskyMethodNames.add("hasMore");
		riskyMethodNames.add("invoke");
		riskyMethodNames.add("loadClass");
		riskyMethodNames.add("log");
		riskyMethodNames.add("mark");
		riskyMethodNames.add("marshal");
		riskyMethodNames.add("next");
		riskyMethodNames.add("new");
		riskyMethodNames.add("notify"); // Object.notify, notifyAll
		riskyMethodNames.add("put");
		riskyMethodNames.add("read");
		riskyMethodNames.add("remove");
		riskyMethodNames.add("print");
		riskyMethodNames.add("push");
        riskyMethodNames.add("pop");
		riskyMethodNames.add("scan");
		riskyMethodNames.add("skip");
		riskyMethodNames.add("set");
		riskyMethodNames.add("sleep");
		riskyMethodNames.add("unmarshal");
		riskyMethodNames.add("wait"); 
		riskyMethodNames.add("write");
	}
	
	/**
	 * Remembers names that matched only by prefix, so the prefix scan runs once per such name.
	 * Names that do not match are not cached and are scanned again each time.
	 */
	private final CompactSet<String> riskyMethodNameCache = new CompactSet<String>(100);
	private final CompactSet<MethodRecord> riskyMethods = new CompactSet<MethodRecord>(100);
	private final CompactSet<MethodRecord> nonRiskyMethods = new CompactSet<MethodRecord>(100);
	private final CompactSet<MethodRecord> simpleGetters = new CompactSet<MethodRecord>(100);
	private final CompactSet<MethodRecord> nonSimpleGetters = new CompactSet<MethodRecord>(100);
	//keeps track of recursive nested getter call levels
	private int nestedGetterCallLevel;	
	private final Environment env;
	
	
	/**
	 * One instance per Environment, so every user of the same environment shares these caches and
	 * the nesting counter.
	 */
	static RiskyMethodManager getInstance(Environment env) {
		RiskyMethodManager rmm = env.getUniqueInstance(RiskyMethodManager.class);
		if (rmm == null) {
			rmm = new RiskyMethodManager(env);
			env.addUniqueInstance(rmm);
		}
		return rmm;
	}
	
	private RiskyMethodManager(Environment env) {
		this.env = env;
	}
	
	
	/**
	 * @return true if the call contains a risky method
	 * 
	 * Check if a callee is "risky", where risky is an indirect call to a IO method, modification
	 * of shared data (Non-Composition of IO), synchronization or the call could block.
	 * 
	 */
	boolean isRiskyCall(MethodInsnNode call) {
		MethodRecord methodRec = new MethodRecord(call.owner, call.name, call.desc);
		return isRiskyMethod(methodRec, null, call);
	}

	/**
	 * @return true if the methodInfo is risky
	 */	
	boolean isRiskyMethod(MethodInfo methodInfo) {
		MethodRecord methodRec = new MethodRecord(methodInfo.getClassName(), methodInfo.getName(), methodInfo.getDesc());
		return isRiskyMethod(methodRec, methodInfo, null);
	}
	
	
	/**
	 * 
	 * Simple test for a System Call, which checks the method name for signals.
	 * 
	 */
	boolean isRiskyMethodName(String className, String methodName) {
		if (riskyClassNames.contains(className)
				|| riskyMethodNames.contains(methodName)
				|| riskyMethodNameCache.contains(methodName)) {
			return true;
		}
		for (String riskyPrefix : riskyMethodNames) {
			if (methodName.startsWith(riskyPrefix)) {
				riskyMethodNameCache.add(methodName);
				return true;
			}
		}
		return false;
	}
	
	
	private boolean isRiskyMethod(MethodRecord methodRec, MethodInfo methodInfo, MethodInsnNode call) {
		if (riskyMethods.contains(methodRec)) {
			return true;
		}
		if (nonRiskyMethods.contains(methodRec)) {
			return false;
		}
		if (isRiskyMethodName(methodRec.getOwner(), methodRec.getName())) {
			return true;
		}
		// run expensive code and get insight
		if (methodInfo == null) {
			// An interface call has no single body to inspect, so it is treated as non-risky. The
			// answer is not cached.
			if (call.getOpcode() == Opcodes.INVOKEINTERFACE) {
				return false;	// Could be many methods -> return false!
			}
			methodInfo = env.getMethodInfo(methodRec.getOwner(), methodRec.getName(), methodRec.getDesc());
			// might be that this is a generated class we do not know yet!
			// or that this is some reflection obfuscation
			if (methodInfo == null) {
				// Unresolved methods are not cached either and are looked up again on the next
				// call.
				return false;
			}
		}
		// Only the first outcome for a method is cached, and later lookups return it unchanged.
		boolean isRisky = isRiskyMethodCode(methodInfo);
		if (isRisky) {
			riskyMethods.add(methodRec);
		} else {
			nonRiskyMethods.add(methodRec);
		}
		return isRisky;
	}
	
	private boolean isRiskyMethodCode(MethodInfo methodInfo) {
		// TODO: Check if we use the ByteBuffer in a critical section and pass it around
		InsnList insns = methodInfo.getInsnList();
		for (int i = 0; i < insns.size(); i++) {
			AbstractInsnNode insn = insns.get(i);
			if (insn.getType() == AbstractInsnNode.METHOD_INSN) {
				MethodInsnNode subCall = (MethodInsnNode) insn;
				// Nested calls are judged by owner and name only, so the scan goes one level deep.
				if (isRiskyMethodName(subCall.owner, subCall.name)) { // Check if we can find a list of signal functions?
					return true;
				}
			} else {
				int opcode = insn.getOpcode();
				// Any field store counts as modifying shared data.
				if (opcode == PUTFIELD || opcode == PUTSTATIC) {
					// FIXME: This makes it a sharedvariable modifying action
					return true;
				}
				if (IRUtils.isArrayStoreOpcode(opcode)) {
					OpStack opStack = methodInfo.getOpStack();
					// The instruction just before the index found is taken as the one that loaded
					// the array. Only arrays loaded from a field make the method risky.
					int idxLoadStartInsn = opStack.searchBackForStackSizeDifference(-2, i);
					AbstractInsnNode arrayLoadInsn = insns.get(idxLoadStartInsn - 1);
					int arrayLoadOpcode = arrayLoadInsn.getOpcode();
					if (arrayLoadOpcode == GETFIELD || arrayLoadOpcode == GETSTATIC) {
						return true;	// FIXME: This makes it a sharedvariable modifying action;
					}
					// Ignore arrays that come from local variables or method arguments
				}
			}
		}
		return false;
	}
	
	
	boolean isSimpleGetter(MethodInsnNode call) {
		// Synthetic accessor methods are simple getters
		if (call.name.startsWith("access$")) {
			return true;
		}
		// Simple getter don't have parameters and return a result
		String desc = call.desc;
		// E.g. "()I" passes, while "(I)I" and "()V" are rejected.
		if (!desc.startsWith("()") || desc.endsWith(")V")) {
			return false;
		}
		// consider getters of the atomic classes as simple getters
		// FIXME: Maybe check if we can get the version of the library and check 
		// later if we can support it.
		if (call.owner.startsWith("java/util/concurrent/atomic/")) {
			return true;
		}
		MethodRecord method = new MethodRecord(call.owner, call.name, call.desc);
		if (simpleGetters.contains(method)) {
			return true;
		}
		if (nonSimpleGetters.contains(method)) {
			return false;
		}
		boolean isGetter = checkIfIsSimpleGetter(call);
		if (isGetter) {
			simpleGetters.add(method);
		} else if (nestedGetterCallLevel == 0) {
			nonSimpleGetters.add(method);
		}
		return isGetter;
	}
	
	
	private boolean checkIfIsSimpleGetter(MethodInsnNode call) {
		final String name = call.name;
		final String owner = call.owner;
		final String desc = call.desc;
		// Interface targets cannot be resolved to one body, so only a fixed list of well-known
		// accessors is accepted. A "length" method of type "()I" or "()J" is accepted on any
		// interface.
		if (call.getOpcode() == INVOKEINTERFACE) { 
			// E.g. java.util.List.size()I, Map.Entry.getKey()Ljava/lang/Object;
			// Implement a sufficient high level over the most common used 
			// library functions
			if (name.equals("length") && (desc.equals("()I") || desc.equals("()J"))) {
				return true;
			}
			if (name.equals("size") && desc.equals("()I") && env.getClassTree().classImplementsInterface(owner, "java/util/List", null)) {
				return true;
			}
			if ((name.equals("getKey") || name.equals("getValue")) 
					&& env.getClassTree().classImplementsInterface(owner, "java/util/Map$Entry", null)) {
				return true;
			}
			if ((name.equals("keySet") || name.equals("entrySet") || name.equals("values"))
					&& env.getClassTree().classImplementsInterface(owner, "java/util/Map", null)) {
				return true;
			}
			if (name.equals("iterator") && env.getClassTree().classImplementsInterface(owner, "java/util/Collection", null)) {
				return true;
			}
			return false;
		}
		MethodInfo methodInfo = env.getMethodInfo(owner, name, desc);
		if (methodInfo == null) {
			// might be that this is a generated class we do not know yet!
			// or that this is some reflection obfuscation
			return false;
		}
		
		// Search for special pattern, otherwise be conservative and reject the method!
		if (methodInfo.isStatic()) {
			if (matchesInsnPattern(methodInfo, PTRN_SIMPLE_STATIC_GETTER)) {
				return true;
			}
			if (matchesInsnPattern(methodInfo, PTRN_NESTED_SIMPLE_STATIC_GETTER)) {
				return true;
			}
		} else {
			if (matchesInsnPattern(methodInfo, PTRN_SIMPLE_GETTER)) {
				return true;
			}
			if (matchesInsnPattern(methodInfo, PTRN_NESTED_SIMPLE_GETTER)) {
				return true;
			}
			if (matchesInsnPattern(methodInfo, PTRN_NESTED_SIMPLE_GETTER_ON_FIELD)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Test if the method is just "getter pattern".
	 * 
	 * It's allowed to be recursive on other getters, because the object should
	 * be immutable.
	 * 
	 * @param ptrnOpcodes
	 *            An array of getter bytecode instructions.
	 * 
	 * @return true: if the method is just a getter under the preconditions
	 *         otherwise, false
	 */
	private boolean matchesInsnPattern(MethodInfo getterMethodInfo, int[] ptrnOpcodes) {
		InsnList 	insns = getterMethodInfo.getInsnList();
		int			realInsnIdx = 0;	
		
		for (int i = 0; i < insns.size(); i++) {
			int opcode = insns.get(i).getOpcode();
			// ASM reports -1 for labels, line numbers and frames, which are not real instructions.
			if (opcode <0) { //noise...
				continue;
			}
			// The first ptrnOpcodes.length real instructions must match the pattern exactly and
			// the next one must be a return. Any further instruction fails the match.
			if (realInsnIdx < ptrnOpcodes.length) {
				if (opcode != ptrnOpcodes[realInsnIdx]) {
					return false;
				}
				if (opcode == INVOKESTATIC || opcode == INVOKEVIRTUAL) {
					// If the call pattern still matches (nothing else should), we
					// need additional tests.
					MethodInsnNode call = (MethodInsnNode)insns.get(i);
					// Recursion will be done again, maybe we can avoid that
					if (call.owner.equals(getterMethodInfo.getClassName()) 
							&& call.name.equals(getterMethodInfo.getName())
							&& call.desc.equals(getterMethodInfo.getDesc())) {
						return false; // too much work for recursions
					}
					
					// The counter is restored on every path out of this block, both on the early
					// return and after the nested check.
					nestedGetterCallLevel++;
					if (nestedGetterCallLevel > 3) {
						nestedGetterCallLevel--;
						return false; // too much process for high nested getter calls
					}
					
					boolean callIsSimpleGetter =  isSimpleGetter(call);
					
					nestedGetterCallLevel--;
					
					if (!callIsSimpleGetter) {
						return false;
					}
				}
			} else if (realInsnIdx == ptrnOpcodes.length){ //only one return in the end...
				if (!IRUtils.isReturnOpcode(opcode)) {
					return false;
				}
			} else {
				return false;
			}
			realInsnIdx++;
		}
		
		return realInsnIdx == ptrnOpcodes.length + 1;
	}
	
	
	
}
