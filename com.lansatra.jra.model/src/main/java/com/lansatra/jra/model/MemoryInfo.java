/*
 * Holds the memory and garbage-collection figures of one recording: counters and sizes set from
 * outside, lists of GC samples and GC changes, snapshots, and per-class heap data at start and
 * end. From these it derives rates, ratios and averages when asked. Most numeric fields start at
 * their type's MIN_VALUE to mean "not set". Derived getters return a MIN_VALUE (or NaN) when an
 * input is missing or a divisor is zero. Collection counts and pause times are computed on the
 * first call and then cached, so every GC sample should be added before those getters run.
 * updateGCSamples sorts the samples by start time and numbers them from 1, and updateMethodSamples
 * names and links the frames of each sample's call trace.
 */
package com.lansatra.jra.model;

import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.GcHeuristicChange;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.jra.model.sample.HeapTypeInfo;
import com.lansatra.jra.model.sample.MemorySnapshot;
import com.lansatra.jra.model.sample.MethodSample;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MemoryInfo {

    /**
     * Long.MIN_VALUE marks the size as unset, and the getter returns it unchanged.
     */
    private long m_maxHeapSize = Long.MIN_VALUE;
    private int m_gcPrio = Integer.MIN_VALUE;
    /**
     * Double.MIN_VALUE is the smallest positive double (about 4.9e-324), not a negative number;
     * here it marks an average or total that is unset or could not be computed.
     */
    private double m_averageOcPauseTime = Double.MIN_VALUE;
    private double m_averageYcPauseTime = Double.MIN_VALUE;
    private double m_totalPauseTime = Double.MIN_VALUE;
    /**
     * Integer.MIN_VALUE means the count has not been computed yet; the count getter replaces it on
     * its first call and never recomputes it.
     */
    private int m_numberOfOCs = Integer.MIN_VALUE;
    private int m_numberOfYCs = Integer.MIN_VALUE;
    private long m_numberOfLargeObjectsAllocated = Long.MIN_VALUE;
    private long m_numberOfTLAsAllocated = Long.MIN_VALUE;
    private int m_largestAllocatedObjectSize = Integer.MIN_VALUE;
    private int m_tlaSize = Integer.MIN_VALUE;
    private int m_numberOfFreeListMisses = Integer.MIN_VALUE;
    private long m_largeObjectsAllocatedInBytes = Long.MIN_VALUE;
    private long m_smallObjectsAllocatedInBytes = Long.MIN_VALUE;
    private long m_smallPinnedObjectsAllocatedInBytes = Long.MIN_VALUE;
    private HeapSnapshot m_heapSnapshot = new HeapSnapshot();
    private MemorySnapshot m_memorySnapshotAtStart = new MemorySnapshot();
    private MemorySnapshot m_memorySnapshotAtEnd = new MemorySnapshot();
    private List m_gcSamples = new ArrayList();
    private List m_gcStrategyChanges = new ArrayList();
    private List m_gcHeuristicChanges = new ArrayList();
    /**
     * Created on first access by getHeapTypeInfoAtStartMap; keyed by class name, kept in insertion
     * order.
     */
    private LinkedHashMap m_heapTypeInfoAtStartMap;
    private LinkedHashMap m_heapTypeInfoAtEndMap;
    private long m_heapUsageAtStart = Long.MIN_VALUE;
    private long m_heapUsageAtEnd = Long.MIN_VALUE;
    /**
     * Created on first access by getGcCallTraceRoot.
     */
    private MethodSample m_callTraceRoot;
    private long m_minimumTLASize = Long.MIN_VALUE;
    /**
     * Set on the first pause-time query, even when there are no samples; samples added after that
     * query are not counted.
     */
    private boolean m_pauseTimesInitialized = false;

    public int getLargestAllocatedObjectSize() {
        return m_largestAllocatedObjectSize;
    }

    public void setLargestAllocatedObjectSize(int size) {
        m_largestAllocatedObjectSize = size;
    }

    /**
     * Package-private, so instances come from inside this package, such as the Recording
     * constructor.
     */
    MemoryInfo() {
    }

    public void addGcSample(GcSample sample) {
        m_gcSamples.add(sample);
    }

    public List getGcSamples() {
        return m_gcSamples;
    }

    public void addGcStrategyChange(GcStrategyChange change) {
        m_gcStrategyChanges.add(change);
    }

    public List getGcStrategyChanges() {
        return m_gcStrategyChanges;
    }

    /**
     * Recording time divided by the number of old collections: 60000 over 4 collections gives
     * 15000.0. Returns Double.MIN_VALUE when the time or the count is not positive. Calling it
     * caches the old-collection count.
     */
    public double getOldCollectionFrequency(long actualRecordingTime) {
        if (actualRecordingTime > 0 && getNumberOfOldCollections() > 0) {
            return ((double) actualRecordingTime) / getNumberOfOldCollections();
        }
        return Double.MIN_VALUE;
    }

    public HeapSnapshot getHeapSnapshot() {
        return m_heapSnapshot;
    }

    public long getMaxHeapSize() {
        return m_maxHeapSize;
    }

    /**
     * @param maxHeapSize
     */
    public void setMaxHeapSize(long maxHeapSize) {
        m_maxHeapSize = maxHeapSize;
    }

    /**
     * Built once and reused, so every caller shares the same root object and any children added to
     * it.
     */
    public MethodSample getGcCallTraceRoot() {
        // Will create the calltrace root on demand.
        if (m_callTraceRoot == null) {
            m_callTraceRoot = new MethodSample();
            m_callTraceRoot.setMethodName("Garbage Collection");
        }
        return m_callTraceRoot;
    }

    /**
     * For each GC sample's trace, frames copy name, native flag and optimized flag from the mapper
     * entry with the same id. Then each frame records the trace and is linked to its neighbours.
     * With frames A, B, C at indexes 0, 1, 2, B gets A as successor and C as predecessor. A gets
     * only predecessor B, and C gets only successor B.
     */
    public void updateMethodSamples(MethodMapper methodMapper) {
        List gcSamples = getGcSamples();
        int sampleCount = gcSamples.size();
        for (int i = 0; i < sampleCount; i++) {
            GcSample gcSample = (GcSample) gcSamples.get(i);
            CallTrace trace = gcSample.getCallTrace();
            int traceLength = trace.getMethodCount();
            // Starts at 1, so frame 0 keeps its own name and flags. A frame whose id the mapper
            // does not know is left as it is.
            for (int k = 1; k < traceLength; k++) {
                MethodSample method = trace.getMethod(k);
                MethodSample sample = methodMapper.lookupMethod(method.getId());
                if (sample != null) {
                    method.setNative(sample.isNative());
                    method.setMethodName(sample.getMethodName());
                    method.setOptimized(sample.isOptimized());
                }
            }
            // The linking pass starts at 0, so frame 0 also records the trace and gets its
            // neighbour.
            for (int k = 0; k < traceLength; k++) {
                MethodSample method = trace.getMethod(k);
                method.addCalltrace(trace);
                if (k > 0) {
                    MethodSample successor = trace.getMethod(k - 1);
                    method.addSuccessor(successor);
                }
                if (k < traceLength - 1) {
                    MethodSample predecessor = trace.getMethod(k + 1);
                    method.addPredecessor(predecessor);
                }
            }
        }
    }

    public long getLargeObjectsAllocatedInBytes() {
        return m_largeObjectsAllocatedInBytes;
    }

    public long getSmallObjectsAllocatedInBytes() {
        return m_smallObjectsAllocatedInBytes;
    }

    public int getTlaSize() {
        return m_tlaSize;
    }

    /**
     * Counts samples whose generation is 0 and caches the result; samples added after the first
     * call do not change the cached count.
     */
    public int getNumberOfYoungCollections() {
        if (m_numberOfYCs == Integer.MIN_VALUE) {
            int count = 0;
            for (int i = 0; i < getGcSamples().size(); i++) {
                GcSample gc = (GcSample) getGcSamples().get(i);
                if (gc.getGeneration() == 0) { // Young
                    count++;
                }
            }
            m_numberOfYCs = count;
        }
        return m_numberOfYCs;
    }

    /**
     * Same counting and caching as the young count, for generation 1.
     */
    public int getNumberOfOldCollections() {
        if (m_numberOfOCs == Integer.MIN_VALUE) {
            int count = 0;
            for (int i = 0; i < getGcSamples().size(); i++) {
                GcSample gc = (GcSample) getGcSamples().get(i);
                if (gc.getGeneration() == 1) { // Old
                    count++;
                }
            }
            m_numberOfOCs = count;
        }
        return m_numberOfOCs;
    }

    /**
     * Only a time of exactly zero gets Double.MIN_VALUE. Otherwise the large-object count is
     * divided by the time, as it stands: 50 objects over 1000 gives 0.05.
     */
    public double getAllocationFrequencyLargeObjects(long actualRecordingTime) {
        if (actualRecordingTime == 0) {
            return Double.MIN_VALUE;
        }

        return ((double) getNumberOfLargeObjectsAllocated()) / actualRecordingTime;
    }

    /**
     * Large-object bytes per unit of recording time: 1,000,000 bytes over 2000 gives 500.0.
     * Returns Double.MIN_VALUE unless both the time and the byte count are positive.
     */
    public double getAllocationFrequencyLargeObjectsInBytes(long actualRecordingTime) {
        if (actualRecordingTime > 0 && getLargeObjectsAllocatedInBytes() > 0) {
            return getLargeObjectsAllocatedInBytes() / ((double) actualRecordingTime);
        }
        return Double.MIN_VALUE;
    }

    /**
     * Large-object bytes over the small-object total from getTotalSizeOfSmallObjects: 300 over
     * 1200 gives 0.25. Returns Double.MIN_VALUE when that total is unknown or zero.
     */
    public double getRatioLargeVsSmallObjects() {
        if (getTotalSizeOfSmallObjects() > 0) {
            return ((double) getLargeObjectsAllocatedInBytes()) / getTotalSizeOfSmallObjects();
        } else {
            return Double.MIN_VALUE;
        }
    }

    /**
     * Both operands are long, so the quotient is a whole number of bytes before it becomes a
     * double: 1000 bytes over 3 objects gives 333.0.
     */
    public double getAverageSizeOfLargeObjects() {
        return getNumberOfLargeObjectsAllocated() > 0 ? getLargeObjectsAllocatedInBytes()
                / getNumberOfLargeObjectsAllocated() : Double.MIN_VALUE;
    }

	/**
	 * Computes the total and both averages in one pass and only once; the getters that call it
	 * share the result.
	 */
	private void initializePauseTimesIfNotInitialized() {
        if (m_pauseTimesInitialized) {
            return;
        }

        // The flag is set before the empty check. With no samples, all three values stay at
        // Double.MIN_VALUE for the life of the object.
        m_pauseTimesInitialized = true;
        List<GcSample> samples = getGcSamples();

        if (samples.isEmpty()) {
            return;
        }

        // Now, time to update m_totalPauseTime, m_averageOcPauseTime and m_averageYcPauseTime.
        double totalYcPauseTime = 0.0;
        double totalOcPauseTime = 0.0;
        int ycPauseCount = 0;
        int ocPauseCount = 0;
        m_totalPauseTime = 0.0;
        for (Iterator it = getGcSamples().iterator(); it.hasNext();) {
            GcSample gcSample = (GcSample) it.next();

            // Samples not classified as young or old, and samples with a negative pause time,
            // count toward neither the total nor the averages.
            if (gcSample.isYoungCollection() == null) {
                continue;
            }
            double pauseTime = gcSample.getPauseTime();
            if (pauseTime < 0) {
                continue;
            }

            // A sample with no listed pauses counts as one pause. Otherwise it counts one pause
            // per entry, so averages are per pause, not per collection. Young samples of 30 (3
            // pauses) and 10 (none listed) give 40 / 4 = 10.0.
            int count = (gcSample.getGcPauses().isEmpty()) ? 1 : gcSample.getGcPauses().size();

            if (gcSample.isYoungCollection()) {
                totalYcPauseTime += pauseTime;
                ycPauseCount += count;
            } else {
                totalOcPauseTime += pauseTime;
                ocPauseCount += count;
            }

            m_totalPauseTime += pauseTime;
        }

        // When no pause of this kind was counted, the average is Double.MIN_VALUE rather than a
        // division by zero.
        if (ocPauseCount > 0) {
            m_averageOcPauseTime = totalOcPauseTime / ocPauseCount;
        } else {
            m_averageOcPauseTime = Double.MIN_VALUE;
        }

        if (ycPauseCount > 0) {
            m_averageYcPauseTime = totalYcPauseTime / ycPauseCount;
        } else {
            m_averageYcPauseTime = Double.MIN_VALUE;
        }
    }

    public double getTotalPauseTime() {
        initializePauseTimesIfNotInitialized();
        return m_totalPauseTime;
    }

    public double getAverageOcPauseTime() {
        initializePauseTimesIfNotInitialized();
        return m_averageOcPauseTime;
    }

    public double getAverageYcPauseTime() {
        initializePauseTimesIfNotInitialized();
        return m_averageYcPauseTime;
    }

    /**
     * Small-object bytes per unit of recording time, rounded to a long: 10000 over 3 gives 3333.
     * Returns Long.MIN_VALUE when the time is not positive or the small-object total is unknown.
     */
    public long getAllocationFrequencySmallObjects(long recordingTime) {
        long totalSizeOfSmallObjects = getTotalSizeOfSmallObjects();

        if (recordingTime > 0 && totalSizeOfSmallObjects >= 0) {
            return Math.round(totalSizeOfSmallObjects / ((double)recordingTime));
        }

        return Long.MIN_VALUE;
    }

    /**
     * Returns the total size of all the allocated small objects
     */
    private long getTotalSizeOfSmallObjects() {
        // The explicit small-object byte count wins when it is set. Otherwise the total is derived
        // as TLA count times TLA size plus the pinned bytes: 100 × 2048 + 512 = 205312. If any of
        // the three is negative, such as an unset MIN_VALUE, the result is Long.MIN_VALUE.
        if (getSmallObjectsAllocatedInBytes() != Long.MIN_VALUE) {
            return getSmallObjectsAllocatedInBytes();
        } else if (getNumberOfTLAsAllocated() >= 0 && getTlaSize() >= 0
                && getSmallPinnedObjectsAllocatedInBytes() >= 0) {
            // Derive the size from the allocated TLAs plus the small pinned objects
            long totalTLASize = getNumberOfTLAsAllocated() * getTlaSize();
            return totalTLASize + getSmallPinnedObjectsAllocatedInBytes();
        }
        return Long.MIN_VALUE;
    }

    /**
     * In bytes
     *
     * @param size
     */
    public void setLargeObjectsAllocatedInBytes(long size) {
        m_largeObjectsAllocatedInBytes = size;
    }

    public void setTlaSize(int tlaSize) {
        this.m_tlaSize = tlaSize;
    }

    public long getNumberOfLargeObjectsAllocated() {
        return m_numberOfLargeObjectsAllocated;
    }

    public void setNumberOfLargeObjectsAllocated(long amount) {
        this.m_numberOfLargeObjectsAllocated = amount;
    }

    public long getNumberOfTLAsAllocated() {
        return m_numberOfTLAsAllocated;
    }

    /**
     * @param aNumber
     */
    public void setNumberOfTLAsAllocated(long aNumber) {
        this.m_numberOfTLAsAllocated = aNumber;
    }

    /**
     * The minimum TLA size allowed by the VM for this particular session
     *
     * @return
     */
    public long getMinimumTLASize() {
        return m_minimumTLASize;
    }

    public void setMinimumTLASize(long minSize) {
        this.m_minimumTLASize = minSize;
    }

    public long getSmallPinnedObjectsAllocatedInBytes() {
        return m_smallPinnedObjectsAllocatedInBytes;
    }

    /**
     * End size minus start size of the instances of one class: 5000 − 3000 = 2000, and a negative
     * result means the class shrank. Returns Long.MIN_VALUE when the class is missing from either
     * map.
     */
    public long getHeapTypeInfoSizeDifference(String typeName) {
        HeapTypeInfo typeAtStart = (HeapTypeInfo)getHeapTypeInfoAtStartMap().get(typeName);
        HeapTypeInfo typeAtEnd = (HeapTypeInfo)getHeapTypeInfoAtEndMap().get(typeName);
        if (typeAtStart == null || typeAtEnd == null) {
            return Long.MIN_VALUE;
        } else {
            return typeAtEnd.getSizeOfInstances() - typeAtStart.getSizeOfInstances();
        }
    }

    public void setSmallPinnedObjectsAllocatedInBytes(long smallPinnedObjectsAllocatedInBytes) {
        m_smallPinnedObjectsAllocatedInBytes = smallPinnedObjectsAllocatedInBytes;
    }

    public void setSmallObjectsAllocatedInBytes(long smallObjectsAllocatedInBytes) {
        m_smallObjectsAllocatedInBytes = smallObjectsAllocatedInBytes;
    }

    public MemorySnapshot getMemorySnapshotAtEnd() {
        return m_memorySnapshotAtEnd;
    }

    public MemorySnapshot getMemorySnapshotAtStart() {
        return m_memorySnapshotAtStart;
    }

    public void setMemorySnapshotAtEnd(MemorySnapshot snapshot) {
        m_memorySnapshotAtEnd = snapshot;
    }

    public void setMemorySnapshotAtStart(MemorySnapshot snapshot) {
        m_memorySnapshotAtStart = snapshot;
    }

    public int getNumberOfFreeListMisses() {
        return m_numberOfFreeListMisses;
    }

    /**
     * Unlike the other rate getters, this one returns NaN, not a MIN_VALUE, when the time is not
     * positive.
     */
    public double getFreeListMissFrequency(long actualRecordingTime) {
        if (actualRecordingTime > 0) {
            return ((double) getNumberOfFreeListMisses()) / actualRecordingTime;
        }
        return Double.NaN;
    }

    public void setNumberOfFreeListMisses(int amount) {
        m_numberOfFreeListMisses = amount;
    }

    /**
     * Maps 0 and 1 to names; any other value, including the unset Integer.MIN_VALUE, gives "none".
     */
    public String getGcPrio() {
        if (m_gcPrio == 0) {
            return "Throughput";
        } else if (m_gcPrio == 1) {
            return "Pausetime";
        }
        return "none";
    }

    public void setGcPrio(int prio) {
        m_gcPrio = prio;
    }

    /**
     * Entries are keyed by class name, so a second entry with the same name replaces the first in
     * that map. The assert runs only when assertions are enabled; otherwise a null name is dropped
     * without notice.
     */
    public void addHeapTypeInfo(HeapTypeInfo info, boolean atEnd) {
        Map map = (atEnd) ? getHeapTypeInfoAtEndMap() : getHeapTypeInfoAtStartMap();
        assert info.getClassName() != null : "Not a valid class name";
        if (info.getClassName() != null) {
            map.put(info.getClassName(), info);
        }
    }

    public Map getHeapTypeInfoAtEndMap() {
        if (m_heapTypeInfoAtEndMap == null) {
            m_heapTypeInfoAtEndMap = new LinkedHashMap();
        }
        return m_heapTypeInfoAtEndMap;
    }

    public Map getHeapTypeInfoAtStartMap() {
        if (m_heapTypeInfoAtStartMap == null) {
            m_heapTypeInfoAtStartMap = new LinkedHashMap();
        }
        return m_heapTypeInfoAtStartMap;

    }

    public long getHeapUsageAtEnd() {
        return m_heapUsageAtEnd;
    }

    public void setHeapUsageAtEnd(long size) {
        m_heapUsageAtEnd = size;
    }

    public long getHeapUsageAtStart() {
        return m_heapUsageAtStart;
    }

    public void setHeapUsageAtStart(long size) {
        m_heapUsageAtStart = size;
    }

    /**
     * One trace per sample, in the current list order, which is start-time order once
     * updateGCSamples has run.
     */
    public CallTrace[] getAllGcCalltraces() {
        ArrayList traces = new ArrayList();
        for (int i = 0; i < getGcSamples().size(); i++) {
            GcSample gc = (GcSample) getGcSamples().get(i);
            traces.add(gc.getCallTrace());
        }
        return (CallTrace[]) traces.toArray(new CallTrace[traces.size()]);
    }

    /**
     * Returns -1, 0 or 1 from the sign bits. For 5, (5 >> 63) is 0 and (-5 >>> 63) is 1, giving 1.
     * For -5, (-5 >> 63) is all ones, giving -1. For 0 both parts are 0.
     */
    public static int signum(long i) {
        return (int) ((i >> 63) | (-i >>> 63));
    }

	/**
	 * Sorts the sample list in place, then numbers the samples 1..n in the new order.
	 * Collections.sort is stable, so samples with equal or clamped start times keep their
	 * insertion order.
	 */
	public void updateGCSamples() {
		class StartTimeComparator implements Comparator {
			public int compare(Object o1, Object o2) {

				if (o1 instanceof GcSample && o2 instanceof GcSample) {
					GcSample gc1 = (GcSample) o1;
					GcSample gc2 = (GcSample) o2;
					// A sample whose start time is not positive sorts before every timed sample.
					long t1 = Math.max(gc1.getStartTime(), 0);
					long t2 = Math.max(gc2.getStartTime(), 0);
					// Both times are clamped to 0 or more, so the subtraction cannot overflow.
					// signum turns the long difference into -1, 0 or 1, because casting it
					// straight to int could drop high bits and flip the sign.
					return signum(t1 - t2);
				}
				return 0;
			}
		}

        Collections.sort(m_gcSamples, new StartTimeComparator());
        for (int i = 0; i < m_gcSamples.size(); i++) {
            GcSample gc = (GcSample) getGcSamples().get(i);
            // Indexes are 1-based, and they are reassigned on every call.
            gc.setIndex(i + 1);
        }
    }

    public void addGcHeuristicChange(GcHeuristicChange change) {
        m_gcHeuristicChanges.add(change);
    }

    public List getGcHeuristicChanges() {
        return m_gcHeuristicChanges;
    }
}
