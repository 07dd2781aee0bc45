/*
 * Runs a detector over the methods of one class and reports bugs through the given reporter. When
 * automatic transforms are enabled, the environment's shared object list is cleared first, and the
 * objects recorded for this class are passed to the detector's transform only if detection added
 * bugs.
 */
package com.oracle.jflow.support;

import com.oracle.jflow.ir.changes.ByteCodeTransformations;

import java.util.List;

public class ClassAnalyzer {
   private final ClassInfo classInfo;
   private final Environment env;
   private final BugReporter br;
   private final ByteCodeTransformations bct;

   public ClassAnalyzer(ClassInfo classInfo, Environment env, BugReporter br,
                        ByteCodeTransformations bct) {
      this.classInfo = classInfo;
      this.env = env;
      this.br = br;
      this.bct = bct;
   }

   // Without bytecode transformations
   public ClassAnalyzer(ClassInfo classInfo, Environment env, BugReporter br) {
      this(classInfo, env, br, null);
   }

   public void analyzeClass(Detector detector) {
      // Comparing bug counts before and after shows whether this class produced new reports.
      int numBugsBefore = br.getBugs().size();
      if(env.doAutomaticTransforms()) {
         env.getAutoTransforms().clearObjs();
      }
      for(MethodInfo m : classInfo.getMethods()) {
         detector.detect(m, env, br);
      }
      int numBugsAfter = br.getBugs().size();
      if(env.doAutomaticTransforms()) {
         if(numBugsAfter > numBugsBefore) {
            // Null if nothing was recorded for this class during detection.
            List<Object> objs = env.getAutoTransforms().getAllObjs().get(classInfo);
            detector.transform(classInfo, objs, bct, env);
         }
      }
   }

   public void analyzeMethod(String methodName, String methodDesc, Detector detector) {
      boolean found = false;
      for(MethodInfo m : classInfo.getMethods()) {
         if(m.getName().equals(methodName)) {
            try {
               // With a descriptor, only the first name-and-descriptor match runs, then it returns
               // at once.
               if(methodDesc != null && m.getDesc().equals(methodDesc)) {
                  detector.detect(m, env, br);
                  return;
               }
               if(methodDesc != null) {
                  continue;
               }
               // Without a descriptor, every method with this name runs.
               found = true;
               detector.detect(m, env, br);
            } catch(Exception e) {
               // Reported through the environment's reporter, so later methods still run.
               env.getBugReporter().reportException(e);
            }
         }
      }
      // Also reached when a descriptor was given but no method had it.
      if(!found) {
         throw new RuntimeException("Method " + methodName + methodDesc + " not found");
      }
   }
}
