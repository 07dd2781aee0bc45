/*
 * Option for the recording file path: it defaults to a relative recording.jra and checks that the
 * path is not a folder, has an existing parent directory and, when it has an extension, uses jra.
 */
package com.lansatra.mc.jra.ui.parameters;

import java.io.File;

import org.w3c.dom.Element;

/**
 * This class is used for showing a valid location and file name to store recorded data.
 * 
 */
public class LocalJRAFileOption extends JRAOption {
	
	protected static final String JRA_EXTENSION = "jra"; //$NON-NLS-1$
	public static final String DEFAULT_FILE_NAME = "./recording.jra"; //$NON-NLS-1$

	public Object getDefaultValue() {
		return DEFAULT_FILE_NAME;
	}

	/**
	 * Falls back to the default name when no value string is set.
	 */
	public Object getValue() {
		return m_stringValue == null ? DEFAULT_FILE_NAME : m_stringValue;
	}
	/**
	 * Any default given in the XML is replaced by the fixed name.
	 */
	public void initializeFromXml(Element node) throws Exception {
		super.initParameterOption(node);
		m_stringValue = DEFAULT_FILE_NAME;
	}
	
	/**
	 * Checks run in this order: a folder is rejected first, then an empty string, then a path with
	 * no parent or a missing parent, so a bare "rec.jra" fails while "./rec.jra" passes if "."
	 * exists. The extension is checked last, ignoring case and only when the name has a dot:
	 * "out.txt" fails and "out" passes.
	 */
	public void validateValue() throws ErrorException {
		if (m_stringValue != null) {
			File file = new File(m_stringValue);
			if (file.isDirectory()) {
				throw new ErrorException(com.lansatra.mc.jra.ui.wizards.Messages.StartRecordingWizardPage_FILE_MUST_NOT_BE_FOLDER_TEXT);
			} else if (m_stringValue.length() == 0) {
				throw new ErrorException(com.lansatra.mc.jra.ui.wizards.Messages.StartRecordingWizardPage_FILE_NAME_MUST_BE_SPECIFIED_TEXT);
			} else if (file.getParentFile() == null || file.getParentFile().exists() == false) {
				throw new ErrorException(com.lansatra.mc.jra.ui.wizards.Messages.StartRecordingWizardPage_DIRECTORY_DOES_NOT_EXIST_TEXT);
			} else {
				int dotLoc = file.getName().lastIndexOf('.');
				if (dotLoc != -1) {
					String ext = file.getName().substring(dotLoc + 1);
				if (ext.equalsIgnoreCase(JRA_EXTENSION) == false) {
						throw new ErrorException(com.lansatra.mc.jra.ui.wizards.Messages.StartRecordingWizardPage_FILE_EXTENSION_MUST_BE + '"' + JRA_EXTENSION + '"');
					}
				}
			}
		} else {
			throw new ErrorException("Not a valid filename."); //$NON-NLS-1$
		}
	}


}
