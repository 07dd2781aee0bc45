package com.lansatra.mc.core.ui;

/**
 * Layout data of a section in a VerticalSectionLayout.
 */
public class VerticalSectionLayoutData {
	/**
	 * True if the section takes a share of the height left over.
	 */
	public boolean grabExcessVerticalSpace;

	public VerticalSectionLayoutData(boolean grabExcessVerticalSpace) {
		this.grabExcessVerticalSpace = grabExcessVerticalSpace;
	}
}
