package com.lansatra.mc.console.ui.sections;

/**
 * <p>
 * Allows listening to any addition / removal of section-parts.
 * </p>
 */
public abstract interface ISectionPartManagerListener
{
	/**
	 * <p>
	 * Notifies parties that a section-part has been added.
	 * </p>
	 * 
	 * @param sectionPartEvent the relevant event
	 * @see SectionPartManagerEvent
	 */
	void sectionPartAdded(SectionPartManagerEvent sectionPartEvent);

	/**
	 * <p>
	 * Notifies parties that a section-part has been removed.
	 * </p>
	 * 
	 * @param sectionPartEvent the relevant event
	 * @see SectionPartManagerEvent
	 */
	void sectionPartRemoved(SectionPartManagerEvent sectionPartEvent);
}
