package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.PauseTypes;
import com.lansatra.jra.model.sample.CacheListSample;
import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.GcReason;
import com.lansatra.jra.model.sample.GcSample;
import com.lansatra.jra.model.sample.PausePart;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Handles the gc element: one garbage collection, added to the memory info when the element ends.
 * <p>
 * All attributes are optional. Times are milliseconds since JVM start, sizes bytes, flags
 * "true"/"false":
 * <pre>
 * &lt;gc start_time end_time generation(0 young, 1 old) pause_time high_precision_pause_time(decimal)
 *     heap_usage_before heap_usage_after committed_heap_size
 *     actual_contraction_amount desired_contraction_amount
 *     compacted_size compaction_ratio(decimal) compaction_time compacted_parts compaction_start_index
 *     total_parts exceptional_compaction compaction_interrupted compaction_aborted target_compaction_time
 *     has_compacted has_evacuated finalizer_queue_length finalizer_queue_length_before free_list_misses
 *     mark_phase_time sweep_phase_time mark_phase_concurrent sweep_phase_concurrent
 *     final_references phantom_references soft_references weak_references stored_references
 *     nursery_start nursery_end (texts) nursery_size_before nursery_size_after nursery_usage_before
 *     nursery_usage_after reference_update_time target_reference_update_time promoted_objects
 *     promoted_size page_faults_before page_faults_after alloc_queue_total_size alloc_queue_tlas
 *     alloc_queue_max_age alloc_queue_length heap_occupancy_trigger(decimal) gc_number_description(text)&gt;
 *   &lt;reason text cause large_allocation_failed tla_allocation_failed promotion_failed heap_too_full
 *       system_gc wait_for_oc other/&gt;
 *   &lt;pause type(req) start(req) end(req)&gt;            (decimal milliseconds since JVM start)
 *     &lt;part type(req) start(req) end(req)/&gt;
 *   &lt;/pause&gt;
 *   &lt;cachelist size count low_limit high_limit/&gt;
 *   &lt;trace&gt;method ids, innermost first&lt;/trace&gt;   (the calls that led to the collection)
 * &lt;/gc&gt;
 * </pre>
 * Pause and part types are registered in the recording's PauseTypes. The trace's methods come from
 * the GC method mapper and get the GC call tree root put before them.
 */
public class GcHandler extends JRAChildHandler {

	private GcSample m_sample;

	private static class ReasonHandler extends JRAChildHandler {
		protected void handleAttributes(Attributes attrs) throws SAXException {
			GcReason reason = new GcReason();
			reason.setReasonString(getOptionalStringValue(attrs, "text")); //$NON-NLS-1$
			reason.setCauseString(getOptionalStringValue(attrs, "cause")); //$NON-NLS-1$
			reason.setLargeAllocationFailure(flag(attrs, "large_allocation_failed")); //$NON-NLS-1$
			reason.setTlaAllocationFailure(flag(attrs, "tla_allocation_failed")); //$NON-NLS-1$
			reason.setPromotionFailure(flag(attrs, "promotion_failed")); //$NON-NLS-1$
			reason.setHeapTooFull(flag(attrs, "heap_too_full")); //$NON-NLS-1$
			reason.setSystemGcCall(flag(attrs, "system_gc")); //$NON-NLS-1$
			reason.setWaitForOcCompletion(flag(attrs, "wait_for_oc")); //$NON-NLS-1$
			reason.setOtherReason(flag(attrs, "other")); //$NON-NLS-1$
			((GcHandler) getParentHandler()).m_sample.setGcReason(reason);
		}

		private boolean flag(Attributes attrs, String name) {
			return Boolean.TRUE.equals(getOptionalBooleanObject(attrs, name));
		}
	}

	private static class PauseHandler extends JRAChildHandler {
		private GcPause m_pause;

		protected void handleAttributes(Attributes attrs) throws SAXException {
			String type = getStringValue(attrs, "type"); //$NON-NLS-1$
			m_pause = new GcPause(type, Double.parseDouble(getStringValue(attrs, "start")), //$NON-NLS-1$
					Double.parseDouble(getStringValue(attrs, "end"))); //$NON-NLS-1$
			getRecording().getPauseTypes().addPauseType(type, null);
			((GcHandler) getParentHandler()).m_sample.addGcPause(m_pause);
		}

		protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
			if ("part".equals(qName)) { //$NON-NLS-1$
				return new PartHandler();
			}
			return super.createHandler(uri, qName, typeName);
		}
	}

	private static class PartHandler extends JRAChildHandler {
		protected void handleAttributes(Attributes attrs) throws SAXException {
			GcPause pause = ((PauseHandler) getParentHandler()).m_pause;
			String type = getStringValue(attrs, "type"); //$NON-NLS-1$
			pause.addPausePart(new PausePart(type, Double.parseDouble(getStringValue(attrs, "start")), //$NON-NLS-1$
					Double.parseDouble(getStringValue(attrs, "end")))); //$NON-NLS-1$
			PauseTypes pauseTypes = getRecording().getPauseTypes();
			pauseTypes.addPauseType(pause.getType(), type);
		}
	}

	private static class CacheListHandler extends JRAChildHandler {
		protected void handleAttributes(Attributes attrs) throws SAXException {
			CacheListSample cacheList = new CacheListSample(getOptionalLongValue(attrs, "size", Long.MIN_VALUE), //$NON-NLS-1$
					getOptionalIntValue(attrs, "count", Integer.MIN_VALUE), //$NON-NLS-1$
					getOptionalIntValue(attrs, "low_limit", Integer.MIN_VALUE), //$NON-NLS-1$
					getOptionalIntValue(attrs, "high_limit", Integer.MIN_VALUE)); //$NON-NLS-1$
			((GcHandler) getParentHandler()).m_sample.addCacheList(cacheList);
		}
	}

	private static class GcTraceHandler extends AbstractTraceHandler {
		MethodMapper getMethodMapper() {
			return getRecording().getGcMethodMapper();
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			((GcHandler) getParentHandler()).m_sample.setCallTrace(
					getAndClearCallTrace(getRecording().getMemoryInfo().getGcCallTraceRoot()));
			super.endElement(uri, localName, qName);
		}
	}

	protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
		if ("reason".equals(qName)) { //$NON-NLS-1$
			return new ReasonHandler();
		} else if ("pause".equals(qName)) { //$NON-NLS-1$
			return new PauseHandler();
		} else if ("cachelist".equals(qName)) { //$NON-NLS-1$
			return new CacheListHandler();
		} else if ("trace".equals(qName)) { //$NON-NLS-1$
			return new GcTraceHandler();
		}
		return super.createHandler(uri, qName, typeName);
	}

	protected void handleAttributes(Attributes attrs) throws SAXException {
		GcSample sample = new GcSample();
		sample.setStartTime(getOptionalLongValue(attrs, "start_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setEndTime(getOptionalLongValue(attrs, "end_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setGeneration(getOptionalIntValue(attrs, "generation", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setPauseTime(getOptionalLongValue(attrs, "pause_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setHighPrecisionPauseTime(getOptionalDoubleValue2(attrs, "high_precision_pause_time", Double.MIN_VALUE)); //$NON-NLS-1$
		sample.setActualContractionAmount(getOptionalLongValue(attrs, "actual_contraction_amount", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setDesiredContractionAmount(getOptionalLongValue(attrs, "desired_contraction_amount", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setCommittedHeapSize(getOptionalLongValue(attrs, "committed_heap_size", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setHeapUsageBefore(getOptionalLongValue(attrs, "heap_usage_before", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setHeapUsageAfter(getOptionalLongValue(attrs, "heap_usage_after", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setCompactedSize(getOptionalLongValue(attrs, "compacted_size", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setCompactionRatio(getOptionalDoubleValue2(attrs, "compaction_ratio", Double.MIN_VALUE)); //$NON-NLS-1$
		sample.setCompactionTime(getOptionalLongValue(attrs, "compaction_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNumberOfCompactedParts(getOptionalIntValue(attrs, "compacted_parts", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setStartIndexOfCompaction(getOptionalLongValue(attrs, "compaction_start_index", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setTotalParts(getOptionalLongValue(attrs, "total_parts", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setExceptionalCompaction(getOptionalBooleanObject(attrs, "exceptional_compaction")); //$NON-NLS-1$
		sample.setCompactionInterrupted(getOptionalBooleanObject(attrs, "compaction_interrupted")); //$NON-NLS-1$
		sample.setCompactionAborted(getOptionalBooleanObject(attrs, "compaction_aborted")); //$NON-NLS-1$
		sample.setTargetCompactionTime(getOptionalLongValue(attrs, "target_compaction_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setHasCompacted(getOptionalBooleanObject(attrs, "has_compacted")); //$NON-NLS-1$
		sample.setHasEvacuated(getOptionalBooleanObject(attrs, "has_evacuated")); //$NON-NLS-1$
		sample.setFinalizerQueueLength(getOptionalLongValue(attrs, "finalizer_queue_length", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setFinalizerQueueLengthBefore(getOptionalLongValue(attrs, "finalizer_queue_length_before", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setFreeListMisses(getOptionalIntValue(attrs, "free_list_misses", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setMarkPhaseTime(getOptionalLongValue(attrs, "mark_phase_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setSweepPhaseTime(getOptionalLongValue(attrs, "sweep_phase_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setMarkPhaseConcurrent(getOptionalBooleanObject(attrs, "mark_phase_concurrent")); //$NON-NLS-1$
		sample.setSweepPhaseConcurrent(getOptionalBooleanObject(attrs, "sweep_phase_concurrent")); //$NON-NLS-1$
		sample.setNumberOfFinalReferences(getOptionalIntValue(attrs, "final_references", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setNumberOfPhantomReferences(getOptionalIntValue(attrs, "phantom_references", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setNumberOfSoftReferences(getOptionalIntValue(attrs, "soft_references", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setNumberOfWeakReferences(getOptionalIntValue(attrs, "weak_references", Integer.MIN_VALUE)); //$NON-NLS-1$
		sample.setStoredReferences(getOptionalLongValue(attrs, "stored_references", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNurseryStartPosition(getOptionalStringValue(attrs, "nursery_start")); //$NON-NLS-1$
		sample.setNurseryEndPosition(getOptionalStringValue(attrs, "nursery_end")); //$NON-NLS-1$
		sample.setNurserySizeBefore(getOptionalLongValue(attrs, "nursery_size_before", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNurserySizeAfter(getOptionalLongValue(attrs, "nursery_size_after", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNurseryUsageBefore(getOptionalLongValue(attrs, "nursery_usage_before", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNurseryUsageAfter(getOptionalLongValue(attrs, "nursery_usage_after", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setReferenceUpdateTime(getOptionalLongValue(attrs, "reference_update_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setTargetReferenceUpdateTime(getOptionalLongValue(attrs, "target_reference_update_time", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNumberOfPromotedObjects(getOptionalLongValue(attrs, "promoted_objects", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setSizeOfPromotedObjects(getOptionalLongValue(attrs, "promoted_size", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setPageFaultsBefore(getOptionalLongValue(attrs, "page_faults_before", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setPageFaultsAfter(getOptionalLongValue(attrs, "page_faults_after", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setAllocQueueTotalSize(getOptionalLongValue(attrs, "alloc_queue_total_size", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setNumberOfTLAsInAllocQueue(getOptionalLongValue(attrs, "alloc_queue_tlas", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setAllocQueueMaxAge(getOptionalLongValue(attrs, "alloc_queue_max_age", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setAllocQueueLength(getOptionalLongValue(attrs, "alloc_queue_length", Long.MIN_VALUE)); //$NON-NLS-1$
		sample.setHeapOccupancyTrigger(getOptionalDoubleValue2(attrs, "heap_occupancy_trigger", Double.MIN_VALUE)); //$NON-NLS-1$
		sample.setGcNumberDescription(getOptionalStringValue(attrs, "gc_number_description")); //$NON-NLS-1$
		m_sample = sample;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		getRecording().getMemoryInfo().addGcSample(m_sample);
		super.endElement(uri, localName, qName);
	}
}
