/*
 * Supplies table column images. For a Row wrapping a MethodSample, column 0 shows an optimized or
 * a non-optimized method icon, and every other column or element gets null, meaning no image.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.jra.model.sample.MethodSample;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;

import org.eclipse.swt.graphics.Image;

public class MethodLabelProvider extends FieldLabelProvider {

	public MethodLabelProvider(Field[] fields) {
		super(fields);
	}

	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof Row) {
			Row row = (Row) element;

			Object rowElement = row.getElement();
			if (rowElement instanceof MethodSample) {
				if (columnIndex == 0) {
					MethodSample methodSample = (MethodSample) rowElement;
					// A null isOptimized result counts as non-optimized, and the null check avoids
					// unboxing a null Boolean.
					if (methodSample != null && methodSample.isOptimized()!=null && methodSample.isOptimized()) {
						return CorePlugin.getDefault().getImage("optimized-method-16.png");
					} else {
						return CorePlugin.getDefault().getImage(
								"non-optimized-method-16.png");
					}
				}
			}
		}

		return null;
	}

}
