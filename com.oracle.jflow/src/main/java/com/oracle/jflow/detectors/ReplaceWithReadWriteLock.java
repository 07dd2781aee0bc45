package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.ClassField;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.ir.MethodInstruction;
import com.oracle.jflow.ir.changes.ByteCodeTransformations;
import com.oracle.jflow.profiler.CodeLocation;
import com.oracle.jflow.profiler.ConcurrencyProfile;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.HybridBugReporter;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.support.RWLibrary;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * <h2>P/RWL: Replace with ReadWriteLock</h2>
 * 
 * <p>
 * M P RWL: Replace Lock sections with ReadWriteLock (@detect)
 * </p>
 * 
 * <p>
 * You should report this as a Major performance bug. So we can rank it above Minor bugs.
 * </p>
 * 
 */
public class ReplaceWithReadWriteLock extends Detector {
	static final String BUG_PREFIX = "M P RWL";
	
	/**
	 * Look for all critical sections that only contain read-only operations and report them.
	 * 
	 * TODO: Take another pass to remove "read-only" critical sections that only read because
	 *       they will immediately write to the data structure or use the value they read 
	 *       inside another data structure.
	 */
	@Override
	public void detect(ConcurrencyProfile profile, Environment env, HybridBugReporter br) {
		// Each entry groups the critical sections guarded by one synchronization resource.
		List<ConcurrencyProfile.RelatedCriticalSections> resources = profile.getDistinctSynchronizationResources();
		for (ConcurrencyProfile.RelatedCriticalSections res : resources) {
			List<CriticalSection> readOnlyCriticalSections = new LinkedList<CriticalSection>();
			// Holds every section not proven read-only, that is, every section with at least one
			// write.
			List<CriticalSection> writeOnlyCriticalSections = new LinkedList<CriticalSection>();
			for (CriticalSection cs : res.getCriticalSections()) {
				boolean isReadOnly = criticalSectionIsReadOnly(cs, env, profile);
				if (isReadOnly) {
					readOnlyCriticalSections.add(cs);
					
				} else {
					writeOnlyCriticalSections.add(cs);
				}
			}
			// Example: read sections summing to 30 and write sections to 14 pass the test below
			// (14 < 15), while 15 or more does not. With no read-only sections readPerc stays 0
			// and nothing is reported.
			double writePerc = 0.0, readPerc = 0.0;
			for (CriticalSection cs : readOnlyCriticalSections) {
				// Both sums use the same scaling, so only their ratio matters for the threshold.
				readPerc += profile.getPercentWaitingForCritSection(cs.getStart()) * 100;
			}
			for (CriticalSection cs : writeOnlyCriticalSections) {
				writePerc += profile.getPercentWaitingForCritSection(cs.getStart()) * 100;
			}
			// Only report ReadWriteLock change for read only critical sections if
			// the writing critical sections take less than half of the reading ones' waiting time,
			// otherwise the overhead of a ReadWriteLock might not be worth the effort
			if (writePerc < readPerc * (1.0 / 2)) {
				for (CriticalSection cs : readOnlyCriticalSections) {
					CodeLocation codeLoc = cs.getStart();
					MethodInfo methodInfo = codeLoc.getMethodInfo(env);
					// Impact is per section, not the summed readPerc.
					float impactInPercent = (float) (100 * profile.getPercentWaitingForCritSection(codeLoc));
					br.reportBug(impactInPercent, methodInfo, codeLoc.getLineNum(), 
							"contains a read-only critical section which you should consider protecting with a ReadWriteLock instead of " 
									+ (cs.isSynchronized() ? "synchronized" : "a Lock"), BUG_PREFIX);
					if (env.doAutomaticTransforms()) {
						// Every reported section registers the same read and write lists and
						// resource; transform later receives these objects.
						env.getAutoTransforms().addCriticalSection(cs, new ReadWriteCriticalSections(readOnlyCriticalSections, writeOnlyCriticalSections, cs.getResource()));
					}
				}
			}
		}
	}

