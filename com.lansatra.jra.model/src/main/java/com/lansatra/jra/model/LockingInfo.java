/*
 * Collects lock profiling results for one recording. Samples are appended in the order they are
 * added, to separate lists for Java and native locks, and the two lazy unlocking figures are set
 * on their own.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.jra.model.sample.NativeLockProfilingSample;

import java.util.ArrayList;
import java.util.List;

/**
 * Lock profiling results of one recording: one sample per Java lock class, one per native lock,
 * and the lazy unlocking figures (Long.MIN_VALUE when not known).
 */
public class LockingInfo {

	/**
	 * The getters return these lists themselves, so a caller that changes a returned list changes
	 * the state held here.
	 */
	private final List m_lockProfilingSamples = new ArrayList();
	private final List m_nativeLockProfilingSamples = new ArrayList();
	/**
	 * Long.MIN_VALUE marks an unset figure; a caller has to test for it before doing arithmetic
	 * with the value.
	 */
	private long m_lazyRevertNotificationInterval = Long.MIN_VALUE;
	private long m_lazyRevertNotifications = Long.MIN_VALUE;

	public void addLockProfilingSample(LockProfilingSample sample) {
		m_lockProfilingSamples.add(sample);
	}

	public List getLockProfilingSamples() {
		return m_lockProfilingSamples;
	}

	public void addNativeLockProfilingSample(NativeLockProfilingSample sample) {
		m_nativeLockProfilingSamples.add(sample);
	}

	public List getNativeLockProfilingSamples() {
		return m_nativeLockProfilingSamples;
	}

	public long getLazyRevertNotificationInterval() {
		return m_lazyRevertNotificationInterval;
	}

	/**
	 * Stores any value without checking it, so passing Long.MIN_VALUE marks the interval as
	 * unknown again.
	 */
	public void setLazyRevertNotificationInterval(long interval) {
		m_lazyRevertNotificationInterval = interval;
	}

	public long getLazyRevertNotifications() {
		return m_lazyRevertNotifications;
	}

	public void setLazyRevertNotifications(long count) {
		m_lazyRevertNotifications = count;
	}
}
