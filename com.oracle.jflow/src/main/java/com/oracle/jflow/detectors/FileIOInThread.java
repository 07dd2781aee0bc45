/*
 * Finds reads and writes through FileReader, FileWriter, BufferedReader and BufferedWriter that
 * run inside threads. The profile pass walks up from each top node. When it reaches a profiled
 * read, readLine, write or newLine on one of those classes, any caller outside those classes whose
 * profiled line holds such a call becomes the I/O node. The walk then carries that node upward
 * until it finds a run method of a Thread subclass, where the bug is reported against the I/O
 * node. The static pass reports every such call in the non-constructor methods of classes
 * implementing Runnable.
 */
package com.oracle.jflow.detectors;

import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.profiler.CpuProfile.Node;
import com.oracle.jflow.support.BugReporter;
import com.oracle.jflow.support.Detector;
import com.oracle.jflow.support.DetectorProxy;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.IntArrayList;

import java.util.HashSet;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

@Detector.DoNotRun
@Detector.DoNotRunInStaticMode
public class FileIOInThread extends Detector {
    
    static final String BUG_PREFIX = "M P IOT";
    
    /**
     * Owner and method name are matched independently against these two sets by exact internal
     * class name.
     */
    private static final HashSet<String> fileIOClasses = new HashSet<String>();
    static {
        fileIOClasses.add("java/io/FileReader");
        fileIOClasses.add("java/io/FileWriter");
        fileIOClasses.add("java/io/BufferedReader");
        fileIOClasses.add("java/io/BufferedWriter");
    }
    
    private static final HashSet<String> fileIOCalls = new HashSet<String>();
    static {
        fileIOCalls.add("read");
        fileIOCalls.add("readLine");
        fileIOCalls.add("write");
        fileIOCalls.add("newLine");
    }
    
    private Environment env;
    
    private DetectorProxy proxy;

    @Override
    public void detect(CpuProfile profile, Environment env,
            DetectorProxy proxy) {
        this.env = env;
        this.proxy = proxy;
        Node[] topNodes = profile.getTopNodes();
        
        for (Node node : topNodes) {
            checkCallChain(node, null);
        }

    }

    /**
     * fileIONode is null until an I/O call site is found on this path; once set, it stays fixed
     * for every caller above it.
     */
    private void checkCallChain(Node node, Node fileIONode) {
        if (node.percentageTooLow())
            return;
        if (fileIONode != null) {
            // Note: Detector won't work if Thread subclass overrides "run" in an obfuscated way
            if (node.getMethodName().equals("run") && env.getClassTree().classExtendsOrImplements(node.getClassName(), "java/lang/Thread", null)) {
                proxy.reportBug(fileIONode, 
                        "does File I/O within a thread. File I/O from concurrently running threads can lead to contention for the disk, so consider moving these operations into the Main thread and pass the results to each thread",
                        BUG_PREFIX);
                // Reporting ends this branch, so each path reaches a Thread's run at most once and
                // its callers are not visited.
                return;
            }
            for (Node caller : node.getCallers()) {
                checkCallChain(caller, fileIONode);
            }
            return;
        }
        
        if (fileIOCalls.contains(node.getMethodName()) && fileIOClasses.contains(node.getClassName())) {
            for (Node caller : node.getCallers()) { // these callers are not in a fileIO call, so they can be passed in as the new fileIONode
                // E.g. when BufferedReader.readLine calls FileReader.read, the walk resumes at
                // readLine with no I/O node; that node matches the check above itself, so its own
                // callers are examined.
                if (fileIOClasses.contains(caller.getClassName())) { // keep going up to the method which uses some abstraction + File I/O
                    checkCallChain(caller, null);
                } else if (callsIOMethod(caller)) {
                    checkCallChain(caller, caller);
                } else {
                    checkCallChain(caller, null);
                }
            }
            return;
        }
        for (Node caller : node.getCallers()) {
            checkCallChain(caller, null);
        }
    }
    
    boolean callsIOMethod(Node caller) {
        MethodInfo methodInfo = env.getMethodInfo(caller);
        int nodeLine = methodInfo.getLineNumberForProfileNode(caller);
        int startIndex = methodInfo.getFirstInsnIndexForProfileNode(caller);
        if (startIndex == -1)
            return false;
        IntArrayList ioCallIndices = detectIOCallsInMethod(methodInfo, startIndex);
        for (int ioCallIdx : ioCallIndices) {
            int ioCallLine = methodInfo.getLineNumber(ioCallIdx);
            if (ioCallLine == nodeLine)
                return true;
        }
        return false;
    }



    @Override
    public void detect(MethodInfo methodInfo, Environment env,
            BugReporter br) {
        String className = methodInfo.getClassName();
        this.env = env;
        // Constructors are skipped; Thread itself implements Runnable, so Thread subclasses also
        // pass the check below.
        if (methodInfo.getName().equals("<init>"))
            return;
        if (!env.getClassTree().classExtendsOrImplements(className, "java/lang/Runnable", null)) {
            return;
        }
        IntArrayList bugIndices = detectIOCallsInMethod(methodInfo, 0);
        for (int index : bugIndices) {
            br.reportBug(methodInfo, index,
                    "does File I/O inside of a method which is a member of a Runnable, and therefore is likely to be called in different threads. File I/O from concurrently running threads can lead to contention for the disk, so consider moving these operations into the Main thread and pass the results to each thread",
                    BUG_PREFIX
                    );
        }

    }
    
    /**
     * Returns, in ascending order, the instruction indices from startIndex to the end of the
     * method whose calls have an owner and name in the two sets.
     */
    IntArrayList detectIOCallsInMethod(MethodInfo enclosingMethod, int startIndex) {
        
        IntArrayList result = new IntArrayList(8);
        InsnList insns = enclosingMethod.getInsnList();
        for (int i = startIndex; i < insns.size(); ++i) {
            AbstractInsnNode insn = insns.get(i);
            MethodInsnNode call = IRUtils.getCall(insn);
            if (call == null || !fileIOCalls.contains(call.name) || !fileIOClasses.contains(call.owner)) {
                continue;
            }
            result.add(i);
        }
        
        return result;
    }


}
