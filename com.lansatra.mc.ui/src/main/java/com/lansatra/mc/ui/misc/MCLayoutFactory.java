/*
 * Static helpers that build the grid layout and layout data of form pages.
 */
package com.lansatra.mc.ui.misc;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Layouts of form pages.
 */
public final class MCLayoutFactory {
	private MCLayoutFactory() {
	}

	public static GridLayout createMarginFreeFormPageLayout() {
		// One column, with margins zeroed so page content lies flush with the page edge.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		return layout;
	}

	public static GridData createFormPageLayoutData() {
		// The control fills its cell and grabs extra space in both directions.
		return new GridData(GridData.FILL, GridData.FILL, true, true);
	}
}
