package com.lansatra.mc.ui.wizards;

/**
 * A wizard page that does the finish work of its wizard.
 */
public interface IPerformFinishable {
	/**
	 * @return true if the wizard may close
	 */
	boolean performFinish();
}
