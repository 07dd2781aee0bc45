/*
 * Wraps a heap type record as an MCType by splitting its class name into package, type name, and
 * array and primitive flags, and converts whole collections of such records.
 */
package com.lansatra.mc.jra.ui.objectstatistics;

import com.lansatra.jra.model.sample.HeapTypeInfo;
import com.lansatra.mc.common.internal.MCType;
import com.lansatra.mc.common.internal.MethodToolkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class HeapTypeAdapter extends MCType {
	private final HeapTypeInfo m_info;

	public HeapTypeAdapter(HeapTypeInfo info) {
		m_info = info;
		String fullName = m_info.getClassName();
		// A null class name leaves these MCType fields unset, though the record is still kept.
		if (null != fullName) {
			// Package, type name and primitive flag are read from the innermost component, while
			// the array flag is read from the full name.
			String innermostFullName = MethodToolkit.getInnermostComponentType(fullName);
			String packageName = MethodToolkit.getPackageName(innermostFullName);
			String className = MethodToolkit.getTypeName(innermostFullName);
			Boolean isArray = MethodToolkit.isArray(fullName);
			Boolean isPrimitive = MethodToolkit.isPrimitive(innermostFullName);
			setPackageName(packageName);
			setTypeName(className);
			setIsArray(isArray);
			setIsPrimitive(isPrimitive);
		}
	}

	public HeapTypeInfo getHeapType() {
		return m_info;
	}

	public static List convertHeapTypes(Collection heapTypes) {
		ArrayList types = new ArrayList(heapTypes.size());
		Iterator iter = heapTypes.iterator();
		while (iter.hasNext()) {
			// Each element must be a HeapTypeInfo, or the cast throws ClassCastException.
			types.add(new HeapTypeAdapter((HeapTypeInfo)iter.next()));
		}
		return types;
	}
}
