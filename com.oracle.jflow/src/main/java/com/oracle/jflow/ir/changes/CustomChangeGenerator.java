/*
 * Maps a target class name to a generator that turns one bytecode instruction into a list of
 * InsnChange edits, and answers whether a given call has such a rewrite. Two static registries
 * hold separate generator instances: generators serves getChangesToMake, and allReplacements,
 * whose instance lists the calls it can rewrite, serves hasReplacementMethod. The only generator
 * registered rewrites a Lock.lock()/unlock() call into ReadWriteLock.readLock() or writeLock()
 * plus a call to lock/unlock on the Lock returned. It picks read or write by which critical
 * section, passed down by the caller, contains the instruction.
 */
package com.oracle.jflow.ir.changes;

import com.oracle.jflow.detectors.ReplaceWithReadWriteLock;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public abstract class CustomChangeGenerator {
	
	/**
	 * Returned when no generator is registered for the type, so callers always get a list rather
	 * than null.
	 */
	private static List<InsnChange> EMPTY_CHANGE_LIST = new ArrayList<InsnChange>(0);
	
	/**
	 * Keyed by the desired type in slash form; the instance stored here has no alternates
	 * registered, so it only generates changes.
	 */
	private static HashMap<String, CustomChangeGenerator> generators = new HashMap<String, CustomChangeGenerator>();
	static {
		generators.put("java/util/concurrent/locks/ReentrantReadWriteLock", new LockToReadWriteLockChange());
	}
	
	/**
	 * passedDown goes to the generator untouched; its expected type is set by that generator.
	 */
	public static List<InsnChange> getChangesToMake(String desiredType, MethodInfo enclosingMethod, int insnIndex, Environment env, Object passedDown) {
		CustomChangeGenerator g = generators.get(desiredType);
		if (g == null) return EMPTY_CHANGE_LIST;
		
		return g.generate(enclosingMethod, insnIndex, env, passedDown);
	}

	/**
	 * Class/method/descriptor triples this generator can rewrite, read by hasAlternateFor.
	 */
	private final HashSet<ClassMethodDesc> replacements = new HashSet<ClassMethodDesc>();
	
	public abstract List<InsnChange> generate(MethodInfo enclosingMethod, int insnIndex, Environment env, Object passedDown);
	
	/**
	 * ClassMethodDesc turns slashes into dots, so "java/util/concurrent/locks/Lock" and
	 * "java.util.concurrent.locks.Lock" register the same entry.
	 */
	public void addAlternateFor(String className, String methodName, String desc) {
		replacements.add(new ClassMethodDesc(className, methodName, desc));
	}
	
	public boolean hasAlternateFor(String className, String methodName, String desc) {
		return replacements.contains(new ClassMethodDesc(className, methodName, desc));
	}
	
	/**
	 * Query registry: its generator lists Lock.lock()V and Lock.unlock()V as the calls it can
	 * replace.
	 */
	private static final HashMap<String, CustomChangeGenerator> allReplacements = new HashMap<String, CustomChangeGenerator>();
	static {
		CustomChangeGenerator r = new LockToReadWriteLockChange();
		r.addAlternateFor("java/util/concurrent/locks/Lock", "lock", "()V");
		r.addAlternateFor("java/util/concurrent/locks/Lock", "unlock", "()V");
		allReplacements.put("java/util/concurrent/locks/ReentrantReadWriteLock", r);
		
	}
	
	/**
	 * True only if desiredClass has an entry that listed the triple; for example
	 * ReentrantReadWriteLock with ("java/util/concurrent/locks/Lock", "lock", "()V") gives true,
	 * and with "tryLock" gives false.
	 */
	public static boolean hasReplacementMethod(String desiredClass, String originalClass, String methodName, String desc) {
		CustomChangeGenerator replacements = allReplacements.get(desiredClass);
		if (replacements == null) return false;
		
		return replacements.hasAlternateFor(originalClass, methodName, desc);
	}
	
	public static class ClassMethodDesc {
		
		private final String className;
		private final String methodName;
		private final String desc;
		
		/**
		 * Dots replace slashes in all three parts, so "()Ljava/util/concurrent/locks/Lock;" is
		 * stored as "()Ljava.util.concurrent.locks.Lock;".
		 */
		public ClassMethodDesc(String setClass, String setMethod, String setDesc) {
			className = setClass.replace('/', '.');
			methodName = setMethod.replace('/', '.');
			desc = setDesc.replace('/', '.');
		}

		@Override
		public boolean equals(Object o) {
			if (o instanceof ClassMethodDesc) {
				ClassMethodDesc other = (ClassMethodDesc) o;
				if (!other.className.equals(className)) return false;
				if (!other.methodName.equals(methodName)) return false;
				if (!other.desc.equals(desc)) return false;
				return true;
			}
			return false;
		}

		@Override
		public int hashCode() {
			// Hashes the method name alone, which keeps equal objects equal in hash; triples that
			// differ only in class or descriptor share a bucket.
			return methodName.hashCode();
		}
		
	}
	
	private static class LockToReadWriteLockChange extends CustomChangeGenerator implements Opcodes {

		@Override
		public List<InsnChange> generate(MethodInfo enclosingMethod, int insnIndex, Environment env, Object passedDown) {
			List<InsnChange> changes = new ArrayList<InsnChange>();
			// passedDown must be a ReadWriteCriticalSections, or this cast throws
			// ClassCastException.
			ReplaceWithReadWriteLock.ReadWriteCriticalSections sections = (ReplaceWithReadWriteLock.ReadWriteCriticalSections) passedDown;
			AbstractInsnNode insn = enclosingMethod.getInsnList().get(insnIndex);
			MethodInsnNode call = IRUtils.getCall(insn);
			if (call == null) return changes;
			
			// Any call other than Lock.lock()V or Lock.unlock()V on the Lock interface yields an
			// empty list.
			if (!(call.name.equals("lock") || call.name.equals("unlock")) ||
					!call.desc.equals("()V") ||
					!call.owner.equals("java/util/concurrent/locks/Lock")) {
				return changes;
			}
			
			
			CriticalSection enclosingSection = null;
			boolean isReadOnly = false;
			
			// Among several read sections that contain the instruction, the last one found is
			// kept.
			for (CriticalSection cs: sections.getReads()) {
				if (cs.contains(enclosingMethod, insnIndex)) {
					enclosingSection = cs;
					isReadOnly = true;
				}
			}
			
			// Runs after the read loop, so an instruction inside both a read and a write section
			// is treated as a write.
			for (CriticalSection cs: sections.getWrites()) {
				if (cs.contains(enclosingMethod, insnIndex)) {
					enclosingSection = cs;
					isReadOnly = false;
				}
			}

			// An instruction in no section gets no changes.
			if (enclosingSection != null) {
				// The original call becomes an interface call on ReadWriteLock, so the receiver it
				// consumes is now the read/write lock.
				changes.add(new MethodInsnOpCodeChange(call, INVOKEINTERFACE));
				changes.add(new MethodInsnNodeOwnerChange(call, "java/util/concurrent/locks/ReadWriteLock"));
				
				// insert new calls to [read|write]Lock.lock/unlock
				// the NewCalls we construct below assume the args and return values does not change.
				// This is sufficient for java/util/concurrent/locks/Lock
				InsnList toInsert = new InsnList();
				if (isReadOnly) {
					changes.add(new MethodInsnNodeNameChange(call, "readLock"));
					changes.add(new MethodInsnNodeDescChange(call, "()Ljava/util/concurrent/locks/Lock;"));
					// The new call copies call.name as it stands when this line runs, so it
					// invokes lock or unlock matching the original.
					MethodInsnNode newCall = new MethodInsnNode(
							INVOKEINTERFACE,
							"java/util/concurrent/locks/Lock",
							call.name,
							"()V");
					toInsert.add(newCall);
				} else {
					changes.add(new MethodInsnNodeNameChange(call, "writeLock"));
					changes.add(new MethodInsnNodeDescChange(call, "()Ljava/util/concurrent/locks/Lock;"));
					MethodInsnNode newCall = new MethodInsnNode(
							INVOKEINTERFACE,
							"java/util/concurrent/locks/Lock",
							call.name,
							"()V");
					toInsert.add(newCall);
				}
				// The insertion is recorded against the original call within the method's
				// instruction list, so the Lock returned by readLock()/writeLock() can feed the
				// inserted call.
				changes.add(new InsertInsnListChange(toInsert, call, enclosingMethod.getInsnList()));
			}
			
			return changes;
		}
	
	}
}
