/*
 * Parses the top-level dump element of a recording document with SAX and fills the shared
 * Recording reached through the top handler. RecordingHandler reads the dump element's own
 * attributes, and its createHandler maps each child tag name to a nested handler. Each nested
 * handler reads attributes, buffered text or grandchildren and writes into one of the Recording's
 * holders: VM info, memory, code generation, locking, threads, processes or the method mapper.
 * Several handlers work through their parent: thread elements take time bounds from the enclosing
 * thread_list, thread_start or thread_stop, typeinfo reports to its object-statistics parent, and
 * process samples go into the snapshot their parent registered. GC strategy changes are chained
 * through a field on RecordingHandler, and the version read from the dump attributes later decides
 * how GC strategy changes and traces are stored.
 */
package com.lansatra.jra.model.parser;

import com.lansatra.jra.model.JRAThread;
import com.lansatra.jra.model.JRAThreadGroup;
import com.lansatra.jra.model.JRockitInfo;
import com.lansatra.jra.model.MemoryInfo;
import com.lansatra.jra.model.MethodMapper;
import com.lansatra.jra.model.Recording;
import com.lansatra.jra.model.RecordingParameter;
import com.lansatra.jra.model.ThreadInfo;
import com.lansatra.jra.model.la.ProducerFactory;
import com.lansatra.jra.model.sample.CallTrace;
import com.lansatra.jra.model.sample.CodeGenSample;
import com.lansatra.jra.model.sample.Codeblock;
import com.lansatra.jra.model.sample.CpuLoadSample;
import com.lansatra.jra.model.sample.DiagCmdInvocation;
import com.lansatra.jra.model.sample.GcHeuristicChange;
import com.lansatra.jra.model.sample.GcStrategyChange;
import com.lansatra.jra.model.sample.HeapSnapshot;
import com.lansatra.jra.model.sample.HeapTypeInfo;
import com.lansatra.jra.model.sample.LockProfilingSample;
import com.lansatra.jra.model.sample.MemorySnapshot;
import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.jra.model.sample.NativeLockProfilingSample;
import com.lansatra.jra.model.sample.OptimizationSample;
import com.lansatra.jra.model.sample.ProcessSample;
import com.lansatra.jra.model.sample.ProcessSnapshot;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import se.tada.util.sax.ChildHandler;
import se.tada.util.sax.MissingRequiredAttributeException;
import se.tada.util.sax.StringElementHandler;
import se.tada.util.sax.TopHandler;
import se.tada.util.sax.UnrecognizedElementException;

/**
 * Handler for the dump element and dispatcher for all of its direct children; it also carries the
 * one piece of state that must outlive a single child element.
 */
public class RecordingHandler extends JRAChildHandler {
  /**
   * Element name this handler processes; startElement records in the parent's parse properties
   * that such an element was seen.
   */
  static final String TAG = "dump";

  /**
   * Last GC strategy change added. It lives here because createHandler builds a fresh
   * GcStrategyChangeHandler for every gc_strategy_change element, so a field on that handler would
   * start out null each time.
   */
  private GcStrategyChange previousGcStrategyChange;

  /**
   * Handles the codeblocks subtag. Will create a number of CbHandlers as sub tags.
   */
  private static class CodeBlocksHandler extends JRAChildHandler {
    /**
     * Container element whose cb children each describe one code block.
     */
    static final String TAG = "codeblocks";

    /**
     * Turns each cb element into one Codeblock appended to the recording's code generation info,
     * in document order.
     */
    private static class CbHandler extends JRAChildHandler {
      static final String TAG = "cb";

      /**
       * When size or remaining is absent, Long.MAX_VALUE is stored. The codememory path uses
       * Long.MIN_VALUE instead, so a reader testing for a missing value has to know which element
       * produced the block.
       */
      protected void handleAttributes(Attributes attrs) throws SAXException {
        Codeblock cb = new Codeblock();
        cb.setSize(getOptionalLongValue(attrs, "size", Long.MAX_VALUE));
        cb.setUnusedSize(getOptionalLongValue(attrs, "remaining", Long.MAX_VALUE));
        getRecording().getCodeGenInfo().addCodeblock(cb);
      }
    }

