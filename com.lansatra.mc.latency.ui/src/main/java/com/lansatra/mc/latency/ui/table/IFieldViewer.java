/*
 * Viewer contract for tables of field-valued rows, combining column structure, input, element
 * access over shown rows and selection from ISelectionProvider.
 */
package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.ui.model.fields.Field;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;

/**
 * Element index and count refer to the rows currently shown, after filtering.
 */
public interface IFieldViewer extends ISelectionProvider {
    public abstract void setLabelProvider(IBaseLabelProvider provider);

    public abstract void setInput(Object input);

    public abstract void selectAll();

    /**
     * In FieldViewerImpl this disposes and recreates the columns from the currently visible
     * fields.
     */
    public abstract void fireFieldStructureChanged();

    public abstract void refresh();

    public abstract void clearSelection();

    /**
     * FieldViewerImpl installs its content provider here, so this call must come before setInput.
     */
    public abstract void setRowDataProvider(IRowDataProvider provider);

    public abstract Object getElementAt(int index);

    public abstract int getElementCount();

    public Field[] getFields();
}
