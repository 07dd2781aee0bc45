package com.lansatra.mc.common.internal;

/**
 * A type known by its qualified name, e.g. "java.lang.String" or "java/lang/String[]". Package,
 * name and primitive status come from the innermost component type.
 */
public class RefTypeMCType extends MCType {

	public RefTypeMCType(String refType) {
		if (refType != null) {
			String fullName = refType.replace('/', '.');
			String innermost = MethodToolkit.getInnermostComponentType(fullName);
			setPackageName(MethodToolkit.getPackageName(innermost));
			setTypeName(MethodToolkit.getTypeName(innermost));
			setIsArray(MethodToolkit.isArray(fullName));
			setIsPrimitive(MethodToolkit.isPrimitive(innermost));
		}
	}
}
