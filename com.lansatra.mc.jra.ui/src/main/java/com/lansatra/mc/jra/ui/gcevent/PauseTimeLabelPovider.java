/*
 * Adds icons to the first column of the pause-time tree: a parts image for a whole GC pause and a
 * clock image for one of its parts.
 */
package com.lansatra.mc.jra.ui.gcevent;

import com.lansatra.jra.model.sample.GcPause;
import com.lansatra.jra.model.sample.PausePart;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.swt.graphics.Image;

public class PauseTimeLabelPovider extends FieldLabelProvider {

	public PauseTimeLabelPovider(Field[] fields) {
		super(fields);
	}

	/**
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {		
		if (columnIndex == 0 && element instanceof Row) {
			Object object= ((Row)element).ELEMENT;
			if (object instanceof GcPause) {
				return JRAPlugin.getDefault().getImage("parts.gif"); //$NON-NLS-1$			
			}
			else if (object instanceof PausePart) {
				return JRAPlugin.getDefault().getImage("clock16.gif"); //$NON-NLS-1$			
				
			}
		}
		// Other columns, non-Row elements and other model objects get no image.
		return null;
	}
}
