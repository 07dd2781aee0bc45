package com.lansatra.mc.latency.ui.trace;

import com.lansatra.mc.latency.ui.uimodel.UIMethod;

import org.eclipse.swt.graphics.Image;

/**
 * An abstract superclass for all rules in the FilterModel.
 */
abstract class AbstractTraceFilter {
	
	/**
	 * Whether this filter is currently enabled.
	 */
	private boolean filterEnabled;

	/**
	 * Icon shown next to filters of this type.
	 */
	abstract public Image getFilterIcon();

	public AbstractTraceFilter() {
		super();
	}
	
	/**
	 * Indicates wether the filter is enabled.
	 *
	 * @return true if the filter is enabled, false otherwise. 
	 */
	public boolean isEnabled() {
		return filterEnabled;
	}

	/**
	 * Set wether the filter should be enabled or not.
	 *
	 * @param filterEnabled true if the filter should be enabled, false otherwise.
	 */
	public void setEnabled(boolean filterEnabled) {
		this.filterEnabled = filterEnabled;
	}

	/**
	 * Tests wether this filter matches a specific method or not.
	 * @param uiMethod the method to test.
	 * @return true if the filter matches the method, false otherwise.
	 */
	abstract public boolean match(UIMethod uiMethod);
	
	/**
	 * For a set of UIMethods, this method should return as many concrete instances
	 * of the relevant filter type as possible, to facilitate modification of
	 * enabled/disables for each filter individually. For instance, a 
	 * PackageFilter would return an array with all packages represented 
	 * by the classes in the uiMethods array.
	 * 
	 * Note: This method is intended to be implemented in the subclasses, 
	 * the superclass version returns null.
	 * 
	 * @param uiMethods the methods to create filters for.
	 * @return the array containing the filters.
	 */
	public static AbstractTraceFilter[] createFilters(UIMethod[] uiMethods) {
		// Static methods are not overridden, so a call through AbstractTraceFilter always gets
		// null; callers must call the subclass's own static createFilters.
		return null;
	}

	/**
	 * When the filters are persisted between sessions, the filters must be
	 * reinstantiated, this method returns all constructor values that are re-quired. 
	 * @return an array of the the constructor arguments in the proper order.
	 */
	abstract public String[] getConstructorArgs();

	/**
	 * To uniquely identify a filter. This is used when creating a map between persisted
	 * filter rules and created filter rules. This method should make sure that two filters
	 * get equal ID:s when they filter exactly the same items and are of the same type.
	 * @return the filter ID
	 */
	public String getIDString() {
		// The ID is the runtime class name followed by every constructor argument, with no
		// separator. For example, a PackageFilter for "java.util" yields
		// "com.lansatra.mc.latency.ui.trace.PackageFilterjava.util".
		StringBuffer buf = new StringBuffer(this.getClass().getName());
		String[] args = getConstructorArgs();
		for (int i = 0; i < args.length; i++) {
			buf.append(args[i]);
		}
		return buf.toString();
	}
	
}
