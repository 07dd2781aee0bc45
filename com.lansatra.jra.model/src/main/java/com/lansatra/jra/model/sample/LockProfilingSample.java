/*
 * Holds lock counters for one Java class as plain long fields, each with a setter and getter,
 * grouped as thin, fat, reservation bit and lazy thin lock counts, plus a lazy banned flag for the
 * class. Unlike the other samples, the counters start at 0 rather than MIN_VALUE, so an unset
 * counter looks the same as a zero count. No method combines or checks the counters.
 */
package com.lansatra.jra.model.sample;

/**
 * Lock counters of one Java class.
 */
public class LockProfilingSample {

	/**
	 * Null until setClassName is called; it is the only text field, and nothing checks its
	 * contents.
	 */
	private String m_className;
	/**
	 * Each counter is stored exactly as given; no method derives totals from them, so sums such as
	 * contended plus uncontended are left to callers.
	 */
	private long m_thinUncontended;
	private long m_thinContended;
	private long m_thinRecursive;
	private long m_fatUncontended;
	private long m_fatContended;
	private long m_fatRecursive;
	/**
	 * Kept apart from the plain contended fat lock count; nothing here adds it to the other fat
	 * lock counts.
	 */
	private long m_fatContendedAfterSleep;
	private long m_reservationBitUncontended;
	private long m_reservationBitContended;
	private boolean m_classLazyBanned;
	/**
	 * The four lazy thin lock counters below follow the same set-and-get pattern, with no derived
	 * value and a starting value of 0.
	 */
	private long m_thinLazy;
	private long m_thinLazyReserved;
	private long m_thinRevertedLazy;
	private long m_thinCooperativeRevertedLazy;

	public String getClassName() {
		return m_className;
	}

	public void setClassName(String className) {
		m_className = className;
	}

	public long getNumberOfThinLocksUncontended() {
		return m_thinUncontended;
	}

	public void setNumberOfThinLocksUncontended(long count) {
		m_thinUncontended = count;
	}

	public long getNumberOfThinLocksContended() {
		return m_thinContended;
	}

	public void setNumberOfThinLocksContended(long count) {
		m_thinContended = count;
	}

	public long getNumberOfRecursiveThinLocks() {
		return m_thinRecursive;
	}

	public void setNumberOfRecursiveThinLocks(long count) {
		m_thinRecursive = count;
	}

	public long getNumberOfFatLocksUncontended() {
		return m_fatUncontended;
	}

	public void setNumberOfFatLocksUncontended(long count) {
		m_fatUncontended = count;
	}

	public long getNumberOfFatLocksContended() {
		return m_fatContended;
	}

	public void setNumberOfFatLocksContended(long count) {
		m_fatContended = count;
	}

	public long getNumberOfRecursiveFatLocks() {
		return m_fatRecursive;
	}

	public void setNumberOfRecursiveFatLocks(long count) {
		m_fatRecursive = count;
	}

	public long getNumberOfFatLocksContendedAfterSleep() {
		return m_fatContendedAfterSleep;
	}

	public void setNumberOfFatLocksContendedAfterSleep(long count) {
		m_fatContendedAfterSleep = count;
	}

	public long getNumberOfFatLocksReservationBitUncontended() {
		return m_reservationBitUncontended;
	}

	public void setNumberOfFatLocksReservationBitUncontended(long count) {
		m_reservationBitUncontended = count;
	}

	public long getNumberOfFatLocksReservationBitContended() {
		return m_reservationBitContended;
	}

	public void setNumberOfFatLocksReservationBitContended(long count) {
		m_reservationBitContended = count;
	}

	public void setClassLazyBanned(boolean banned) {
		m_classLazyBanned = banned;
	}

	public long getNumberOfThinLocksLazy() {
		return m_thinLazy;
	}

	public void setNumberOfThinLocksLazy(long count) {
		m_thinLazy = count;
	}

	public long getNumberOfThinLocksLazyReserved() {
		return m_thinLazyReserved;
	}

	public void setNumberOfThinLocksLazyReserved(long count) {
		m_thinLazyReserved = count;
	}

	public long getNumberOfThinLocksRevertedLazy() {
		return m_thinRevertedLazy;
	}

	public void setNumberOfThinLocksRevertedLazy(long count) {
		m_thinRevertedLazy = count;
	}

	public long getNumberOfThinLocksCooperativeRevertedLazy() {
		return m_thinCooperativeRevertedLazy;
	}

	public void setNumberOfThinLocksCooperativeRevertedLazy(long count) {
		m_thinCooperativeRevertedLazy = count;
	}
}
