/*
 * Holds everything recorded about one garbage collection: scalar values stored by setters and read
 * back unchanged, a GcReason, a CallTrace, and two lists filled through addGcPause and
 * addCacheList. Only a few methods compute anything. isYoungCollection maps the generation to a
 * Boolean, getLongestPauseTime reads the GcPause list or falls back to the stored pause times, and
 * getTotalGCPauseTime sums the pauses of one type. Numbers start at MIN_VALUE, and Boolean flags
 * and texts start at null, so callers must check for those markers before doing arithmetic.
 */
package com.lansatra.jra.model.sample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One garbage collection. Times are milliseconds since JVM start (the pause times included),
 * sizes are bytes. Unknown numbers are MIN_VALUE, unknown flags and texts null. Generation 0 is a
 * young collection, 1 an old one.
 */
public class GcSample {

	/**
	 * Stays 0 until setIndex is called; no MIN_VALUE marker is used for it.
	 */
	private int m_index;
	/**
	 * Null until setGcReason is called, unlike the call trace, which starts as an empty CallTrace;
	 * callers of getGcReason must handle null.
	 */
	private GcReason m_gcReason;
	/**
	 * Starts as an empty trace, so getCallTrace does not return null before setCallTrace is used;
	 * setCallTrace(null) would still store null.
	 */
	private CallTrace m_callTrace = new CallTrace(new MethodSample[0]);
	/**
	 * Both lists are created once and returned directly by their getters, so changes made through
	 * a returned list are seen by this object. Entries keep their insertion order.
	 */
	private final List m_gcPauses = new ArrayList();
	private final List m_cacheLists = new ArrayList();
	private long m_startTime = Long.MIN_VALUE;
	private long m_endTime = Long.MIN_VALUE;
	private int m_generation = Integer.MIN_VALUE;
	private long m_pauseTime = Long.MIN_VALUE;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative number; getLongestPauseTime
	 * compares against it exactly to tell whether a high precision pause time was set.
	 */
	private double m_highPrecisionPauseTime = Double.MIN_VALUE;
	private long m_actualContractionAmount = Long.MIN_VALUE;
	private long m_desiredContractionAmount = Long.MIN_VALUE;
	private long m_committedHeapSize = Long.MIN_VALUE;
	private long m_heapUsageBefore = Long.MIN_VALUE;
	private long m_heapUsageAfter = Long.MIN_VALUE;
	private long m_compactedSize = Long.MIN_VALUE;
	/**
	 * Uses the same Double.MIN_VALUE marker as the other double fields, so an unknown ratio reads
	 * as a tiny positive value, not a negative one.
	 */
	private double m_compactionRatio = Double.MIN_VALUE;
	private long m_compactionTime = Long.MIN_VALUE;
	private int m_numberOfCompactedParts = Integer.MIN_VALUE;
	private long m_startIndexOfCompaction = Long.MIN_VALUE;
	private long m_totalParts = Long.MIN_VALUE;
	/**
	 * These are tri-state flags: null means the recording did not say, which is distinct from
	 * FALSE.
	 */
	private Boolean m_exceptionalCompaction;
	private Boolean m_compactionInterrupted;
	private Boolean m_compactionAborted;
	private long m_targetCompactionTime = Long.MIN_VALUE;
	private Boolean m_hasCompacted;
	private Boolean m_hasEvacuated;
	private long m_finalizerQueueLength = Long.MIN_VALUE;
	private long m_finalizerQueueLengthBefore = Long.MIN_VALUE;
	private int m_freeListMisses = Integer.MIN_VALUE;
	private long m_markPhaseTime = Long.MIN_VALUE;
	private long m_sweepPhaseTime = Long.MIN_VALUE;
	private Boolean m_markPhaseConcurrent;
	private Boolean m_sweepPhaseConcurrent;
	private int m_numberOfFinalReferences = Integer.MIN_VALUE;
	private int m_numberOfPhantomReferences = Integer.MIN_VALUE;
	private int m_numberOfSoftReferences = Integer.MIN_VALUE;
	private int m_numberOfWeakReferences = Integer.MIN_VALUE;
	private long m_storedReferences = Long.MIN_VALUE;
	private String m_nurseryStartPosition;
	private String m_nurseryEndPosition;
	private long m_nurserySizeBefore = Long.MIN_VALUE;
	private long m_nurserySizeAfter = Long.MIN_VALUE;
	private long m_nurseryUsageBefore = Long.MIN_VALUE;
	private long m_nurseryUsageAfter = Long.MIN_VALUE;
	private long m_referenceUpdateTime = Long.MIN_VALUE;
	private long m_targetReferenceUpdateTime = Long.MIN_VALUE;
	private long m_numberOfPromotedObjects = Long.MIN_VALUE;
	/**
	 * Promoted object count and size are separate values; an average size needs both known and the
	 * count above 0.
	 */
	private long m_sizeOfPromotedObjects = Long.MIN_VALUE;
	private long m_pageFaultsBefore = Long.MIN_VALUE;
	private long m_pageFaultsAfter = Long.MIN_VALUE;
	private long m_allocQueueTotalSize = Long.MIN_VALUE;
	private long m_numberOfTLAsInAllocQueue = Long.MIN_VALUE;
	private long m_allocQueueMaxAge = Long.MIN_VALUE;
	private long m_allocQueueLength = Long.MIN_VALUE;
	private double m_heapOccupancyTrigger = Double.MIN_VALUE;
	private String m_gcNumberDescription;

