package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.DiagCmdInvocation;

import java.util.ArrayList;
import java.util.List;

/**
 * The diagnostic command invocations of the recording (the thread dumps).
 */
public class DiagCmdInfo {

	private final List m_invocations = new ArrayList();

	public void addInvocation(DiagCmdInvocation invocation) {
		m_invocations.add(invocation);
	}
}
