/*
 * Matches a UIMethod only when both its class name and its package name equal the pair stored in
 * the filter, and builds one filter for each distinct package-qualified class found in a set of
 * methods. The pair is returned by getConstructorArgs as class then package, the same order the
 * public constructor takes, so a persisted filter can be rebuilt and gets an equal ID.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;

import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

public class ClassFilter extends AbstractTraceFilter {
	private String className; 
	private String packageName;

	/**
	 * Used by createFilters to copy the names out of one sample method for each class.
	 */
	private ClassFilter(UIMethod method) {
		this(method.getClassName(), method.getPackageName());
	}
	
	public ClassFilter(String className, String packageName) {
		super();
		this.className = className;
		this.packageName = packageName; 
	}

	public String[] getConstructorArgs() {
		return new String[] {className, packageName};
	}

	public boolean match(UIMethod uiMethod) {
		if(uiMethod.getClassName().equals(className) &&
				uiMethod.getPackageName().equals(packageName)) {		
			return true; 
		}
		return false;
	}

	public String toString() {
		return new StringBuffer(String.valueOf(className)).append(" - ").append(packageName).toString();
	}
	
	public static AbstractTraceFilter[] createFilters(UIMethod[] uiMethods) {
		HashMap classes = new HashMap();
		for(int i = 0; i < uiMethods.length; i++) {
			// The key is "package.Class", so methods from the same class collapse to one entry.
			// For example, two methods of java.util.HashMap and one of java.util.List leave keys
			// "java.util.HashMap" and "java.util.List", giving two filters. An empty input gives
			// an empty array.
			classes.put(new StringBuffer(String.valueOf(uiMethods[i].getPackageName())).append(".").append(uiMethods[i].getClassName()).toString(), uiMethods[i]);
		}
		
		AbstractTraceFilter[] filters = new AbstractTraceFilter[classes.size()];
		int i = 0; 
		for(Iterator classIter = classes.values().iterator(); classIter.hasNext();) {
			filters[i] = new ClassFilter((UIMethod)classIter.next());
			i++; 
		}		
		return filters;
	}

	public Image getFilterIcon() {
		return CorePlugin.getDefault().getImage("class_obj.gif");		
	}
}
