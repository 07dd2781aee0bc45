package com.oracle.jflow.support;

import com.oracle.jflow.ir.Addr;
import com.oracle.jflow.ir.BasicBlock;
import com.oracle.jflow.ir.BasicBlockGraph;
import com.oracle.jflow.ir.CallArgs;
import com.oracle.jflow.ir.IRUtils;
import com.oracle.jflow.profiler.CpuProfile;
import com.oracle.jflow.util.IntArrayList;
import com.oracle.jflow.util.Range;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.MethodInsnNode;

/*
* Given a starting location, a alias analysis determines all possible fields and locals that could point to the same obj that
* the starting location also points to.
 */

/*
 * A confusing point is that a field can be analyzed equivalently to a local. Locals and fields are treated the same under
 * the hood. Both are defined by a full method name. However, field is defined by its owner class, whereas a local is
 * defined by just an index. This causes a few conditionals.
 * If there was no recursion, a simple recursive algorithm with memorization could have been used. The reason this is a
 * worklist algorithm is because of possible loops.
 *
 * JavaVariables may be marked relaxed or not. This refers to if the analysis was fully precise. It will not be fully
 * precise (aka, relaxed) when a field is the source and the destination is indirectly determined, for example, from an array,
 * or a method call. For example, istore 1 <- aload 0, getfield x. In this case, the result aliases should be marked relaxed.
 *
 */
public class AliasAnalysis {
   // stores all of the aliases for a field or local (fields and locals are treated the same in this respect)
   //   note: the JavaVariables in the set are not canonical (e.g., can be identical but have different hashcode)
   private final HashMap<JavaVariable, HashSet<JavaVariable>> aliasCache;
   /**
    * Kept apart from aliasCache because these results come from a search confined to one method
    * and are never relaxed, so they must not be mixed with whole-program results.
    */
   private final HashMap<JavaVariable, HashSet<JavaVariable>> localAliasCache;
   private final Environment env;

   public AliasAnalysis(Environment env) {
      aliasCache = new HashMap<>();
      localAliasCache = new HashMap<>();
      this.env = env;
   }

   /**
    * Whole-program aliases of key, found by tracing upward into callers and then downward into
    * callees. The returned set is the one stored in the cache, so callers must not modify it.
    * Every element is relaxed before it is returned.
    */
   public HashSet<JavaVariable> getAliases(JavaVariable key, CpuProfile profile) {
      HashSet<JavaVariable> cachedResult;
      if((cachedResult = aliasCache.get(key)) != null) {
         return cachedResult;
      }
      Queue<JavaVariable> toProcess = new LinkedList<>();
      // A field can be assigned in any method of its owning class, so one start point is seeded
      // per method. A local has only its own method.
      if(key.isField()) {
         for(MethodInfo m : key.getClassInfo().getMethods()) {
            toProcess.add(new JavaVariable(key.getField(), key.getClassInfo(), m, false));
         }
      } else {
         toProcess.add(new JavaVariable(key.getLocal(), key.getClassInfo(), key.getMethodInfo(), false));
      }
      // note: do both upward and downward analysis regardless of whether or not key is a field or local, since upward method
      //   calls could also affect a new field
      HashSet<JavaVariable> upwardProcessed = doUpwardSweep(toProcess, profile, env); // does upward analysis on all objects
      // Every variable reached upward, including the seeds, becomes a start point for the downward
      // sweep.
      toProcess.clear();
      toProcess.addAll(upwardProcessed);
      HashSet<JavaVariable> downwardProcessed = doDownwardSweep(toProcess, env);
      HashSet<JavaVariable> finalAliases = new HashSet<>();
      for(JavaVariable alias : downwardProcessed) {
         alias.relax();
         finalAliases.add(alias);
      }
      aliasCache.put(key, finalAliases);
      return finalAliases;
   }

