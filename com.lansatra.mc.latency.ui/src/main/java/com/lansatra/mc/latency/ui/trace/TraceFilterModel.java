package com.lansatra.mc.latency.ui.trace;

import com.lansatra.jra.model.la.Frame;
import com.lansatra.mc.common.porting.JDK14Util;
import com.lansatra.mc.latency.ui.LatencyPlugin;
import com.lansatra.mc.latency.ui.uimodel.UIMethod;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.logging.Level;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.IMemento;

/**
 * Very simple model to hold filter parameters and support
 * IDialogSettings persistence.
 * Uses constructor args to AbstractTraceFilter to preserve
 * filters while letting plugin persistence restore/save
 * filter configuration.
 */
public class TraceFilterModel extends Observable {
	/**
	 * Package of the single filter used by default and as the fallback enablement.
	 */
	private static final String PACKAGE_COM_BEA_JROCKIT_LATENCY = "com.bea.jrockit.latency"; //$NON-NLS-1$

	private static final String PERSISTENCE_ENABLED_FILTER = "enabledFilter"; //$NON-NLS-1$

	private static final String PERSISTENCE_CLASS_NAMES = "filterClassNames"; //$NON-NLS-1$
	private static final String PERSISTENCE_ARGS_PREFIX = "argsForFilter"; //$NON-NLS-1$

	private static final String PERSISTENCE_FILTER_MODE = "filterMode"; //$NON-NLS-1$
	private static final String PERSISTENCE_FILTERING_ENABLED = "filteringEnabled"; //$NON-NLS-1$

	public static final int MODE_FILTERS_BLOCK_FRAMES = 0;
	public static final int MODE_FILTERS_SELECT_TRACES = 1;

	private boolean isFilteringEnabled;
	private int filterMode;
	
	private AbstractTraceFilter traceFilters[];
	
	private HashSet lastEnablementSet;

	/**
	 * Defaults are filtering on, block-frames mode, and one enabled package filter.
	 */
	public TraceFilterModel() {
		super();
		isFilteringEnabled = true;
		filterMode = MODE_FILTERS_BLOCK_FRAMES;
		traceFilters = new AbstractTraceFilter[1];
		traceFilters[0] = new PackageFilter(PACKAGE_COM_BEA_JROCKIT_LATENCY);		
		traceFilters[0].setEnabled(true);
	}

