/*
 * Shows hover tooltips over one composite. The manager registers itself on the composite for
 * mouse-track, dispose and key events. On hover it builds a tool shell holding a FormText below
 * the cursor, and the ToolTipProvider fills it with markup. The tip is shown only if the provider
 * reports content; otherwise it is disposed. A key press, mouse exit, composite disposal, or
 * leaving or clicking the tip closes it. Static helpers wrap text in FormText paragraph markup,
 * escaping &, < and >.
 */
package com.lansatra.mc.jra.ui.common;

import com.lansatra.mc.jra.ui.JRAPlugin;

import java.util.logging.Level;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.FormText;

public class ToolTipManager implements MouseTrackListener, DisposeListener, KeyListener
{
	/**
	 * Closes the tip when the pointer leaves it or clicks it, since label.getShell() is the
	 * tooltip shell built in showTip.
	 */
	private final class LabelListener implements Listener
	{
		public void handleEvent(Event event)
		{
			if (event.type == SWT.MouseExit || event.type==SWT.MouseDown)
			{
				Control label = (Control) event.widget;
				Shell shell = label.getShell();
				shell.dispose();
			}
		}
	}

	public static interface ToolTipProvider
	{
		/**
		 * Initialize tooltip
		 * 
		 * @param atip
		 * @param aiRelativeX
		 * @param aiRelativeY
		 * @return true if tip is populated with a tooltip.
		 */
		boolean initializeToolTip(FormText atip, int aiRelativeX, int aiRelativeY);
	}

	/**
	 * Used by htmlify; the ampersand is handled separately with String.replace.
	 */
	protected final static Pattern LT = Pattern.compile("<");
	protected final static Pattern GT = Pattern.compile(">");

	protected final Composite m_composite;
	protected final Listener m_labelListener;

	protected final ToolTipProvider m_toolTipProvider;
	/**
	 * Latest tip shell; it may already be disposed, so every use checks isDisposed first.
	 */
	protected Shell m_toolTip;

	public ToolTipManager(Composite ctrl, ToolTipProvider atoolTipProvider)
	{
		m_composite = ctrl;
		m_labelListener = new LabelListener();

		m_toolTipProvider = atoolTipProvider;

		ctrl.addMouseTrackListener(this);
		ctrl.addDisposeListener(this);
		ctrl.addKeyListener(this);
	}

	public void mouseEnter(MouseEvent e)
	{

	}

	public void widgetDisposed(DisposeEvent e)
	{
		destroyTip();
	}

	public void keyPressed(KeyEvent e)
	{
		destroyTip();
	}

	public void keyReleased(KeyEvent e)
	{

	}

	public void mouseExit(MouseEvent e)
	{
		destroyTip();
	}

	public void destroyTip()
	{
		if (m_toolTip != null && !m_toolTip.isDisposed())
		{
			m_toolTip.dispose();
		}
	}

	/**
	 * Returns false when there is no provider, which makes showTip discard the new shell.
	 */
	public boolean initializeToolTip(FormText atip, int aiRelativeX, int aiRelativeY)
	{
		if (m_toolTipProvider != null)
		{
			return m_toolTipProvider.initializeToolTip(atip, aiRelativeX, aiRelativeY);
		}
		return false;
	}

	public void mouseHover(MouseEvent e)
	{

		// Only one tip exists at a time; a new hover removes the previous one.
		if (m_toolTip != null && !m_toolTip.isDisposed())
			destroyTip();

		if (m_composite == null || m_composite.isDisposed())
			return;
		Display display = m_composite.getDisplay();

		if (display == null || display.isDisposed())
			return;
		int cursorHeight;

		// Falls back to 16 pixels when no control is under the cursor; otherwise it uses the
		// height of the first reported cursor size.
		if (display.getCursorControl() == null)
		{
			cursorHeight = 16;
		} else
		{
			Point[] sizes = display.getCursorSizes();
			cursorHeight = sizes[0].y;
		}

		// Shifts the tip below the cursor: a hover at (10, 20) with a 32-pixel cursor maps
		// composite point (10, 52) to display coordinates. The unshifted e.x and e.y go to the
		// provider.
		Point pt = m_composite.toDisplay(e.x, e.y + cursorHeight);
		// This position is then used just as x,y for the mouse cursor
		showTip(pt.x, pt.y, e.x, e.y);
	}

	public static String formatRow(String aoString)
	{
		return new StringBuffer("<p vspace='false'>").append(htmlify(aoString)).append("</p>").toString();
	}

	public static String formatRowPrimitive(String aoString)
	{
		// Unlike formatRow, this does no escaping, so the caller must pass valid FormText markup.
		return new StringBuffer("<p vspace='false'>").append(aoString).append("</p>").toString();
	}

	/**
	 * Replaces ampersands and angle brackets with entities so FormText does not read them as markup.
	 */
	public static String htmlify(String name)
	{
		// Ampersands must be escaped first, or the & in the entities added next would become
		// &amp;gt;. Example: "a<b & c" becomes "a&lt;b &amp; c".
		name = name.replace("&", "&amp;");
		name = GT.matcher(name).replaceAll("&gt;");
		name = LT.matcher(name).replaceAll("&lt;");
		return name;
	}

	public static String formatBoldRow(String aoString)
	{
		return new StringBuffer("<p vspace='false'><b>").append(htmlify(aoString)).append("</b></p>").toString();
	}

	public void showTip(int aiXPos, int aiYPos, int aiRelativeX, int aiRelativeY)
	{
		Shell shell = m_composite.getShell();
		Display display = m_composite.getDisplay();
			
		if (shell != null && display != null && !shell.isDisposed() && !display.isDisposed())
		{
			// TODO: it may be valuable to release this shell once it is no longer in use. 
			// Will the shell always eventually be freed by the GC?
			m_toolTip = new Shell(shell, SWT.TOOL | SWT.ON_TOP);
			// WRAP lets long tooltip text break across lines.
			FormText label = new FormText(m_toolTip, SWT.WRAP);

			try
			{
				// An exception from the provider is logged and falls through to the disposal
				// below.
				if (initializeToolTip(label, aiRelativeX, aiRelativeY))
				{
					GridLayout gridLayout = new GridLayout();
					gridLayout.marginWidth = 2;
					gridLayout.marginHeight = 1;

					m_toolTip.setLayout(gridLayout);

					GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true);
					label.setLayoutData(gd);

					m_toolTip.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					m_toolTip.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));
					label.setForeground(display.getSystemColor(SWT.COLOR_INFO_FOREGROUND));
					label.setBackground(display.getSystemColor(SWT.COLOR_INFO_BACKGROUND));

					label.addListener(SWT.MouseExit, m_labelListener);
					label.addListener(SWT.MouseDown, m_labelListener);

					m_toolTip.layout();

					// Preferred size of the laid-out content; the tip is placed at the display
					// position with exactly that size.
					Point size = m_toolTip.computeSize(SWT.DEFAULT, SWT.DEFAULT);

					m_toolTip.setBounds(aiXPos, aiYPos, size.x, size.y);
					m_toolTip.setVisible(true);
					// Returning skips the cleanup, which is meant only for tips that were not
					// shown.
					return;
				}				
			}
			catch (Exception e)
			{
				JRAPlugin.getDefault().getLogger().log(Level.SEVERE, "Error when initializing ToolTip", e);
			}

			// Reached when the provider returns false or throws; disposes the label and shell so
			// no empty tip is left on screen.
			if (label != null && !label.isDisposed())
				label.dispose();
				
			if (m_toolTip != null && !m_toolTip.isDisposed())
				m_toolTip.dispose();
		}
	}
}
