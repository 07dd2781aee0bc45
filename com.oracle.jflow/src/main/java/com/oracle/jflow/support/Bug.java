package com.oracle.jflow.support;

public class Bug implements Comparable<Bug> {
   /**
    * Flag bits packed above ordinary values into the line/instruction index. NO_FLAGS_MASK removes
    * them.
    */
   public static final int MAY_NOT_MATCH_PROFILE = 0x1000000; // we added a constant to the MethodInsnNode index
   public static final int SHOULD_NOT_REPORT_IMPACT = 0x2000000;

   static final int NO_FLAGS_MASK   = ~(MAY_NOT_MATCH_PROFILE | SHOULD_NOT_REPORT_IMPACT);

   /**
    * Wildcard description for test-built bugs. equalsModuloImpact compares it by reference, so
    * only this constant matches, not an equal string.
    */
   private static final String DUMMY_DESC = "8-)))";

   /**
    * Marks a bug with no timing data. mergeWith treats it specially.
    */
   static final float NO_TIME_PERCENTAGE   = -1f;

   private final ClassInfo classInfo;
   private final MethodInfo methodInfo;
   private final int line;

   /*
    * Description of the bug in readable form.
    */
   private final String desc;

   /*
    * Unique identifier of what they bug is, like lost signal, contention, broken poll, etc.
    */
   private final String prefix;

   private float impactInPercent;

   private Object attachment;

   public Bug(MethodInfo methodInfo, int line, String desc, String prefix, float impactInPercent) {
      this.methodInfo = methodInfo;
      this.line = line;
      this.desc = desc;
      this.prefix = prefix;
      this.impactInPercent = impactInPercent;
      this.classInfo = null;
   }

   public Bug(MethodInfo methodInfo, String desc, String prefix, float impactInPercent) {
      this.methodInfo = methodInfo;
      this.line = -1;
      this.desc = desc;
      this.prefix = prefix;
      this.impactInPercent = impactInPercent;
      this.classInfo = null;
   }

   public Bug(ClassInfo classInfo, String desc, String prefix, float impactInPercent) {
      this.methodInfo = null;
      this.line = -1;
      this.desc = desc;
      this.prefix = prefix;
      this.impactInPercent = impactInPercent;
      this.classInfo = classInfo;
   }

   /*
    * It is important for this constructor (used for unit testing) to have a different signature from the other constructor
    * (used for reporting driver). In particular, it should not exist two constructors with only one "String" parameter.
    * Otherwise, it becomes very hard to distinguish them in the test code (e.g. the line number is misinterpreted as an
    * impact).
    */
   Bug(MethodInfo methodInfo, int line, float impactInPercent) {
      this(methodInfo, line, DUMMY_DESC, null, impactInPercent);
   }

   public MethodInfo getMethodInfo() {
      return methodInfo;
   }

   public ClassInfo getClassInfo() {
      return classInfo;
   }

   public int getLine() {
      // Strips flag bits. Example: MAY_NOT_MATCH_PROFILE | 42 gives 42. Any negative result is
      // reported as -1.
      int result = line & NO_FLAGS_MASK;
      // not sure when the result is smaller than 0. Probably a bug somewhere. But it is safer to do this.
      if (result < 0) {
         return -1;
      } else {
         return result;
      }
   }

   public String getDescription() {
      return desc;
   }

   public String getPrefix() {
      return prefix;
   }

   public double getImpactInPercent() {
      return impactInPercent;
   }

   public void setAttachment(Object obj) {
      this.attachment = obj;
   }

   public Object getAttachment() {
      return attachment;
   }

   boolean hasSameLocation(Bug other) {
      // Compares the raw line, flag bits included, and the method by identity.
      if (this.methodInfo == other.methodInfo && this.line == other.line) {
         return true;
      }
      return false;
   }

   boolean equalsModuloImpact(Bug other) {
      // Asymmetric: only other's dummy description acts as a wildcard.
      if (this.hasSameLocation(other) && (this.desc.equals(other.desc) || other.desc == DUMMY_DESC)) {
         return true;
      }
      return false;
   }

   /**
    * A missing impact is replaced by the other's. Two known impacts are summed (2.5 + 1.0 gives
    * 3.5). The other's missing impact changes nothing.
    */
   void mergeWith(Bug other) {
      if (this.impactInPercent == NO_TIME_PERCENTAGE) {
         if (other.impactInPercent != NO_TIME_PERCENTAGE) {
            this.impactInPercent = other.impactInPercent;
         }
      } else {
         if (other.impactInPercent != NO_TIME_PERCENTAGE) {
            this.impactInPercent += other.impactInPercent;
         }
      }
   }

   /**
    * A static-utility function is more inconvenient than a real member function, but that's what we have to do, because
    * Bug may have to be initialized with an insn index greater than a max value.
    */
   static boolean insnIdxMayNotMatchProfile(int insnIdx) {
      if ((insnIdx & MAY_NOT_MATCH_PROFILE) != 0) {
         return true;
      }
      return false;
   }

   static boolean insnIdxShouldNotReportImpact(int insnIdx) {
      if ((insnIdx & SHOULD_NOT_REPORT_IMPACT) != 0) {
         return true;
      }
      return false;
   }

   @Override
   public String toString() {
      StringBuilder result = new StringBuilder(100);
      // Zero and NO_TIME_PERCENTAGE impacts are left out of the text.
      if (this.impactInPercent > 0) {
         result.append(String.format("%.2f", this.impactInPercent));
         result.append("% ");
      }
      if(methodInfo != null) {
         result.append("Method ").append(methodInfo.getFullUserFormatMethodName()).append(' ');
      } else if(classInfo != null) {
         result.append("Class ").append(classInfo.getName().replace('/', '.')).append(' ');
      }
      result.append(this.desc);
      // -1 means no line, and a bug of neither a method nor a class has no location to print. The
      // printed line goes through getLine, so flag bits never show.
      if(this.line != -1 && (methodInfo != null || classInfo != null)) {
         result.append(" at ");
         if(methodInfo != null) {
            result.append(methodInfo.getSourceFileName()).append(":[line ").append(getLine()).append(']');
         } else if(classInfo != null) {
            result.append(classInfo.sourceFile);
         }
      }
      return result.toString();
   }

   @Override
   public int compareTo(Bug other) {
      // Orders by descending impact. Equal impacts compare as 0, so a stable sort keeps reporting
      // order. This is not consistent with equals.
      if (this.impactInPercent > other.impactInPercent) {
         return -1;
      } else if (this.impactInPercent < other.impactInPercent) {
            return 1;
      } else {
         return 0;
      }
   }
}
