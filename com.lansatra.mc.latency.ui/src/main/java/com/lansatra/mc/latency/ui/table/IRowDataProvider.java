/*
 * Supplies a table's row elements and each row's column values.
 */
package com.lansatra.mc.latency.ui.table;

public interface IRowDataProvider {
    public Object[] getRowElements(Object inputElement);

    public Object[] getColumnObject(Object element);

}