   /**
    * Aliases of a local within its own method only: callers and callees are never entered, and no
    * worklist is needed. Results are not relaxed.
    */
   public HashSet<JavaVariable> getLocalAliases(JavaVariable key, CpuProfile profile) {
      if(key.isField()) {
         throw new RuntimeException("It is invalid to run getLocalAliases on a field");
      }
      // check cache
      HashSet<JavaVariable> cachedResult;
      if((cachedResult = localAliasCache.get(key)) != null) {
         return cachedResult;
      }
      HashSet<JavaVariable> upwardProcessed = new HashSet<>();
      HashSet<JavaVariable> downwardProcessed = new HashSet<>();
      HashSet<String> visited = new HashSet<>();
      Queue<JavaVariable> toProcess = new LinkedList<>();
      toProcess.add(new JavaVariable(key.getLocal(), key.getClassInfo(), key.getMethodInfo(), false));
      // do only do upward/downward analysis inside of key's method, but not past that. For example, it would not go into
      //   callers.
      // knowing this, we don't need to do an upward or downward sweep (and thus any worklists). We just need to do an upward
      //   and downward search relative to the key (and clear the visited set in between).
      BasicBlockGraph graph = key.getMethodInfo().buildGraph();
      BasicBlock exitBlock = graph.findExitBlock();
      BasicBlock entryBlock = graph.findEntryBlock();
      // With no exit block nothing is found upward, so the downward pass has no input and an empty
      // set is cached for key.
      if(exitBlock != null) {
         for(BasicBlock parent : graph.getBlock(exitBlock).getParents()) {
            // An offset of -1 makes the helper start at the last instruction of the block.
            upwardProcessed.addAll(getUpwardAliasesWithinMethodHelper(parent, -1, key, key.getMethodInfo(), graph, visited, env));
         }
      }
      // The downward search must be free to revisit blocks the upward search already marked.
      visited.clear();
      // note: never do a downward sweep on the key originally
      for(JavaVariable alias : upwardProcessed) {
         downwardProcessed.addAll(getDownwardAliasesWithinMethodHelper(entryBlock, -1, alias, alias.getMethodInfo(), graph,
               visited, env));
      }
      HashSet<JavaVariable> results = new HashSet<>();
      for(JavaVariable alias : downwardProcessed) {
         results.add(alias);
      }
      localAliasCache.put(key, results);
      return results;
   }

   /**
    * Worklist over variables. Locals that are not parameters, and fields, are traced backward
    * through their method. Parameters are mapped to the argument expression at each profiled call
    * site. Returns every variable processed, including the seeds.
    */
   private static HashSet<JavaVariable> doUpwardSweep(Queue<JavaVariable> toProcess, CpuProfile profile, Environment env) {
      HashSet<JavaVariable> processed = new HashSet<>();
      HashSet<String> visited = new HashSet<>();
      HashSet<JavaVariable> upwardAliases = new HashSet<>();
      while(!toProcess.isEmpty()) {
         JavaVariable processing = toProcess.poll();
         // don't need to relax here because the queue/set distinction already takes care of recursion for us.
         if(processed.contains(processing)) {
            continue;
         }
         processed.add(processing);
         BasicBlockGraph graph = processing.getMethodInfo().buildGraph();
         BasicBlock exitBlock = graph.findExitBlock();
         // if it is an arg, immediately go upwards a level
         visited.clear();
         // Both are per-item scratch sets. Visited identifiers include the variable, so clearing
         // lets a new target walk blocks an earlier target already covered.
         upwardAliases.clear();
         if(processing.isField() || !processing.getMethodInfo().isVarInMethodArgs(processing)) {
            if(exitBlock != null) {
               for(BasicBlock parent : graph.getBlock(exitBlock).getParents()) {
                  upwardAliases.addAll(getUpwardAliasesWithinMethodHelper(parent, -1, processing, processing.getMethodInfo(), graph, visited, env));
               }
               for(JavaVariable newObject : upwardAliases) {
                  // newObject may be null; skip it
                  if(newObject == null) {
                     continue;
                  }
                  // Normalised to unrelaxed before the membership checks, matching how the seeds
                  // were created.
                  newObject.setRelaxed(false);
                  if(newObject != null) {
                     if(!processed.contains(newObject) && !toProcess.contains(newObject)) {
                        toProcess.add(newObject);
                     }
                  }
               }
            }
         } else {
            // we need to do an upwards sweep with respect to args.
            HashSet<MethodCallWrapper> callers = processing.getMethodInfo().getAllCallsTo(profile);
            for(MethodCallWrapper callTo : callers) {
               AbstractInsnNode insn = callTo.getCaller().getInsnList().get(callTo.getIndex());
               MethodInsnNode call = IRUtils.getCall(insn);
               if(call != null) {
                  Addr arg = callTo.getCaller().getOpStack().getAddrForMethodCallArg(callTo.getIndex(), processing.getLocal()
                        .index);
                  if(arg != null) {
                     JavaVariable callerObject = callTo.getCaller().resolveAddr(arg, callTo.getIndex());
                     if(callerObject != null && !processed.contains(callerObject) && !toProcess.contains(callerObject)) {
                        toProcess.add(callerObject);
                     }
                  }
               }
            }
         }
      }
      return processed;
   }

