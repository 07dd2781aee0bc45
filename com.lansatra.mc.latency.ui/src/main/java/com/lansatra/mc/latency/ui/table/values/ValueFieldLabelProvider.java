package com.lansatra.mc.latency.ui.table.values;

import com.lansatra.jra.model.la.values.IValueDescriptor;
import com.lansatra.jra.model.la.values.ValueObject;
import com.lansatra.mc.core.CorePlugin;
import com.lansatra.mc.ui.model.fields.Field;
import com.lansatra.mc.ui.model.fields.Row;
import com.lansatra.mc.ui.fields.FieldLabelProvider;
import com.lansatra.mc.jra.ui.JRAPlugin;

import org.eclipse.swt.graphics.Image;

/**
 * This class makes sure that the correct icon is selected based on the value.
 * 
 */
public class ValueFieldLabelProvider extends FieldLabelProvider{
	
	public ValueFieldLabelProvider(Field[] fields) {
		super(fields);
	}
	
	/*
	 * @see com.lansatra.mc.core.ui.fields.FieldLabelProvider#getImage(java.lang.Object, java.lang.Object, int)
	 */
	public Image getImage(Object columnElement, Object mainElement, int columnIndex){
		Image image = null;
		// Only the first column gets an image. Other columns always return null. In the first
		// column the generic property icon is used whenever no content-type icon applies, so that
		// column never returns null.
		if (columnIndex==0){//only the first column (our main value object) should get an image.
			if (mainElement instanceof ValueObject)
				image = getDescriptorImage((ValueObject)mainElement);
			if (image == null) //if we didn't get a suitable image, create a value image.
				return CorePlugin.getDefault().getImage("property_obj.gif"); //$NON-NLS-1$
		}
		return image;
	}
	
	/**
	 * Get an image representing the class of the value.
	 * 
	 * @param valueObject
	 * @return an image 
	 */
	private Image getDescriptorImage(ValueObject valueObject) {
		// The icon is chosen from the descriptor's content type. A null descriptor or an unlisted
		// content type returns null, which makes getImage fall back to the property icon.
		IValueDescriptor v = valueObject.getDescriptor();
		if (v!=null){
			if ("lock_name".equals(v.getContentType())){ //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("live-thread-locked-16.png"); //$NON-NLS-1$
		
			} else if ("time_span".equals(v.getContentType())) { //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("clock16.gif"); //$NON-NLS-1$
				
			} else if ("data".equals(v.getContentType())) { //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("binary_co.gif"); //$NON-NLS-1$
								
			} else if ("garbage_collection".equals(v.getContentType())) { //$NON-NLS-1$
				// This icon comes from JRAPlugin, unlike the others, which come from CorePlugin.
				return JRAPlugin.getDefault().getImage("trash.gif"); //$NON-NLS-1$
			
			} else if ("platform_thread_id".equals(v.getContentType())) { //$NON-NLS-1$
				// The three thread identifier content types all share this icon.
				return CorePlugin.getDefault().getImage("thread_obj.gif"); //$NON-NLS-1$
				
			} else if ("java_thread_id".equals(v.getContentType())) { //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("thread_obj.gif"); //$NON-NLS-1$
				
			} else if ("vm_thread_index".equals(v.getContentType())) { //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("thread_obj.gif"); //$NON-NLS-1$

			} else if ("class_name".equals(v.getContentType())){ //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("class_obj.gif");//$NON-NLS-1$
				
			} else if ("method".equals(v.getContentType())){ //$NON-NLS-1$
				return CorePlugin.getDefault().getImage("non-optimized-method-16.png");//$NON-NLS-1$

			}			
		}
		return null;
	}
		
	/* (non-Javadoc)
	 * @see com.lansatra.mc.core.ui.fields.FieldLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		if (element instanceof Row){
			Row row = (Row) element;
			int count = 0;
			// columnIndex counts only visible fields. For example, with fields A (visible), B
			// (hidden) and C (visible), column 1 maps to C. An index past the visible fields
			// returns null.
			for(int x=0;x<m_fields.length;x++){
				Field tableViewerField = m_fields[x];
				if (tableViewerField.isVisible()){
					if(count==columnIndex)
						return getImage(row.getColumn(tableViewerField.INDEX), row.getElement(), columnIndex);
					count++;
				}
			}
		}
		return null;
	}
}
