package com.oracle.jflow.support;

import com.oracle.jflow.ir.changes.EnumMapInitializationTransformer;
import com.oracle.jflow.ir.changes.EnumSetInitializationTransformer;
import com.oracle.jflow.ir.changes.FieldInitializationTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds objects recorded by detectors, grouped by class, and the field-initialization transformer
 * for each known allocated type.
 */
public class AutoTransforms {
   // do not map ClassInfo -> JavaVariable, modifying the hashcode of the JavaVariable can make it into a duplicate key because
   //   we may not have mapped the right hashcode. Instead, ClassInfo -> #.
   private final HashMap<ClassInfo, List<Object>> objs;
   private final HashMap<String, FieldInitializationTransformer> transformers;

   AutoTransforms() {
      this.objs = new HashMap<>();
      transformers = new HashMap<String, FieldInitializationTransformer>();
      // Keys are JVM internal names with slashes, compared against the allocated type.
      transformers.put("java/util/EnumSet", new EnumSetInitializationTransformer());
      transformers.put("java/util/EnumMap", new EnumMapInitializationTransformer());
   }

   /**
    * Returns the live map, not a copy.
    */
   public HashMap<ClassInfo, List<Object>> getAllObjs() {
      return objs;
   }

   public void clearObjs() {
      objs.clear();
   }

   public void addObj(MethodInfo m, Object obj) {
      if(!objs.containsKey(m.getClassInfo())) {
         objs.put(m.getClassInfo(), new ArrayList<>());
      }
      objs.get(m.getClassInfo()).add(obj);
   }

   // convenience function
   public void addCriticalSection(CriticalSection cs, Object obj) {
      // if resource field is null, it cannot truly be a critical section (synchronized block really needs a this obj)
      if(cs.getResource() == null) {
         return;
      }
      ClassInfo resourceClass = cs.getResource().getClassInfo();
      if(resourceClass == null || obj == null) {
         return;
      }
      if(!objs.containsKey(resourceClass)) {
         objs.put(resourceClass, new ArrayList<>());
      }
      objs.get(resourceClass).add(obj);
   }

   public FieldInitializationTransformer getTransformer(String newType) {
      return transformers.get(newType);
   }
}