	/**
	 * The number of this collection in start time order, counted from 1.
	 */
	public int getIndex() {
		return m_index;
	}

	public void setIndex(int index) {
		m_index = index;
	}

	/**
	 * TRUE for generation 0, FALSE for generation 1, null otherwise.
	 */
	public Boolean isYoungCollection() {
		// Any other value, including the MIN_VALUE default, gives null; for example generation 0
		// gives TRUE, 1 gives FALSE and 2 gives null.
		if (m_generation == 0) {
			return Boolean.TRUE;
		}
		if (m_generation == 1) {
			return Boolean.FALSE;
		}
		return null;
	}

	public GcReason getGcReason() {
		return m_gcReason;
	}

	public void setGcReason(GcReason reason) {
		m_gcReason = reason;
	}

	/**
	 * The call trace that led to this collection; frame 0 is the root of the GC call tree. Empty
	 * when the recording has none.
	 */
	public CallTrace getCallTrace() {
		return m_callTrace;
	}

	public void setCallTrace(CallTrace trace) {
		m_callTrace = trace;
	}

	public void addGcPause(GcPause pause) {
		// Pauses are appended as given, with no sorting or duplicate check, so adding the same
		// pause twice counts it twice in the totals below.
		m_gcPauses.add(pause);
	}

	/**
	 * @return List of GcPause
	 */
	public List getGcPauses() {
		return m_gcPauses;
	}

	public void addCacheList(CacheListSample cacheList) {
		// Appended in call order with no check; the list may stay empty.
		m_cacheLists.add(cacheList);
	}

	/**
	 * @return List of CacheListSample
	 */
	public List getCacheLists() {
		return m_cacheLists;
	}

	/**
	 * The longest of the pauses; without pauses the pause time of the whole collection.
	 */
	public double getLongestPauseTime() {
		// With no pauses the result falls back to a stored value: the high precision time when it
		// differs from its marker, else the long pause time, which may itself be Long.MIN_VALUE
		// converted to double.
		if (m_gcPauses.isEmpty()) {
			return m_highPrecisionPauseTime != Double.MIN_VALUE ? m_highPrecisionPauseTime : m_pauseTime;
		}
		// Starting at 0 means a pause with negative length (end before start) never wins; for
		// example lengths 1.5 and 4.0 give 4.0.
		double longest = 0;
		for (Iterator it = m_gcPauses.iterator(); it.hasNext();) {
			// Each element is cast to GcPause, so the list must hold only GcPause objects or a
			// ClassCastException follows.
			longest = Math.max(longest, ((GcPause) it.next()).getLength());
		}
		return longest;
	}

