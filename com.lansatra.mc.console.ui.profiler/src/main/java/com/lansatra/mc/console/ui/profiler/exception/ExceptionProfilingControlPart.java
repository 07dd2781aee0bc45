/*
 * Exception-profiler variant of the shared profiling control part; it adds no behaviour and only
 * passes the parent, toolkit and notification system on to the superclass.
 */
package com.lansatra.mc.console.ui.profiler.exception;

import com.lansatra.mc.console.ui.profiler.common.NotificationSystem;
import com.lansatra.mc.console.ui.profiler.common.ProfilingControlPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Implementation of common part for the exception profiler.
 */
public class ExceptionProfilingControlPart extends ProfilingControlPart {

    public ExceptionProfilingControlPart(Composite parent, FormToolkit toolkit, NotificationSystem notificationSystem) {
        super(parent, toolkit, notificationSystem);
    }

}
