/*
 * SourceFinder subtype whose constructor ignores the given editor part.
 */
package com.lansatra.mc.jra.ui.editors;

import org.eclipse.ui.IEditorPart;

public class MethodSourceFinder extends SourceFinder {

	public MethodSourceFinder(IEditorPart editorPart) {
	}

}