	/**
	 * The summed length of the pauses of one pause type, 0 when there are none.
	 */
	public double getTotalGCPauseTime(String pauseType) {
		// Matching uses pauseType.equals, so a null pauseType throws NullPointerException once
		// there is any pause, and pauses with a null type never match. For example, pauses of type
		// A lasting 2 and 3 ms plus one of type B give 5 for A.
		double total = 0;
		for (Iterator it = m_gcPauses.iterator(); it.hasNext();) {
			GcPause pause = (GcPause) it.next();
			if (pauseType.equals(pause.getType())) {
				total += pause.getLength();
			}
		}
		return total;
	}

	/**
	 * Start and end are stored independently; nothing checks that end follows start.
	 */
	public long getStartTime() {
		return m_startTime;
	}

	public void setStartTime(long value) {
		m_startTime = value;
	}

	public long getEndTime() {
		return m_endTime;
	}

	public void setEndTime(long value) {
		m_endTime = value;
	}

	/**
	 * Raw generation number; isYoungCollection is the interpreted form.
	 */
	public int getGeneration() {
		return m_generation;
	}

	public void setGeneration(int value) {
		m_generation = value;
	}

	/**
	 * Stored as a long; getLongestPauseTime uses it only when the pause list is empty and no high
	 * precision pause time was set.
	 */
	public long getPauseTime() {
		return m_pauseTime;
	}

	public void setPauseTime(long value) {
		m_pauseTime = value;
	}

	/**
	 * Returns Double.MIN_VALUE, a tiny positive number, when unset, so test for that exact value
	 * rather than for a negative one.
	 */
	public double getHighPrecisionPauseTime() {
		return m_highPrecisionPauseTime;
	}

	public void setHighPrecisionPauseTime(double value) {
		m_highPrecisionPauseTime = value;
	}

	public long getActualContractionAmount() {
		return m_actualContractionAmount;
	}

	public void setActualContractionAmount(long value) {
		m_actualContractionAmount = value;
	}

	public long getDesiredContractionAmount() {
		return m_desiredContractionAmount;
	}

	public void setDesiredContractionAmount(long value) {
		m_desiredContractionAmount = value;
	}

	public long getCommittedHeapSize() {
		return m_committedHeapSize;
	}

	public void setCommittedHeapSize(long value) {
		m_committedHeapSize = value;
	}

	/**
	 * Usage before and after are separate values; nothing derives the freed amount, so callers
	 * subtract them after checking that neither is Long.MIN_VALUE.
	 */
	public long getHeapUsageBefore() {
		return m_heapUsageBefore;
	}

	public void setHeapUsageBefore(long value) {
		m_heapUsageBefore = value;
	}

	public long getHeapUsageAfter() {
		return m_heapUsageAfter;
	}

	public void setHeapUsageAfter(long value) {
		m_heapUsageAfter = value;
	}

	public long getCompactedSize() {
		return m_compactedSize;
	}

	public void setCompactedSize(long value) {
		m_compactedSize = value;
	}

	public double getCompactionRatio() {
		return m_compactionRatio;
	}

	public void setCompactionRatio(double value) {
		m_compactionRatio = value;
	}

	public long getCompactionTime() {
		return m_compactionTime;
	}

	public void setCompactionTime(long value) {
		m_compactionTime = value;
	}

	public int getNumberOfCompactedParts() {
		return m_numberOfCompactedParts;
	}

	public void setNumberOfCompactedParts(int value) {
		m_numberOfCompactedParts = value;
	}

	public long getStartIndexOfCompaction() {
		return m_startIndexOfCompaction;
	}

