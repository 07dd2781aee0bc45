package com.oracle.jflow.support;

import com.oracle.jflow.ir.changes.ByteCodeTransformations;
import com.oracle.jflow.profiler.ConcurrencyProfile;
import com.oracle.jflow.profiler.CpuProfile;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.objectweb.asm.Opcodes;

/**
 * Detects problems based on traversal of MethodInfo objects
 * or static analysis of classes.
 */
public abstract class Detector implements Opcodes, ClassNames {

   /**
    * RUNTIME retention keeps these annotations readable by reflection on detector classes at run
    * time.
    */
   @Retention(RetentionPolicy.RUNTIME)
   public @interface DoNotRun {
   }

   @Retention(RetentionPolicy.RUNTIME)
   public @interface DoNotRunInStaticMode {
   }

   @Retention(RetentionPolicy.RUNTIME)
   public @interface DoNotRunOtherDetectors {
   }


   /**
    * Detects issues in the given CPU profile.
    *
    * @param profile the profile to detect the issue on
    */
   public void detect(CpuProfile profile, Environment env, DetectorProxy proxy) {
   }

   /**
    * Empty default: subclasses override only the detect and transform hooks they use, and the rest
    * do nothing.
    */
   public void detect(MethodInfo methodInfo, Environment env, BugReporter br) {
   }

   /**
    * Detects concurrency issues in a concurrency profile.
    * @param profile the profile to detect the issue on
    * @param env information passed between multiple detectors
    * @param bugReporter the interface to which problems will be reported
    */
   public void detect(ConcurrencyProfile profile, Environment env, HybridBugReporter bugReporter) {
   }

   /**
    * Apply a transformation for this detector
    * @param classInfo  the class to transform
    * @param env information shared between multiple detectors
    */
   public void transform(ClassInfo classInfo, List<Object> boxedPrimitives, ByteCodeTransformations transformer, Environment env) {
   }
   
}
