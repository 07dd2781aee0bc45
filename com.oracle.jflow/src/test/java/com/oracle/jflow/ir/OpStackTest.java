/*
 * Tests OpStack, the per-method operand-stack model that maps call arguments and stores back to
 * the instructions that produced them. A small class t.Ops is compiled once and loaded through an
 * Environment. Each test then locates instructions by call name or opcode in a method's InsnList
 * and checks the stack sizes, addresses and types OpStack derives for them. As the expected values
 * show, CallArgs and getAddrForMethodCallArg count from the front with the receiver at 0, while
 * getIndexRangeForMethodArg counts from the back.
 */
package com.oracle.jflow.ir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.oracle.jflow.SampleClasses;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.FSClassBytesLoader;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.support.StaticBugReporter;

import java.io.File;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

public class OpStackTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Environment env;

	@BeforeClass
	public static void compile() throws Exception {
		File dir = tmp.newFolder();
		SampleClasses.compile(dir, "t.Ops", "package t;\n"
				+ "import java.util.*;\n"
				+ "public class Ops {\n"
				+ "    static final String KEY = new String(\"k\");\n"
				+ "    int x;\n"
				+ "    void calls(Map<String, String> m, String k, int[] a, int[] b, Set<Integer> s, int n) {\n"
				+ "        m.put(k, \"v\");\n"
				+ "        System.arraycopy(a, 0, b, 1, n + 1);\n"
				+ "        s.add(Integer.valueOf(n));\n"
				+ "        m.put(KEY, k);\n"
				+ "        x = 7;\n"
				+ "    }\n"
				+ "    void branches(boolean c, String a, String b, List<String> l) {\n"
				+ "        l.add(c ? a : b);\n"
				+ "        try {\n"
				+ "            l.clear();\n"
				+ "        } catch (RuntimeException e) {\n"
				+ "            l.add(e.getMessage());\n"
				+ "        }\n"
				+ "    }\n"
				+ "}\n");
		// The Environment loads classes from the compiled classes directory only, so t/Ops
		// resolves but the test's own classes do not.
		env = new Environment(new FSClassBytesLoader(Collections.singletonList(new File(dir, "classes").getPath())),
				new StaticBugReporter(), false, false);
	}

	@Test
	public void argumentsAreTracedToTheirLoads() {
		MethodInfo m = method("calls");
		OpStack opStack = m.getOpStack();
		InsnList insns = m.getInsnList();

		int put = findCall(insns, "put", 0);
		CallArgs putArgs = opStack.getCallArgs(put);
		// In the instance method calls, local 0 is this, so m is local 1, k local 2, a 3, b 4, s 5
		// and n 6; entry 0 here is the receiver m.
		assertEquals(IRUtils.getAddrForLocalVar(1), putArgs.getAddrs()[0]);
		assertEquals(IRUtils.getAddrForLocalVar(2), putArgs.getAddrs()[1]);
		assertEquals("v", ((Addr.Constant) putArgs.getAddrs()[2]).getConstant());
		// The value "v" on top of the stack is a constant, the key k below it is not.
		assertTrue(opStack.isConstantAssignment(put, env));
		assertFalse(opStack.isConstantAssignment(opStack.searchBackForStackSizeDifference(-1, put), env));

		// arraycopy(a, 0, b, 1, n + 1): counted from the back, b is argument 2 and n + 1 argument 0.
		int copy = findCall(insns, "arraycopy", 0);
		// Index 2 counted from the back of (a, 0, b, 1, n + 1) is b, a single load, so the range
		// is one instruction.
		int[] dest = opStack.getIndexRangeForMethodArg(copy, 2);
		assertEquals(dest[0], dest[1]);
		assertEquals(IRUtils.getAddrForLocalVar(4), IRUtils.getAddrForLoadInsn(insns.get(dest[0])));
		int[] length = opStack.getIndexRangeForMethodArg(copy, 0);
		assertEquals(Opcodes.IADD, insns.get(length[1]).getOpcode());
		// Counted from the front, entry 4 of the static arraycopy is n + 1, an expression rather
		// than a variable, so no address is expected.
		assertNull(opStack.getAddrForMethodCallArg(copy, 4));

		int add = findCall(insns, "add", 0);
		assertEquals("java/lang/Integer", opStack.getStackTopTypeName(add));
		// With the receiver at 0, argument 1 is Integer.valueOf(n); the callback rejects nothing,
		// and the match is expected right before add.
		int valueOf = opStack.searchWithinMethodArgExpression(add, 1, Opcodes.INVOKESTATIC, new OpStack.SearchInsnCallback() {
			@Override
			public boolean run(int insnIdx) {
				return false;
			}
		});
		assertEquals(add - 1, valueOf);

		// A static final field is a constant value, and so is the 7 stored into x.
		int putKey = findCall(insns, "put", 1);
		// The second put finds the static final KEY one stack slot below its top; on top is k, a
		// variable, so the put itself is not a constant assignment.
		assertTrue(opStack.isConstantAssignment(opStack.searchBackForStackSizeDifference(-1, putKey), env));
		assertFalse(opStack.isConstantAssignment(putKey, env));
		int putX = indexOf(insns, Opcodes.PUTFIELD);
		assertTrue(opStack.isConstantAssignment(putX, env));
		// Searching back from the PUTFIELD to stack size 0 reaches the start of x = 7, before this
		// is loaded.
		assertEquals(0, opStack.getStackSizeAtInsn(opStack.searchBackForStackSize(0, putX)));
	}

	@Test
	public void mergedValuesAndCaughtExceptions() {
		MethodInfo m = method("branches");
		OpStack opStack = m.getOpStack();
		InsnList insns = m.getInsnList();

		// c ? a : b comes from two loads, so it is no single variable.
		int add = findCall(insns, "add", 0);
		// At add the stack holds the receiver l and the merged c ? a : b value.
		assertEquals(2, opStack.getStackSizeAtInsn(add));
		// l is local 4, after this, c, a and b; the merged value has two possible loads, so entry
		// 1 has no single address.
		assertEquals(IRUtils.getAddrForLocalVar(4), opStack.getAddrForMethodCallArg(add, 0));
		assertNull(opStack.getAddrForMethodCallArg(add, 1));

		// The handler starts with the exception on the stack.
		int handler = insns.indexOf(m.tryCatchBlocks.get(0).handler);
		// The handler index refers to its label; the stack there holds only the caught exception,
		// typed from the catch clause.
		assertEquals(1, opStack.getStackSizeAtInsn(handler));
		assertEquals("java/lang/RuntimeException", opStack.getStackTopTypeName(handler + 1));
	}

	private static MethodInfo method(String name) {
		for (MethodInfo m : env.getClassInfo("t/Ops").getMethods()) {
			if (m.getName().equals(name)) {
				return m;
			}
		}
		throw new AssertionError(name);
	}

	private static int findCall(InsnList insns, String name, int nth) {
		for (int i = 0; i < insns.size(); i++) {
			AbstractInsnNode insn = insns.get(i);
			// nth is decremented only when the name matches, because && short-circuits; nth = 1
			// skips the first matching call and returns the second.
			if (insn instanceof MethodInsnNode && ((MethodInsnNode) insn).name.equals(name) && nth-- == 0) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	private static int indexOf(InsnList insns, int opcode) {
		for (int i = 0; i < insns.size(); i++) {
			if (insns.get(i).getOpcode() == opcode) {
				return i;
			}
		}
		throw new AssertionError(opcode);
	}
}
