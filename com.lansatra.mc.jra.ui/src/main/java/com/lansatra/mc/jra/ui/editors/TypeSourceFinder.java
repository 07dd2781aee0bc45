/*
 * SourceFinder subtype whose constructor ignores the given editor part.
 */
package com.lansatra.mc.jra.ui.editors;

import org.eclipse.ui.IEditorPart;

public class TypeSourceFinder extends SourceFinder{

	public TypeSourceFinder(IEditorPart editorPart) {
	}

}
