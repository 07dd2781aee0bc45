package com.lansatra.mc.latency.ui.table;

import com.lansatra.mc.core.ui.fields.FieldFilter;

public interface IFilterContext {
    /**
     * @return the FieldFilter instance used for filtering, or null iff filter not supported or
     *         applicable.
     */
    public FieldFilter getFieldFilter();

    /**
     * Reapplies the current FieldFilter; call it after the filter changes.
     */
    public void filter();
}
