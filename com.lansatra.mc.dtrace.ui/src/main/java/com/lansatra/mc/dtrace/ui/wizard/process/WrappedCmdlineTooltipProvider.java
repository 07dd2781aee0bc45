/*
 * Builds the combo tooltip for the currently selected process, not the hovered entry: path,
 * executable and arguments, escaped and wrapped into 60-character rows, under a bold PID line with
 * the process icon. Returns false when nothing is selected.
 */
package com.lansatra.mc.dtrace.ui.wizard.process;

import com.lansatra.mc.common.string.StringToolkit;
import com.lansatra.mc.common.xml.EscapeToolkit;
import com.lansatra.mc.dtrace.recorder.ProcessDescriptor;
import com.lansatra.mc.jra.ui.common.ToolTipManager;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Special JVM tooltip provider that wraps long command line descriptions into multiple rows.
 */
final class WrappedCmdlineTooltipProvider extends ProcessLabelProvider implements ToolTipManager.ToolTipProvider {

	private static final int CMDLINE_TOOLTIP_ROW_LENGTH = 60;
	private final ProcessInput m_processInput;

	public WrappedCmdlineTooltipProvider(ProcessInput processInput) {
		m_processInput = processInput;
	}

	@Override
	public boolean initializeToolTip(FormText text, int x, int y) {
		ProcessDescriptor pd = m_processInput.getSelectedProcess();
		if (pd != null) {
			// Escaping runs before the <br/> breaks and tags are added, so characters such as < or
			// & in the command line are not parsed as markup when setText parses tags.
			String wrappedCmdline = StringToolkit.wrapString(EscapeToolkit.escape(getTooltipDescription(pd)), CMDLINE_TOOLTIP_ROW_LENGTH, " ", "<br/>"); //$NON-NLS-1$ //$NON-NLS-2$
			final Image img = getImage(pd);
			if (img != null) {
				text.setImage("appicon", img);
			}
			text.setText(
					"<form>" + "<p>" + "<img href=\"appicon\"/> <b>PID=" + pd.getIdentifier() + "</b><br/>" + wrappedCmdline //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							+ "</p>" + "</form>", true, false); //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	private String getTooltipDescription(ProcessDescriptor pd) {
		return pd.getPath() + "/" + pd.getExecutable() + " " + pd.getArguments();
	}
}