	public void setStartIndexOfCompaction(long value) {
		m_startIndexOfCompaction = value;
	}

	/**
	 * This is a long, while the compacted part count is an int; comparing them promotes to long,
	 * and each must first be checked against its own MIN_VALUE marker.
	 */
	public long getTotalParts() {
		return m_totalParts;
	}

	public void setTotalParts(long value) {
		m_totalParts = value;
	}

	/**
	 * Returns null when unknown, so unboxing without a null check throws NullPointerException.
	 */
	public Boolean getExceptionalCompaction() {
		return m_exceptionalCompaction;
	}

	public void setExceptionalCompaction(Boolean value) {
		m_exceptionalCompaction = value;
	}

	public Boolean getCompactionInterrupted() {
		return m_compactionInterrupted;
	}

	public void setCompactionInterrupted(Boolean value) {
		m_compactionInterrupted = value;
	}

	public Boolean getCompactionAborted() {
		return m_compactionAborted;
	}

	public void setCompactionAborted(Boolean value) {
		m_compactionAborted = value;
	}

	public long getTargetCompactionTime() {
		return m_targetCompactionTime;
	}

	public void setTargetCompactionTime(long value) {
		m_targetCompactionTime = value;
	}

	public Boolean getHasCompacted() {
		return m_hasCompacted;
	}

	public void setHasCompacted(Boolean value) {
		m_hasCompacted = value;
	}

	public Boolean getHasEvacuated() {
		return m_hasEvacuated;
	}

	public void setHasEvacuated(Boolean value) {
		m_hasEvacuated = value;
	}

	public long getFinalizerQueueLength() {
		return m_finalizerQueueLength;
	}

	public void setFinalizerQueueLength(long value) {
		m_finalizerQueueLength = value;
	}

	public long getFinalizerQueueLengthBefore() {
		return m_finalizerQueueLengthBefore;
	}

	public void setFinalizerQueueLengthBefore(long value) {
		m_finalizerQueueLengthBefore = value;
	}

	public int getFreeListMisses() {
		return m_freeListMisses;
	}

	public void setFreeListMisses(int value) {
		m_freeListMisses = value;
	}

	public long getMarkPhaseTime() {
		return m_markPhaseTime;
	}

	public void setMarkPhaseTime(long value) {
		m_markPhaseTime = value;
	}

	public long getSweepPhaseTime() {
		return m_sweepPhaseTime;
	}

	public void setSweepPhaseTime(long value) {
		m_sweepPhaseTime = value;
	}

	/**
	 * Named like a boolean test, but returns a Boolean that may be null.
	 */
	public Boolean isMarkPhaseConcurrent() {
		return m_markPhaseConcurrent;
	}

	public void setMarkPhaseConcurrent(Boolean value) {
		m_markPhaseConcurrent = value;
	}

	public Boolean isSweepPhaseConcurrent() {
		return m_sweepPhaseConcurrent;
	}

	public void setSweepPhaseConcurrent(Boolean value) {
		m_sweepPhaseConcurrent = value;
	}

	public int getNumberOfFinalReferences() {
		return m_numberOfFinalReferences;
	}

	public void setNumberOfFinalReferences(int value) {
		m_numberOfFinalReferences = value;
	}

	public int getNumberOfPhantomReferences() {
		return m_numberOfPhantomReferences;
	}

	public void setNumberOfPhantomReferences(int value) {
		m_numberOfPhantomReferences = value;
	}

	public int getNumberOfSoftReferences() {
		return m_numberOfSoftReferences;
	}

	public void setNumberOfSoftReferences(int value) {
		m_numberOfSoftReferences = value;
	}

	public int getNumberOfWeakReferences() {
		return m_numberOfWeakReferences;
	}

	public void setNumberOfWeakReferences(int value) {
		m_numberOfWeakReferences = value;
	}

	public long getStoredReferences() {
		return m_storedReferences;
	}

