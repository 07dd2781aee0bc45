/*
 * Helpers for reading a parsed dEL model. They collect every reachable element of a given type
 * breadth-first, look up display names and parameter types with fallbacks, and turn property
 * values into plain Java objects. The keyed property lookup passes each matching property to the
 * single-property converter.
 */
package com.lansatra.mc.dtrace.events.code;

import com.lansatra.mc.dtrace.language.dEL.BooleanValue;
import com.lansatra.mc.dtrace.language.dEL.DoubleValue;
import com.lansatra.mc.dtrace.language.dEL.IdentifierValue;
import com.lansatra.mc.dtrace.language.dEL.IntegerValue;
import com.lansatra.mc.dtrace.language.dEL.ParameterDeclaration;
import com.lansatra.mc.dtrace.language.dEL.ProbeDeclaration;
import com.lansatra.mc.dtrace.language.dEL.ProbeSetDeclaration;
import com.lansatra.mc.dtrace.language.dEL.Property;
import com.lansatra.mc.dtrace.language.dEL.StringValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Common helper methods.
 */
public class Toolkit {

	/**
	 * Walks both containment children and cross-references, so elements that are only referenced
	 * from elsewhere in the model are found too. The start element is included when it matches,
	 * and results come out in visit order.
	 */
	public static <T> List<T> getAllChildrenBFS(EObject e, Class<T> clazz) {
		Queue<EObject> q = new LinkedList<EObject>();
		q.add(e);

		// Cross-references can form cycles, so an element may be queued several times but is
		// processed only once.
		Set<EObject> visited = new HashSet<EObject>();
		List<T> instances = new ArrayList<T>();

		while (!q.isEmpty()) {
			EObject object = q.poll();

			if (object == null) {
				continue;
			}

			if (visited.contains(object)) {
				continue;
			}

			// isAssignableFrom also accepts subclasses and implementations, so asking for an
			// interface collects every element that implements it.
			if (clazz.isAssignableFrom(object.getClass())) {
				T t = clazz.cast(object);
				instances.add(t);
			}

			for (EObject child : object.eContents()) {
				q.add(child);
			}

			for (EObject child : object.eCrossReferences()) {
				q.add(child);
			}

			visited.add(object);
		}

		return instances;
	}

	/**
	 * A label, when present, overrides the declared name.
	 */
	public static String getProbeName(ProbeDeclaration p) {
		String name = p.getName();
		if (p.getLabel() != null) {
			name = p.getLabel().getValue();
		}
		return name;
	}

	public static String getType(ParameterDeclaration p) {
		// A parameter without an explicit type defaults to text.
		String type = "text";

		if (p.getType() != null) {
			type = p.getType().getValue();
		}

		return type;
	}

	/**
	 * A label, when present, overrides the declared name.
	 */
	public static String getProbeSetName(ProbeSetDeclaration p) {
		String name = p.getName();

		if (p.getLabel() != null) {
			name = p.getLabel().getValue();
		}

		return name;
	}

	/**
	 * Returns the first property with this key whose converted value is non-null, or null when
	 * none matches. A property with a null key never matches.
	 */
	public static Object getPropertyValue(EList<Property> properties, String key) {
		for (Property p : properties) {
			// Only consider properties with the requested key
			if (p.getKey() == null || !p.getKey().equals(key)) {
				continue;
			}

			Object o = getPropertyValue(p);

			if (o != null) {
				return o;
			}
		}

		return null;
	}

	/**
	 * Maps each dEL value kind to a Java object. Any other kind, including a property whose value
	 * is null, ends in the RuntimeException.
	 */
	public static Object getPropertyValue(Property p) {
		if (p.getValue() instanceof IntegerValue) {
			IntegerValue iv = (IntegerValue) p.getValue();
			return new Integer(iv.getContents());
		} else if (p.getValue() instanceof DoubleValue) {
			DoubleValue iv = (DoubleValue) p.getValue();
			return new Double(iv.getContents());
		} else if (p.getValue() instanceof StringValue) {
			StringValue iv = (StringValue) p.getValue();
			return iv.getContents();
		} else if (p.getValue() instanceof IdentifierValue) {
			IdentifierValue iv = (IdentifierValue) p.getValue();
			return iv.getContents();
		} else if (p.getValue() instanceof BooleanValue) {
			BooleanValue iv = (BooleanValue) p.getValue();
			return iv.getContents();
		} else {
			throw new RuntimeException("Unknown type");
		}
	}
}
