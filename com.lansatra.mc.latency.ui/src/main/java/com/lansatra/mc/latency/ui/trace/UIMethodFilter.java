package com.lansatra.mc.latency.ui.trace;

import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;

import org.eclipse.swt.graphics.Image;

public class UIMethodFilter extends AbstractTraceFilter {
	
	private String compareString;
	private String humanReadable;

	/**
	 * Label is the method text, " - ", then package.class. For example, with "run()", package
	 * "a.b" and class "C", the label is "run() - a.b.C".
	 */
	private UIMethodFilter(UIMethod method) {
		this(method.getCompareString(),
			method.getHumanReadable(false, false, false, false, true, false).concat(" - ") //$NON-NLS-1$
				.concat(method.getPackageName()).concat(".").concat(method.getClassName())); //$NON-NLS-1$
    }	
	
	/**
	 * Public since the constructor args have to be accessible by reflection.
	 * @param compareString the string used to make the match.
	 * @param humanReadable
	 */
	public UIMethodFilter(String compareString, String humanReadable) {
		super();
		this.compareString = compareString;
		this.humanReadable = humanReadable;
	}

	/**
	 * Order must match the public (compareString, humanReadable) constructor, because restoring
	 * passes these positionally by reflection.
	 */
	public String[] getConstructorArgs() {
		return new String[] { compareString, humanReadable };
	}

	public boolean match(UIMethod frame) {
		// Exact string equality, with no pattern matching.
		return compareString.equals(frame.getCompareString());
    }

	public String toString() {
		return humanReadable;
	}

	/**
	 * 
	 * @param uiMethods
	 * @return a list of filters, one for each method.
	 */
	public static AbstractTraceFilter[] createFilters(UIMethod[] uiMethods) {
		// One filter per method, in the same order. Duplicate methods give duplicate filters.
		AbstractTraceFilter[] filters = new AbstractTraceFilter[uiMethods.length];		
	    for (int j = 0; j < uiMethods.length; j++) {
	    	filters[j] = new UIMethodFilter(uiMethods[j]);
	    }
		return filters;
	}

	public Image getFilterIcon() {
		return CorePlugin.getDefault().getImage("non-optimized-method-16.png"); //$NON-NLS-1$;
	}
}