   /**
    * Worklist from each variable forward through its method, then into every callee that receives
    * it as an argument. Variables in JDK methods are dropped before being marked processed, so
    * they never appear in the result.
    */
   private static HashSet<JavaVariable> doDownwardSweep(Queue<JavaVariable> toProcess, Environment env) {
      HashSet<JavaVariable> processed = new HashSet<>();
      HashSet<String> visited = new HashSet<>();
      while(!toProcess.isEmpty()) {
         JavaVariable processing = toProcess.poll();
         // if this is a jdk class, it is not an alias
         if(ClassTree.isJdkClass(processing.getMethodInfo().getFullInternalMethodName())) {
            continue;
         }
         if(processed.contains(processing)) {
            continue;
         }
         processed.add(processing);
         BasicBlockGraph graph = processing.getMethodInfo().buildGraph();
         BasicBlock entryBlock = graph.findEntryBlock();
         visited.clear();
         if(entryBlock != null) {
            HashSet<JavaVariable> downwardAliases = getDownwardAliasesWithinMethodHelper(entryBlock, -1, processing,
                  processing.getMethodInfo(), graph, visited, env);
            for(JavaVariable newObject : downwardAliases) {
               newObject.setRelaxed(false);
               if(!processed.contains(newObject) && !toProcess.contains(newObject)) {
                  toProcess.add(newObject);
               }
            }
         }
         // add callee downward sweeps
         MethodInfo processingMethod = processing.getMethodInfo();
         IntArrayList allCalls = processingMethod.gatherAllMethodCalls();
         for(Integer insnIndex : allCalls) {
            AbstractInsnNode insn = processingMethod.getInsnList().get(insnIndex);
            MethodInsnNode call = IRUtils.getCall(insn);
            if(call == null) {
               continue;
            }
            CallArgs allArgs = processingMethod.getOpStack().getCallArgs(insnIndex);
            Addr[] argsArr = allArgs.getAddrs();
            // Position among the argument entries, used to pick the callee parameter slot.
            int argOffset = 0;
            for(Addr arg : argsArr) {
               if(arg == null) {
                  argOffset++;
                  continue;
               }
               // for example, if arg0 <- locals(1) and locals(1) is this
               JavaVariable resolvedArg = processingMethod.resolveAddr(arg, insnIndex);
               if(resolvedArg != null && resolvedArg.equals(processing)) {
                  MethodInfo callee = env.getMethodInfo(call.owner, call.name, call.desc);
                  if(callee == null) {
                     continue;
                  }
                  // map the argument to the callee's parameter local.
                  // may be null if it corresponds to double or long (64 bit values, take up two slots). the slot is really
                  //   garbage, so we don't worry about this. (note, to make the analysis "safe", this can be changed to always
                  //   be marked as an alias).
                  JavaVariable newObj = callee.resolveAddr(IRUtils.getAddrForLocalVar(argOffset + (callee.isStatic() ? 0 : 1)), 0);
                  if(newObj == null) {
                     // do nothing
                  } else {
                     newObj.setRelaxed(false);
                     if(!processed.contains(newObj) && !toProcess.contains(newObj)) {
                        toProcess.add(newObj);
                     }
                  }
               }
               argOffset++;
            }
         }
      }
      return processed;
   }

