/*
 * Action-bar contributor for the multi-page editor that remembers the last JRAEditor made active,
 * so other code can reach it; page changes do nothing.
 */
package com.lansatra.mc.jra.ui.editors;

import com.lansatra.mc.jra.ui.JRAEditor;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;

public class JRAEditorContributor extends MultiPageEditorActionBarContributor {
	
	private JRAEditor m_jraEditor;

	public void setActiveEditor(IEditorPart part) {
		// Activating a part that is not a JRAEditor keeps the previously stored editor.
		if (part instanceof JRAEditor) {
			this.m_jraEditor = (JRAEditor)part;
		}
		super.setActiveEditor(part);
	}
	
	public JRAEditor getJRaEditor() {
		return m_jraEditor;
	}

	public void setActivePage(IEditorPart part) {
	}

}
