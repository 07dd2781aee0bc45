/*
 * Checks that a checkbox legend reports the element and the checked state of a box that is
 * unchecked. The array content provider turns the string array into one checkbox per string, in
 * order, so the second child is the box of "second".
 */
package com.lansatra.mc.greychart.ui.views.legend;

import junit.framework.TestCase;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class CheckBoxLegendViewerTest extends TestCase {

	/**
	 * Unchecking the box of an element reports that element as not selected.
	 */
	public void testUncheckingReportsTheElement() {
		Shell shell = new Shell(Display.getDefault());
		try {
			CheckBoxLegendViewer viewer = new CheckBoxLegendViewer(shell, new FormToolkit(shell.getDisplay()));
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setInput(new String[] {"first", "second"}); //$NON-NLS-1$ //$NON-NLS-2$
			// A one-element array lets the anonymous listener hand back the last reported
			// selection.
			final CheckBoxLegendViewer.Selection[] reported = new CheckBoxLegendViewer.Selection[1];
			viewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					reported[0] = (CheckBoxLegendViewer.Selection) event.getSelection();
				}
			});
			Button second = (Button) ((Composite) viewer.getControl()).getChildren()[1];
			assertEquals("second", second.getText()); //$NON-NLS-1$
			second.setSelection(false);
			// The event is sent by hand, since setting the selection in code sends none in SWT.
			second.notifyListeners(SWT.Selection, new Event());
			assertEquals("second", reported[0].getElement()); //$NON-NLS-1$
			assertFalse(reported[0].isSelected());
		} finally {
			shell.dispose();
		}
	}
}
