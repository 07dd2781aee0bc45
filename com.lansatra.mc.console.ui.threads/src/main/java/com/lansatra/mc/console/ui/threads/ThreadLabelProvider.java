/*
 * Label provider for thread table rows that adds a stack-trace icon to the first column and leaves
 * text to FieldLabelProvider.
 */
package com.lansatra.mc.console.ui.threads;

import com.lansatra.mc.console.ui.threads.support.ThreadInfoCompositeSupport;
import com.lansatra.mc.core.misc.StackTraceLabelProvider;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;

import org.eclipse.swt.graphics.Image;

public class ThreadLabelProvider extends FieldLabelProvider {

	StackTraceLabelProvider stackTraceLabelProvider;
	
	public ThreadLabelProvider(Field[] fields) {
		super(fields);
		stackTraceLabelProvider = new StackTraceLabelProvider();
	}
	
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		// Only column 0 of a Row wrapping a ThreadInfoCompositeSupport gets an icon. Every other
		// cell returns null, meaning no image.
		if (element instanceof Row && 0==columnIndex) {
			Object object = ((Row) element).getElement();
			if (object instanceof ThreadInfoCompositeSupport) {
				return stackTraceLabelProvider.getImage(object);
			}
		}
		return null;
	}
}
