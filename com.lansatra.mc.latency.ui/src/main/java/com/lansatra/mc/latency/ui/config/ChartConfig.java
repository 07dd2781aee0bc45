/*
 * Holds the latency graph's display options and stores them in a dialog-settings section: GC
 * backdrop visibility, tooltip verbosity, transition display and a time-format field. The static
 * block runs FieldToolkit's field setup before any instance is built. Each constructor call gets
 * its own copies of the prototype fields, bound to the given recording. loadDialogSettings reads
 * the section and saveDialogSettings writes it, and each creates the section if it is missing.
 */
package com.lansatra.mc.latency.ui.config;

import com.lansatra.jra.model.Recording;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.core.ui.UISettable;
import com.lansatra.mc.ui.fields.FieldToolkit;
import com.lansatra.mc.jra.ui.common.JRATimeField;
import com.lansatra.mc.latency.ui.graph.GraphHelper;

import java.awt.Color;

import org.eclipse.jface.dialogs.IDialogSettings;

public class ChartConfig implements UISettable {

	private static final String GRAPH_SETTINGS = "latency.graph.settings";
	/**
	 * Stored inverted so that a missing key, which getBoolean reads as false, leaves the backdrop
	 * shown.
	 */
	private static final String DONT_SHOW_GC_BACKDROP = "dontshowgcbackdrop";
	private static final String TOOLTIP_VERBOSITY = "tooltip.verbosity";
	private static final String SHOW_TRANSITIONS = "show.transitions";

	/**
	 * Tooltip verbosity levels; setTooltipVerbosity does not check that a level lies in this
	 * range.
	 */
	public final static int MINIMUM = 1;
	public final static int NORMAL = 2;
	public final static int FULL = 3;

	public static Field FIELD_TIME = new JRATimeField(0);
	private static Field[] FIELD_PROTOTYPES = new Field[] { FIELD_TIME };

	private Field[] m_fields;
	private boolean m_showTransitions = false;
	private boolean m_showGCBackdrop = true;
	private int m_tooltipVerbosity = NORMAL; // default verbosity
	
	static {
		FieldToolkit.initializeFields("com.lansatra.mc.latency.ui.config.fields", ChartConfig.class);
	}

	public ChartConfig(Recording recording) {
		// Index 0 holds the time field because it is first in FIELD_PROTOTYPES, and
		// getTimeFormatField depends on that order.
		m_fields = FieldToolkit.instantiateFieldArray(FIELD_PROTOTYPES);
		m_fields[0].setInput(recording);
	}

	public Color getEdgeColor() {
		return Color.BLACK;
	}
	
	public Color getThreadBackgroundColor(int index) {
		// Rows alternate by parity: 0 and 2 take the even color, 1 and 3 the odd one; a negative
		// odd index such as -1 gives -1 % 2 == -1 and so also takes the odd color.
		return (index%2 == 0) ? GraphHelper.EVEN_COLOR.getAWTColor() : GraphHelper.ODD_COLOR.getAWTColor(); 
	}

	public void setGCBackdropVisible(boolean backdrop) {
		m_showGCBackdrop = backdrop;
	}

	public boolean isGCBackdropVisible() {
		return m_showGCBackdrop;
	}

	public int getTooltipVerbosity() {
		return m_tooltipVerbosity;
	}

	public void setTooltipVerbosity(int level) {
		m_tooltipVerbosity = level;
	}

	public Field getTimeFormatField() {
		return m_fields[0];
	}

	public void loadDialogSettings(IDialogSettings ds) {

		if (ds != null) {

			IDialogSettings graphSettings = ds.getSection(GRAPH_SETTINGS);

			if (graphSettings == null) {
				graphSettings = ds.addNewSection(GRAPH_SETTINGS);
			}

			FieldToolkit.fillFieldsFromDialogSettings(graphSettings, m_fields);

			m_showGCBackdrop = !graphSettings.getBoolean(DONT_SHOW_GC_BACKDROP);
			m_showTransitions = graphSettings.getBoolean(SHOW_TRANSITIONS);

			try {
				// A missing key makes getInt parse null and throw NumberFormatException, which
				// leaves the NORMAL default in place.
				m_tooltipVerbosity = graphSettings.getInt(TOOLTIP_VERBOSITY);
			} catch (NumberFormatException e) {
				// use default
			}
		}
	}

	/**
	 * Unlike loadDialogSettings, this has no null check, so ds must not be null.
	 */
	public void saveDialogSettings(IDialogSettings ds) {

		IDialogSettings graphSettings = ds.getSection(GRAPH_SETTINGS);

		if (graphSettings == null) {
			graphSettings = ds.addNewSection(GRAPH_SETTINGS);
		}

		FieldToolkit.fillDialogSettingsFromFields(m_fields, graphSettings);

		graphSettings.put(DONT_SHOW_GC_BACKDROP, !m_showGCBackdrop);

		graphSettings.put(TOOLTIP_VERBOSITY, m_tooltipVerbosity);

		graphSettings.put(SHOW_TRANSITIONS, m_showTransitions);
	}

	public void setShowTransitions(boolean selection) {
		m_showTransitions = selection;
	}

	public boolean getShowTransition() {
		return m_showTransitions;
	}
}
