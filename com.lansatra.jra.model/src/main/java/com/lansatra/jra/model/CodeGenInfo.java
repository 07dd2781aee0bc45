package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.CodeGenSample;
import com.lansatra.jra.model.sample.Codeblock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Code generation figures: the JIT and optimizer counters at recording start and end, and the code
 * blocks (from cb and codememory elements).
 */
public class CodeGenInfo {

	private final CodeGenSample m_codeGenSampleAtStart = new CodeGenSample();
	private final CodeGenSample m_codeGenSampleAtEnd = new CodeGenSample();
	private final List m_codeblocks = new ArrayList();

	public CodeGenSample getCodeGenSampleAtStart() {
		return m_codeGenSampleAtStart;
	}

	public CodeGenSample getCodeGenSampleAtEnd() {
		return m_codeGenSampleAtEnd;
	}

	public void addCodeblock(Codeblock codeblock) {
		m_codeblocks.add(codeblock);
	}

	public int getNumberOfCodeblocks() {
		return m_codeblocks.size();
	}

	/**
	 * Sum of the block sizes. Sizes that are not known (negative or Long.MAX_VALUE) are left out.
	 */
	public long getTotalCodeblockSize() {
		long total = 0;
		for (Iterator it = m_codeblocks.iterator(); it.hasNext();) {
			total += known(((Codeblock) it.next()).getSize());
		}
		return total;
	}

	/**
	 * Sum of the unused block sizes, leaving out unknown ones as getTotalCodeblockSize does.
	 */
	public long getTotalUnusedCodeblockSize() {
		long total = 0;
		for (Iterator it = m_codeblocks.iterator(); it.hasNext();) {
			total += known(((Codeblock) it.next()).getUnusedSize());
		}
		return total;
	}

	private static long known(long size) {
		return (size < 0 || size == Long.MAX_VALUE) ? 0 : size;
	}
}