    /**
     * Only cb children get a dedicated handler. Any other tag goes to the superclass with the uri
     * and type name replaced by null.
     */
    protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
      if (CbHandler.TAG.equals(qName))
        return new CbHandler();
      return super.createHandler(null, qName, null);
    }
  }

  /**
   * Handles the codememory subtag.
   */
  private static class CodeMemoryHandler extends JRAChildHandler{
    /**
     * Single element that yields one Codeblock for the whole code memory area, not one per block.
     */
    static final String TAG = "codememory";

    /**
     * usedbytes becomes the block size and freelistbytes its unused size, alongside the committed
     * bytes; each absent attribute is stored as Long.MIN_VALUE.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {      
      Codeblock cb = new Codeblock();
      cb.setSize(getOptionalLongValue(attrs, "usedbytes", Long.MIN_VALUE));
      cb.setCommittedBytes(getOptionalLongValue(attrs, "committedbytes", Long.MIN_VALUE));
      cb.setUnusedSize(getOptionalLongValue(attrs, "freelistbytes", Long.MIN_VALUE));
      getRecording().getCodeGenInfo().addCodeblock(cb);

    }
  }

  /**
   * Handles the comment subtag.
   */
  private static class CommentHandler extends StringElementHandler {
    /**
     * Element whose character data is the recording comment, stored URL-encoded.
     */
    static final String TAG = "comment";
    
    /**
     * Runs when the element closes, so all character data has been buffered by
     * StringElementHandler by then. The text is URL-decoded with the document encoding, so "%20"
     * or "+" becomes a space. An unsupported encoding is rethrown as a SAXException. The recording
     * is updated before super.endElement.
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

      // Stays null when nothing was buffered, and setComment(null) then replaces any earlier
      // comment.
      String comment = null;
      TopHandler topHandler = getTopHandler();
      Recording recording = ((JRAHandler)topHandler).getRecording();


      char[] buf = getBuffer();
      if( buf != null ) {
        try {
          // getLengthAndReset both bounds the string to the buffered characters and resets the
          // buffer length.
          comment = URLDecoder.decode( new String( buf, 0, getLengthAndReset() ), topHandler.getEncoding() );
        } catch( UnsupportedEncodingException e ) {
          throw new SAXException( "Unable to decode comment field: ", e );
        }
      }
      
      recording.getJRockitInfo().setComment( comment );
      super.endElement(uri, localName, qName);
    }    
  }

  /**
   * Handles the data subtag and puts the information in the information holder object.
   */
  private static class DataHandler extends JRAChildHandler {
    /**
     * Flat element holding start and end figures for the whole recording.
     */
    static final String TAG = "data";

    /**
     * Each attribute is applied only when present, so values already written by
     * memory_snapshot_start or memory_snapshot_end stay in place for attributes this element
     * omits. A malformed number throws NumberFormatException from parseInt or parseLong rather
     * than a SAXException.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      Recording r = getRecording();
      JRockitInfo jrockitInfo = r.getJRockitInfo();
      MemoryInfo memoryInfo = r.getMemoryInfo();

      String v;
      if((v = getOptionalStringValue(attrs, "actual_recording_time")) != null)
        jrockitInfo.setActualRecordingTime(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "context_switch_rate")) != null)
        jrockitInfo.setContextSwitchRate(Double.parseDouble(v.replace(',', '.')));

      // Same object that MemorySnapshotStartHandler writes, so for fields both elements supply,
      // whichever element comes later in the document wins.
      MemorySnapshot atStart = memoryInfo.getMemorySnapshotAtStart();
      if((v = getOptionalStringValue(attrs, "recording_start_time")) != null)
        atStart.setTimestamp(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "heap_start")) != null)
        atStart.setCommittedHeapSize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "heap_usage_start")) != null)
        atStart.setUsedHeapSize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "mem_usage_start")) != null)
        atStart.setRamMemorySize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "virtual_mem_start")) != null)
        atStart.setVirtualMemorySize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "page_faults_start")) != null)
        atStart.setNumberOfPageFaults(Integer.parseInt(v));

      // Same object that MemorySnapshotEndHandler writes, with the same rule that the later
      // element wins.
      MemorySnapshot atEnd = memoryInfo.getMemorySnapshotAtEnd();
      if((v = getOptionalStringValue(attrs, "recording_end_time")) != null)
        atEnd.setTimestamp(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "heap_end")) != null)
        atEnd.setCommittedHeapSize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "heap_usage_end")) != null)
        atEnd.setUsedHeapSize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "mem_usage_end")) != null)
        atEnd.setRamMemorySize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "virtual_mem_end")) != null)
        atEnd.setVirtualMemorySize(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "page_faults_end")) != null)
        atEnd.setNumberOfPageFaults(Integer.parseInt(v));

      // JIT and optimization counters at recording start; counts are parsed as int and times as
      // long.
      CodeGenSample cgStart = r.getCodeGenInfo().getCodeGenSampleAtStart();
      if((v = getOptionalStringValue(attrs, "jitcount_start")) != null)
        cgStart.setNumberOfJits(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "jittime_start")) != null)
        cgStart.setTimeSpentJitting(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "optcount_start")) != null)
        cgStart.setNumberOfOptimizedMethods(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "opttime_start")) != null)
        cgStart.setTimeSpentOptimizing(Long.parseLong(v));

      // Matching counters at recording end, read from the _end attributes.
      CodeGenSample cgEnd = r.getCodeGenInfo().getCodeGenSampleAtEnd();
      if((v = getOptionalStringValue(attrs, "jitcount_end")) != null)
        cgEnd.setNumberOfJits(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "jittime_end")) != null)
        cgEnd.setTimeSpentJitting(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "optcount_end")) != null)
        cgEnd.setNumberOfOptimizedMethods(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "opttime_end")) != null)
        cgEnd.setTimeSpentOptimizing(Long.parseLong(v));

      // Thread and exception counters go to the VM info object, not to ThreadInfo.
      if((v = getOptionalStringValue(attrs, "threads_total_start")) != null)
        jrockitInfo.setNumberOfTotalThreadsAtStart(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "threads_total_end")) != null)
        jrockitInfo.setNumberOfTotalThreadsAtEnd(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "threads_started_during")) != null)
        jrockitInfo.setNumberOfThreadsStarted(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "threads_daemon_start")) != null)
        jrockitInfo.setNumberOfDaemonThreadsAtStart(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "threads_daemon_end")) != null)
        jrockitInfo.setNumberOfDaemonThreadsAtEnd(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "total_exceptions")) != null)
        jrockitInfo.setNumberOfTotalExceptionsThrown(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "async_exceptions")) != null)
        jrockitInfo.setNumberOfAsynchronousExceptionsThrown(Integer.parseInt(v));

      // Allocation statistics. largest_object_alloced, tla_size and freelist_misses are parsed as
      // int, so a value above Integer.MAX_VALUE throws NumberFormatException.
      if((v = getOptionalStringValue(attrs, "large_objects_alloced")) != null)
        memoryInfo.setNumberOfLargeObjectsAllocated(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "largest_object_alloced")) != null)
        memoryInfo.setLargestAllocatedObjectSize(Integer.parseInt(v));
      if((v = getOptionalStringValue(attrs, "bytes_alloced_large_objects")) != null)
        memoryInfo.setLargeObjectsAllocatedInBytes(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "bytes_alloced_pinned_small_objects")) != null)
        memoryInfo.setSmallPinnedObjectsAllocatedInBytes(Long.parseLong(v));
      if((v = getOptionalStringValue(attrs, "bytes_alloced_small_objects")) != null)
        memoryInfo.setSmallObjectsAllocatedInBytes(Long.parseLong(v));
      if ((v = getOptionalStringValue(attrs, "tla_size")) != null){
        memoryInfo.setTlaSize(Integer.parseInt(v));
      }
      if ((v = getOptionalStringValue (attrs, "tla_min_size")) != null) {
        memoryInfo.setMinimumTLASize(Long.parseLong(v));
      }
      if ((v = getOptionalStringValue(attrs, "tlas_alloced")) != null) {
        memoryInfo.setNumberOfTLAsAllocated(Long.parseLong(v));
      }
      if ((v = getOptionalStringValue(attrs, "freelist_misses")) != null) {
        memoryInfo.setNumberOfFreeListMisses(Integer.parseInt(v));
      }
      
      // Unlike everything above, these two setters always run, with Long.MIN_VALUE when the
      // attribute is absent, so they overwrite any earlier value.
      r.getLockingInfo().setLazyRevertNotificationInterval(getOptionalLongValue(attrs, "lazy_revert_notify_interval", Long.MIN_VALUE));
      r.getLockingInfo().setLazyRevertNotifications(getOptionalLongValue(attrs, "lazy_revert_num_notifications", Long.MIN_VALUE));
    }
  }

  /**
   * Handles the gc_strategy_change tag and puts the information in the information holder object.
   */
  private static class GcStrategyChangeHandler extends JRAChildHandler {
    /**
     * Element describing a switch of GC strategy; each one appends at least one GcStrategyChange
     * to the memory info.
     */
    static final String TAG = "gc_strategy_change";
    /**
     * Threshold version. In dumps older than this, the multi_gen, mark_con and sweep_con flags are
     * stored on the previous change instead of the new one.
     */
    static final Version VERSION = new Version("4.3");
    
    /**
     * Working copy of the parent's last change, refreshed from the parent at the start of every
     * element.
     */
    private GcStrategyChange previousChange;
    
    /**
     * Copies the three GC type flags onto the given change; which change receives them depends on
     * the dump version.
     */
    protected void handleGCTypeAttributes(GcStrategyChange change, Attributes attrs) {
      change.setMultiGenerational( getOptionalBooleanObject(attrs, "multi_gen"));
      change.setMarkPhaseConcurrent( getOptionalBooleanObject(attrs, "mark_con"));
      change.setSweepPhaseConcurrent( getOptionalBooleanObject(attrs, "sweep_con"));
    }
    
    protected void handleAttributes(Attributes attrs) throws SAXException {
      Recording recording = getRecording();
      // The cast holds because only RecordingHandler.createHandler builds this handler, so the
      // parent is always the dump handler.
      RecordingHandler parent = (RecordingHandler) getParentHandler();
      previousChange = parent.previousGcStrategyChange;
      GcStrategyChange change = new GcStrategyChange();
      change.setChangeTime(getOptionalLongValue(attrs, "change_time", Long.MIN_VALUE) );
      change.setNewStrategy(getOptionalStringValue(attrs, "strategy", null) );

      // Worked case for a version 4.2 dump. On the first element there is no previous change, so
      // an empty holder is added and receives the flags, then the new change is added without
      // flags. The second element puts its flags on that first new change. The list therefore
      // holds one more entry than there are elements.
      if (recording.getJRockitInfo().getVersion().lessThan(VERSION)) {
        if (previousChange == null) {
          previousChange = new GcStrategyChange();
          recording.getMemoryInfo().addGcStrategyChange(previousChange);
        }
        handleGCTypeAttributes(previousChange, attrs);
      } else {
        handleGCTypeAttributes(change, attrs);
      }

      // These attributes always describe the new change, whatever the version.
      change.setNeedsNursery( getOptionalBooleanObject( attrs, "needs_nursery" ));
      change.setLowOnMemoryBeforeSweep( getOptionalBooleanObject( attrs, "low_mem_before_sweep" ));
      change.setHeapOccupancyTrigger( getOptionalDoubleValue2( attrs, "heap_occupancy_trigger" , Double.MIN_VALUE));
      // Both copies are updated so the next element, handled by a new handler instance, can see
      // this change through the parent.
      previousChange = change;
      parent.previousGcStrategyChange = change;
      recording.getMemoryInfo().addGcStrategyChange(change);
    }
  }

  /**
   * Handles the gc_mode_change tag and puts the information in the information holder object.
   */
  private static class GcHeuristicChangeHandler extends JRAChildHandler {
    /**
     * Element describing a change of GC heuristic, with a time relative to the recording's
     * nanosecond base.
     */
    static final String TAG = "gc_mode_change";

    /**
     * change_time_ns is relative. The recording's relative nanos offset is added, so 5,000 with an
     * offset of 1,000,000 becomes 1,005,000. When the attribute is absent, no change time is set
     * at all.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {

          GcHeuristicChange change = new GcHeuristicChange();

          long changeTime =  getOptionalLongValue(attrs, "change_time_ns", Long.MIN_VALUE);
          if( changeTime != Long.MIN_VALUE ) {
            long offset =  getRecording().getJRockitInfo().getRelativeNanosOffset();
            change.setChangeTime( changeTime + offset);
          }
          change.setNewHeuristic( getOptionalStringValue(attrs, "new_mode", null ));
          change.setOldHeuristic( getOptionalStringValue(attrs, "old_mode", null ));
          change.setReason( getOptionalStringValue(attrs, "reason", null ));

          // Every element appends one change; nothing is deduplicated here.
          getRecording().getMemoryInfo().addGcHeuristicChange(change);
      }
    }

  /**
   * Handles the heap tag and puts the information in the information holder object.
   */
  private static class HeapHandler extends JRAChildHandler {
    /**
     * Element describing the heap after collection; all values go into the single heap snapshot
     * owned by the memory info.
     */
    static final String TAG = "heap";

    /**
     * Every field is written unconditionally, with Long.MIN_VALUE or Integer.MIN_VALUE for absent
     * attributes, so a second heap element replaces all values of the first.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      HeapSnapshot snapshot = getRecording().getMemoryInfo().getHeapSnapshot();
      snapshot.setCommittedHeapSize(getOptionalLongValue(attrs, "post_heap_size", Long.MIN_VALUE));
      snapshot.setUsedHeapSize(getOptionalLongValue(attrs, "post_heap_usage", Long.MIN_VALUE));
      snapshot.setMemoryInLargeChunksSize(getOptionalLongValue(attrs, "used_non_fragmented", Long.MIN_VALUE));
      snapshot.setMemoryInSmallChunksSize(getOptionalLongValue(attrs, "used_fragmented", Long.MIN_VALUE));
      snapshot.setDarkMatterSize(getOptionalLongValue(attrs, "dark_matter", Long.MIN_VALUE));
      snapshot.setNumberOfDarkMatterSegments(getOptionalIntValue(attrs, "dark_matter_count", Integer.MIN_VALUE));
      snapshot.setPinnedMemorySize(getOptionalLongValue(attrs, "used_pinned", Long.MIN_VALUE));
      snapshot.setNumberOfPinnedObjectChunks(getOptionalIntValue(attrs, "pinned_count", Integer.MIN_VALUE));
      // Free block categories: 0 = small, 1 = medium, 2 = large, 3 = extra large
      snapshot.setNumberOfFreeBlocksForCategory(0, getOptionalIntValue(attrs, "small_free_blocks", Integer.MIN_VALUE));
      // The index passed here must match the category numbering used for the counts just above and
      // for the sizes below.
      snapshot.setNumberOfFreeBlocksForCategory(1, getOptionalIntValue(attrs, "medium_free_blocks", Integer.MIN_VALUE));
      snapshot.setNumberOfFreeBlocksForCategory(2, getOptionalIntValue(attrs, "large_free_blocks", Integer.MIN_VALUE));
      snapshot.setNumberOfFreeBlocksForCategory(3,  getOptionalIntValue(attrs, "xlarge_free_blocks", Integer.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(0, getOptionalLongValue(attrs, "small_free_blocks_size", Long.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(1, getOptionalLongValue(attrs, "medium_free_blocks_size", Long.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(2, getOptionalLongValue(attrs, "large_free_blocks_size", Long.MIN_VALUE));
      snapshot.setFreeMemoryInFreeBlocksForCategory(3,  getOptionalLongValue(attrs, "xlarge_free_blocks_size", Long.MIN_VALUE));
    }
  }

  /**
   * Handles the lockprofile subtag and puts the information in the information holder object.
   */
  private static class LockProfileHandler extends JRAChildHandler {
    /**
     * One element per locked class, each producing one LockProfilingSample.
     */
    static final String TAG = "lockprofile";

    /**
     * The class attribute is required and slashes become dots, so "java/util/Vector" is stored as
     * "java.util.Vector". The plain thin, fat and reservation counters default to 0, so absence
     * reads as zero occurrences.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      LockProfilingSample sample = new LockProfilingSample();
      sample.setClassName(getStringValue(attrs, "class").replace('/', '.'));
      sample.setNumberOfThinLocksUncontended(getOptionalLongValue(attrs, "thin_uncontended", 0L));
      sample.setNumberOfThinLocksContended(getOptionalLongValue(attrs, "thin_contended", 0L));
      sample.setNumberOfRecursiveThinLocks(getOptionalLongValue(attrs, "thin_recursive", 0L));
      sample.setNumberOfFatLocksUncontended(getOptionalLongValue(attrs, "fat_uncontended", 0L));
      sample.setNumberOfFatLocksContended(getOptionalLongValue(attrs, "fat_contended", 0L));
      sample.setNumberOfRecursiveFatLocks(getOptionalLongValue(attrs, "fat_recursive", 0L));
      sample.setNumberOfFatLocksContendedAfterSleep(getOptionalLongValue(attrs, "fat_contended_sleep", 0L));
      sample.setNumberOfFatLocksReservationBitUncontended(getOptionalLongValue(attrs, "reserve_bit_uncontended", 0L));
      sample.setNumberOfFatLocksReservationBitContended(getOptionalLongValue(attrs, "reserve_bit_contended", 0L));
      // -1 marks the attribute as absent, and the banned flag is then not set at all. A value of 1
      // sets it to true; any other non-negative value, such as 0 or 2, sets it to false.
      int lazyBanned = getOptionalIntValue(attrs, "lazy_banned", -1);
      if( lazyBanned >= 0 ) {
        sample.setClassLazyBanned( lazyBanned == 1);
      }
      // The lazy counters default to Integer.MIN_VALUE widened to long, so unlike the counters
      // above, absence is distinguishable from zero.
      sample.setNumberOfThinLocksLazy(getOptionalLongValue(attrs, "thin_lazy", Integer.MIN_VALUE));
      sample.setNumberOfThinLocksLazyReserved(getOptionalLongValue(attrs, "thin_lazy_reserved", Integer.MIN_VALUE));
      sample.setNumberOfThinLocksRevertedLazy(getOptionalLongValue(attrs, "thin_reverted_lazy", Integer.MIN_VALUE));
      sample.setNumberOfThinLocksCooperativeRevertedLazy(getOptionalLongValue(attrs, "thin_cooperative_reverted_lazy", Integer.MIN_VALUE));
      getRecording().getLockingInfo().addLockProfilingSample(sample);
    }
  }

  /**
   * Handles the memory_snapshot_start/end tag and puts the information in the information holder object.
   */
  private static abstract class MemorySnapshotHandler extends JRAChildHandler {
    /**
     * Lets the start and end subclasses share one attribute mapping while choosing which of the
     * two snapshots it fills.
     */
    abstract MemorySnapshot getMemorySnapshot();

    /**
     * Every field is written unconditionally, with a MIN_VALUE default, so any value the data
     * element stored earlier is replaced by MIN_VALUE when the attribute is missing here.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      MemorySnapshot snapshot = getMemorySnapshot();
      snapshot.setTimestamp(getOptionalLongValue(attrs, "timestamp", Long.MIN_VALUE));
      snapshot.setRamMemorySize(getOptionalLongValue(attrs, "ram_usage", Long.MIN_VALUE));
      snapshot.setVirtualMemorySize(getOptionalLongValue(attrs, "virtual_mem_usage", Long.MIN_VALUE));
      snapshot.setCommittedHeapSize(getOptionalLongValue(attrs, "heap_size", Long.MIN_VALUE));
      snapshot.setUsedHeapSize(getOptionalLongValue(attrs, "heap_usage", Long.MIN_VALUE));
      snapshot.setNumberOfPageFaults(getOptionalIntValue(attrs, "page_faults", Integer.MIN_VALUE));
      snapshot.setHeapOccupancyTrigger( getOptionalDoubleValue2(attrs, "heap_occupancy_trigger", Double.MIN_VALUE));
      snapshot.setOCPauseTimeTotal( getOptionalLongValue(attrs, "oc_pause_time_total", Long.MIN_VALUE));
      snapshot.setYCPauseTimeTotal( getOptionalLongValue(attrs, "yc_pause_time_total", Long.MIN_VALUE));
      // The OC total is read from yc_time_total and the YC total from oc_time_total.
      snapshot.setOCTimeTotal( getOptionalLongValue(attrs, "yc_time_total", Long.MIN_VALUE)); //Yes, they are swapped.
      snapshot.setYCTimeTotal( getOptionalLongValue(attrs, "oc_time_total", Long.MIN_VALUE));
    }
  }

  /**
   * Fills the snapshot taken at recording start.
   */
  private static class MemorySnapshotStartHandler extends MemorySnapshotHandler {
    static final String TAG = "memory_snapshot_start";

    MemorySnapshot getMemorySnapshot() {
      return getRecording().getMemoryInfo().getMemorySnapshotAtStart();
    }
  }

  /**
   * Fills the snapshot taken at recording end.
   */
  private static class MemorySnapshotEndHandler extends MemorySnapshotHandler {
    static final String TAG = "memory_snapshot_end";

    MemorySnapshot getMemorySnapshot() {
      return getRecording().getMemoryInfo().getMemorySnapshotAtEnd();
    }
  }

  /**
   * Handles the methodmap subtag. Will create MapHandlers for all map subtags.
   */
  private static class MethodMapHandler extends JRAChildHandler {
    /**
     * Container whose map children attach names and flags to methods already known to the method
     * mapper.
     */
    static final String TAG = "methodmap";

    /**
     * Handles one map element, resolving its encoded id to a MethodSample and updating that sample
     * in place; nothing new is added to the mapper here.
     */
    private static class MapHandler extends JRAChildHandler {
      static final String TAG = "map";

      protected void handleAttributes(Attributes attrs) throws SAXException {
        // The id is required and is decoded by MethodIdHandler.decodeId. A NumberFormatException
        // is rethrown as a SAXParseException carrying the document locator, so the error reports
        // its position in the file.
        String id = getStringValue(attrs, "id");
        MethodSample sample;
        try {
          sample = getRecording().getMethodMapper().
              lookupMethod(MethodIdHandler.decodeId(id.toCharArray(), id.length()));
        } catch (NumberFormatException e) {
          throw new SAXParseException(e.getMessage(), getDocumentLocator());
        }
        // Set java/native method
        Boolean isJava = getOptionalBooleanObject(attrs, "java");

        // Stays null when absent, and is still passed to setMethodName below as it stands.
        String methodName = getOptionalStringValue(attrs, "mtd");

        // could be that we have no java information.. then just store the information as-is
        if( (methodName != null) && (isJava != null) ) {
          // Depending on if it's java/native, move either classname.methodname to jvm-internal format
          // or extract only the function name.
          if( isJava ) {
            // The whole name, method part included, becomes slash separated:
            // "java.lang.String.length" turns into "java/lang/String/length".
            methodName = methodName.replace('.', '/');
          }
          else {
            // if it is a native method, we might want to strip away the
            // prefixed dll path to the last path separator (since the name
            // can be very long)
            int hash = methodName.indexOf('#');

            if( hash != -1 ) {
              // Searches backwards from the '#', so only separators before it count. '/' is tried
              // first and '\\' only when no slash exists: "/usr/lib/libfoo.so#bar" becomes
              // "libfoo.so#bar".
              int slash = methodName.lastIndexOf( '/', hash );
              if( slash == -1 )
                slash = methodName.lastIndexOf('\\', hash);
              if( slash != -1 )
                methodName = methodName.substring( slash + 1 );
            }
          }
        }
        // add a null if we have no information. Maybe we will get the information later.
        if( isJava == null ) {
          sample.setNative(null);
        }
        else {
          // Inverted because the attribute says whether the method is Java while the sample stores
          // whether it is native.
          sample.setNative( ! isJava.booleanValue() );
        }

        sample.setMethodName(methodName);
        // The optimized flag is taken from opt regardless of the java flag.
        sample.setOptimized(getOptionalBooleanObject(attrs, "opt"));
      }
    }

    /**
     * Only map children get a handler; others fall through to the superclass.
     */
    protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
      if (MapHandler.TAG.equals(qName))
        return new MapHandler();
      return super.createHandler(uri, qName, typeName);
    }
  }

  /**
   * Handles the nativelock subtag and puts the information in the information holder object.
   */
  private static class NativeLockHandler extends JRAChildHandler {
    /**
     * One element per native lock, each producing one NativeLockProfilingSample.
     */
    static final String TAG = "nativelock";

    /**
     * lockname is required; the three counters become Integer.MIN_VALUE when absent.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      NativeLockProfilingSample sample = new NativeLockProfilingSample();
      sample.setLockName(getStringValue(attrs, "lockname"));
      sample.setNumberOfTimesAcquired(getOptionalIntValue(attrs, "acquired", Integer.MIN_VALUE));
      sample.setNumberOfTimesContended(getOptionalIntValue(attrs, "contended", Integer.MIN_VALUE));
      sample.setNumberOfTimesTryFailed(getOptionalIntValue(attrs, "try_failed", Integer.MIN_VALUE));
      getRecording().getLockingInfo().addNativeLockProfilingSample(sample);
    }
  }

  /**
   * Handles the nativelocks tag
   */
  private static class NativeLocksHandler extends JRAChildHandler {
    /**
     * Container that only creates NativeLockHandler children.
     */
    static final String TAG = "nativelocks";

    protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
      if (NativeLockHandler.TAG.equals(qName))
        return new NativeLockHandler();
      return super.createHandler(uri, qName, typeName);
    }
  }

  /**
   * Handles the optimization subtag and creates new Optimizations to the application data.
   */
  private static class OptimizationHandler extends JRAChildHandler {
    /**
     * One element per optimization of a method, recorded with sizes and times.
     */
    static final String TAG = "optimization";

    /**
     * The sample is built with the mapper so it can resolve its method id later. The id is decoded
     * the same way as in MapHandler, and a bad id becomes a SAXParseException with the document
     * position.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      MethodMapper mapper = getRecording().getMethodMapper();
      OptimizationSample sample = new OptimizationSample(mapper);
      String id = getStringValue(attrs, "id");
      try {
        sample.setMethodId(MethodIdHandler.decodeId(id.toCharArray(), id.length()));
      } catch (NumberFormatException e) {
        throw new SAXParseException(e.getMessage(), getDocumentLocator());
      }
      sample.setSizeBefore(getOptionalLongValue(attrs, "pre_size", Long.MIN_VALUE));
      sample.setSizeAfter(getOptionalLongValue(attrs, "post_size", Long.MIN_VALUE));
      sample.setStartTime(getOptionalLongValue(attrs, "start", Long.MIN_VALUE));
      sample.setEndTime(getOptionalLongValue(attrs, "end", Long.MIN_VALUE));
      // Added to the mapper, not to the method sample itself.
      mapper.addOptimization(sample);
    }
  }

  /**
   * Handles the sample subtag and adds the sample count to the method.
   */
  private static class SampleHandler extends MethodIdHandler {
    /**
     * Element adding sample hits to one method whose id is gathered by the MethodIdHandler
     * superclass.
     */
    static final String TAG = "sample";

    /**
     * Set when the element opens and consumed when it closes, so attributes must be handled before
     * endElement, as SAX ordering guarantees.
     */
    int m_count;

    /**
     * Resolves the collected method id and adds m_count to that method. getAndClearMethodId clears
     * the id so it is not reused.
     */
    public void endElement(String url, String localName, String qName) throws SAXException {
      getRecording().getMethodMapper().
          lookupMethod(getAndClearMethodId()).increaseSampleCount(m_count);
      super.endElement(url, localName, qName);
    }

    protected void handleAttributes(Attributes attrs) throws SAXException {
      // Defaults to 1, so a sample element without count adds exactly one hit.
      m_count = getOptionalIntValue(attrs, "count", 1);
    }
  }

  /**
   * Handles the trace subtag and creates new stack traces to the application data.
   */
  private static class TraceHandler extends AbstractTraceHandler {
    /**
     * Element describing one stack trace built by AbstractTraceHandler.
     */
    static final String TAG = "trace";

    /**
     * The finished trace is added to the recording's call trace handler. For dumps at version 3.2
     * or later, the first method of a non-empty trace also gains one sample. Older dumps get no
     * increase here, and an empty trace is skipped so getMethod(0) is never called on it.
     */
    public void endElement(String url, String localName, String qName) throws SAXException {
      CallTrace ct = getAndClearCallTrace(null);
      getRecording().getCallTraceHandler().addTrace(ct);
      if( !getRecording().getJRockitInfo().getVersion().lessThan( Version.VERSION_3_2)
          && ct.getMethodCount() > 0 )
        ct.getMethod(0).increaseSampleCount();
      super.endElement(url, localName, qName);
    }
    
    /**
     * Supplies the recording's method mapper to the trace-building superclass.
     */
    MethodMapper getMethodMapper() {
      return getRecording().getMethodMapper();
    }
  }

  /**
   * Handles the typeinfo subtag and puts the information in the information holder object.
   */
  private static class TypeInfoHandler extends JRAChildHandler {
    /**
     * One element per class in an object statistics listing.
     */
    static final String TAG = "typeinfo";

    /**
     * The class name is converted to source form by unmangleClassName, so "[Ljava/lang/String;" is
     * stored as "java.lang.String[]". The cast requires this element to sit inside
     * object_statistics_start or object_statistics_end, and that parent decides whether the info
     * counts as start or end data.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      HeapTypeInfo info = new HeapTypeInfo();
      info.setClassName(unmangleClassName(getStringValue(attrs, "classname")));
      info.setNumberOfInstances(getOptionalIntValue(attrs, "instance_count", Integer.MIN_VALUE));
      info.setSizeOfInstances(getOptionalLongValue(attrs, "instances_size", Long.MIN_VALUE));
      ((ObjectStatisticsHandler)getParentHandler()).addTypeInfo(info);
    }
  }

  /**
   * Shared base for the start and end object statistics elements; subclasses only choose which
   * side each HeapTypeInfo is filed under.
   */
  abstract private static class ObjectStatisticsHandler extends JRAChildHandler {
    /**
     * Called by each TypeInfoHandler child once it has built its HeapTypeInfo.
     */
    abstract void addTypeInfo(HeapTypeInfo typeInfo);

    protected ChildHandler createHandler(String uri, String qName, String typeName)
        throws UnrecognizedElementException {
      if (TypeInfoHandler.TAG.equals(qName))
        return new TypeInfoHandler();
      return super.createHandler(uri, qName, typeName);
    }
  }

  /**
   * Handles the object_statistics_end subtag and puts the information in the information holder object.
   */
  private static class ObjectStatisticsEndHandler extends ObjectStatisticsHandler {
    /**
     * Statistics taken at recording end.
     */
    static final String TAG = "object_statistics_end";
  
    protected void handleAttributes(Attributes attrs) throws SAXException {
      // Heap usage at end; Long.MIN_VALUE when absent.
      getRecording().getMemoryInfo().setHeapUsageAtEnd(getOptionalLongValue(attrs, "heap_usage", Long.MIN_VALUE));
    }
    
    /**
     * true files the type info as end data.
     */
    void addTypeInfo(HeapTypeInfo typeInfo) {
      getRecording().getMemoryInfo().addHeapTypeInfo(typeInfo, true);
    }
  }

  /**
   * Handles the object_statistics_start subtag and puts the information in the information holder object.
   */
  private static class ObjectStatisticsStartHandler extends ObjectStatisticsHandler {
    /**
     * Statistics taken at recording start.
     */
    static final String TAG = "object_statistics_start";

    protected void handleAttributes(Attributes attrs) throws SAXException {
      // Heap usage at start; Long.MIN_VALUE when absent.
      getRecording().getMemoryInfo().setHeapUsageAtStart(getOptionalLongValue(attrs, "heap_usage", Long.MIN_VALUE));
    }
    
    /**
     * false files the type info as start data.
     */
    void addTypeInfo(HeapTypeInfo typeInfo) {
      getRecording().getMemoryInfo().addHeapTypeInfo(typeInfo, false);
    }
  }


  /**
   * Handles the thread_start subtag and puts the information in the information holder object.
   */
  private static class ThreadStartHandler extends AbstractThreadHandler {
    /**
     * Element that in its old form describes one thread directly and in its new form gives a start
     * bound for nested thread elements.
     */
    static final String TAG = "thread_start";

    /**
     * Whether the old form applies depends only on whether the platform_id attribute is present.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      //Since we don't know the actual start time (not given) we set it to a time far,
      //far back (about 146 years before 1970).
      setStartTime(Long.MIN_VALUE/2);
      // The old form creates and registers the thread right away. The new form only stores
      // time_ns, offset by setStartTime, as the start bound that ThreadHandler compares and
      // applies to each nested thread.
      ThreadInfo ti = getRecording().getThreadInfo();
      JRAThread t = null;
      if (attrs.getIndex("platform_id") >= 0) { //Old style
         t = handleOldStyle(attrs, ti);
         ti.addThread(t);
         // Puts the new thread into the group that handleOldStyle assigned to it.
         if (t.getThreadGroup() != null)
           t.getThreadGroup().addThread(t);
      } else {
        // time_ns is required in the new form.
        setStartTime(getLongValue(attrs, "time_ns"));
      }

    }
    
     /**
      * Builds a thread from old-style attributes. platform_id, time_ms, thread_group_id and name
      * are required. A thread with the same platform id already known only triggers a log message,
      * a warning when the start times also match and a fine-level note otherwise; a new JRAThread
      * is built in either case.
      */
     private JRAThread handleOldStyle(Attributes attrs, ThreadInfo ti) throws MissingRequiredAttributeException {
       int pIDInt = getIntValue(attrs, "platform_id");
       long startTime = getLongValue(attrs, "time_ms");

       JRAThread t = ti.getThread(pIDInt);
       if(t != null) { // A previous thread with the same platform_id exists
         // The stored start time is in nanoseconds since 1970, so time_ms is converted the same
         // way before comparing.
         if (t.getStartTime() == getNanosSince1970(getRecording().getJRockitInfo(), startTime)) {
           getRecording()
               .getLogger()
               .warning("Found two separate thread entries with the same platform_id and start time! Only the latest addition will count!");
         } else {
           getRecording().getLogger().finest("Found more than one thread with the same thread ID. This is natural, as they are reused.");
         }
       }

       t = new JRAThread();
       long tgID = getLongValue(attrs, "thread_group_id");
       // A group not yet defined gets an empty holder; a later thread_group element finds it
       // through ThreadGroupHandler.retrieveOrCreate and fills in its name and parent.
       JRAThreadGroup tg = ti.getThreadGroup(new Long(tgID));
       if (tg == null) {
         getRecording().getLogger().info("JRAThread with platform id " + pIDInt + " has specified thread group " + tgID + ", but that thread group has not been defined yet! Adding empty holder for this thread group.");
         tg = new JRAThreadGroup(new Long(tgID));
         ti.addThreadGroup(tg);
       }
       t.setThreadGroup(tg);
       t.setPlatformId(new Integer(pIDInt));
       // java_id is optional; only positive ids are used
       long javaId = getOptionalLongValue(attrs, "java_id", Long.MIN_VALUE);
       if (!(javaId == Long.MIN_VALUE) && javaId > 0) {
         t.setJavaId(javaId);         
       }


       t.setName(getStringValue(attrs, "name"));
       long millisSinceVMStart = getLongValue(attrs, "time_ms");
       // A zero or negative time_ms leaves the thread's start time at whatever JRAThread holds by
       // default.
       if(millisSinceVMStart > 0) {
           t.setStartTime(getNanosSince1970(getRecording().getJRockitInfo(), millisSinceVMStart));
       }
       
       return t;
     }

  }
  
  /**
   * Converts milliseconds since VM start into nanoseconds since 1970 by scaling to nanos and
   * adding the VM start timestamp. For example, 1,500 ms with a VM start of 2,000,000,000,000 ns
   * gives 1,500,000,000 + 2,000,000,000,000 = 2,001,500,000,000.
   */
  private static long getNanosSince1970(JRockitInfo info, long millisSinceVMStart){
    return millisSinceVMStart * 1000 * 1000 + info.getVmStartTimeStampNanos();
  }
  /**
   * Handles the thread_end subtag and puts the information in the information holder object.
   */
  private static class  ThreadEndHandler extends JRAChildHandler {
    /**
     * Old-style element marking when a known thread ended.
     */
    static final String TAG = "thread_end";

    @Override
    protected void handleAttributes(Attributes attrs) throws SAXException {
      ThreadInfo ti = getRecording().getThreadInfo();
      int pIDInt = getIntValue(attrs, "platform_id");

      JRAThread t = ti.getThread(pIDInt);
      if(t == null){
        // this is ugly. It is used to allow for parsing of old dumps that are missing 
        // the thread_start information.
        getRecording().getLogger().info("Found thread_end tag without thread_start tag. See CR325557");
        t = new JRAThread();
        t.setPlatformId(new Integer(pIDInt));
        t.setEndTime(getNanosSince1970(getRecording().getJRockitInfo(), getLongValue(attrs, "time_ms")));
        t.setName("Unknown name, platform id = " + pIDInt);
        ti.addThread(t);

        // give up and put it in the first group.
        JRAThreadGroup jtg = ti.getThreadGroup(new Long(1));
        if (jtg != null) {
          jtg.addThread(t);
          getRecording().getLogger().info("Unknown thread with id = " + pIDInt + " has been put in the system thread group.");
        }
      }else{
        t.setEndTime(getNanosSince1970(getRecording().getJRockitInfo(), getLongValue(attrs, "time_ms")));
        // Only checked when assertions are enabled; with assertions off, a name mismatch is
        // silently accepted.
        assert t.getName().equals(getStringValue(attrs, "name"));

      }
    }
  }
  
  /**
   * Base for elements that bound the lifetime of nested thread elements. Long.MIN_VALUE/2 and
   * Long.MAX_VALUE/2 mean unbounded, and these exact values are what the setters and
   * ThreadHandler.threadHasTimeSet compare against.
   */
  abstract static class AbstractThreadHandler extends JRAChildHandler{
    private long startTime = Long.MIN_VALUE/2;
    private long endTime = Long.MAX_VALUE/2;

    /**
     * Only thread children get a handler; ThreadHandler casts its parent back to this type to read
     * the bounds.
     */
    protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
      if ("thread".equals(qName))
        return new ThreadHandler();
      return super.createHandler(uri, qName, typeName);
    }
    
    /**
     * The sentinel is ignored rather than stored, so passing it never resets a bound set earlier.
     * Any other value gets the recording's relative nanos offset added: time_ns 3,000 with offset
     * 10,000 becomes 13,000.
     */
    public void setStartTime(long startTime){
      if(startTime != Long.MIN_VALUE/2){
        this.startTime = startTime + getRecording().getJRockitInfo().getRelativeNanosOffset();
      }
    }

    /**
     * Same rule as setStartTime: the sentinel is ignored and any other value is offset.
     */
    public void setEndTime(long endTime){
      if(endTime != Long.MAX_VALUE/2 ) {
        this.endTime = endTime + getRecording().getJRockitInfo().getRelativeNanosOffset();
      }
    }
    
    /**
     * as nanoseconds since 1970
     * @return nanoseconds since 1970 start time of the thread (could be longmin)
     */
    public long getStartTime(){
      return startTime;
    }

    /**
     * 
     * @return nanoseconds since 1970 end time of the thread (could be longmax)
     */
    public long getEndTime(){
      return endTime;
    }

  }

  /**
   * Handles the thread_list subtag and puts the information in the information holder object.
   */
  private static class  ThreadListHandler extends AbstractThreadHandler {
    /**
     * Element listing threads with no time bounds of its own.
     */
    static final String TAG = "thread_list";

    @Override
    protected void handleAttributes(Attributes attrs) throws SAXException {
      // Both calls pass the sentinels, which the setters ignore, so the bounds stay at their
      // unbounded defaults and nested threads keep their own times.
      setStartTime(Long.MIN_VALUE/2);
      setEndTime(Long.MAX_VALUE/2);

    }    
}
  
  /**
   * Handles the thread_stop subtag and puts the information in the information holder object.
   */
  private static class  ThreadStopHandler extends AbstractThreadHandler {
    /**
     * Element giving an end bound for the threads nested inside it.
     */
    static final String TAG = "thread_stop";

    @Override
    protected void handleAttributes(Attributes attrs) throws SAXException {
      // time_ns is required and becomes the end bound after the offset is added.
      setEndTime(getLongValue(attrs, "time_ns"));
    }
  }
  
  /**
   * Resolves or creates the JRAThread for one thread element and narrows its lifetime to the
   * parent's bounds. It keeps that thread so a nested allocation element can update it.
   */
  private static class ThreadHandler extends JRAChildHandler{

    /**
     * Set at the end of handleAttributes and read by setAllocation; it stays null until the
     * element's attributes have been handled.
     */
    private JRAThread currentThread = null;

    protected void handleAttributes(Attributes attrs) throws SAXException {
      // platform_id is required; thread ids are reused, so it does not identify a thread on its
      // own.
      int pIDInt = getIntValue(attrs, "platform_id");

      ThreadInfo ti = getRecording().getThreadInfo();
      JRAThread t = ti.getThread(pIDInt);

      AbstractThreadHandler parentHandler = (AbstractThreadHandler)getParentHandler();
      long startTime = parentHandler.getStartTime();



      // A new thread is built when none is known for the id, or when the known one already has
      // times and the parent gives a real start bound different from its start. For example, with
      // thread 7 known to start at 100 ns, a thread_start at 500 ns creates a second thread 7;
      // under thread_list the start is the sentinel, so the known thread is reused.
      if( t == null || 
           (this.threadHasTimeSet(t) && ( startTime != t.getStartTime() && startTime != Long.MIN_VALUE/2) )  
               /* Parent element has a start time that doesn't match the known thread. 
                * This means this thread is new.*/ 
                ){
        //several threads could share the same thread id, as we reuse them, so if the start time
        //doesn't match, this is a new thread with the same pid as another.
        t = new JRAThread();

        // thread_group_id and name are required only on this path; a reused thread ignores them.
        long tgID = getLongValue(attrs, "thread_group_id");
        JRAThreadGroup tg = ti.getThreadGroup(new Long(tgID));
        // Unlike the old-style path, a missing group is created here without a log message.
        if (tg == null) {
          tg = new JRAThreadGroup(new Long(tgID));
          ti.addThreadGroup(tg);
        }
        t.setThreadGroup(tg);
        t.setPlatformId(new Integer(pIDInt));
        // java_id is optional; only positive ids are used
        long javaId = getOptionalLongValue(attrs, "java_id", Long.MIN_VALUE);
        if (!(javaId == Long.MIN_VALUE) && javaId > 0) {
          t.setJavaId(javaId);
        }
        int vmIndex = getOptionalIntValue(attrs, "index", Integer.MIN_VALUE);

        // The index is stored only when present.
        if (vmIndex != Integer.MIN_VALUE) {
          t.setIndex(vmIndex);
        }
        t.setName(getStringValue(attrs, "name"));
        // The thread is registered both in ThreadInfo and in its group.
        ti.addThread(t);
        tg.addThread(t);
      }
      
      
      // The later start and the earlier end win. A thread starting at Long.MIN_VALUE/2 under a
      // parent start of 500 ns gets 500. Under a parent without an end bound, Long.MAX_VALUE/2
      // leaves the thread's end unchanged.
      t.setStartTime( Math.max(startTime, t.getStartTime()) );
      t.setEndTime(Math.min( parentHandler.getEndTime(), t.getEndTime() ) );
      currentThread = t;

    }
    
   /**
    * Returns false only when both times are exactly the sentinels; a thread with just one bound
    * set counts as timed.
    */
   private boolean threadHasTimeSet(JRAThread t){
     if(t.getStartTime() == Long.MIN_VALUE/2 && 
         t.getEndTime() == Long.MAX_VALUE/2)
       return false;
     else return true;
   }
   
   /**
    * Allocation children report bytes back through setAllocation.
    */
   protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
     if ("allocation".equals(qName))
       return new AllocationHandler();
     return super.createHandler(uri, qName, typeName);
   }
   
   
   /**
    * While the stored value is negative, the reported bytes are stored as they are. After that,
    * the difference is stored: a first report of 1,000 stores 1,000, and a second of 2,500 stores
    * 1,500. The method relies on currentThread having been set by handleAttributes.
    */
   public void setAllocation(long bytes){
      if(currentThread.getAllocation() < 0){
        currentThread.setAllocation(bytes);
      }else{
        //bytes allocated since last time (we are adding iterative dumps).
        currentThread.setAllocation(bytes - currentThread.getAllocation());
      }
    }
  }
  
  /**
   * Handler for an allocation element nested in a thread element.
   */
  private static class AllocationHandler extends JRAChildHandler{

    /**
     * bytes is required, and the parent must be a ThreadHandler or the cast fails.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      ThreadHandler handler =(ThreadHandler)getParentHandler();
      handler.setAllocation(getLongValue(attrs, "bytes"));
    
    }
    
  }

  /**
   * Handles the threaddump subtag and puts the information in the information holder object.
   */
  private static class ThreadDumpHandler extends StringElementHandler {
    /**
     * Element whose text is a thread dump, recorded as a diagnostic command invocation.
     */
    static final String TAG = "threaddump";
    /**
     * Built when the element opens and completed with its result when it closes.
     */
    protected DiagCmdInvocation invocation;
    
    /**
     * The command name is fixed to "print_threads". When time is present and not before the VM
     * start time, the VM start is subtracted: start 1,000,000 ms and time 1,004,500 ms give 4,500.
     * Earlier times are kept as they are, and an absent time stays Long.MIN_VALUE.
     */
    protected  void handleAttributes(Attributes attrs) throws SAXException {
        invocation = new DiagCmdInvocation();
        invocation.setCommand("print_threads");

        long timeMillis = getOptionalLongValue(attrs, "time", Long.MIN_VALUE);
        if( timeMillis != Long.MIN_VALUE) {
          Recording recording = ((JRAHandler)getTopHandler()).getRecording();                    
          long jvmStartMillis = recording.getJRockitInfo().getVmStartTime();
          if( jvmStartMillis <= timeMillis)
            timeMillis -= jvmStartMillis;
        }
        invocation.setInvocationTime( timeMillis );
    }

    /**
     * The buffered text is URL-decoded with the document encoding and becomes the result. With no
     * text, the invocation is still added, just without a result.
     */
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

      JRAHandler topHandler = (JRAHandler) getTopHandler();
      Recording recording = topHandler.getRecording();

      char[] buf = getBuffer();
      if( buf != null ) {
        try {
          String result = URLDecoder.decode( new String( buf, 0, getLengthAndReset() ), topHandler.getEncoding() );
          invocation.setResult( result );
        } catch( UnsupportedEncodingException e ) {
          throw new SAXException( "Unable to decode threaddump result: ", e );
        }
      }

      recording.getDiagCmdInfo().addInvocation( invocation );
      // Released once the invocation has been handed to the recording.
      invocation = null;

      super.endElement(uri, localName, qName);
    }
  }
  
  /**
   * Handles the process sub tag.
   */
  static private class ProcessHandler extends JRAChildHandler {
    /**
     * One element per process, added to the snapshot of the enclosing process list.
     */
    static final String TAG = "process";

    /**
     * Every attribute is optional: pid becomes Long.MIN_VALUE and the strings are left as returned
     * when absent. The parent must be a ProcessSnapshotHandler.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      ProcessSample sample = new ProcessSample();
      sample.setPid(getOptionalLongValue(attrs, "pid", Long.MIN_VALUE));
      sample.setExecutable(getOptionalStringValue(attrs, "exe_name"));
      sample.setPath( getOptionalStringValue(attrs, "exe_path"));
      sample.setCommandLine( getOptionalStringValue(attrs, "command_line"));
      
      ((ProcessSnapshotHandler)getParentHandler()).addProcessSample(sample);
    }
  }

  /**
   * Base for process list elements. It creates and registers one ProcessSnapshot when the element
   * opens and lets ProcessHandler children fill it.
   */
  private abstract static class ProcessSnapshotHandler extends JRAChildHandler {
    protected ProcessSnapshot m_processSnapshot;
    
    protected ChildHandler createHandler( String uri, String qName, String typeName )
    throws UnrecognizedElementException {
      if( ProcessHandler.TAG.equals( qName )  )
        return new ProcessHandler();
      return super.createHandler( uri, qName, typeName );
    }

    /**
     * The snapshot is registered before any child is parsed, so it is in the environment info even
     * when it stays empty.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      m_processSnapshot = new ProcessSnapshot();
      getRecording().getEnvirontmentInfo().addProcessSnapshot(m_processSnapshot);
    }

    /**
     * Depends on handleAttributes having created the snapshot first.
     */
    public void addProcessSample(ProcessSample sample) {
      m_processSnapshot.addProcessSample(sample);
    }
    
  }

  /**
   * Handles the process_list_start sub tag.
   */
  static private class ProcessStartSnapshotHandler extends ProcessSnapshotHandler {
    /**
     * Differs from the end list only by its tag; both add to the same list in document order.
     */
    static final String TAG = "process_list_start";

  }

  /**
   * Handles the process_list_end sub tag.
   */
  static private class ProcessEndSnapshotHandler extends ProcessSnapshotHandler {
    /**
     * Differs from the start list only by its tag.
     */
    static final String TAG = "process_list_end";

  }
  
  private static class ThreadGroupsHandler extends JRAChildHandler {
    /**
     * Container that only creates ThreadGroupHandler children.
     */
    static final String TAG = "thread_groups";

    protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
      if (ThreadGroupHandler.TAG.equals(qName))
        return new ThreadGroupHandler();
      return super.createHandler(uri, qName, typeName);
    }
  }

  private static class ThreadGroupHandler extends JRAChildHandler {
    /**
     * Defines one thread group; it is also accepted directly under dump through
     * RecordingHandler.createHandler.
     */
    static final String TAG = "thread_group";

    /**
     * id, parent_id and name are required. The group and its parent are looked up or created, so a
     * group may be referenced before it is defined and the same object is then completed here.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
       JRAThreadGroup tg = retrieveOrCreate(new Long(getLongValue(attrs, "id"))); // can be an already created empty holder.
      JRAThreadGroup parent = retrieveOrCreate(new Long(getLongValue(attrs, "parent_id")));
      tg.setName(getStringValue(attrs, "name"));
      tg.setParent(parent);
    }

    /**
     * Retrieves a thread group object defined previously, or creates an empty one, which we treat as
     * undefined at this point. If we are retrieving an already "holding" object, we don't know this, actually
     * 
     */
    private JRAThreadGroup retrieveOrCreate(Long id) {
      // -1 marks the absence of a group, used for a parent_id with no parent.
      if (id.longValue() ==  -1) {
        return null;
      }
      ThreadInfo ti = getRecording().getThreadInfo();
      JRAThreadGroup tg = ti.getThreadGroup(id);
      if (tg == null) {
        tg = new JRAThreadGroup(id);
        ti.addThreadGroup(tg);
      }
      return tg;
    }
  }

  /**
   * Handles the cpuload sub tag and creates CpuLoadSample objects for
   * each sample specified in the dump.
   */
  static private class CpuSampleHandler extends JRAChildHandler {
    /**
     * One element per CPU load sample.
     */
    static final String TAG = "cpuload";

    /**
     * time, all, system and user are required. The three loads are read as floats and widened to
     * double, and the constructor takes them in the order all, user, system.
     */
    protected void handleAttributes(Attributes attrs) throws SAXException {
      // time is in milliseconds while we work in nanoseconds
      long naonsSince1970 = getLongValue(attrs, "time") * 1000 * 1000;
      double all = getFloatValue(attrs, "all");
      double system = getFloatValue(attrs, "system");
      double user = getFloatValue(attrs, "user");
      CpuLoadSample sample = new CpuLoadSample(naonsSince1970,
                                               all, user, system);
      getRecording().addCpuSample(sample);
    }
  }

  /**
   * Handles the producer subtag and adds producer information to the thread info.
   */
  static private class ProducerHandler extends JRAChildHandler{
    /**
     * One element per latency producer, registered in ThreadInfo under its short id.
     */
    static final String TAG = "producer";
    public ProducerHandler() {
      super();
    }

    protected void handleAttributes(Attributes attrs) throws SAXException {

      // The id is parsed by ProducerFactory.getShortValue rather than the usual helpers; zippath
      // is required.
      Short id = new Short(ProducerFactory.getShortValue(attrs, "id"));
      String path = getStringValue(attrs, "zippath");
      getRecording().getThreadInfo().addProducer(id, path);

    }

  }

  /**
   * Handles the latencyproducers subtag and creates ProducerHandler:s for
   * every producer subtag encountered.
   */
  static private class ProducersHandler extends JRAChildHandler {
    /**
     * Container for producer elements; producer is also accepted directly under dump.
     */
    static final String TAG = "latencyproducers";

    protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException {
      if (ProducerHandler.TAG.equals(qName))
        return new ProducerHandler();
      return super.createHandler(uri, qName, typeName);
    }
  }

  /**
   * Creates the handler for the dump element.
   */
  public RecordingHandler(JRAHandler topHandler) {
    // Nested handlers reach the Recording through this top handler.
    setTopHandler(topHandler);
  }

  /**
   * Returns the handler for the type of tag.
   * @param uri      - the namespace uri of the current tag
   * @param qName    - the qualified name of the current tag
   * @param typeName - the type name of the current tag
   * @return the child handler for the current tag.
   * @throws UnrecognizedElementException if an unknown tag is found.
   */
  protected ChildHandler createHandler(String uri, String qName, String typeName) throws UnrecognizedElementException{
    // Dispatches on the exact qualified name. Tags are distinct, so the order of the checks does
    // not matter. "gc" goes to GcHandler, defined elsewhere in the package. Any tag not listed
    // falls to the superclass, which per this method's contract throws
    // UnrecognizedElementException for unknown tags.
    ChildHandler ch;
    if (CodeBlocksHandler.TAG.equals(qName))
      ch = new CodeBlocksHandler();
    else if (CodeMemoryHandler.TAG.equals(qName))
      ch = new CodeMemoryHandler();
    else if (CommentHandler.TAG.equals(qName))
      ch = new CommentHandler();
    else if (DataHandler.TAG.equals(qName))
      ch = new DataHandler();
    else if (CpuSampleHandler.TAG.equals(qName))
      ch = new CpuSampleHandler();
    else if ("gc".equals(qName))
      ch = new GcHandler();
    else if (GcStrategyChangeHandler.TAG.equals(qName))
      ch = new GcStrategyChangeHandler();
    else if (GcHeuristicChangeHandler.TAG.equals(qName))
      ch = new GcHeuristicChangeHandler();
    else if (ObjectStatisticsEndHandler.TAG.equals(qName))
      ch = new ObjectStatisticsEndHandler();
    else if (ObjectStatisticsStartHandler.TAG.equals(qName))
      ch = new ObjectStatisticsStartHandler();
    else if (ProcessStartSnapshotHandler.TAG.equals(qName))
      ch = new ProcessStartSnapshotHandler();
    else if (ProcessEndSnapshotHandler.TAG.equals(qName))
      ch = new ProcessEndSnapshotHandler();
    else if (HeapHandler.TAG.equals(qName))
      ch = new HeapHandler();
    else if (LockProfileHandler.TAG.equals(qName))
      ch = new LockProfileHandler();
    else if (MemorySnapshotEndHandler.TAG.equals(qName))
      ch = new MemorySnapshotEndHandler();
    else if (MemorySnapshotStartHandler.TAG.equals(qName))
      ch = new MemorySnapshotStartHandler();
    else if (MethodMapHandler.TAG.equals(qName))
      ch = new MethodMapHandler();
    else if (NativeLocksHandler.TAG.equals(qName))
      ch = new NativeLocksHandler();
    else if (OptimizationHandler.TAG.equals(qName))
      ch = new OptimizationHandler();
    else if (SampleHandler.TAG.equals(qName))
      ch = new SampleHandler();
    else if (TraceHandler.TAG.equals(qName))
      ch = new TraceHandler();
    else if (ThreadListHandler.TAG.equals(qName))
      ch = new ThreadListHandler();
    else if (ThreadStartHandler.TAG.equals(qName))
      ch = new ThreadStartHandler();
    else if (ThreadEndHandler.TAG.equals(qName))
      ch = new ThreadEndHandler();
    else if (ThreadStopHandler.TAG.equals(qName))
      ch = new ThreadStopHandler();
    else if (ThreadGroupHandler.TAG.equals(qName))
      ch = new ThreadGroupHandler();
    else if (ThreadDumpHandler.TAG.equals(qName))
      ch = new ThreadDumpHandler();
    else if (ThreadGroupsHandler.TAG.equals(qName))
      ch = new ThreadGroupsHandler();
    else if (ProducerHandler.TAG.equals(qName))
      ch = new ProducerHandler();
    else if (ProducersHandler.TAG.equals(qName))
      ch = new ProducersHandler();
    else {
      ch = super.createHandler(uri, qName, typeName);
    }
    return ch;
  }

  // called only when a DUMP is entered
  public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
    // The superclass runs first, and then the parent, which must be a JRAHandler, gets the
    // parse.dump.found property so callers can tell that a dump element was present.
    super.startElement(uri, localName, qName, attrs);
    ((JRAHandler)getParentHandler()).getParseProperties().put("parse.dump.found", Boolean.TRUE);    
  }

  /**
   * Handles the recording attributes and stores them in the information holder objects.
   * @param attrs    - the attributes of the current tag.
   * @throws SAXException if a fault occurs.
   */
  protected void handleAttributes(Attributes attrs) throws SAXException {
    // Every dump attribute is optional and gets a MIN_VALUE or null default, so each setter runs
    // even when its attribute is missing.
    Recording recording = getRecording();
    JRockitInfo jRockitInfo = recording.getJRockitInfo();
    MemoryInfo memoryInfo = recording.getMemoryInfo();
    jRockitInfo.setNumberOfCpus(getOptionalIntValue(attrs, "cpu_count", Integer.MIN_VALUE));
    jRockitInfo.setGcSystemName(getOptionalStringValue(attrs, "gc", null));
    jRockitInfo.setOperatingSystemName(getOptionalStringValue(attrs, "os_name", null));
    jRockitInfo.setTotalPhysicalMemorySize(getOptionalLongValue(attrs, "physical_mem_size", Long.MIN_VALUE));
    jRockitInfo.setRecordingTime(getOptionalIntValue(attrs, "time", Integer.MIN_VALUE));
    jRockitInfo.setRecordingTimestamp(getOptionalStringValue(attrs, "timestamp", null));
    // A Version is built even when the attribute is absent. GcStrategyChangeHandler and
    // TraceHandler later compare against it to choose how to store their data.
    jRockitInfo.setVersion(new Version(getOptionalStringValue(attrs, "version", null)));
    jRockitInfo.setVmArguments(getOptionalStringValue(attrs, "vm_arguments", null));
    jRockitInfo.setVmInfoName(getOptionalStringValue(attrs, "vm_info", null));
    jRockitInfo.setJrockitVersion(getOptionalStringValue(attrs, "vm_version", null));
    jRockitInfo.setUptimeString(getOptionalStringValue(attrs, "uptimestring", null));
    jRockitInfo.setVmStartTime(getOptionalLongValue(attrs, "vmstarttime", Long.MIN_VALUE));
    jRockitInfo.setVmStartNanos(getOptionalLongValue(attrs, "vmstarttimenanos", Long.MIN_VALUE));
    jRockitInfo.setCurrentTime(getOptionalLongValue(attrs, "currenttime", Long.MIN_VALUE));
    jRockitInfo.setCurrentTimeNanos(getOptionalLongValue(attrs, "currenttimenanos", Long.MIN_VALUE));
    jRockitInfo.setUptime(getOptionalLongValue(attrs, "uptime", Long.MIN_VALUE));

    memoryInfo.setGcPrio(getOptionalIntValue(attrs, "gc_prio", Integer.MIN_VALUE));
    memoryInfo.setMaxHeapSize(getOptionalLongValue(attrs, "max_heap", Long.MIN_VALUE));

    // Runs after the fixed attributes; it scans the same attribute list again for parameter
    // attributes.
    handleRecordingAttributes(attrs);
  }

  /**
   * Handles the recordings attributes, used for sharing with other classes (like recording info).
   * @param attrs the attributes for this element
   */
  protected void handleRecordingAttributes(Attributes attrs) {
    // Turns each attribute whose name starts with this prefix into a RecordingParameter keyed by
    // the rest of the name, so "opt_interval" becomes the key "interval".
    String PARAMETER_ATTRIBUTE_PREFIX = "opt_";

    // Attributes.getQName returns null for an index out of range, so the loop ends at the first
    // null or empty name; at most 1,000 attributes are examined.
    for(int n = 0; n < 1000; ++n) { // don't want infinite loop
      String attributeName = attrs.getQName(n);
      if( (attributeName == null) || (attributeName.length() == 0) )
        return;

      if( attributeName.startsWith(PARAMETER_ATTRIBUTE_PREFIX) ) {
        String key = attributeName.substring(PARAMETER_ATTRIBUTE_PREFIX.length());
        assert(key != null);
        if( key != null ) {
          String valueString = getOptionalStringValue(attrs, attributeName);
          // The data type comes from one datatype attribute on the same element, so every
          // parameter shares it and is converted with it.
          RecordingParameter.DataType dataType = RecordingParameter.getType(getOptionalStringValue(attrs, "datatype"));
          Object value = dataType.createFromString(valueString);
          RecordingParameter param = new RecordingParameter(key, dataType, value);
          // Each parameter is added in attribute order; a repeated key is added again, not merged.
          getRecording().getRecordingInfo().addRecordingParameter(param);
        }
      }
    }
  }

  /**
   * Converts a JVM-style class name into source form. Leading '[' characters count array
   * dimensions; for arrays, the descriptor letter after them is dropped and the rest is copied up
   * to ';' with '/' and '$' turned into dots. A single remaining character is treated as a
   * primitive code. One "[]" is appended per dimension.
   */
  public static String unmangleClassName( String name ) {
    StringBuffer bld = new StringBuffer();
    int top = name.length();
    int idx = 0;
    int dimensions = 0;
    char c = 0;
    // c is assigned only while characters remain, so after the loop it holds the first non-'['
    // character, or the last '[' when the name is all brackets.
    while( (idx < top) && (c = name.charAt( idx++ )) == '[' ) {
      ++dimensions;
    }
    // Characters remain after c: for "[Ljava/lang/String;", c is 'L' and is skipped; for
    // "java/util/Map$Entry", c is 'j' and is kept, giving "java.util.Map.Entry".
    if( idx != top ) {
      if( dimensions == 0 ) {
        bld.append( c );
      }
      while( idx < top ) {
        c = name.charAt( idx++ );
        if( c == ';' )
          break;
        if( (c == '/') || (c == '$') )
          c = '.';
        bld.append( c );
      }
    }
    else {
      // c was the last character. "[[I" leaves 'I' here, producing "int" before the brackets. A
      // one-character class name such as "I" also lands here and becomes "int".
      switch( c ) {
        case 'Z':
          bld.append( "boolean" );
          break;
        case 'B':
          bld.append( "byte" );
          break;
        case 'C':
          bld.append( "char" );
          break;
        case 'S':
          bld.append( "short" );
          break;
        case 'I':
          bld.append( "int" );
          break;
        case 'J':
          bld.append( "long" );
          break;
        case 'F':
          bld.append( "float" );
          break;
        case 'D':
          bld.append( "double" );
          break;
        default:
          bld.append( c );
          break;
      }
    }
    // Appends one pair per counted '[', so "[[I" ends as "int[][]".
    while( --dimensions >= 0 ) {
      bld.append( "[]" );
    }
    return bld.toString();
  }
}
