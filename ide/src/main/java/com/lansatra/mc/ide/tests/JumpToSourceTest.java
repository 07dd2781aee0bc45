/*
 * Builds a method reference with package, class, name and a formal descriptor, then asks the JDT
 * support to open it. It waits for an editor and checks that the selection starts at the name of
 * the overload with parameters (int, String).
 */
package com.lansatra.mc.ide.tests;

import junit.framework.TestCase;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

import com.lansatra.mc.common.internal.MCMethod;
import com.lansatra.mc.ide.jdt.EclipseJDTSupport;

/**
 * "open method" shows the source of the method with the descriptor's parameters.
 */
public class JumpToSourceTest extends TestCase {

	public void testOpenMethodShowsTheOverloadOfTheDescriptor() throws Exception {
		// JDT's source signatures: "I" is int and "QString;" is the unresolved String, which picks
		// greet(int, String) out of its overloads.
		IMethod expected = TestToolkit.helloType().getMethod("greet", new String[] {"I", "QString;"}); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// With every editor closed, any active editor after the wait is the one openMethod opened.
		page.closeAllEditors(false);
		page.showView(JavaUI.ID_PACKAGES);
		MCMethod method = new MCMethod();
		method.setPackageName("hello"); //$NON-NLS-1$
		method.setClassName("Hello"); //$NON-NLS-1$
		method.setMethodName("greet"); //$NON-NLS-1$
		// Only the descriptor tells the overloads of greet apart.
		method.setFormalDescriptor("(ILjava/lang/String;)Ljava/lang/String;"); //$NON-NLS-1$

		new EclipseJDTSupport().openMethod(method);
		// The editor may open later, so this polls for up to 30 s.
		TestToolkit.waitFor("the editor", () -> page.getActiveEditor() != null, 30000); //$NON-NLS-1$

		IEditorPart editor = page.getActiveEditor();
		assertEquals("Hello.java", editor.getEditorInput().getName()); //$NON-NLS-1$
		ITextSelection selection = (ITextSelection) editor.getSite().getSelectionProvider().getSelection();
		// The selection must start at the method name, matching the offset of the JDT method's
		// name range.
		assertEquals(expected.getNameRange().getOffset(), selection.getOffset());
	}
}
