/*
 * Filters methods by package, matching a package and all of its subpackages. createFilters offers
 * a filter for every package seen and for each enclosing package of it, so any level of the
 * hierarchy can be switched on or off. The single constructor argument is the package prefix,
 * which is also what persistence stores.
 */
package com.lansatra.mc.latency.ui.trace;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;

/**
 * An AbstractTraceFilter implementation for filtering packages.
 */
public class PackageFilter extends AbstractTraceFilter {

	private String filterString;

	public PackageFilter(String filterString) {
		super();
		this.filterString = filterString;
	}

	public String[] getConstructorArgs() {
		return new String[]{filterString};
	}

	public boolean match(UIMethod uiMethod) {
		// Matches the package itself and its subpackages, so "com.foo" matches "com.foo.bar" but not "com.foobar".
		String packageName = uiMethod.getPackageName();
		return packageName.equals(filterString) || packageName.startsWith(filterString + ".");
	}

	public String toString() {
		// Displayed with ".*" to show that subpackages match too.
		return new StringBuffer(String.valueOf(filterString)).append(".*").toString();
	}

	public static AbstractTraceFilter[] createFilters(UIMethod[] uiMethods) {
		HashSet packages = new HashSet();
		for(int i = 0; i < uiMethods.length;i++) {
			String packageName = uiMethods[i].getPackageName();
			int n = -1;
			// Each dot ends one enclosing package. For "com.foo.bar" the dots at 3 and 7 add "com"
			// and "com.foo", and the next line adds "com.foo.bar". The HashSet drops prefixes that
			// several methods share.
			while (( n = packageName.indexOf('.',n + 1)) >= 0)  {
				packages.add(packageName.substring(0,n));
			}
			packages.add(packageName);
		}
		
		AbstractTraceFilter[] filters = new AbstractTraceFilter[packages.size()];
		int i = 0; 
		for(Iterator packageIter = packages.iterator(); packageIter.hasNext();) {
			filters[i] = new PackageFilter((String)packageIter.next());
			i++; 
		}		
		return filters;
	}
	
	public Image getFilterIcon() {
		// The icon is looked up by name from the core plugin's images.
		return CorePlugin.getDefault().getImage("package_obj.gif");		
	}
	
}