	public void setStoredReferences(long value) {
		m_storedReferences = value;
	}

	/**
	 * The nursery positions are kept as text, not numbers, and are returned unchanged.
	 */
	public String getNurseryStartPosition() {
		return m_nurseryStartPosition;
	}

	public void setNurseryStartPosition(String value) {
		m_nurseryStartPosition = value;
	}

	public String getNurseryEndPosition() {
		return m_nurseryEndPosition;
	}

	public void setNurseryEndPosition(String value) {
		m_nurseryEndPosition = value;
	}

	public long getNurserySizeBefore() {
		return m_nurserySizeBefore;
	}

	public void setNurserySizeBefore(long value) {
		m_nurserySizeBefore = value;
	}

	public long getNurserySizeAfter() {
		return m_nurserySizeAfter;
	}

	public void setNurserySizeAfter(long value) {
		m_nurserySizeAfter = value;
	}

	public long getNurseryUsageBefore() {
		return m_nurseryUsageBefore;
	}

	public void setNurseryUsageBefore(long value) {
		m_nurseryUsageBefore = value;
	}

	public long getNurseryUsageAfter() {
		return m_nurseryUsageAfter;
	}

	public void setNurseryUsageAfter(long value) {
		m_nurseryUsageAfter = value;
	}

	public long getReferenceUpdateTime() {
		return m_referenceUpdateTime;
	}

	public void setReferenceUpdateTime(long value) {
		m_referenceUpdateTime = value;
	}

	public long getTargetReferenceUpdateTime() {
		return m_targetReferenceUpdateTime;
	}

	public void setTargetReferenceUpdateTime(long value) {
		m_targetReferenceUpdateTime = value;
	}

	public long getNumberOfPromotedObjects() {
		return m_numberOfPromotedObjects;
	}

	public void setNumberOfPromotedObjects(long value) {
		m_numberOfPromotedObjects = value;
	}

	public long getSizeOfPromotedObjects() {
		return m_sizeOfPromotedObjects;
	}

	public void setSizeOfPromotedObjects(long value) {
		m_sizeOfPromotedObjects = value;
	}

	public long getPageFaultsBefore() {
		return m_pageFaultsBefore;
	}

	public void setPageFaultsBefore(long value) {
		m_pageFaultsBefore = value;
	}

	public long getPageFaultsAfter() {
		return m_pageFaultsAfter;
	}

	public void setPageFaultsAfter(long value) {
		m_pageFaultsAfter = value;
	}

	public long getAllocQueueTotalSize() {
		return m_allocQueueTotalSize;
	}

	public void setAllocQueueTotalSize(long value) {
		m_allocQueueTotalSize = value;
	}

	public long getNumberOfTLAsInAllocQueue() {
		return m_numberOfTLAsInAllocQueue;
	}

	public void setNumberOfTLAsInAllocQueue(long value) {
		m_numberOfTLAsInAllocQueue = value;
	}

	public long getAllocQueueMaxAge() {
		return m_allocQueueMaxAge;
	}

	public void setAllocQueueMaxAge(long value) {
		m_allocQueueMaxAge = value;
	}

	public long getAllocQueueLength() {
		return m_allocQueueLength;
	}

	public void setAllocQueueLength(long value) {
		m_allocQueueLength = value;
	}

	/**
	 * Uses the same Double.MIN_VALUE marker as the pause time; check for that value before
	 * treating it as a trigger.
	 */
	public double getHeapOccupancyTrigger() {
		return m_heapOccupancyTrigger;
	}

	public void setHeapOccupancyTrigger(double value) {
		m_heapOccupancyTrigger = value;
	}

	/**
	 * Free text, null until set; nothing ties it to getIndex.
	 */
	public String getGcNumberDescription() {
		return m_gcNumberDescription;
	}

	public void setGcNumberDescription(String value) {
		m_gcNumberDescription = value;
	}
}
