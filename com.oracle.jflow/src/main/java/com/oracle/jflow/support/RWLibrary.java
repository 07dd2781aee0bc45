/*
 * Decides whether a call only reads a collection by matching its method name against a fixed table
 * of read-only methods for java/util/Map and java/util/List, keyed by JVM internal class names.
 * The instruction overload resolves the call through Environment and hands the result to the
 * MethodInfo overload. That overload checks the exact class first and otherwise asks the class
 * tree whether the class extends or implements one of the table's keys.
 */
package com.oracle.jflow.support;

import java.util.HashMap;
import java.util.HashSet;

import org.objectweb.asm.tree.MethodInsnNode;

public class RWLibrary {

	/**
	 * Only method names are stored, so every overload of a listed name counts as a read.
	 */
	private static HashMap<String, HashSet<String>> readOnlyMethods = new HashMap<String, HashSet<String>>();
	
	static {
		HashSet<String> map = new HashSet<String>();
		map.add("containsKey");
		map.add("containsValue");
		map.add("equals");
		map.add("get");
		map.add("hashCode");
		map.add("isEmpty");
		map.add("size");
		readOnlyMethods.put("java/util/Map", map);
		
		HashSet<String> list = new HashSet<String>();
		list.add("contains");
		list.add("containsAll");
		list.add("equals");
		list.add("get");
		list.add("hashCode");
		list.add("indexOf");
		list.add("isEmpty");
		list.add("iterator");
		list.add("lastIndexOf");
		list.add("listIterator");
		list.add("size");
		list.add("toArray");
		readOnlyMethods.put("java/util/List", list);
	}	
	
	public static boolean isReadMethod(MethodInsnNode methodInsn, Environment env) {
		MethodInfo methodInfo = env.getMethodInfo(methodInsn.owner, methodInsn.name, methodInsn.desc);
		return isReadMethod(methodInfo, env);
	}
	
	public static boolean isReadMethod(MethodInfo methodInfo, Environment env) {
		if (methodInfo == null) {
			return false;
		}
		String className = methodInfo.getClassName();
		// An exact key match answers from that key's set alone, without checking supertypes.
		if (readOnlyMethods.containsKey(className)) {
			return readOnlyMethods.get(className).contains(methodInfo.name);
		} else {
			// A class such as java/util/ArrayList is not a key, so each key is tried as a possible
			// supertype; any key whose set holds the name yields true.
			for (String possibleSuper : readOnlyMethods.keySet()) {
				if (env.getClassTree().classExtendsOrImplements(className, possibleSuper, null)) {
					if (readOnlyMethods.get(possibleSuper).contains(methodInfo.name)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
