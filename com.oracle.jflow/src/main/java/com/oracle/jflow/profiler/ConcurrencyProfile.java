/*
 * Builds a contention profile, either from a flight recording or from a text form. The profile
 * holds the wait time for each code location where a lock or monitor is entered, the waits on
 * Thread.join, per-thread statistics, and groups of critical sections whose lock objects alias one
 * another. Each constructor first fills threadLifeTimes and programCpuTime. It then calls
 * initialize, which fills sectionToTime and threadWaits, builds thread statistics that use up the
 * lifetimes, and last groups the critical sections, whose percentages read sectionToTime. Every
 * percentage is a wait total divided by programCpuTime, and the per-construction fields
 * threadLifeTimes and recordingStr are set to null once construction ends.
 */
package com.oracle.jflow.profiler;

import com.lansatra.mc.common.IMCFrame;
import com.lansatra.mc.common.IMCMethod;
import com.lansatra.mc.common.IMCStackTrace;
import com.lansatra.mc.flightrecorder.FlightRecording;
import com.lansatra.mc.flightrecorder.internal.model.FLRThread;
import com.lansatra.mc.flightrecorder.spi.IEvent;
import com.lansatra.mc.flightrecorder.spi.IField;
import com.lansatra.mc.flightrecorder.spi.ITimeRange;
import com.lansatra.mc.flightrecorder.spi.ITrackGroup;
import com.lansatra.mc.flightrecorder.spi.IValues;
import com.oracle.jflow.ir.FindLockedBlocks;
import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.ClassTree;
import com.oracle.jflow.support.CriticalSection;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.JavaVariable;
import com.oracle.jflow.support.MethodInfo;
import com.oracle.jflow.util.Range;
import com.oracle.jflow.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConcurrencyProfile {
   static final long serialVersionUID = 1000001L;

   /**
    * Mutable counter used as a map value, so totals can grow in place without putting the entry
    * again; it starts at zero.
    */
   public static class LongWrapper {
      private long val;

      public long getVal() {
         return val;
      }

      /**
       * Adds incr with no bounds check, so a negative value lowers the total.
       */
      public void increment(long incr) {
         val += incr;
      }
   }

   /**
    * A group of critical sections whose lock objects alias one another, together with the combined
    * fraction of program time spent waiting to enter them.
    */
   public static class RelatedCriticalSections {
      private HashSet<JavaVariable>  synchronizationObjects;
      private HashSet<CriticalSection> criticalSections;
      /**
       * A fraction, not a percentage: 0.02 means 2% of programCpuTime.
       */
      private double                   percent;

      /**
       * The given set is stored as it is and later grown by addCriticalSection, so the caller's
       * set is changed too; percent should be the wait fraction of firstCriticalSection.
       */
      public RelatedCriticalSections(HashSet<JavaVariable> syncObjects, CriticalSection firstCriticalSection, double percent) {
         this.synchronizationObjects = syncObjects;
         this.criticalSections = new HashSet<CriticalSection>();
         this.criticalSections.add(firstCriticalSection);
         this.percent = percent;
      }

      public HashSet<JavaVariable> getObjects() {
         return synchronizationObjects;
      }

      public HashSet<CriticalSection> getCriticalSections() {
         return criticalSections;
      }

      public boolean contains(JavaVariable obj) {
         return synchronizationObjects.contains(obj);
      }

      /**
       * Returns true at the first element of objs found in this group, and false when objs is
       * empty.
       */
      public boolean containsAny(HashSet<JavaVariable> objs) {
         for (JavaVariable curr : objs) {
            if (this.contains(curr)) {
               return true;
            }
         }
         return false;
      }

      /**
       * Merges one section into the group. Its wait fraction is added only the first time cs is
       * seen, so adding a duplicate does not count it twice. Every object in allResources is
       * joined into the group's object set. Example: a group at 0.010, plus a new section whose
       * start waited 0.005 of program time, gives 0.015.
       */
      public void addCriticalSection(HashSet<JavaVariable> allResources, CriticalSection cs, ConcurrencyProfile profile) {
         if (!this.criticalSections.contains(cs)) {
            this.criticalSections.add(cs);
            this.percent += profile.getPercentWaitingForCritSection(cs.getStart());
         }
         for (JavaVariable jo : allResources) {
            if (!this.contains(jo)) {
               this.synchronizationObjects.add(jo);
            }
         }
      }

      public double getPercent() {
         return percent;
      }
      
      /**
       * The test is strict, so a group at exactly 0.01 (1%) is not reported as too high.
       */
      public boolean percentageTooHigh() {
         if (getPercent() > 0.01) {
            return true;
         }
         return false;
      }

      /**
       * Joins each section's string with no separator, in HashSet iteration order.
       */
      @Override
      public String toString() {
         StringBuilder buffer = new StringBuilder();

         for (CriticalSection cs : this.criticalSections) {
            buffer.append(cs.toString());
         }

         return buffer.toString();
      }
   }

   /**
    * Slash-form names of Thread and of subclasses found so far; getThreadJoinCallLocation adds to
    * this static set, so it grows across all instances.
    */
   private static final HashSet<String> commonThreadClasses;
   static {
      commonThreadClasses = new HashSet<String>();
      commonThreadClasses.add("java/lang/Thread");
   }

   /**
    * Slash-form names of Lock implementations; getLockCall adds each newly found implementation to
    * this static set.
    */
   private static final HashSet<String> commonLockClasses;
   static {
      commonLockClasses = new HashSet<String>();
      commonLockClasses.add("java/util/concurrent/locks/ReentrantLock");
   }

   private Environment                                env;

   private final CpuProfile                           cpuProfile;
   /**
    * Summed wait duration for each location where a contended lock or monitor entry begins;
    * getTimeWaitingForCritSection reads it.
    */
   private final HashMap<CodeLocation, LongWrapper> sectionToTime;
   /**
    * Built last in initialize, because each group's percent is read from sectionToTime.
    */
   private List<RelatedCriticalSections>            criticalSections;
   private List<ThreadWait>                           threadWaits;
   private HashMap<String, ThreadStats>               threadStats;

   /**
    * Denominator of every percentage here: the summed thread lifetimes, or the number on the first
    * line of the text form.
    */
   private final long                                 programCpuTime;
   /**
    * Lifetimes per thread name, since a name can occur more than once. constructThreadStats
    * removes the entries it uses, and the constructors set the field to null afterwards.
    */
   private HashMap<String, ArrayList<ThreadLifeTime>> threadLifeTimes;

   private String                                     recordingStr;

   /**
    * Lifetimes must be built before initialize, because constructThreadStats inside it takes them
    * out of the map.
    */
   ConcurrencyProfile(CpuProfile cpuProfile, FlightRecording jfr, Environment env) {
      this.cpuProfile = cpuProfile;
      this.sectionToTime = new HashMap<CodeLocation, LongWrapper>();
      this.threadLifeTimes = new HashMap<String, ArrayList<ThreadLifeTime>>();

      programCpuTime = constructThreadLifeTimes(jfr);

      initialize(jfr, env);
      threadLifeTimes = null;
   }

   /**
    * The first line holds programCpuTime and the rest is kept in recordingStr for initialize to
    * parse. A string with no newline gives indexOf -1, and substring then throws.
    */
   ConcurrencyProfile(CpuProfile cpuProfile, String recordingStr, Environment env) {
      this.cpuProfile = cpuProfile;

      int firstLineEnd = recordingStr.indexOf('\n');
      String timeStr = recordingStr.substring(0, firstLineEnd);
      this.recordingStr = recordingStr.substring(firstLineEnd + 1);
      this.programCpuTime = Long.parseLong(timeStr);

      this.sectionToTime = new HashMap<CodeLocation, LongWrapper>();
      this.threadLifeTimes = new HashMap<String, ArrayList<ThreadLifeTime>>();

      initialize(null, env);
      this.recordingStr = null;
      this.threadLifeTimes = null;
   }

   public HashMap<String, ThreadStats> getThreadStats() {
      return this.threadStats;
   }

   public CpuProfile getCpuProfile() {
      return this.cpuProfile;
   }

   public List<ThreadWait> getThreadWaits() {
      return this.threadWaits;
   }

   public List<RelatedCriticalSections> getDistinctSynchronizationResources() {
      return this.criticalSections;
   }

   /**
    * Example: a wait of 50,000,000 out of 1,000,000,000 gives 0.05; when programCpuTime is zero,
    * the double division gives Infinity or NaN.
    */
   public double getPercentWaitingOnThread(ThreadWait wait) {
      return ((double) wait.getDuration()) / this.programCpuTime;
   }

   /**
    * Sums percent over every group whose object set includes resource; returns 0 when none does.
    */
   public double getPercentWaitingForResource(JavaVariable resource) {
      double totalPercent = 0;
      for (RelatedCriticalSections sr : this.criticalSections) {
         if (sr.contains(resource)) {
            totalPercent += sr.getPercent();
         }
      }

      return totalPercent;
   }

   /**
    * Returns 0 for a location that has no recorded wait.
    */
   public long getTimeWaitingForCritSection(CodeLocation start) {
      LongWrapper object = this.sectionToTime.get(start);
      if (object == null)
         return 0;
      else
         return object.getVal();
   }

   /**
    * Example: 20,000,000 ns waited out of 1,000,000,000 ns gives 0.02.
    */
   public double getPercentWaitingForCritSection(CodeLocation start) {
      long total = getTimeWaitingForCritSection(start);
      return (double) total / this.programCpuTime;
   }

   public MethodInfo getMethodInfo(CodeLocation cs) {
      return cs.getMethodInfo(this.env);
   }

   /**
    * Integer division truncates, so 1,999,999 ns becomes 1 ms.
    */
   public static long nanoToMilli(long nano) {
      return nano / 1000000;
   }

   /**
    * Walks each thread under the "threadEvents" group and skips the names isLikelyVMInternalThread
    * matches. It turns each thread's range into offsets from the recording start and stores the
    * lifetime by name. It returns the sum of the lifetimes that are not negative.
    */
   private long constructThreadLifeTimes(FlightRecording jfr) {
      long totalCpuTime = 0;
      long programStart = jfr.getTimeRange().getStartTimestamp();
      long programEnd = jfr.getTimeRange().getEndTimestamp();

      ITrackGroup threadEvents = jfr.getRootGroup().getGroup("threadEvents");
      for (ITrackGroup threadGroup : threadEvents.getGroups()) {
         for (ITrackGroup thread : threadGroup.getGroups()) {
            String name = thread.getName();
            if (isLikelyVMInternalThread(name))
               continue;

            ITimeRange tr = thread.getRange();
            long startTime = tr.getStartTimestamp();
            long endTime = tr.getEndTimestamp();

            // A start equal to this exact constant is set to 0; any other start is made relative
            // to programStart.
            if (startTime == -4611686018427387904l)
               startTime = 0;
            else
               startTime -= programStart;

            // An end equal to this exact constant is set to the full recording length.
            if (endTime == 4611686018427387903l)
               endTime = programEnd - programStart;
            else
               endTime -= programStart;

            // A lifetime whose end is before its start is left out of the total, but it is still
            // stored below.
            if (endTime >= startTime)
               totalCpuTime += endTime - startTime;

            ThreadLifeTime life = new ThreadLifeTime(startTime, endTime);
            ArrayList<ThreadLifeTime> lifes = this.threadLifeTimes.get(name);
            if (lifes == null) {
               lifes = new ArrayList<ThreadLifeTime>(2);
               this.threadLifeTimes.put(name, lifes);
            }

            lifes.add(life);
         }
      }

      return totalCpuTime;
   }

   /**
    * Fills sectionToTime and threadWaits from the text form when jfr is null, and from the
    * recording otherwise. Then it builds the thread statistics and the critical section groups,
    * which must come last because they read threadWaits, threadLifeTimes and sectionToTime.
    */
   private void initialize(FlightRecording jfr, Environment env) {
      this.env = env;
      this.threadWaits = new ArrayList<ThreadWait>();

      if (jfr == null) {
         // Layout: a header of three counts (sections, thread lives, joins), then that many lines
         // of each kind in that order; too few lines cause an index exception.
         String[] lines = Utils.split(this.recordingStr, '\n');
         String[] headerTokens;
         String headerLine = lines[0];
         headerTokens = Utils.split(headerLine, ' ');

         int numCriticalSections = Integer.parseInt(headerTokens[0]);
         int numThreadLives = Integer.parseInt(headerTokens[1]);
         int numThreadJoins = Integer.parseInt(headerTokens[2]);

         // Section line: "pkg.Class.method line third time". The third token is not read. Example:
         // "a.B.run 42 x 500" splits at the last dot into class "a.B" and method "run".
         for (int i = 1; i < numCriticalSections + 1; ++i) {
            String l = lines[i];
            String[] tokens = Utils.split(l, ' ');

            String packageClassMethod = tokens[0];
            int lineNum = Integer.parseInt(tokens[1]);
            long time = Long.parseLong(tokens[3]);
            int methodDot = packageClassMethod.lastIndexOf('.');
            String methodName = packageClassMethod.substring(methodDot + 1);
            String packageClass = packageClassMethod.substring(0, methodDot);

            CodeLocation event = new CodeLocation(packageClass, methodName, null, lineNum);
            if (!this.sectionToTime.containsKey(event)) {
               this.sectionToTime.put(event, new LongWrapper());
            }

            Range r = new Range(0, time);
            this.sectionToTime.get(event).increment(r.length());
         }

         // Thread-life line: "name start end"; a name can appear on several lines, each adding a
         // lifetime.
         for (int i = (numCriticalSections + 1); i < (numCriticalSections + numThreadLives + 1); ++i) {
            String l = lines[i];
            String[] tokens = Utils.split(l, ' ');

            String threadName = tokens[0];
            ThreadLifeTime life = new ThreadLifeTime(Long.parseLong(tokens[1]), Long.parseLong(tokens[2]));
            ArrayList<ThreadLifeTime> lifes = this.threadLifeTimes.get(threadName);
            if (lifes == null) {
               lifes = new ArrayList<ThreadLifeTime>();
               this.threadLifeTimes.put(threadName, lifes);
            }

            lifes.add(life);
         }

         // Join line: "pkg.Class.method line start end waitedForThread callingThread".
         for (int i = numCriticalSections + numThreadLives + 1; i < (numCriticalSections + numThreadLives + numThreadJoins + 1); ++i) {
            String l = lines[i];
            String[] tokens = Utils.split(l, ' ');

            String packageClassMethod = tokens[0];
            int lineNum = Integer.parseInt(tokens[1]);
            int methodDot = packageClassMethod.lastIndexOf('.');
            String methodName = packageClassMethod.substring(methodDot + 1);
            String packageClass = packageClassMethod.substring(0, methodDot);

            CodeLocation location = new CodeLocation(packageClass, methodName, null, lineNum);
            long start = Long.parseLong(tokens[2]);
            long end = Long.parseLong(tokens[3]);
            String tid = tokens[4];
            String callingTID = tokens[5];
            ThreadWait wait = new ThreadWait(location, start, end, tid, callingTID);

            this.threadWaits.add(wait);
         }
      } else {
         // Separate views give the stack traces and the durations of thread park events. The two
         // iterators are walked together, so the pairing relies on both views listing the same
         // events in the same order, and the loop stops when either one runs out.
         IValues<?> lockStackTraces = jfr.createView().getValues();
         lockStackTraces.setAttribute(Arrays.asList("java/thread_park#(stackTrace)"));
         IValues<?> lockDurations = jfr.createView().getValues();
         lockDurations.setAttribute(Arrays.asList("java/thread_park#(duration)"));

         Iterator<?> lockTracesIter = lockStackTraces.iterator();
         Iterator<?> lockDurIter = lockDurations.iterator();
         while (lockTracesIter.hasNext() && lockDurIter.hasNext()) {
            Long duration = (Long) lockDurIter.next();
            IMCStackTrace trace = (IMCStackTrace) lockTracesIter.next();

            // Park time is charged to the frame that called lock() on a Lock.
            CodeLocation lockCall = getLockCall(trace, env.getClassTree());
            if (!sectionToTime.containsKey(lockCall)) {
               sectionToTime.put(lockCall, new LongWrapper());
            }

            sectionToTime.get(lockCall).increment(duration);
         }

         IValues<?> syncStackTraces = jfr.createView().getValues();
         syncStackTraces.setAttribute(Arrays.asList("java/monitor_enter#(stackTrace)"));
         IValues<?> syncDurations = jfr.createView().getValues();
         syncDurations.setAttribute(Arrays.asList("java/monitor_enter#(duration)"));

         Iterator<?> syncTracesIter = syncStackTraces.iterator();
         Iterator<?> syncDurIter = syncDurations.iterator();

         // Monitor-entry time is charged to the top frame of the trace.
         while (syncTracesIter.hasNext() && syncDurIter.hasNext()) {
            Long duration = (Long) syncDurIter.next();
            IMCStackTrace trace = (IMCStackTrace) syncTracesIter.next();
            CodeLocation syncStart = getSyncStart(trace);

            if (!sectionToTime.containsKey(syncStart)) {
               sectionToTime.put(syncStart, new LongWrapper());
            }

            sectionToTime.get(syncStart).increment(duration);
         }

         IValues<?> waitStartTime = jfr.createView().getValues();
         waitStartTime.setAttribute(Arrays.asList("java/monitor_wait#(startTime)"));
         IValues<?> waitEndTime = jfr.createView().getValues();
         waitEndTime.setAttribute(Arrays.asList("java/monitor_wait#(endTime)"));
         IValues<?> waitForThreads = jfr.createView().getValues();
         waitForThreads.setAttribute(Arrays.asList("java/monitor_wait#notifier"));
         IValues<?> waitStackTraces = jfr.createView().getValues();
         waitStackTraces.setAttribute(Arrays.asList("java/monitor_wait#(stackTrace)"));
         IValues<?> waitCallingThreads = jfr.createView().getValues();
         waitCallingThreads.setAttribute(Arrays.asList("java/monitor_wait#(thread)"));

         Iterator<?> waitStartTimeIter = waitStartTime.iterator();
         Iterator<?> waitEndTimeIter = waitEndTime.iterator();
         Iterator<?> waitForThreadIter = waitForThreads.iterator();
         Iterator<?> waitStackTracesIter = waitStackTraces.iterator();
         Iterator<?> waitCallingThreadIter = waitCallingThreads.iterator();

         // Five views of monitor wait events are walked together; the loop ends as soon as any of
         // them runs out.
         while (waitStackTracesIter.hasNext() && waitStartTimeIter.hasNext() && waitEndTimeIter.hasNext() && waitForThreadIter.hasNext()
                 && waitCallingThreadIter.hasNext()) {
            // Times are made relative to the recording start, as the thread lifetimes are.
            long startTime = ((Long) waitStartTimeIter.next()) - jfr.getTimeRange().getStartTimestamp();
            long endTime = ((Long) waitEndTimeIter.next()) - jfr.getTimeRange().getStartTimestamp();
            FLRThread waitForThread = (FLRThread) waitForThreadIter.next();
            FLRThread waitCallingThread = (FLRThread) waitCallingThreadIter.next();
            // Always advance the stack trace iterator so it stays aligned with the other attributes
            IMCStackTrace trace = (IMCStackTrace) waitStackTracesIter.next();
            // All five iterators have already advanced, so skipping here keeps them aligned.
            // Events starting or ending exactly at the recording start, or missing either thread,
            // are dropped.
            if (startTime == 0 || endTime == 0 || waitForThread == null || waitCallingThread == null) {
               continue;
            }
            
            String waitForThreadName = waitForThread.getThreadName();
            String waitCallingThreadName = waitCallingThread.getThreadName();

            // Only waits reached through a join on Thread, or on a subclass of it, become
            // ThreadWaits; all other monitor waits are discarded.
            CodeLocation joinLoc = getThreadJoinCallLocation(trace, env.getClassTree());

            if (joinLoc != null) {
               ThreadWait newWait = new ThreadWait(joinLoc, startTime, endTime, waitForThreadName, waitCallingThreadName);
               this.threadWaits.add(newWait);
            }
         }         
      }

      constructThreadStats();
      this.criticalSections = generateSharedResources();
   }

   /**
    * For each wait, makes stats for the waited-for thread and the calling thread when first seen.
    * It takes their lifetimes out of threadLifeTimes with remove, so a name with no recorded
    * lifetime gets null. What remains in the map afterwards are threads with no wait.
    */
   private void constructThreadStats() {
      this.threadStats = new HashMap<String, ThreadStats>();

      for (ThreadWait wait : this.threadWaits) {
         String threadName = wait.getWaitForThread();
         String callingThreadName = wait.getCallingThread();

         ThreadStats thread = this.threadStats.get(threadName);
         if (thread == null) {
            ArrayList<ThreadLifeTime> lifes = this.threadLifeTimes.remove(threadName);
            thread = new ThreadStats(threadName, lifes);
            this.threadStats.put(threadName, thread);
         }

         thread.addWaitedFor(wait);

         ThreadStats callingThread = this.threadStats.get(callingThreadName);
         if (callingThread == null) {
            ArrayList<ThreadLifeTime> lifes = this.threadLifeTimes.remove(callingThreadName);
            callingThread = new ThreadStats(callingThreadName, lifes);
            this.threadStats.put(callingThreadName, callingThread);
         }

         callingThread.addWait(wait);
      }

      // Threads that appear in no wait still get stats, built from their own lifetimes.
      for (String threadName : this.threadLifeTimes.keySet()) {
         if (!this.threadStats.containsKey(threadName)) {
            this.threadStats.put(threadName, new ThreadStats(threadName, this.threadLifeTimes.get(threadName)));
         }

      }
   }

   /**
    * Scans every method of the CPU profile's non-Java classes for critical sections. Each section
    * with a resource joins the first group sharing any alias of that resource, or else starts a
    * new group. Groups are never merged, so aliases that touch two groups attach only to the
    * first.
    */
   private List<RelatedCriticalSections> generateSharedResources() {
      List<RelatedCriticalSections> resources = new LinkedList<RelatedCriticalSections>();

      HashSet<ClassInfo> allClasses = cpuProfile.getAllNonJavaClasses(this.env);
      
      for (ClassInfo classInfo : allClasses) {
         for (MethodInfo methodInfo : Utils.getAllMethods(classInfo, this.env)) {
            List<CriticalSection> methodCrits = FindLockedBlocks.getAllCriticalSections(methodInfo, this.env, this.cpuProfile);
            for (CriticalSection cs : methodCrits) {
               JavaVariable resource = cs.getResource();
               // A section with no resource object cannot be grouped, so it is left out.
               if (resource == null) {
                  continue;
               }

               HashSet<JavaVariable> aliases = this.env.getAliasAnalysis().getAliases(resource, this.cpuProfile);
               
               RelatedCriticalSections preexisting = null;
               for (RelatedCriticalSections sr : resources) {
                  if (sr.containsAny(aliases)) {
                     preexisting = sr;
                     break;
                  }
               }

               if (preexisting != null) {
                  preexisting.addCriticalSection(aliases, cs, this);
               } else {
                  // A new group's percent starts at this section's wait fraction.
                  RelatedCriticalSections newSR = new RelatedCriticalSections(aliases, cs, this.getPercentWaitingForCritSection(cs.getStart()));
                  resources.add(newSR);
               }
            }
         }
      }

      return resources;
   }

   /**
    * Walks the frames in trace order. Once a frame is a no-argument void join() on Thread or on a
    * class the tree says extends Thread, the next frame, the caller, is returned. The result is
    * null when no such frame exists or it is the last one.
    */
   private static CodeLocation getThreadJoinCallLocation(IMCStackTrace trace, ClassTree classTree) {
      IMCFrame joinFrame = null;
      boolean next = false;

      for (IMCFrame frame : trace.getFrames()) {
         if (next) {
            joinFrame = frame;
            break;
         }

         IMCMethod m = frame.getMethod();
         String className = CodeLocation.internalClassName(m);
         String methodName = m.getMethodName();
         if (methodName.equals("join") && m.getFormalDescriptor().equals("()V")) {
            if (commonThreadClasses.contains(className)) {
               next = true;
            } else if (classTree.classExtends(className, "java/lang/Thread", null)) {
               commonThreadClasses.add(className);
               next = true;
            }
         }
      }

      return joinFrame == null ? null : new CodeLocation(joinFrame);
   }

   /**
    * Same scan as the join lookup, but for a no-argument void lock() on a class that implements
    * Lock; it returns the frame that follows, or null.
    */
   private static CodeLocation getLockCall(IMCStackTrace trace, ClassTree classTree) {
      IMCFrame aLockFrame = null;
      boolean next = false;

      for (IMCFrame frame : trace.getFrames()) {
         if (next) {
            aLockFrame = frame;
            break;
         }

         IMCMethod m = frame.getMethod();
         String className = CodeLocation.internalClassName(m);
         String methodName = m.getMethodName();
         if (methodName.equals("lock") && m.getFormalDescriptor().equals("()V")) {
            if (commonLockClasses.contains(className)) {
               next = true;
            } else if (classTree.classImplementsInterface(className, "java/util/concurrent/locks/Lock", null)) {
               commonLockClasses.add(className);
               next = true;
            }
         }
      }

      return aLockFrame == null ? null : new CodeLocation(aLockFrame);
   }

   /**
    * The top frame, at index 0, is the location; a null trace, a null frame list or an empty one
    * gives null.
    */
   private static CodeLocation getSyncStart(IMCStackTrace trace) {
      if (trace == null || trace.getFrames() == null || trace.getFrames().size() <= 0)
         return null;

      IMCFrame frame = trace.getFrames().get(0);
      return new CodeLocation(frame);
   }

   /**
    * Fixed names of JVM service threads. Leaving them out keeps them out of the lifetimes and so
    * out of programCpuTime.
    */
   private boolean isLikelyVMInternalThread(String name) {
      if (name.equals("VM JFR Buffer Thread") || name.startsWith("(Code Optimization Thread ") || name.startsWith("(Code Generation Thread ")
              || name.equals("(VM Periodic Task)")) {
         return true;
      }
      return false;
   }

   /**
    * Looks up the field "stacktrace" first and falls back to "(stackTrace)".
    */
   public static IField getStackTraceField(IEvent event) {
      IField field = event.getEventType().getField("stacktrace");
      if (field != null) {
         return field;
      }
      return event.getEventType().getField("(stackTrace)");
   }

   /**
    * One line per location, with times truncated to ms and the fraction times 100. Example:
    * 20,000,000 of 1,000,000,000 ns prints "Spent 20 ms out of 1000 ms (2.0%)".
    */
   @Override
   public String toString() {
      StringBuilder buffer = new StringBuilder();
      buffer.append("===Contention Profile===\n");

      long time;
      double perc;
      for (CodeLocation cs : this.sectionToTime.keySet()) {
         time = this.getTimeWaitingForCritSection(cs);
         perc = this.getPercentWaitingForCritSection(cs);
         buffer.append("   Spent ").append(nanoToMilli(time)).append(" ms out of ").append(nanoToMilli(programCpuTime)).append(" ms (").append(perc * 100)
                 .append("%) on ").append(cs).append("\n");
      }

      buffer.append("========================");
      return buffer.toString();
   }

}