	/**
	 * <p> Determine if a Critical Section is read only. </p>
	 * 
	 * <p>
	 * 1) Find aliases of written variables
	 * </p>
	 * 
	 * <p>
	 * 2) Compare field names and classes of aliases with potentially shared types
	 * </p>
	 * 
	 * <p>
	 * 3) If a comparison is true, the variable is written and *NOT* read only.
	 * </p>
	 * 
	 * <p>
	 * 4) If no comparison is true, the Critical Section is read only.
	 * </p>
	 * 
	 */
	private boolean criticalSectionIsReadOnly(CriticalSection cs, Environment env, ConcurrencyProfile profile) {
		List<ClassField> shared = cs.potentiallySharedVariables();
		for (MethodInstruction methodInsn : cs) {
			JavaVariable written = getWritten(methodInsn, env);
			if (written == null) {
				continue; // if nothing is written, the variable is always read!
			}
			// Aliases are resolved so that a write through a local that points at a shared field
			// still counts as a write.
			HashSet<JavaVariable> writtenAliases = env.getAliasAnalysis().getAliases(written, profile.getCpuProfile());
			aliasLoop: 
			for (JavaVariable alsoWritten : writtenAliases) {
				if (!alsoWritten.isField()) {
					continue; // we are only interested in shared variables
				}
				String alsoWrittenClassName = alsoWritten.getClassInfo().getName();
				for (ClassField sharedField : shared) {
					FieldNode targetField = alsoWritten.getField();
					if (!alsoWrittenClassName.equals(sharedField.getClassInfo().getName())) {
						continue;
					}
					if (targetField.name.equals(sharedField.getField().name)) { // ClassField has a different equals method!!!
						return false; // a shared variable is written
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the variable an instruction may write. For a non-static call not classed as a read
	 * method this is the receiver; for a field or local store it is the store destination.
	 * Otherwise, including static and unresolved calls, the result is null.
	 */
	private JavaVariable getWritten(MethodInstruction methodInsn, Environment env) {
		AbstractInsnNode insn = methodInsn.getInsn();
		MethodInsnNode call = IRUtils.getCall(insn);
		FieldInsnNode field = IRUtils.getField(insn);
		VarInsnNode var = IRUtils.getVar(insn);
		JavaVariable written = null;
		//FIXME: There are more complex code paths to modify a value!
		// e.g. in smaller libraries!
		if (call != null) {
			MethodInfo called = env.getMethodInfo(call.owner, call.name, call.desc);
			// check if this is possibly a call which causes a write
			if (called != null && !called.isStatic() && !RWLibrary.isReadMethod(called, env)) {
				written = methodInsn.getMethod().getOpStack().getVariableForMethodCallArg(methodInsn.getIndex(),0);
			}
		//FIXME: Search for known writing library calls
		} else if (var != null || field != null) { // the variable is stored in this code location
			written = IRUtils.getStoreDest(insn, methodInsn.getIndex(), methodInsn.getMethod());
		}
		return written;
	}
	
	/**
	 * Carries the read and write sections of one resource from detect to transform. The lists are
	 * stored as given.
	 */
	public static class ReadWriteCriticalSections {
		private final List<CriticalSection> reads;
		private final List<CriticalSection> writes;
		private final JavaVariable resource;
		public ReadWriteCriticalSections(List<CriticalSection> setReads, List<CriticalSection> setWrites, JavaVariable setResource) {
			this.reads = setReads;
			this.writes = setWrites;
			this.resource = setResource;
		}
		public List<CriticalSection> getReads() {
			return reads;
		}
		public List<CriticalSection> getWrites() {
			return writes;
		}
		public JavaVariable getResource() {
			return resource;
		}
	}

	@Override
	public void transform(ClassInfo classInfo, List<Object> objs, 
			ByteCodeTransformations bct, Environment env) {
		// Try to change the locks accordingly
		HashSet<FieldNode> changedFields = new HashSet<FieldNode>();
		for (Object obj : objs) {
			// Assumes every object was registered by detect as a ReadWriteCriticalSections.
			ReadWriteCriticalSections sections = (ReadWriteCriticalSections)obj;
			JavaVariable resource = sections.getResource();
			if (!resource.isField()) {
				continue; // if the resource is not a field, we cannot exchange the datatype
			}
			// check if we can exchange the datatype
			FieldNode oldField = resource.getField();
			FieldNode newField = null;
			// The field is matched in classInfo by name only.
			for (FieldNode potentialNewField : classInfo.getFields()) {
				if (potentialNewField.name.equals(oldField.name)) {
					newField = potentialNewField;
					break;
				}
			}
			// Only object-typed descriptors start with 'L', so primitive and array fields are
			// skipped.
			if (newField == null || !newField.desc.startsWith("L")) {
				continue; // no valid field found
			}
			// E.g. "Ljava/util/concurrent/locks/Lock;" becomes "java/util/concurrent/locks/Lock".
			// Only fields declared exactly as Lock are retyped.
			String fieldDesc = newField.desc.substring(1, newField.desc.length() - 1);
			if (!fieldDesc.equals("java/util/concurrent/locks/Lock")) {
				continue; // could not exchange the datatype
			}
			// Every reported section of a lock passes the same sections, so the field is changed once.
			if (!changedFields.add(newField)) {
				continue;
			}
			if (bct.replaceFieldType(classInfo, newField, 
					"java/util/concurrent/locks/ReentrantReadWriteLock", 
					env, obj)) {
				// Reported only when replaceFieldType reports success.
				bct.reportChange(classInfo, "Changed the type of " + classInfo.getName().replace('/', '.') + "." + resource.getField().name + " to "
						+ "java/util/concurrent/locks/ReentrantReadWriteLock".replace('/', '.'), BUG_PREFIX);
			}
		}
	}
}
