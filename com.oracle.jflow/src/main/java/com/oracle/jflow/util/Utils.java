/*
 * Static helpers over JVM internal names ('/'-separated) and type descriptors, plus walks of
 * superclass chains through Environment that gather supers, fields and methods. The string helpers
 * split text, take class and package names, and parse method descriptors into argument lists,
 * argument counts or readable Java-style text. The descriptor parsers step a position index one
 * type at a time, reading '[' prefixes and 'L...;' class types as well as single primitive
 * letters.
 */
package com.oracle.jflow.util;

import com.oracle.jflow.support.ClassInfo;
import com.oracle.jflow.support.Environment;
import com.oracle.jflow.support.MethodInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodInsnNode;

public class Utils implements Opcodes {

	/**
	 * Shared instance that getMethodArgs returns for every no-argument descriptor, so those
	 * callers all get the same list object.
	 */
	private static final List<String> EMPTY_LIST = new ArrayList<String>(0);
	
	/**
	 * Splits a string based on the given char. Preserves empty tokens.
	 */
	public static String[] split(String s, char c) {
		ArrayList<String> result = new ArrayList<String>();
		
		int prevPos = 0; // Beginning of current token
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == c) {
				// Splitting "a,,b," on ',' gives "a", "", "b", then the trailing "" added after
				// the loop; an empty string gives one empty token.
				result.add(s.substring(prevPos, i));
				prevPos = i + 1;
			}
		}
		
		// Add last token from prevPos to end of string
		result.add(s.substring(prevPos, s.length()));
		
		return result.toArray(new String[result.size()]);
	}
	
	public static String getSimpleClassName(String fullClassName) {
		int lastSlashPos = fullClassName.lastIndexOf('/');
		if (lastSlashPos == -1) {
			return fullClassName;
		}
		return fullClassName.substring(lastSlashPos + 1, fullClassName.length());
	}
	
	public static String getPackageName(String fullClassName) {
		int lastSlashPos = fullClassName.lastIndexOf('/');
		if (lastSlashPos == -1) {
			return "";
		}
		return fullClassName.substring(0, lastSlashPos);
	}
	
	public static boolean isNestedClass(String fullClassName) {
		// Only the first '$' is checked: it must come after the last '/' and not be the final
		// character, so "p/A$B" is nested and "p/A$" is not.
		int dollarIdx = fullClassName.indexOf('$');
		if (dollarIdx == -1 || dollarIdx == fullClassName.length() - 1) {
			return false;
		}
		int lastSlashIdx = fullClassName.lastIndexOf('/');
		if (lastSlashIdx == -1) {
			return true;
		} else if (dollarIdx > lastSlashIdx) {
			return true;
		}
		return false;
	}
	
	public static List<String> getMethodArgs(String methodDesc) {
		// Remove everything after the ")"
		methodDesc = methodDesc.substring(0, methodDesc.indexOf(')') + 1);
		
		// Truncating at ')' drops the return type. For example, "(I[Ljava/lang/String;J)V" yields
		// "I", "[Ljava/lang/String;", "J", and long and double count as one entry each.
		if (methodDesc.equals("()")) {
			return EMPTY_LIST;
		}
		
		ArrayList<String> result = new ArrayList<String>();
		int curPos = 1;
		// lastPos is the index of ')', so parsing stops just before it.
		int lastPos = methodDesc.length() - 1;
		
		StringBuilder arrayDesc = new StringBuilder();
		
		while (curPos < lastPos) {
			// Collect the array brackets
			while (methodDesc.charAt(curPos) == '[') {
				arrayDesc.append('[');
				curPos++;
			}
			
			String type;
			
			switch (methodDesc.charAt(curPos)) {
			case 'B': type = "B"; curPos++; break;
			case 'C': type = "C"; curPos++; break;
			case 'D': type = "D"; curPos++; break;
			case 'F': type = "F"; curPos++; break;
			case 'I': type = "I"; curPos++; break;
			case 'J': type = "J"; curPos++; break;
			case 'L':
				{
					int endPos = methodDesc.indexOf(';', curPos + 1);
					type = methodDesc.substring(curPos, endPos + 1);
					curPos = endPos + 1;
				}
				break;
			case 'S': type = "S"; curPos++; break;
			case 'Z': type = "Z"; curPos++; break;
			default:
				throw new RuntimeException("Should not get here: " + methodDesc.charAt(curPos));
			}
			
			// Brackets collected above are put before the element type, then cleared for the next
			// argument.
			if (arrayDesc.length() > 0) {
				type = arrayDesc.append(type).toString();
				arrayDesc.setLength(0);
			}
			
			result.add(type);
		}
		
		return result;
	}
	
	public static boolean isObjTypeDesc(String desc) {
		if (desc.charAt(0) == 'L') {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isObjOrArrayTypeDesc(String desc) {
		char firstChar = desc.charAt(0);
		if (firstChar == 'L' || firstChar == '[') {
			return true;
		} else {
			return false;
		}
	}

	public static String getClassNameFromFieldDesc(String fieldDesc) {
		// "Ljava/lang/String;" gives "java/lang/String"; primitive and array descriptors give
		// null.
		if (fieldDesc.length() > 2 && fieldDesc.charAt(0) == 'L' && fieldDesc.charAt(fieldDesc.length() - 1) == ';') {
			return fieldDesc.substring(1, fieldDesc.length() - 1);
		}
		return null;
	}

	/**
	 * Converts a method into the standard Java syntax, for example:
	 * <p>
	 * java/lang/String.toLowerCase -> java.lang.String.toLowerCase
	 * <p>
	 * java/lang/String.<init> -> new java.lang.String
	 * <p>
	 * We assume that a method called <init> is a constructor, not a method
	 * called <init>.
	 * <p>
	 * @param className The class name to format
	 * @param methodName The method name to format
	 * @param methodDesc The method description to format
	 */
	public static String getFullUserFormatMethodName(String className, String methodName, String methodDesc) {
		StringBuilder result = new StringBuilder();
		className = className.replace('/', '.');
		if (methodName.equals("<init>")) {
			result.append("new ");
			result.append(className);
		} else {
			result.append(className);
			result.append('.');
			result.append(methodName);
		}
		// ("java/lang/String", "<init>", "(Ljava/lang/String;)V") gives "new
		// java.lang.String(String)"; a null desc leaves out the parenthesised list.
		if (methodDesc != null) {
			result.append(getUserFormatMethodDesc(methodDesc));
		}
		return result.toString();
	}

	/**
	 * Convert the string from a method description into a more readable
	 * description that is used by Java documentation. For example,
	 * (ILjava/lang/String;)V will be converted to (int, String).
	 * <p>
	 * @param methodDesc The string containing the method description.
	 */
	public static String getUserFormatMethodDesc(String methodDesc) {
		// Only the text between '(' and ')' is parsed, so the return type never appears.
		methodDesc = methodDesc.substring(1, methodDesc.indexOf(')'));
		if (methodDesc.length() == 0) {
			return "()";
		} else {
			StringBuilder result = parseDescriptor(methodDesc);
			result.insert(0, '(');
			result.append(')');
			return result.toString();
		}
	}

	/**
	 * Convert a field description name into a readable string. For example,
	 * Ljava/lang/String; will be converted to String
	 * <p>
	 * @param fieldDesc The string containing the field description.
	 */
	public static String getUserFormatFieldDesc(String fieldDesc) {
		return parseDescriptor(fieldDesc).toString();
	}

	/**
	 * Turns a run of type descriptors into comma-separated simple names: class types lose their
	 * package, and brackets wait in arrayDesc until the element type is written.
	 * "I[[Ljava/lang/String;" gives "int, String[][]".
	 */
	private static StringBuilder parseDescriptor(String methodDesc) {
		int curPos = 0;
		int lastPos = methodDesc.length();

		StringBuilder result = new StringBuilder(methodDesc.length());
		int arrayPrefixStart = -1;
		StringBuilder arrayDesc = new StringBuilder();

		while (curPos < lastPos) {
			switch (methodDesc.charAt(curPos)) {
				case 'B':
					result.append("byte");
					curPos++;
					break;
				case 'C':
					result.append("char");
					curPos++;
					break;
				case 'D':
					result.append("double");
					curPos++;
					break;
				case 'F':
					result.append("float");
					curPos++;
					break;
				case 'I':
					result.append("int");
					curPos++;
					break;
				case 'J':
					result.append("long");
					curPos++;
					break;
				case 'L':
					{
						int endPos = methodDesc.indexOf(';', curPos + 1);
						String className = methodDesc.substring(curPos + 1, endPos);
						int lastSlashPos = className.lastIndexOf('/');
						if (lastSlashPos != -1) {
							className = className.substring(lastSlashPos + 1, className.length());
						}
						result.append(className);
						curPos = endPos + 1;
					}
					break;
				case 'S':
					result.append("short");
					curPos++;
					break;
				case 'Z':
					result.append("boolean");
					curPos++;
					break;
				case '[':
					if (arrayPrefixStart == -1) {
						arrayPrefixStart = curPos;
					}
					arrayDesc.append("[]");
					curPos++;
					break;
				default:
					curPos++;
			}

			// Inside an array prefix the element type is still to come
			if (arrayPrefixStart != -1) {
				// While the next character is still '[' the prefix goes on. Otherwise the marker
				// resets, and the continue skips the suffix and comma so the element type is read
				// on the next pass.
				if (methodDesc.charAt(curPos) != '[') {
					arrayPrefixStart = -1;
				}
				continue;
			}
			// Once the element type is written, its saved "[]" pairs follow it.
			if (arrayDesc.length() > 0) {
				result.append(arrayDesc);
				arrayDesc.setLength(0);
			}

			if (curPos < lastPos) {
				result.append(", ");
			}
		}

		return result;
	}
	
	public static <T> boolean isNullOrEmpty(Collection<T> c) {
		if (c == null || c.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public static List<ClassInfo> getAllSupers(ClassInfo classInfo, Environment env) {
		List<ClassInfo> supers = new LinkedList<ClassInfo>();

		String superName = classInfo.getSuperName();
		// Follows superclasses only, not interfaces, nearest first, leaving out the class itself
		// and java/lang/Object; a superclass Environment does not know ends the walk early.
		while (superName != null && !superName.equals("java/lang/Object")) {
			ClassInfo superClass = env.getClassInfo(superName);
			if (superClass == null) {
				break;
			}
			supers.add(superClass);
			superName = superClass.getSuperName();
		}
		return supers;		
	}
	
	public static List<FieldNode> getAllFields(ClassInfo classInfo, Environment env) {
		List<FieldNode> results = new LinkedList<FieldNode>();
		for (FieldNode f : classInfo.getFields()) {
			results.add(f);
		}
		// Own fields come first, then each superclass's in turn; a field name declared in several
		// classes appears once per class.
		String superName = classInfo.getSuperName();
		while (superName != null && !superName.equals("java/lang/Object")) {
			ClassInfo superClass = env.getClassInfo(superName);
			if (superClass == null) {
				break;
			}
			results.addAll(superClass.getFields());
			superName = superClass.getSuperName();
		}
		
		return results;
	}
	
	public static List<MethodInfo> getAllMethods(ClassInfo classInfo, Environment env) {
		List<MethodInfo> methods = classInfo.getMethods();
		List<MethodInfo> results = new LinkedList<MethodInfo>();
		for (MethodInfo m : methods) {
			results.add(m);
		}
		// As in getAllFields, own methods come before inherited ones, and an overridden method
		// appears once per declaring class.
		String superName = classInfo.getSuperName();
		while (superName != null && !superName.equals("java/lang/Object")) {
			ClassInfo superClass = env.getClassInfo(superName);
			if (superClass == null) {
				break;
			}
			results.addAll(superClass.getMethods());
			superName = superClass.getSuperName();
		}
		
		return results;
	}
	
	public static boolean matchesCall(MethodInsnNode call, String searchClass, String searchMethod, String searchDesc, Environment env) {
		// Name and descriptor must match exactly, while the owner may be a subtype or a supertype
		// of searchClass.
		if (call.name.equals(searchMethod) && call.desc.equals(searchDesc) &&
			(env.getClassTree().classExtendsOrImplements(searchClass, call.owner, null) ||
			 env.getClassTree().classExtendsOrImplements(call.owner, searchClass, null))) {
			return true;
		}
		return false;
	}
	
	public static int getNumFormalMethodArgs(String methodDesc) {
		int lastPos = methodDesc.indexOf(')');
		// lastPos == 1 means the descriptor starts "()". Each argument counts once whatever its
		// type, so "(J[I)V" gives 2.
		if (lastPos == 1) {
			return 0;
		}
		
		int curPos = 1;
		int result = 0;
		
		while (curPos < lastPos) {
			// Skip the array brackets
			while (methodDesc.charAt(curPos) == '[') {
				curPos++;
			}
			
			switch (methodDesc.charAt(curPos)) {
			case 'B': result++; curPos++; break;
			case 'C': result++; curPos++; break;
			case 'D': result++; curPos++; break;
			case 'F': result++; curPos++; break;
			case 'I': result++; curPos++; break;
			case 'J': result++; curPos++; break;
			case 'L':
				{
					result++;
					int endPos = methodDesc.indexOf(';', curPos + 1);
					curPos = endPos + 1;
				}
				break;
			case 'S': result++; curPos++; break;
			case 'Z': result++; curPos++; break;
			default:
				throw new RuntimeException("Should not get here: " + methodDesc.charAt(curPos));
			}
		}
		
		return result;
	}
	
	public static String getOrdinal(int value) {
		int hundredRemainder = value % 100;
		int tenRemainder = value % 10;
		
		// A tens digit of 1 gives "th": for 11, 12, 13 and 112 the two remainders differ by
		// exactly 10. Otherwise the last digit decides, so 21 gives "st" and 22 gives "nd".
		if (hundredRemainder - tenRemainder == 10) {
			return "th";
		}
		
		switch (tenRemainder) {
		case 1: return "st";
		case 2: return "nd";
		case 3: return "rd";
		default: 
			return "th";
		}
	}

	/**
	 * Returns the type arguments between the first '<' and the first '>' with their ';' kept, or
	 * null when there is no signature or no such pair.
	 * "Ljava/util/Map<Ljava/lang/String;Ljava/lang/Integer;>;" gives "Ljava/lang/String;" and
	 * "Ljava/lang/Integer;".
	 */
	public static String[] getParamsFromGeneric(String signature) {
		if (signature == null) {
			return null;
		}
		
		int indexOfOpen = signature.indexOf('<');
		if (indexOfOpen == -1) {
			return null;
		}
		
		int indexOfClose = signature.indexOf('>');
		if (indexOfClose == -1) {
			return null;
		}
		
		if (indexOfOpen > indexOfClose) {
			return null;
		}
		
		String params = signature.substring(indexOfOpen + 1, indexOfClose);
		String[] splitTokens = split(params, ';');
		// The parameters end with ';', so the last token is empty and is left out.
		int nTokens = splitTokens.length;
		if (splitTokens[nTokens - 1].length() == 0) {
			nTokens--;
		}
		String[] fullTokens = new String[nTokens];
		for (int i = 0; i < nTokens; i++) {
			fullTokens[i] = splitTokens[i] + ';';
		}
		return fullTokens;
	}
}