   // pre: expects to have the methods and classes already be populated
   // current only gets aliases for storing. Does not see through method calls.
   // note: visited is owned and cleared by the first caller (not in this function)
   private static HashSet<JavaVariable> getUpwardAliasesWithinMethodHelper(BasicBlock current, int indexOffset,
                                                                          JavaVariable target, MethodInfo methodInfo,
                                                                          BasicBlockGraph graph, HashSet<String> visited,
                                                                          Environment env) {
      // A visit is keyed by block start, method and variable, so a loop back to the same block for
      // the same variable ends the search.
      String identifier = current.getStartIdx() + " " + methodInfo.getFullInternalMethodName() + " " +
            (!target.isField() ? target.getLocal().index : target.getField().name);
      if(visited.contains(identifier)) {
         // Shared empty set: callers only iterate the result and must never add to it.
         return JavaVariable.EMPTY_HASHSET; // terminate search
      } else {
         visited.add(identifier);
      }
      HashSet<JavaVariable> aliases = new HashSet<>();
      InsnList insns = methodInfo.getInsnList();
      // traverse this current block backwards
      for(int i = (indexOffset == -1 ? current.getEndIdx() : indexOffset); i >= current.getStartIdx(); i--) {
         AbstractInsnNode insn = insns.get(i);
         JavaVariable dstVariable = IRUtils.getStoreDest(insn, i, methodInfo);
         if(dstVariable == null) {
            continue;
         }
         if(dstVariable.equals(target)) {
            JavaVariable src = IRUtils.getStoreSource(insn, i, methodInfo, env);
            if(src == null) {
               continue;
            }
            // Chains are followed inside the block. Example: for b = c; a = b with target a, the
            // store to a at i sends the search for b back from i - 1, where it finds b = c.
            HashSet<JavaVariable> localAliases = getUpwardAliasesWithinMethodHelper(current, i - 1, src, methodInfo, graph,
                  visited, env);
            for(JavaVariable obj : localAliases) {
               aliases.add(obj);
            }
         }
      }
      if(!target.isField()) {
         // if we have reached the beginning of the scope of this local (for example if it is a local of the current block),
         //   stop searching (otherwise far too many aliases are generated)
         Range scope = methodInfo.getScope(target.getLocal());
         // The local's scope begins in this block, so no earlier block can define it. Climbing to
         // parents here would produce far too many aliases.
         if(scope.start() == current.getStartIdx()) {
            aliases.add(target);
            return aliases;
         }
      }
      HashSet<BasicBlock> parents = graph.getBlock(current).getParents();
      for(BasicBlock par : parents) {
         HashSet<JavaVariable> nextBlockAliases = getUpwardAliasesWithinMethodHelper(par, -1, target, methodInfo, graph,
               visited, env);
         for(JavaVariable obj : nextBlockAliases) {
            aliases.add(obj);
         }
      }
      // we may have missed the store, in which case we must add it to refer to itself
      aliases.add(target);
      return aliases;
   }

   // pre: visited is owned and cleared by the caller
   // does not trace through method calls
   private static HashSet<JavaVariable> getDownwardAliasesWithinMethodHelper(BasicBlock current, int indexOffset,
                                                                            JavaVariable target, MethodInfo methodInfo,
                                                                            BasicBlockGraph graph, HashSet<String> visited,
                                                                            Environment env) {
      // negative indices mark the virtual entry/exit nodes. terminate cf paths here.
      if(current.getIdx() < 0) {
         return JavaVariable.EMPTY_HASHSET;
      }
      String identifier = current.getStartIdx() + " " + methodInfo.getFullInternalMethodName() + " " +
            (!target.isField() ? target.getLocal().index : target.getField().name);
      if(visited.contains(identifier)) {
         return JavaVariable.EMPTY_HASHSET; // terminate search
      } else {
         visited.add(identifier);
      }
      HashSet<JavaVariable> aliases = new HashSet<>();
      InsnList insns = methodInfo.getInsnList();
      // Scans forward. A non -1 offset resumes just after the store that produced the current
      // target.
      for(int i = (indexOffset == -1 ? current.getStartIdx() : indexOffset); i <= current.getEndIdx(); i++) {
         AbstractInsnNode insn = insns.get(i);
         JavaVariable srcVariable = IRUtils.getStoreSource(insn, i, methodInfo, env);
         if(srcVariable == null || !srcVariable.equals(target)) {
            continue;
         }
         JavaVariable dest = IRUtils.getStoreDest(insn, i, methodInfo);
         if(dest == null) {
            continue;
         }
         HashSet<JavaVariable> localAliases = getDownwardAliasesWithinMethodHelper(current, i + 1, dest, methodInfo,
                     graph, visited, env);
         for(JavaVariable obj : localAliases) {
            aliases.add(obj);
         }
      }
      if(!target.isField()) {
         Range scope = methodInfo.getScope(target.getLocal());
         // check if we have reached the last of the scope of the target (for example if it is a local of the current block),
         // then stop searching (otherwise far too many aliases are generated)
         // for finding aliases of a local, this is an important termination condition
         if(scope.end() - 1 == current.getEndIdx()) {
            aliases.add(target);
            return aliases;
         }
      }
      HashSet<BasicBlock> children = graph.getBlock(current).getChildren();
      for(BasicBlock child : children) {
         HashSet<JavaVariable> nextBlockAliases = getDownwardAliasesWithinMethodHelper(child, -1, target, methodInfo, graph,
               visited, env);
         for(JavaVariable obj : nextBlockAliases) {
            aliases.add(obj);
         }
      }
      aliases.add(target);
      return aliases;
   }
}