	/**
	 * Applies only in select-traces mode, where a trace is kept if any frame matches any enabled
	 * filter; an empty trace is dropped. In every other state all traces are kept.
	 */
	public boolean includeStackTraceInTrees(Frame stackTrace[], HashMap hashMap) {
		if (isFilteringEnabled && filterMode == MODE_FILTERS_SELECT_TRACES) {
			for (int i = 0; i < stackTrace.length; i++) {
				// The map goes from Frame to UIMethod. A frame missing from it is passed to match
				// as null.
				UIMethod method = (UIMethod) hashMap.get(stackTrace[i]);
				for (int f = 0; f < traceFilters.length; f++) {
					if (traceFilters[f].isEnabled() && traceFilters[f].match(method)) {
						return true;
					}
                }
			}			
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Uses constructor args (which will be strings) to preserve FilterParameters
	 * while relying on dialog settings (IMemento doesn't have arrays).
	 * @param aSettings
	 */
	public void writeToDialogSettings(IDialogSettings aSettings) {
		String[] filterClassNames = new String[traceFilters.length];
		for (int i = 0; i < filterClassNames.length; i++) {
			filterClassNames[i] = traceFilters[i].getClass().getName();
			aSettings.put(PERSISTENCE_ARGS_PREFIX + i, traceFilters[i].getConstructorArgs());
		}
		// Clears args entries left over from a longer list, stopping at the first missing index.
		// For example, going from 5 filters to 3 clears argsForFilter3 and argsForFilter4.
		int indexToRemove = filterClassNames.length;
		while( aSettings.getArray(PERSISTENCE_ARGS_PREFIX + indexToRemove) != null) {
			aSettings.put(PERSISTENCE_ARGS_PREFIX + indexToRemove, (String[]) null);
			indexToRemove++;
        }
		aSettings.put(PERSISTENCE_CLASS_NAMES, filterClassNames);
		/*
		 * Build a set of which of the given filter classes was enabled so that we preserve that for it.
		 * Assume that each class has a unique ID String for that class.
		 */
		lastEnablementSet = new HashSet();
		for (int i = 0; i < traceFilters.length; i++) {			
			if( traceFilters[i].isEnabled()) {
				lastEnablementSet.add(traceFilters[i].getIDString());
            }
		}
	}
	
	/**
	 * @param aMemento
	 */
	public void saveState(IMemento aMemento) {
		aMemento.putString(PERSISTENCE_FILTERING_ENABLED,Boolean.toString(isFilteringEnabled));
		aMemento.putInteger(PERSISTENCE_FILTER_MODE, filterMode);
		/*
		 * Store the ID string of each enabled filter so that its enablement is preserved.
		 */
		int enableCount = 0;
		for (int i = 0; i < traceFilters.length; i++) {			
			if( traceFilters[i].isEnabled()) {
				aMemento.putString(PERSISTENCE_ENABLED_FILTER+Integer.toString(enableCount++), traceFilters[i].getIDString());
            }
		}
	}

	/**
	 * @param aMemento
	 */
	public void restoreState(IMemento aMemento) {
		/*
		 * Need the enablement info to be set before we read from dialog settings, so that we
		 * have the state re-established properly sequenced for time-of-creation of filter
		 * instances. 
		 */
		lastEnablementSet = new HashSet();
		try {
			if (aMemento != null) {			
				// A missing mode string makes parseInt throw NumberFormatException. The catch then
				// resets enablement to the default but leaves the mode and the enabled flag as
				// they were.
				filterMode = Integer.parseInt(aMemento.getString(PERSISTENCE_FILTER_MODE));
				isFilteringEnabled = JDK14Util.parseBoolean(aMemento.getString(PERSISTENCE_FILTERING_ENABLED));				
				int i = 0;
				String s;
				while( (s = aMemento.getString(PERSISTENCE_ENABLED_FILTER+Integer.toString(i++))) != null) {
					lastEnablementSet.add(s);				
                }
			} else {
				/*
				 * Filter default. 
				 */
				lastEnablementSet.add(new PackageFilter(PACKAGE_COM_BEA_JROCKIT_LATENCY).getIDString());				
			}
		} catch (NumberFormatException e) {
			lastEnablementSet = createDefaultEnablement();
		}
	}

	/**
	 * To protect against errors, always have the default set.
	 */
	private HashSet createDefaultEnablement() {
		HashSet enablements = new HashSet();
		enablements = new HashSet();
		enablements.add(new PackageFilter(PACKAGE_COM_BEA_JROCKIT_LATENCY).getIDString());
		return enablements;
	}
	
	public void readFromDialogSettings(IDialogSettings aSettings) {
		// Covers readFromDialogSettings being called without a prior restoreState.
		if( lastEnablementSet == null ) {
			lastEnablementSet = createDefaultEnablement();
        }
		if( aSettings != null ) {
			String filterClassNames[] = aSettings.getArray(PERSISTENCE_CLASS_NAMES);
			ArrayList successfullyCreatedFilters = new ArrayList();
			for (int i = 0; i < filterClassNames.length; i++) {
				String args[] = aSettings.getArray(PERSISTENCE_ARGS_PREFIX+i);
				// Filters are restored through constructors taking only String arguments.
				Class argTypes[] = new Class[args.length];
				Arrays.fill(argTypes, String.class);
	        	try {
	                Constructor cs = Class.forName(filterClassNames[i]).getConstructor(argTypes);
	                AbstractTraceFilter filter = (AbstractTraceFilter) cs.newInstance(args);
	                // Enablement is not stored with the args. It comes only from the ID set.
	                filter.setEnabled(lastEnablementSet.contains(filter.getIDString()));
	                successfullyCreatedFilters.add(filter);
                } catch (SecurityException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                } catch (NoSuchMethodException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                } catch (ClassNotFoundException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                } catch (IllegalArgumentException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                } catch (InstantiationException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                } catch (IllegalAccessException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                } catch (InvocationTargetException e) {
            		LatencyPlugin.getDefault().getLogger().log(Level.WARNING, "Problem creating trace filter.", e);
                }
            }
			// The filter list is replaced only when settings are present; otherwise the current
			// filters stay.
			traceFilters = (AbstractTraceFilter[]) successfullyCreatedFilters.toArray(
					new AbstractTraceFilter[successfullyCreatedFilters.size()]);        	
        }               
	}

	/**
	 * @param frame
	 * @return whether the given frame should be included as a child when making a stack trace 
	 * into a trace tree.
	 */
	public boolean includeStackFrameInTree(UIMethod frame) {
		// In block-frames mode, a frame matching any enabled filter is left out of the tree. In
		// every other state all frames are kept.
		if (isFilteringEnabled && filterMode == MODE_FILTERS_BLOCK_FRAMES) {
			for (int i = 0; i < traceFilters.length; i++) {
				if (traceFilters[i].isEnabled() && traceFilters[i].match(frame)) {
					return false;
				}
            }
			return true;
		} else {
			return true;
		}
	}

	public boolean isFilteringEnabled() {
		return isFilteringEnabled;
	}

	public int getFilterMode() {
		return filterMode;
	}

	public AbstractTraceFilter[] getTraceFilters() {
		return traceFilters;
	}

	/**
	 * filterModeParam takes MODE_FILTERS_BLOCK_FRAMES or MODE_FILTERS_SELECT_TRACES. The array is
	 * stored as given, and observers are notified on every call.
	 */
	public void updateModel(
			boolean enableFilterParam, 
			int filterModeParam,
			AbstractTraceFilter[] aFilterList) {
		isFilteringEnabled = enableFilterParam;
		filterMode = filterModeParam;
		traceFilters = aFilterList;
		setChanged();
		notifyObservers();
	}
	
	
	
}
